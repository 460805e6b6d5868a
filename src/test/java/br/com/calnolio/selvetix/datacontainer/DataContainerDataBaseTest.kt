/*
 * Exercises DataContainerDataBase under Robolectric: its transaction, invoice and merchant DAOs,
 * and the migration to version 12. Each test body runs through offMain, reads rows with
 * Cursor.first and the mappers, and builds entities from the transaction() and card fixtures.
 * closeDatabase closes the singleton and clears its static field after every test, so the next
 * getInstance builds a new one. The migration test opens its own named files with
 * Room.databaseBuilder instead of the singleton.
 */
package br.com.calnolio.selvetix.datacontainer

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.merchantQueryMapper
import br.com.calnolio.selvetix.datacontainer.data.invoice.CustomerEntity
import br.com.calnolio.selvetix.datacontainer.data.invoice.InstantPaymentEntity
import br.com.calnolio.selvetix.datacontainer.data.invoice.InvoiceEntity
import br.com.calnolio.selvetix.datacontainer.data.merchant.AddressEntity
import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.CardEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.CardHolderEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.cursorToTransactionMapper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DataContainerDataBaseTest {

    private val db = DataContainerDataBase.getInstance(RuntimeEnvironment.getApplication())

    // getInstance keeps the database in a static field: each test starts from a new one.
    @After
    fun closeDatabase() {
        db.close()
        ReflectionHelpers.setStaticField(DataContainerDataBase::class.java, "instance", null)
    }

    // Room refuses database work on the main thread, which is the test's thread.
    private fun offMain(block: () -> Unit) {
        // get() blocks until the block ends and rethrows its failure wrapped in
        // ExecutionException, so a failed assertion on the worker still fails the test.
        Executors.newSingleThreadExecutor().submit(Callable(block)).get()
    }

    /**
     * Reads the first row and closes the cursor; the result of moveToFirst is ignored, so on an
     * empty cursor a getter inside read throws rather than returning.
     */
    private fun <T> Cursor.first(read: (Cursor) -> T): T = use { it.moveToFirst(); read(it) }

    /**
     * Only id, amount and card vary; inserts pass a null id, and the id insert returns is used
     * afterwards.
     */
    private fun transaction(id: Long?, amount: String, card: CardEntity?) = TransactionEntity(
        id, amount, "itk", "order", true, "pinpad", 3, "MERCHANT", "arqc", "2024-05-01 10:00",
        "ref", "model", "sig", "123456789", "sub", false, "app", "APPROVED", card
    )

    private val card = CardEntity(
        "411111******1111", "A0000000031010", "PIN", "JOAO", "JOAO SILVA", "CREDIT", null,
        "CREDITO", 1, "BRAND", "0", "CHIP", CardHolderEntity("joao@mail.com"), "201"
    )

    @Test
    fun storesUpdatesQueriesAndDeletesATransaction() = offMain {
        val dao = db.transactionDao()
        // insert returns the new row id; updateTransaction with that id changes the amount from
        // 1000 to 2500, and the row read back equals the whole entity, card and card holder
        // included.
        val id = dao.insert(transaction(null, "1000", card))
        dao.updateTransaction(transaction(id, "2500", card))
        val read = dao.getTransactionById(id).first(cursorToTransactionMapper)
        assertEquals(transaction(id, "2500", card), read)

        val byStoneCode = SimpleSQLiteQuery(
            "SELECT * FROM transactions WHERE transaction_stone_code = ?", arrayOf("123456789")
        )
        // The raw query binds the stone code as an argument and finds the same row through the
        // same mapper.
        assertEquals(read, dao.getTransactionsByQuery(byStoneCode).first(cursorToTransactionMapper))
        // delete returns the number of rows removed, 1 here, which leaves the table empty.
        assertEquals(1, dao.delete(read))
        assertEquals(0, dao.getTransactions().use { it.count })
    }

    @Test
    fun storesAnInvoiceAndUpdatesItsTransaction() = offMain {
        // A transaction saved without a card leaves the card columns, brand id included, NULL.
        val transactionId = db.transactionDao().insert(transaction(null, "1000", null))
        val invoiceDao = db.invoiceDao()
        // The embedded customer and instant payment land in prefixed columns, as the reads of
        // customer_accountholder_name and instant_payment_fee show.
        val invoiceId = invoiceDao.insert(
            InvoiceEntity(
                null, "po-1", transactionId, "PIX", "1000", 986, "w1", "Wallet", "t0", "t1",
                CustomerEntity("0001", "Maria", "w1", "Wallet"),
                InstantPaymentEntity("ip-1", "1000", 2, "t0", "t2", null)
            )
        )
        invoiceDao.getInvoiceByTransactionId(transactionId).first {
            assertEquals(invoiceId, it.getLong(it.getColumnIndexOrThrow("invoice_id")))
            assertEquals("Maria", it.getString(it.getColumnIndexOrThrow("customer_accountholder_name")))
            assertEquals(2, it.getInt(it.getColumnIndexOrThrow("instant_payment_fee")))
        }
        assertEquals(1, invoiceDao.getInvoices().use { it.count })

        // invoiceDao can update the transaction row: the status becomes PAID and the card columns,
        // NULL until now, are filled, as the holder email read back shows.
        invoiceDao.updateTransaction(transaction(transactionId, "1000", card).copy(status = "PAID"))
        val paid = db.transactionDao().getTransactionById(transactionId).first(cursorToTransactionMapper)
        assertEquals("PAID", paid.status)
        assertEquals("joao@mail.com", paid.card?.cardHolder?.email)
        // The invoice is still found by id after its transaction changed.
        assertEquals("po-1", invoiceDao.getInvoiceById(invoiceId).first {
            it.getString(it.getColumnIndexOrThrow("invoice_payment_order_id"))
        })
    }

    @Test
    fun insertsOrUpdatesAMerchantAndDeletesItByStoneCode() = offMain {
        val dao = db.merchantDao()
        fun merchant(id: Long?, name: String) = MerchantEntity(
            id, "acq", "123456789", "sak", name, "5812", null, "CNPJ", "12345678000199", "986",
            "1199999999", "loja@mail.com", "LOJA", "[\"BRAND\"]", "app",
            AddressEntity("Rua A", "10", "", "Centro", "01000-000", "Sao Paulo", "SP")
        )
        val id = dao.insertOrUpdate(merchant(null, "Loja"))
        // insertOrUpdate gives the new id for a new row and -1 when the row exists; the row is
        // still updated, as the name read back shows.
        assertEquals(-1L, dao.insertOrUpdate(merchant(id, "Loja Nova")))

        // The mapper turns "CNPJ" into TaxIdentificationType.CNPJ, turns the JSON text ["BRAND"]
        // into a list and reads the embedded address; affiliationKey comes back as "".
        val read = dao.getMerchant("123456789").first(merchantQueryMapper)
        assertEquals(id, read.id)
        assertEquals("Loja Nova", read.displayName)
        assertEquals(TaxIdentificationType.CNPJ, read.taxIdentificationType)
        assertEquals("", read.affiliationKey)
        assertEquals(listOf("BRAND"), read.cardBrands)
        assertEquals("SP", read.address.state)

        // deleteByStoneCode and deleteAll both return the count of rows removed.
        assertEquals(1, dao.deleteByStoneCode("123456789"))
        assertEquals(0, dao.getAllMerchant().use { it.count })
        dao.insert(merchant(null, "Loja"))
        assertEquals(1, dao.deleteAll())
    }

    @Test
    fun upgradesAnOlderFileOnlyWhenItsTablesMatchTheSchema() = offMain {
        val context = RuntimeEnvironment.getApplication()
        fun open(name: String) = Room.databaseBuilder(context, DataContainerDataBase::class.java, name)
            .addMigrations(*DataContainerDataBase.getMigrations()).build()
        // Lets Room create the file at the current schema, optionally changes it with raw SQL,
        // then stamps user_version 11 so the next open runs the migrations from 11.
        fun makeVersion11(name: String, change: String?) {
            // Room opens lazily, and asking for writableDatabase forces the file to be created.
            open(name).apply { openHelper.writableDatabase; close() }
            // Flags 0 is OPEN_READWRITE on the existing file.
            SQLiteDatabase.openDatabase(context.getDatabasePath(name).path, null, 0).apply {
                change?.let { execSQL(it) }
                version = 11
                close()
            }
        }
        makeVersion11("same.db", null)
        // An unchanged file is migrated to 12 and passes the schema check.
        assertEquals(12, open("same.db").openHelper.writableDatabase.version)

        makeVersion11("changed.db", "DROP TABLE invoices")
        val refused = assertThrows(IllegalStateException::class.java) {
            open("changed.db").openHelper.writableDatabase
        }
        // Without the invoices table the check after migration fails, and the message names the
        // table.
        assertTrue(refused.message!!.startsWith("Migration didn't properly handle: invoices"))
    }
}
