/*
 * Stores and reads invoices in a SQLite database through Room, and rewrites rows of the
 * transactions table. The constructor builds two statement adapters once. One maps an
 * InvoiceEntity and its embedded customer and instant-payment objects onto twenty invoice columns.
 * The other maps a TransactionEntity and its nested card and cardholder objects onto the
 * transaction columns. insert and updateTransaction run those adapters inside their own database
 * transaction, while the four read methods hand back raw Cursors that the caller must read and
 * close.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.calnolio.selvetix.datacontainer.data.transaction.CardEntity;
import br.com.calnolio.selvetix.datacontainer.data.transaction.CardHolderEntity;
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InvoiceDao_Impl implements InvoiceDao {
  // Shared by every method: each write opens and ends its own transaction on it, and each read
  // runs its query through it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for each insert, so the INSERT text and the bind
  // order stay fixed for the life of this object.
  private final EntityInsertionAdapter<InvoiceEntity> __insertionAdapterOfInvoiceEntity;

  private final EntityDeletionOrUpdateAdapter<TransactionEntity> __updateAdapterOfTransactionEntity;

  // Only stores the database and builds the two adapters; no SQL runs until one of the methods is
  // called.
  public InvoiceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInvoiceEntity = new EntityInsertionAdapter<InvoiceEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets the placeholder positions used by bind below: positions 1 to
        // 10 come from the invoice itself, 11 to 14 from the embedded customer, and 15 to 20 from
        // the embedded instant payment. OR ABORT makes a constraint clash fail the statement with
        // an exception instead of replacing the existing row.
        return "INSERT OR ABORT INTO `invoices` (`invoice_id`,`invoice_payment_order_id`,`invoice_transaction_id`,`invoice_payment_type`,`invoice_amount`,`invoice_currency`,`invoice_wallet_provider_id`,`invoice_wallet_provider_name`,`invoice_created_at`,`invoice_expires_at`,`customer_accountholder_number`,`customer_accountholder_name`,`customer_wallet_provider_id`,`customer_wallet_provider_name`,`instant_payment_id`,`instant_payment_amount`,`instant_payment_fee`,`instant_payment_created_at`,`instant_payment_approved_at`,`instant_payment_refused_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InvoiceEntity value) {
        // A null id binds NULL, leaving the key value to SQLite's rules for the invoices table; a
        // set id is stored as given.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getPaymentOrderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPaymentOrderId());
        }
        // The transaction id here and the currency below are bound with bindLong and no null
        // check, so their getters are always read as numbers.
        stmt.bindLong(3, value.getTransactionId());
        if (value.getPaymentType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPaymentType());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAmount());
        }
        stmt.bindLong(6, value.getCurrency());
        if (value.getWalletProviderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWalletProviderId());
        }
        if (value.getWalletProviderName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWalletProviderName());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedAt());
        }
        if (value.getExpiresAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExpiresAt());
        }
        // The customer is flattened into four columns rather than stored in its own table. When it
        // is null all four get NULL, so the row looks the same as one whose customer fields are
        // all null.
        final CustomerEntity _tmpCustomer = value.getCustomer();
        if (_tmpCustomer != null) {
          if (_tmpCustomer.getAccountholderNumber() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpCustomer.getAccountholderNumber());
          }
          if (_tmpCustomer.getAccountholderName() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpCustomer.getAccountholderName());
          }
          if (_tmpCustomer.getCustomerWalletProviderId() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpCustomer.getCustomerWalletProviderId());
          }
          if (_tmpCustomer.getCustomerWalletProviderName() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpCustomer.getCustomerWalletProviderName());
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        // The instant payment is flattened the same way into columns 15 to 20, and all six are set
        // to NULL when the object is absent.
        final InstantPaymentEntity _tmpInstantPayment = value.getInstantPayment();
        if (_tmpInstantPayment != null) {
          if (_tmpInstantPayment.getInstantPaymentId() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpInstantPayment.getInstantPaymentId());
          }
          if (_tmpInstantPayment.getAmount() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpInstantPayment.getAmount());
          }
          if (_tmpInstantPayment.getFee() == null) {
            stmt.bindNull(17);
          } else {
            // The fee is unboxed with intValue before binding.
            stmt.bindLong(17, _tmpInstantPayment.getFee().intValue());
          }
          if (_tmpInstantPayment.getCreatedAt() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpInstantPayment.getCreatedAt());
          }
          if (_tmpInstantPayment.getApprovedAt() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpInstantPayment.getApprovedAt());
          }
          if (_tmpInstantPayment.getRefusedAt() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpInstantPayment.getRefusedAt());
          }
        } else {
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
      }
    };
    // The update adapter writes every transaction column at once, so any field left null on the
    // entity overwrites the stored value with NULL.
    this.__updateAdapterOfTransactionEntity = new EntityDeletionOrUpdateAdapter<TransactionEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 32 follow the SET list and placeholder 33 is the WHERE key. The id is
        // therefore bound twice: once as the new transaction_id and once as the row to match.
        return "UPDATE OR ABORT `transactions` SET `transaction_id` = ?,`transaction_amount` = ?,`transaction_itk` = ?,`transaction_order_id` = ?,`transaction_is_captured` = ?,`transaction_pinpad_used` = ?,`transaction_instalment_count` = ?,`transaction_instalment_type` = ?,`transaction_arqc` = ?,`transaction_date_time` = ?,`transaction_reference` = ?,`transaction_payment_business_model` = ?,`transaction_signature` = ?,`transaction_stone_code` = ?,`transaction_sub_merchant_registered_identifier` = ?,`transaction_is_emergency_aid` = ?,`application_id` = ?,`transaction_status` = ?,`transaction_card_pan` = ?,`transaction_card_aid` = ?,`transaction_card_cvm` = ?,`transaction_cardholder_name` = ?,`transaction_cardholder_name_extended` = ?,`transaction_card_transaction_type` = ?,`transaction_card_voucher_type` = ?,`transaction_card_app_label` = ?,`transaction_card_brand` = ?,`transaction_card_brand_name` = ?,`transaction_card_account_balance` = ?,`transaction_card_entry_mode` = ?,`transaction_card_service_code` = ?,`transaction_cardholder_email` = ? WHERE `transaction_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAmount());
        }
        if (value.getItk() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItk());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrderId());
        }
        final int _tmp;
        // Booleans are stored as integers, 1 for true and 0 for false; isEmergencyAid below
        // follows the same rule.
        _tmp = value.isCaptured() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getPinpadUsed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPinpadUsed());
        }
        stmt.bindLong(7, value.getInstalmentCount());
        if (value.getInstalmentType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInstalmentType());
        }
        if (value.getArqc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArqc());
        }
        if (value.getDateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDateTime());
        }
        if (value.getTransactionReference() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTransactionReference());
        }
        if (value.getPaymentBusinessModel() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPaymentBusinessModel());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSignature());
        }
        if (value.getStoneCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStoneCode());
        }
        if (value.getSubMerchantRegisteredIdentifier() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSubMerchantRegisteredIdentifier());
        }
        final int _tmp_1;
        _tmp_1 = value.isEmergencyAid() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        if (value.getAppIdentification() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAppIdentification());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getStatus());
        }
        // The card fills columns 19 to 32, and the nested card holder supplies only the email in
        // column 32.
        final CardEntity _tmpCard = value.getCard();
        if (_tmpCard != null) {
          if (_tmpCard.getPan() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpCard.getPan());
          }
          if (_tmpCard.getAid() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpCard.getAid());
          }
          if (_tmpCard.getCvm() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpCard.getCvm());
          }
          if (_tmpCard.getCardholderName() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpCard.getCardholderName());
          }
          if (_tmpCard.getCardholderNameExtended() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpCard.getCardholderNameExtended());
          }
          if (_tmpCard.getTransactionType() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpCard.getTransactionType());
          }
          if (_tmpCard.getVoucherType() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpCard.getVoucherType());
          }
          if (_tmpCard.getAppLabel() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpCard.getAppLabel());
          }
          // The brand id is bound as a plain number whenever a card exists, so column 27 is NULL
          // only in the branch where the whole card is null.
          stmt.bindLong(27, _tmpCard.getBrandId());
          if (_tmpCard.getBrandName() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpCard.getBrandName());
          }
          if (_tmpCard.getAccountBalance() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpCard.getAccountBalance());
          }
          if (_tmpCard.getEntryMode() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpCard.getEntryMode());
          }
          if (_tmpCard.getServiceCode() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpCard.getServiceCode());
          }
          final CardHolderEntity _tmpCardHolder = _tmpCard.getCardHolder();
          if (_tmpCardHolder != null) {
            if (_tmpCardHolder.getEmail() == null) {
              stmt.bindNull(32);
            } else {
              stmt.bindString(32, _tmpCardHolder.getEmail());
            }
          } else {
            // A card without a card holder still writes its other fields and leaves only the email
            // NULL.
            stmt.bindNull(32);
          }
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
        }
        // This second bind of the id fills the WHERE placeholder. With a null id the condition
        // transaction_id = NULL matches no row, so nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final InvoiceEntity invoice) {
    // Room rejects this blocking call if it is made from inside a suspending transaction, and it
    // checks before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the new row. If the insert throws,
      // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
      // transaction back.
      long _result = __insertionAdapterOfInvoiceEntity.insertAndReturnId(invoice);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTransaction(final TransactionEntity transaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE once. Its affected-row count is discarded, so
      // a transaction whose id matches no row passes without any error.
      __updateAdapterOfTransactionEntity.handle(transaction);
      // Must come after handle; without it, endTransaction would roll the update back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor getInvoiceById(long id) {
    // LIMIT 1 keeps the cursor to at most one row. An unknown id yields an empty cursor rather
    // than null or an exception.
    final String _sql = "SELECT * FROM invoices WHERE invoice_id = ? LIMIT 1";
    // The second argument to acquire is the placeholder count and must match the single ? in the
    // SQL; getInvoices passes 0 for its query, which has no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The cursor is returned unread and still open. The caller must move it to the first row
    // before reading and close it when done.
    return __db.query(_statement);
  }

  @Override
  public Cursor getInvoices() {
    // Returns every invoice with no paging and no ORDER BY, so the row order is not guaranteed and
    // the cursor grows with the table.
    final String _sql = "SELECT * FROM invoices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public Cursor getInvoiceByTransactionId(long id) {
    // Looks up by the transaction id column instead of the invoice key. If several invoices share
    // one transaction id, LIMIT 1 returns only one of them, and with no ORDER BY nothing fixes
    // which one.
    final String _sql = "SELECT * FROM invoices WHERE invoice_transaction_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.query(_statement);
  }

  @Override
  public Cursor getInvoiceByQuery(SupportSQLiteQuery query) {
    // Runs whatever query the caller builds, with no statement prepared here. The table, columns
    // and filters of the resulting cursor depend entirely on that query.
    return __db.query(query);
  }
}
