/*
 * Inserts and reads invoices rows; every read hands back a raw Cursor that the caller maps and
 * closes, with no entity mapping done here.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

@Dao
interface InvoiceDao {
    @Insert
    fun insert(invoice: InvoiceEntity): Long

    /**
     * Writes a transactions row, matched by its transaction_id, through this DAO.
     */
    @Update
    fun updateTransaction(transaction: TransactionEntity)

    @Query("SELECT * FROM invoices WHERE invoice_id = :id LIMIT 1")
    fun getInvoiceById(id: Long): Cursor

    @Query("SELECT * FROM invoices")
    fun getInvoices(): Cursor

    /**
     * Without ORDER BY, which invoice comes back when a transaction has several is left to SQLite.
     */
    @Query("SELECT * FROM invoices WHERE invoice_transaction_id = :id LIMIT 1")
    fun getInvoiceByTransactionId(id: Long): Cursor

    @RawQuery
    fun getInvoiceByQuery(query: SupportSQLiteQuery): Cursor
}
