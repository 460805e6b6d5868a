/*
 * Stores, updates, deletes and reads transaction rows in the `transactions` table of a Room
 * database, flattening each TransactionEntity together with its nested CardEntity and
 * CardHolderEntity into one 32-column row. The constructor builds three statement adapters once,
 * and each holds a fixed SQL string plus a bind routine that copies entity getters into numbered
 * placeholders. insert, delete and updateTransaction each run their adapter inside a database
 * transaction opened and closed on the same thread. The read methods do not map rows back to
 * entities but hand the caller a raw Cursor over the selected rows.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("all")
public final class TransactionDao_Impl implements TransactionDao {
  /**
   * Shared database handle; every adapter and query in this class runs against it, so all writes
   * join its transaction rules.
   */
  private final RoomDatabase __db;

  /**
   * Writes a new row with INSERT OR ABORT; its placeholder order 1 to 32 must match the column
   * list in its SQL exactly.
   */
  private final EntityInsertionAdapter<TransactionEntity> __insertionAdapterOfTransactionEntity;

  /**
   * Removes rows by primary key only; no other field of the entity is read.
   */
  private final EntityDeletionOrUpdateAdapter<TransactionEntity> __deletionAdapterOfTransactionEntity;

  /**
   * Rewrites all 32 columns of the row whose `transaction_id` matches, binding 33 values in total.
   */
  private final EntityDeletionOrUpdateAdapter<TransactionEntity> __updateAdapterOfTransactionEntity;

  public TransactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransactionEntity = new EntityInsertionAdapter<TransactionEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder indexes used in bind below; adding or reordering
        // a column means renumbering every later bind call and keeping the update statement in
        // step.
        return "INSERT OR ABORT INTO `transactions` (`transaction_id`,`transaction_amount`,`transaction_itk`,`transaction_order_id`,`transaction_is_captured`,`transaction_pinpad_used`,`transaction_instalment_count`,`transaction_instalment_type`,`transaction_arqc`,`transaction_date_time`,`transaction_reference`,`transaction_payment_business_model`,`transaction_signature`,`transaction_stone_code`,`transaction_sub_merchant_registered_identifier`,`transaction_is_emergency_aid`,`application_id`,`transaction_status`,`transaction_card_pan`,`transaction_card_aid`,`transaction_card_cvm`,`transaction_cardholder_name`,`transaction_cardholder_name_extended`,`transaction_card_transaction_type`,`transaction_card_voucher_type`,`transaction_card_app_label`,`transaction_card_brand`,`transaction_card_brand_name`,`transaction_card_account_balance`,`transaction_card_entry_mode`,`transaction_card_service_code`,`transaction_cardholder_email`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
        // Booleans are stored as integers: a captured transaction binds 1, otherwise 0, so this
        // column is never NULL.
        final int _tmp;
        _tmp = value.isCaptured() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getPinpadUsed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPinpadUsed());
        }
        // The instalment count is bound straight from its getter with no null branch, so a count
        // of 3 is stored as 3 and an absent count cannot reach the row as NULL.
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
        // Same 1/0 boolean encoding as the captured flag, for placeholder 16.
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
        // Card fields sit in columns 19 to 32 of the same row rather than a separate table, so a
        // missing card must still fill all 14 of those placeholders.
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
          // Brand id binds as a number whenever a card exists, for example 5 binds 5; only a
          // missing card makes this column NULL.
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
          // The cardholder is nested one level deeper, inside the card, and supplies just the
          // email column 32.
          final CardHolderEntity _tmpCardHolder = _tmpCard.getCardHolder();
          if (_tmpCardHolder != null) {
            if (_tmpCardHolder.getEmail() == null) {
              stmt.bindNull(32);
            } else {
              stmt.bindString(32, _tmpCardHolder.getEmail());
            }
          } else {
            // With a card but no cardholder, only the email column is NULL; the other card columns
            // keep their bound values.
            stmt.bindNull(32);
          }
        } else {
          // No card: every card-derived column from 19 to 32 is bound NULL, including the brand id
          // that would otherwise be numeric, so reading the row back cannot tell a missing card
          // from one whose fields are all absent except by column 27.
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
      }
    };
    this.__deletionAdapterOfTransactionEntity = new EntityDeletionOrUpdateAdapter<TransactionEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on the key alone; a null id binds NULL, and `= NULL` matches no row in SQL, so
        // such a delete affects 0 rows.
        return "DELETE FROM `transactions` WHERE `transaction_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfTransactionEntity = new EntityDeletionOrUpdateAdapter<TransactionEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list also assigns `transaction_id`, so the key column is rewritten with the same
        // value that the WHERE clause matches on.
        return "UPDATE OR ABORT `transactions` SET `transaction_id` = ?,`transaction_amount` = ?,`transaction_itk` = ?,`transaction_order_id` = ?,`transaction_is_captured` = ?,`transaction_pinpad_used` = ?,`transaction_instalment_count` = ?,`transaction_instalment_type` = ?,`transaction_arqc` = ?,`transaction_date_time` = ?,`transaction_reference` = ?,`transaction_payment_business_model` = ?,`transaction_signature` = ?,`transaction_stone_code` = ?,`transaction_sub_merchant_registered_identifier` = ?,`transaction_is_emergency_aid` = ?,`application_id` = ?,`transaction_status` = ?,`transaction_card_pan` = ?,`transaction_card_aid` = ?,`transaction_card_cvm` = ?,`transaction_cardholder_name` = ?,`transaction_cardholder_name_extended` = ?,`transaction_card_transaction_type` = ?,`transaction_card_voucher_type` = ?,`transaction_card_app_label` = ?,`transaction_card_brand` = ?,`transaction_card_brand_name` = ?,`transaction_card_account_balance` = ?,`transaction_card_entry_mode` = ?,`transaction_card_service_code` = ?,`transaction_cardholder_email` = ? WHERE `transaction_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionEntity value) {
        // Placeholders 1 to 32 mirror the insert binding exactly; only the trailing WHERE key at
        // 33 differs.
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
        // Placeholder 33 is the WHERE key; it uses the same id as placeholder 1, so the row keeps
        // its key and a null id updates nothing.
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final TransactionEntity transactionEntity) {
    // Fails fast if the calling thread is inside a suspending transaction, since beginning a
    // blocking one there is not allowed by Room.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; a constraint conflict makes INSERT OR ABORT throw, so the next
      // line is skipped.
      long _result = __insertionAdapterOfTransactionEntity.insertAndReturnId(transactionEntity);
      // Only reached when the insert returned normally; without this mark endTransaction rolls the
      // work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception alike, committing if marked successful and rolling back
      // otherwise, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TransactionEntity transactionEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed, 0 when no row has the entity's id and at most 1 since
      // the match is on the key.
      int _total = __deletionAdapterOfTransactionEntity.handle(transactionEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTransaction(final TransactionEntity transactionEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so callers cannot tell whether any row
      // matched the id.
      __updateAdapterOfTransactionEntity.handle(transactionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor getTransactionById(long transactionId) {
    // LIMIT 1 caps the result at one row even though the key already identifies at most one.
    final String _sql = "SELECT * FROM transactions WHERE transaction_id = ? LIMIT 1";
    // Takes a query object sized for one argument; the count must equal the number of ? marks in
    // the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, transactionId);
    // The caller receives an open Cursor and is responsible for closing it; an unknown id yields a
    // cursor with no rows rather than null.
    return __db.query(_statement);
  }

  @Override
  public Cursor getTransactions() {
    // Reads every column of every row with no ordering, so row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM transactions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public Cursor getTransactionsByQuery(SupportSQLiteQuery query) {
    // Runs a query built by the caller with its own SQL and bindings, returning its Cursor
    // unchanged for the caller to read and close.
    return __db.query(query);
  }
}
