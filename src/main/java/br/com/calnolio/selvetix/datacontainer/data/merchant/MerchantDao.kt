package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MerchantDao {
    /**
     * On a conflict this returns -1 instead of throwing; insertOrUpdate relies on it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(merchant: MerchantEntity): Long

    /**
     * An update that breaks a constraint is skipped without error.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun update(merchant: MerchantEntity)

    /**
     * A null stoneCode removes nothing, since "= NULL" never matches in SQL.
     */
    @Query("DELETE FROM merchants WHERE merchant_stone_code = :stoneCode")
    fun deleteByStoneCode(stoneCode: String?): Int

    @Query("DELETE FROM merchants")
    fun deleteAll(): Int

    @Query("SELECT * FROM merchants WHERE merchant_stone_code = :stoneCode")
    fun getMerchant(stoneCode: String?): Cursor

    @Query("SELECT * FROM merchants")
    fun getAllMerchant(): Cursor

    /**
     * Inserts the merchant; when its id is already taken the ignored insert gives -1 and the row
     * with that id is updated instead. Returns the insert's result.
     */
    fun insertOrUpdate(merchant: MerchantEntity): Long {
        val id = insert(merchant)
        // The returned id stays -1 after this update.
        if (id == -1L) update(merchant)
        return id
    }
}
