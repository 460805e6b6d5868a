/*
 * Checks the two sales-history mappers, one from a Cursor row and one from ContentValues, against
 * a single expected SalesHistoryView. The shared columns, row and expected value line up by
 * position. Neither source carries the two flag columns, so both flags are expected false by
 * default. Each test then adds one flag to show it is read when present.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import android.content.ContentValues
import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SalesHistoryMappersTest {

    /**
     * There are thirteen columns, matched one to one with row. The view's two booleans sit between
     * the extended modality and the card pan and have no column here.
     */
    private val columns = arrayOf(
        "sales_history_id", "sales_history_amount", "sales_history_cancelled_amount",
        "sales_history_final_amount", "sales_history_card_brand", "sales_history_card_brand_name",
        "sales_history_transaction_status", "sales_history_approval_date",
        "sales_history_cancelled_date", "sales_history_stone_id", "sales_history_reduced_modality",
        "sales_history_extended_modality", "sales_history_card_pan"
    )
    private val row = arrayOf<Any?>(
        1L, 1000L, 0L, 1000L, 2, "BRAND", "APPROVED", "2024-05-01", null, "sid", "CRED", "CREDITO", "4111"
    )
    private val expected = SalesHistoryView(
        1, 1000, 0, 1000, 2, "BRAND", "APPROVED", "2024-05-01", null, "sid", "CRED", "CREDITO",
        false, false, "4111"
    )

    @Test
    fun mapsACursorRowWithoutTheFlagColumns() {
        val cursor = MatrixCursor(columns).apply { addRow(row); moveToFirst() }
        assertEquals(expected, cursor.use(cursorToSalesHistoryMapper))

        // The flag column is appended with the value 1, and the mapper is expected to read that as
        // true for hasMultipleCancellations.
        val flagged = MatrixCursor(columns + "sales_history_has_multiple_cancellations")
            .apply { addRow(row + 1); moveToFirst() }
        assertEquals(
            expected.copy(hasMultipleCancellations = true), flagged.use(cursorToSalesHistoryMapper)
        )
    }

    @Test
    fun mapsContentValuesWithoutTheFlagKeys() {
        val values = ContentValues()
        // ContentValues.put is overloaded per type, so each value is dispatched on its runtime
        // class. The strings and the null cancelled date go through the String? overload, and the
        // cast of null to String? succeeds.
        columns.zip(row).forEach { (column, value) ->
            when (value) {
                is Long -> values.put(column, value)
                is Int -> values.put(column, value)
                else -> values.put(column, value as String?)
            }
        }
        values.put("sales_history_is_instant_payment_transaction", true)
        assertEquals(
            expected.copy(isInstantPaymentTransaction = true),
            CONTENT_VALUES_TO_SALES_HISTORY_VIEW_MAPPER(values)
        )
    }
}
