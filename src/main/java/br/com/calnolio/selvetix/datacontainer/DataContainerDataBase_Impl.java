/*
 * Implements a Room database at schema version 12 with three tables, transactions, merchants and
 * invoices, and fourteen DAOs built lazily. createOpenHelper gives Room a RoomOpenHelper whose
 * delegate creates, drops and checks the tables. Its onOpen step keeps the open database and
 * starts the invalidation tracker that createInvalidationTracker sets up over the same three table
 * names. Three DAOs are concrete classes given this database, and the other eleven are anonymous
 * subtypes with no members of their own. clearAllTables empties the three tables in one
 * transaction and then compacts the file.
 */
package br.com.calnolio.selvetix.datacontainer;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDao;
import br.com.calnolio.selvetix.datacontainer.data.cancellation.CancellationDao;
import br.com.calnolio.selvetix.datacontainer.data.capture.CaptureRequestDao;
import br.com.calnolio.selvetix.datacontainer.data.errorinformation.ErrorInformationDao;
import br.com.calnolio.selvetix.datacontainer.data.fullreceipt.FullReceiptDao;
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceDao;
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceDao_Impl;
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantDao;
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantDao_Impl;
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequestDao;
import br.com.calnolio.selvetix.datacontainer.data.probe.ProbeRequiredDao;
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequestDao;
import br.com.calnolio.selvetix.datacontainer.data.reversal.ReversalRequiredDao;
import br.com.calnolio.selvetix.datacontainer.data.saleshistory.SalesHistoryDao;
import br.com.calnolio.selvetix.datacontainer.data.submerchant.SubMerchantDao;
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao;
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unchecked and deprecation warnings are silenced for the whole class, including the overridden
 * Room methods below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DataContainerDataBase_Impl extends DataContainerDataBase {
  // Each DAO field starts null and is set once by its getter under the database's lock; volatile
  // lets a thread that skips the lock see a fully built object.
  private volatile TransactionDao _transactionDao;

  private volatile MerchantDao _merchantDao;

  private volatile SubMerchantDao _subMerchantDao;

  private volatile AuthorizationDao _authorizationDao;

  private volatile SalesHistoryDao _salesHistoryDao;

  private volatile CaptureRequestDao _captureRequestDao;

  private volatile ReversalRequestDao _reversalRequestDao;

  private volatile ReversalRequiredDao _reversalRequiredDao;

  private volatile ProbeRequestDao _probeRequestDao;

  private volatile ProbeRequiredDao _probeRequiredDao;

  private volatile CancellationDao _cancellationDao;

  private volatile ErrorInformationDao _errorInformationDao;

  // With the transactions and merchants fields, this is one of the three fields filled with a
  // concrete class rather than an empty subtype.
  private volatile InvoiceDao _invoiceDao;

  private volatile FullReceiptDao _fullReceiptDao;

  // Room calls this while building the database and passes the builder's configuration; the helper
  // returned opens the file only when a database is first asked for, and routes open events to the
  // callback below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // A file with a version below 12 needs a migration from the configuration or, when destructive
    // migration is allowed, is dropped and rebuilt through dropAllTables and createAllTables. The
    // string given after this delegate is the schema identity: RoomOpenHelper writes it into the
    // file on creation and checks it on each open, failing when the file holds another.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
      // Runs on a new database before onCreate; IF NOT EXISTS leaves any table of the same name as
      // it is rather than failing.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // SQLite assigns transaction_id when it is null on insert and, with AUTOINCREMENT, never
        // reuses a value, even after deletes; transaction_is_captured,
        // transaction_instalment_count and transaction_is_emergency_aid are NOT NULL and reject
        // null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`transaction_id` INTEGER PRIMARY KEY AUTOINCREMENT, `transaction_amount` TEXT, `transaction_itk` TEXT, `transaction_order_id` TEXT, `transaction_is_captured` INTEGER NOT NULL, `transaction_pinpad_used` TEXT, `transaction_instalment_count` INTEGER NOT NULL, `transaction_instalment_type` TEXT, `transaction_arqc` TEXT, `transaction_date_time` TEXT, `transaction_reference` TEXT, `transaction_payment_business_model` TEXT, `transaction_signature` TEXT, `transaction_stone_code` TEXT, `transaction_sub_merchant_registered_identifier` TEXT, `transaction_is_emergency_aid` INTEGER NOT NULL, `application_id` TEXT, `transaction_status` TEXT, `transaction_card_pan` TEXT, `transaction_card_aid` TEXT, `transaction_card_cvm` TEXT, `transaction_cardholder_name` TEXT, `transaction_cardholder_name_extended` TEXT, `transaction_card_transaction_type` TEXT, `transaction_card_voucher_type` TEXT, `transaction_card_app_label` TEXT, `transaction_card_brand` INTEGER, `transaction_card_brand_name` TEXT, `transaction_card_account_balance` TEXT, `transaction_card_entry_mode` TEXT, `transaction_card_service_code` TEXT, `transaction_cardholder_email` TEXT)");
        // Every merchants column besides the key is nullable TEXT, including application_id, a
        // name the transactions table also uses.
        db.execSQL("CREATE TABLE IF NOT EXISTS `merchants` (`merchant_id` INTEGER PRIMARY KEY AUTOINCREMENT, `merchant_acquirer_code` TEXT, `merchant_stone_code` TEXT, `merchant_sak` TEXT, `merchant_display_name` TEXT, `merchant_mcc` TEXT, `merchant_affiliation_key` TEXT, `merchant_tax_identification_type` TEXT, `merchant_tax_identification_number` TEXT, `merchant_currency_code` TEXT, `merchant_phone_number` TEXT, `merchant_email` TEXT, `merchant_short_name` TEXT, `merchant_card_brands` TEXT, `application_id` TEXT, `merchant_street` TEXT, `merchant_number` TEXT, `merchant_complement` TEXT, `merchant_neighborhood` TEXT, `merchant_zip_code` TEXT, `merchant_city` TEXT, `merchant_state` TEXT)");
        // invoice_transaction_id and invoice_currency are the two NOT NULL columns; no foreign key
        // ties invoice_transaction_id to transactions, so SQLite accepts any number there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`invoice_id` INTEGER PRIMARY KEY AUTOINCREMENT, `invoice_payment_order_id` TEXT, `invoice_transaction_id` INTEGER NOT NULL, `invoice_payment_type` TEXT, `invoice_amount` TEXT, `invoice_currency` INTEGER NOT NULL, `invoice_wallet_provider_id` TEXT, `invoice_wallet_provider_name` TEXT, `invoice_created_at` TEXT, `invoice_expires_at` TEXT, `customer_accountholder_number` TEXT, `customer_accountholder_name` TEXT, `customer_wallet_provider_id` TEXT, `customer_wallet_provider_name` TEXT, `instant_payment_id` TEXT, `instant_payment_amount` TEXT, `instant_payment_fee` INTEGER, `instant_payment_created_at` TEXT, `instant_payment_approved_at` TEXT, `instant_payment_refused_at` TEXT)");
      }

      // Runs during a destructive migration, before createAllTables rebuilds the tables; every row
      // of the three tables is lost.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // IF EXISTS lets the drop go on when the file does not have one of these tables.
        db.execSQL("DROP TABLE IF EXISTS `transactions`");
        db.execSQL("DROP TABLE IF EXISTS `merchants`");
        db.execSQL("DROP TABLE IF EXISTS `invoices`");
        // The callback list is read once into a local and can be null, which the check below
        // allows for.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Each callback hears of the destructive migration after the tables are gone.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new database and only forwards the event to the registered
      // callbacks, in list order.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs each time the database is opened, after any creation or migration has finished.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The open database is kept in mDatabase for the RoomDatabase methods that run queries
        // later.
        mDatabase = db;
        // The invalidation tracker is set up on this database before the callbacks below run, so
        // it is ready when they do.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Drops the triggers Room uses to keep FTS tables in sync, found by their name prefix; the
      // three tables created here are ordinary tables.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty; no step is needed after a migration for these three plain tables.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // After a migration, RoomOpenHelper calls this and refuses to open the database when the
      // result is not valid. Each table's expected shape, built from its entity's columns, is
      // compared with what TableInfo.read finds in the file, in the order transactions, merchants,
      // invoices. The first mismatch is returned, so later tables go unchecked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The map's initial capacity, 32, equals the number of transactions columns added below.
        final HashMap<String, TableInfo.Column> _columnsTransactions = new HashMap<String, TableInfo.Column>(32);
        // The fourth argument is the column's position in the primary key, 1 here and 0 for every
        // other column; the third, NOT NULL, is false here because the CREATE statement leaves it
        // off the key.
        _columnsTransactions.put("transaction_id", new TableInfo.Column("transaction_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_amount", new TableInfo.Column("transaction_amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_itk", new TableInfo.Column("transaction_itk", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_order_id", new TableInfo.Column("transaction_order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true to match INTEGER NOT NULL in createAllTables; if a migration left this
        // column nullable, the comparison below fails and names this table.
        _columnsTransactions.put("transaction_is_captured", new TableInfo.Column("transaction_is_captured", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_pinpad_used", new TableInfo.Column("transaction_pinpad_used", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_instalment_count", new TableInfo.Column("transaction_instalment_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_instalment_type", new TableInfo.Column("transaction_instalment_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_arqc", new TableInfo.Column("transaction_arqc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_date_time", new TableInfo.Column("transaction_date_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_reference", new TableInfo.Column("transaction_reference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_payment_business_model", new TableInfo.Column("transaction_payment_business_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_signature", new TableInfo.Column("transaction_signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_stone_code", new TableInfo.Column("transaction_stone_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_sub_merchant_registered_identifier", new TableInfo.Column("transaction_sub_merchant_registered_identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_is_emergency_aid", new TableInfo.Column("transaction_is_emergency_aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("application_id", new TableInfo.Column("application_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_status", new TableInfo.Column("transaction_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_pan", new TableInfo.Column("transaction_card_pan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_aid", new TableInfo.Column("transaction_card_aid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_cvm", new TableInfo.Column("transaction_card_cvm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_cardholder_name", new TableInfo.Column("transaction_cardholder_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_cardholder_name_extended", new TableInfo.Column("transaction_cardholder_name_extended", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_transaction_type", new TableInfo.Column("transaction_card_transaction_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_voucher_type", new TableInfo.Column("transaction_card_voucher_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_app_label", new TableInfo.Column("transaction_card_app_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // transaction_card_brand is the one INTEGER column of this table, besides the key, that
        // accepts null.
        _columnsTransactions.put("transaction_card_brand", new TableInfo.Column("transaction_card_brand", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_brand_name", new TableInfo.Column("transaction_card_brand_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_account_balance", new TableInfo.Column("transaction_card_account_balance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_entry_mode", new TableInfo.Column("transaction_card_entry_mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("transaction_card_service_code", new TableInfo.Column("transaction_card_service_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default-value argument is null for every column, matching CREATE statements that
        // declare no DEFAULT.
        _columnsTransactions.put("transaction_cardholder_email", new TableInfo.Column("transaction_cardholder_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected on this table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransactions = new HashSet<TableInfo.Index>(0);
        // The expected TableInfo names the table and holds these columns; its text form is what
        // the message prints under Expected.
        final TableInfo _infoTransactions = new TableInfo("transactions", _columnsTransactions, _foreignKeysTransactions, _indicesTransactions);
        // Reads the table's actual columns, foreign keys and indices from the open file; a missing
        // table yields no columns and so cannot match.
        final TableInfo _existingTransactions = TableInfo.read(db, "transactions");
        // Equality compares the table name, columns and foreign keys among its parts; column order
        // in the file does not matter, since columns are held in maps keyed by name.
        if (!_infoTransactions.equals(_existingTransactions)) {
          // The message gives the table name and its entity class, then prints both shapes, so the
          // differing column can be found by comparing them.
          return new RoomOpenHelper.ValidationResult(false, "transactions(br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity).\n"
                  + " Expected:\n" + _infoTransactions + "\n"
                  + " Found:\n" + _existingTransactions);
        }

        // Capacity 22 matches the merchants column count, which includes merchant_id at primary
        // key position 1.
        final HashMap<String, TableInfo.Column> _columnsMerchants = new HashMap<String, TableInfo.Column>(22);
        _columnsMerchants.put("merchant_id", new TableInfo.Column("merchant_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_acquirer_code", new TableInfo.Column("merchant_acquirer_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_stone_code", new TableInfo.Column("merchant_stone_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_sak", new TableInfo.Column("merchant_sak", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_display_name", new TableInfo.Column("merchant_display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_mcc", new TableInfo.Column("merchant_mcc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_affiliation_key", new TableInfo.Column("merchant_affiliation_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_tax_identification_type", new TableInfo.Column("merchant_tax_identification_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_tax_identification_number", new TableInfo.Column("merchant_tax_identification_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_currency_code", new TableInfo.Column("merchant_currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_phone_number", new TableInfo.Column("merchant_phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_email", new TableInfo.Column("merchant_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_short_name", new TableInfo.Column("merchant_short_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_card_brands", new TableInfo.Column("merchant_card_brands", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Same name as a transactions column, but each TableInfo is checked on its own, so the two
        // never clash.
        _columnsMerchants.put("application_id", new TableInfo.Column("application_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_street", new TableInfo.Column("merchant_street", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_number", new TableInfo.Column("merchant_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_complement", new TableInfo.Column("merchant_complement", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_neighborhood", new TableInfo.Column("merchant_neighborhood", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_zip_code", new TableInfo.Column("merchant_zip_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_city", new TableInfo.Column("merchant_city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMerchants.put("merchant_state", new TableInfo.Column("merchant_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMerchants = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMerchants = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMerchants = new TableInfo("merchants", _columnsMerchants, _foreignKeysMerchants, _indicesMerchants);
        // Same check as for transactions, reached only when that table already matched.
        final TableInfo _existingMerchants = TableInfo.read(db, "merchants");
        if (!_infoMerchants.equals(_existingMerchants)) {
          return new RoomOpenHelper.ValidationResult(false, "merchants(br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantEntity).\n"
                  + " Expected:\n" + _infoMerchants + "\n"
                  + " Found:\n" + _existingMerchants);
        }

        // Twenty columns, the same number as in the invoices CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsInvoices = new HashMap<String, TableInfo.Column>(20);
        _columnsInvoices.put("invoice_id", new TableInfo.Column("invoice_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("invoice_payment_order_id", new TableInfo.Column("invoice_payment_order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Marked NOT NULL to match createAllTables, though nothing in the expected shape links it
        // to transactions.
        _columnsInvoices.put("invoice_transaction_id", new TableInfo.Column("invoice_transaction_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("invoice_payment_type", new TableInfo.Column("invoice_payment_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("invoice_amount", new TableInfo.Column("invoice_amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // invoice_currency is an INTEGER, unlike the TEXT currency code kept in merchants.
        _columnsInvoices.put("invoice_currency", new TableInfo.Column("invoice_currency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("invoice_wallet_provider_id", new TableInfo.Column("invoice_wallet_provider_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("invoice_wallet_provider_name", new TableInfo.Column("invoice_wallet_provider_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("invoice_created_at", new TableInfo.Column("invoice_created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("invoice_expires_at", new TableInfo.Column("invoice_expires_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("customer_accountholder_number", new TableInfo.Column("customer_accountholder_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("customer_accountholder_name", new TableInfo.Column("customer_accountholder_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("customer_wallet_provider_id", new TableInfo.Column("customer_wallet_provider_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("customer_wallet_provider_name", new TableInfo.Column("customer_wallet_provider_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("instant_payment_id", new TableInfo.Column("instant_payment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("instant_payment_amount", new TableInfo.Column("instant_payment_amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // instant_payment_fee is the only INTEGER column of invoices, besides the key, that may be
        // null.
        _columnsInvoices.put("instant_payment_fee", new TableInfo.Column("instant_payment_fee", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("instant_payment_created_at", new TableInfo.Column("instant_payment_created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("instant_payment_approved_at", new TableInfo.Column("instant_payment_approved_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("instant_payment_refused_at", new TableInfo.Column("instant_payment_refused_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvoices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInvoices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInvoices = new TableInfo("invoices", _columnsInvoices, _foreignKeysInvoices, _indicesInvoices);
        final TableInfo _existingInvoices = TableInfo.read(db, "invoices");
        // Reached only when transactions and merchants matched, so a mismatch here is the last one
        // that can be reported.
        if (!_infoInvoices.equals(_existingInvoices)) {
          return new RoomOpenHelper.ValidationResult(false, "invoices(br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceEntity).\n"
                  + " Expected:\n" + _infoInvoices + "\n"
                  + " Found:\n" + _existingInvoices);
        }
        // All three tables matched, so no message is given.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7b004dd4efa771f8ad7431c5578c2bef");
    // The helper's configuration takes the context and file name from the builder's configuration,
    // plus this callback; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The builder's factory, by default the framework SQLite one, builds the helper, so a factory
    // set on the builder changes which SQLite is used.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches the three tables by name for observers; both maps are empty because there
  // are no FTS shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match those in createAllTables for observers to be told of changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "transactions","merchants","invoices");
  }

  // Deletes every row of the three tables but keeps the tables; AUTOINCREMENT keys keep rising, so
  // if 41 was the largest transaction_id ever given, the next insert gets 42, not 1.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM block.
    super.assertNotMainThread();
    // Getting the writable database may itself run creation or migration through the helper from
    // createOpenHelper, if the file was not open yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes run inside one transaction, so they commit or roll back together.
      super.beginTransaction();
      // Deletes run transactions first; with no foreign keys declared, the order does not affect
      // whether they succeed.
      _db.execSQL("DELETE FROM `transactions`");
      _db.execSQL("DELETE FROM `merchants`");
      _db.execSQL("DELETE FROM `invoices`");
      // Reached only when all three deletes succeed; a throw skips it, and endTransaction then
      // rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes threw, so the transaction is closed before the cleanup
      // below.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open after endTransaction.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file and gives back the space the deleted rows used.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Empty map: Room asks the builder for no type converter instance for any DAO.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    return new HashMap<Class<?>, List<Class<?>>>();
  }

  // No auto-migration spec classes are required from the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // Returns no automatic migrations, so only migrations added to the builder can bring an older
  // file to version 12.
  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Double-checked lazy creation: the unlocked read returns an existing DAO at once, and the
  // second check under the lock keeps two threads from each building one.
  @Override
  public TransactionDao transactionDao() {
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      // The lock is the database object itself, shared by all fourteen getters, so two DAOs are
      // never built at the same moment.
      synchronized(this) {
        if(_transactionDao == null) {
          // TransactionDao_Impl is built around this database instance.
          _transactionDao = new TransactionDao_Impl(this);
        }
        // Returning inside the lock hands back the value read under it, whether this thread or an
        // earlier one set it.
        return _transactionDao;
      }
    }
  }

  // Same pattern as transactionDao, with MerchantDao_Impl as the concrete type.
  @Override
  public MerchantDao merchantDao() {
    if (_merchantDao != null) {
      return _merchantDao;
    } else {
      synchronized(this) {
        if(_merchantDao == null) {
          _merchantDao = new MerchantDao_Impl(this);
        }
        return _merchantDao;
      }
    }
  }

  // SubMerchantDao gets an anonymous subtype with no members of its own, so calls on it reach only
  // what the type itself defines.
  @Override
  public SubMerchantDao subMerchantDao() {
    if (_subMerchantDao != null) {
      return _subMerchantDao;
    } else {
      synchronized(this) {
        if(_subMerchantDao == null) {
          _subMerchantDao = new SubMerchantDao() {};
        }
        return _subMerchantDao;
      }
    }
  }

  // Like subMerchantDao, built once as an empty anonymous subtype and given no constructor
  // arguments.
  @Override
  public AuthorizationDao authorizationDao() {
    if (_authorizationDao != null) {
      return _authorizationDao;
    } else {
      synchronized(this) {
        if(_authorizationDao == null) {
          _authorizationDao = new AuthorizationDao() {};
        }
        return _authorizationDao;
      }
    }
  }

  // The empty-subtype getters still lock, so each returns one and the same instance to every
  // caller.
  @Override
  public SalesHistoryDao salesHistoryDao() {
    if (_salesHistoryDao != null) {
      return _salesHistoryDao;
    } else {
      synchronized(this) {
        if(_salesHistoryDao == null) {
          _salesHistoryDao = new SalesHistoryDao() {};
        }
        return _salesHistoryDao;
      }
    }
  }

  @Override
  public CaptureRequestDao captureRequestDao() {
    if (_captureRequestDao != null) {
      return _captureRequestDao;
    } else {
      synchronized(this) {
        if(_captureRequestDao == null) {
          _captureRequestDao = new CaptureRequestDao() {};
        }
        return _captureRequestDao;
      }
    }
  }

  @Override
  public ReversalRequestDao reversalRequestDao() {
    if (_reversalRequestDao != null) {
      return _reversalRequestDao;
    } else {
      synchronized(this) {
        if(_reversalRequestDao == null) {
          _reversalRequestDao = new ReversalRequestDao() {};
        }
        return _reversalRequestDao;
      }
    }
  }

  // reversalRequestDao and reversalRequiredDao each cache their own object; calling one never
  // builds the other.
  @Override
  public ReversalRequiredDao reversalRequiredDao() {
    if (_reversalRequiredDao != null) {
      return _reversalRequiredDao;
    } else {
      synchronized(this) {
        if(_reversalRequiredDao == null) {
          _reversalRequiredDao = new ReversalRequiredDao() {};
        }
        return _reversalRequiredDao;
      }
    }
  }

  @Override
  public ProbeRequestDao probeRequestDao() {
    if (_probeRequestDao != null) {
      return _probeRequestDao;
    } else {
      synchronized(this) {
        if(_probeRequestDao == null) {
          _probeRequestDao = new ProbeRequestDao() {};
        }
        return _probeRequestDao;
      }
    }
  }

  // The same holds for probeRequestDao and this getter: separate fields, separate instances.
  @Override
  public ProbeRequiredDao probeRequiredDao() {
    if (_probeRequiredDao != null) {
      return _probeRequiredDao;
    } else {
      synchronized(this) {
        if(_probeRequiredDao == null) {
          _probeRequiredDao = new ProbeRequiredDao() {};
        }
        return _probeRequiredDao;
      }
    }
  }

  @Override
  public CancellationDao cancellationDao() {
    if (_cancellationDao != null) {
      return _cancellationDao;
    } else {
      synchronized(this) {
        if(_cancellationDao == null) {
          _cancellationDao = new CancellationDao() {};
        }
        return _cancellationDao;
      }
    }
  }

  @Override
  public ErrorInformationDao errorInformationDao() {
    if (_errorInformationDao != null) {
      return _errorInformationDao;
    } else {
      synchronized(this) {
        if(_errorInformationDao == null) {
          _errorInformationDao = new ErrorInformationDao() {};
        }
        return _errorInformationDao;
      }
    }
  }

  // The third and last getter backed by a concrete class, InvoiceDao_Impl, built on this database.
  @Override
  public InvoiceDao invoiceDao() {
    if (_invoiceDao != null) {
      return _invoiceDao;
    } else {
      synchronized(this) {
        if(_invoiceDao == null) {
          _invoiceDao = new InvoiceDao_Impl(this);
        }
        return _invoiceDao;
      }
    }
  }

  // Like most getters here, this one returns an empty anonymous subtype.
  @Override
  public FullReceiptDao fullReceiptDao() {
    if (_fullReceiptDao != null) {
      return _fullReceiptDao;
    } else {
      synchronized(this) {
        if(_fullReceiptDao == null) {
          _fullReceiptDao = new FullReceiptDao() {};
        }
        return _fullReceiptDao;
      }
    }
  }
}
