/*
 * Checks how transaction ContentValues become a transaction entity when optional keys are missing.
 * It also checks how the getBooleanWithDefault extensions on Cursor and ContentValues read flags.
 * Only a few keys are supplied, so the assertions show which defaults the mapper fills in.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.content.ContentValues
import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionMappersTest {

    @Test
    fun mapsContentValuesWithDefaultsForAbsentFlagAndBrandName() {
        val values = ContentValues().apply {
            put("transaction_id", 7L)
            // The amount is put as a string. Only the id, capture flag, instalments, brand and
            // email are asserted below.
            put("transaction_amount", "1000")
            put("transaction_is_captured", true)
            put("transaction_instalment_count", 2)
            put("transaction_card_brand", 99)
            put("transaction_cardholder_email", "a@b.c")
        }
        val entity = contentValuesToTransactionEntityMapper(values)
        assertEquals(7L, entity.id)
        assertTrue(entity.isCaptured)
        assertEquals(2, entity.instalmentCount)
        // No emergency-aid key was put, so the flag is false. No brand-name key was put either, so
        // the brand name for brand id 99 falls back to the OUTROS label.
        assertFalse(entity.isEmergencyAid)
        assertEquals(99, entity.card?.brandId)
        assertEquals("OUTROS", entity.card?.brandName)
        assertEquals("a@b.c", entity.card?.cardHolder?.email)
    }

    @Test
    fun booleanHelpersReadOnlyOneAsTrueAndDefaultWhenTheColumnIsMissing() {
        // Column two holds 2 and reads false even with a default of true, so only 1 counts as
        // true. A missing column returns the default.
        val cursor = MatrixCursor(arrayOf("one", "two")).apply { addRow(arrayOf(1, 2)); moveToFirst() }
        cursor.use {
            assertTrue(it.getBooleanWithDefault("one", false))
            assertFalse(it.getBooleanWithDefault("two", true))
            assertTrue(it.getBooleanWithDefault("absent", true))
        }

        val values = ContentValues().apply { put("flag", false) }
        assertFalse(values.getBooleanWithDefault("flag", true))
        assertTrue(values.getBooleanWithDefault("absent", true))
    }
}
