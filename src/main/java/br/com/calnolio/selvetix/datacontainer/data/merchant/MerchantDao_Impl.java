/*
 * Stores, updates, deletes and reads rows of the SQLite `merchants` table through one
 * RoomDatabase. The constructor builds four reusable statement holders on that database: an insert
 * adapter, an update adapter and two shared delete statements. Each write method asserts it is not
 * inside a suspending transaction, opens a transaction, runs its statement, marks success and ends
 * the transaction in a finally block, so an exception leaves nothing committed. The two read
 * methods return a raw Cursor rather than entities, which leaves column mapping and closing to the
 * caller. insertOrUpdate hands this DAO to the interface's default implementation.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MerchantDao_Impl implements MerchantDao {
  // Single database handle shared by every statement holder and query below, so all of them run
  // against the same connection and transaction state.
  private final RoomDatabase __db;

  // Writes one MerchantEntity per call; the address object is flattened into the same row rather
  // than stored in a separate table.
  private final EntityInsertionAdapter<MerchantEntity> __insertionAdapterOfMerchantEntity;

  // Rewrites every column of the row whose merchant_id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<MerchantEntity> __updateAdapterOfMerchantEntity;

  // Compiled once and reused across calls, so each use must pair acquire with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByStoneCode;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MerchantDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMerchantEntity = new EntityInsertionAdapter<MerchantEntity>(__db) {
      @Override
      public String createQuery() {
        // The 22 placeholders follow the column list in order, and bind below must use the same
        // indices 1 to 22. With OR IGNORE, a row that breaks a constraint is skipped instead of
        // raising an error.
        return "INSERT OR IGNORE INTO `merchants` (`merchant_id`,`merchant_acquirer_code`,`merchant_stone_code`,`merchant_sak`,`merchant_display_name`,`merchant_mcc`,`merchant_affiliation_key`,`merchant_tax_identification_type`,`merchant_tax_identification_number`,`merchant_currency_code`,`merchant_phone_number`,`merchant_email`,`merchant_short_name`,`merchant_card_brands`,`application_id`,`merchant_street`,`merchant_number`,`merchant_complement`,`merchant_neighborhood`,`merchant_zip_code`,`merchant_city`,`merchant_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MerchantEntity value) {
        // The id is a boxed Long, so null is checked first and bound as NULL; calling bindLong on
        // a null would fail during unboxing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getAcquirerCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAcquirerCode());
        }
        if (value.getStoneCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoneCode());
        }
        if (value.getSak() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSak());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getMcc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMcc());
        }
        if (value.getAffiliationKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAffiliationKey());
        }
        if (value.getTaxIdentificationType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTaxIdentificationType());
        }
        if (value.getTaxIdentificationNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTaxIdentificationNumber());
        }
        if (value.getCurrencyCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrencyCode());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhoneNumber());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShortName());
        }
        if (value.getCardBrands() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCardBrands());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAppId());
        }
        // The address fills columns 16 to 22, in the order street, number, complement,
        // neighborhood, zip code, city, state.
        final AddressEntity _tmpAddress = value.getAddress();
        if (_tmpAddress != null) {
          if (_tmpAddress.getStreet() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpAddress.getStreet());
          }
          if (_tmpAddress.getNumber() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpAddress.getNumber());
          }
          if (_tmpAddress.getComplement() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpAddress.getComplement());
          }
          if (_tmpAddress.getNeighborhood() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpAddress.getNeighborhood());
          }
          if (_tmpAddress.getZipCode() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpAddress.getZipCode());
          }
          if (_tmpAddress.getCity() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpAddress.getCity());
          }
          if (_tmpAddress.getState() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpAddress.getState());
          }
        } else {
          // With no address, all seven address columns get NULL, so saving an entity without an
          // address stores no address fields.
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
        }
      }
    };
    this.__updateAdapterOfMerchantEntity = new EntityDeletionOrUpdateAdapter<MerchantEntity>(__db) {
      @Override
      public String createQuery() {
        // There are 22 SET placeholders and a 23rd in the WHERE clause. Because NULL = NULL is not
        // true in SQL, an entity with a null id matches no row. OR IGNORE skips the row silently
        // if the new values break a constraint.
        return "UPDATE OR IGNORE `merchants` SET `merchant_id` = ?,`merchant_acquirer_code` = ?,`merchant_stone_code` = ?,`merchant_sak` = ?,`merchant_display_name` = ?,`merchant_mcc` = ?,`merchant_affiliation_key` = ?,`merchant_tax_identification_type` = ?,`merchant_tax_identification_number` = ?,`merchant_currency_code` = ?,`merchant_phone_number` = ?,`merchant_email` = ?,`merchant_short_name` = ?,`merchant_card_brands` = ?,`application_id` = ?,`merchant_street` = ?,`merchant_number` = ?,`merchant_complement` = ?,`merchant_neighborhood` = ?,`merchant_zip_code` = ?,`merchant_city` = ?,`merchant_state` = ? WHERE `merchant_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MerchantEntity value) {
        // Indices 1 to 22 are bound exactly as in the insert adapter; only index 23 is extra.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getAcquirerCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAcquirerCode());
        }
        if (value.getStoneCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoneCode());
        }
        if (value.getSak() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSak());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getMcc() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMcc());
        }
        if (value.getAffiliationKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAffiliationKey());
        }
        if (value.getTaxIdentificationType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTaxIdentificationType());
        }
        if (value.getTaxIdentificationNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTaxIdentificationNumber());
        }
        if (value.getCurrencyCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrencyCode());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhoneNumber());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShortName());
        }
        if (value.getCardBrands() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCardBrands());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAppId());
        }
        final AddressEntity _tmpAddress = value.getAddress();
        if (_tmpAddress != null) {
          if (_tmpAddress.getStreet() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpAddress.getStreet());
          }
          if (_tmpAddress.getNumber() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpAddress.getNumber());
          }
          if (_tmpAddress.getComplement() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpAddress.getComplement());
          }
          if (_tmpAddress.getNeighborhood() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpAddress.getNeighborhood());
          }
          if (_tmpAddress.getZipCode() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpAddress.getZipCode());
          }
          if (_tmpAddress.getCity() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpAddress.getCity());
          }
          if (_tmpAddress.getState() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpAddress.getState());
          }
        } else {
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
        }
        // The same id is bound again for the WHERE clause, so the row is found by the entity's
        // current id and merchant_id is rewritten with that same value.
        if (value.getId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteByStoneCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The query is built once by SharedSQLiteStatement and then reused while the statement is
        // free.
        final String _query = "DELETE FROM merchants WHERE merchant_stone_code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM merchants";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MerchantEntity merchant) {
    // Guards against running this blocking call while a suspending Room transaction is open on the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. When OR IGNORE skips the row, the Android insert call reports -1,
      // so callers should treat a negative result as not inserted.
      long _result = __insertionAdapterOfMerchantEntity.insertAndReturnId(merchant);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran; if the insert threw, the
      // transaction is rolled back instead.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MerchantEntity merchant) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but that count is dropped here, so a caller
      // cannot tell whether any row matched the id.
      __updateAdapterOfMerchantEntity.handle(merchant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByStoneCode(final String stoneCode) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; the release in the finally block returns it even when the delete
    // throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStoneCode.acquire();
    int _argIndex = 1;
    // A null code binds NULL, and `merchant_stone_code = NULL` matches no row, so the call deletes
    // nothing and returns 0.
    if (stoneCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, stoneCode);
    }
    // Binding happens before the transaction opens; only the execute step runs inside it.
    __db.beginTransaction();
    try {
      // The count of deleted rows, for example 2 when two merchants share the given code.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release follows endTransaction so the statement is handed back only after the transaction
      // is closed.
      __preparedStmtOfDeleteByStoneCode.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in the table and returns how many there were; an empty table gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Cursor getMerchant(final String stoneCode) {
    final String _sql = "SELECT * FROM merchants WHERE merchant_stone_code = ?";
    // Takes a pooled query object sized for one argument; the count must match the number of
    // placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteByStoneCode, a null code binds NULL and the cursor comes back empty.
    if (stoneCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stoneCode);
    }
    // The query runs outside any explicit transaction. The caller owns the returned Cursor and
    // must close it; all columns are returned under their table names.
    return __db.query(_statement);
  }

  @Override
  public Cursor getAllMerchant() {
    final String _sql = "SELECT * FROM merchants";
    // Zero argument slots, since this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Returns every merchant row as one Cursor that the caller must close; an empty table gives a
    // cursor with no rows.
    return __db.query(_statement);
  }

  @Override
  public long insertOrUpdate(MerchantEntity merchant) {
    // No database work is done here; the default method receives this DAO and calls back into its
    // insert and update methods as it sees fit.
    return MerchantDao.DefaultImpls.insertOrUpdate(this, merchant);
  }
}
