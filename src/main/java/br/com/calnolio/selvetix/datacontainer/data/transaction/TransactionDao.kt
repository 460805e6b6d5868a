/*
 * Writes and reads transactions rows; reads return raw Cursors that callers map to their own types
 * and close.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface TransactionDao {
    @Insert
    fun insert(transactionEntity: TransactionEntity): Long

    /**
     * Matches by primary key and returns the count of rows removed, 0 when the id is absent.
     */
    @Delete
    fun delete(transactionEntity: TransactionEntity): Int

    @Update
    fun updateTransaction(transactionEntity: TransactionEntity)

    /**
     * Gives an empty cursor when no row has the id.
     */
    @Query("SELECT * FROM transactions WHERE transaction_id = :transactionId LIMIT 1")
    fun getTransactionById(transactionId: Long): Cursor

    @Query("SELECT * FROM transactions")
    fun getTransactions(): Cursor

    /**
     * The caller supplies the whole SQL and its arguments.
     */
    @RawQuery
    fun getTransactionsByQuery(query: SupportSQLiteQuery): Cursor
}
