/*
 * Builds a SalesHistoryView from one record, either from a ContentValues or from the current row
 * of a Cursor. Both lambdas read the same sales_history_* keys in the constructor's parameter
 * order, and both fill the two boolean flags through getBooleanWithDefault with false as the
 * fallback.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.data.transaction.getBooleanWithDefault

/**
 * Extension lambda, called as values.CONTENT_VALUES_TO_SALES_HISTORY_VIEW_MAPPER(). A missing key
 * makes the ContentValues getters return null, and only the cancelled date is nullable in the
 * view.
 */
val CONTENT_VALUES_TO_SALES_HISTORY_VIEW_MAPPER:
            ContentValues.() -> SalesHistoryView = {
    SalesHistoryView(
        getAsLong("sales_history_id"),
        getAsLong("sales_history_amount"),
        getAsLong("sales_history_cancelled_amount"),
        getAsLong("sales_history_final_amount"),
        getAsInteger("sales_history_card_brand"),
        getAsString("sales_history_card_brand_name"),
        getAsString("sales_history_transaction_status"),
        getAsString("sales_history_approval_date"),
        getAsString("sales_history_cancelled_date"),
        getAsString("sales_history_stone_id"),
        getAsString("sales_history_reduced_modality"),
        getAsString("sales_history_extended_modality"),
        getBooleanWithDefault("sales_history_has_multiple_cancellations", false),
        getBooleanWithDefault("sales_history_is_instant_payment_transaction", false),
        getAsString("sales_history_card_pan")
    )
}

/**
 * Reads the row the cursor is positioned on, so the caller must move the cursor first. Each column
 * is looked up by name through getColumnIndex, so column order in the query does not matter.
 */
val cursorToSalesHistoryMapper: Cursor.() -> SalesHistoryView = {
    SalesHistoryView(
        getLong(getColumnIndex("sales_history_id")),
        getLong(getColumnIndex("sales_history_amount")),
        getLong(getColumnIndex("sales_history_cancelled_amount")),
        getLong(getColumnIndex("sales_history_final_amount")),
        getInt(getColumnIndex("sales_history_card_brand")),
        getString(getColumnIndex("sales_history_card_brand_name")),
        getString(getColumnIndex("sales_history_transaction_status")),
        getString(getColumnIndex("sales_history_approval_date")),
        getColumnIndex("sales_history_cancelled_date").let { columnIndex ->
            if (isNull(columnIndex))
                // SQL NULL in the cancelled-date column becomes a null cancelledDate.
                null
            else
                getString(columnIndex)
        },
        getString(getColumnIndex("sales_history_stone_id")),
        getString(getColumnIndex("sales_history_reduced_modality")),
        getString(getColumnIndex("sales_history_extended_modality")),
        getBooleanWithDefault("sales_history_has_multiple_cancellations", false),
        getBooleanWithDefault("sales_history_is_instant_payment_transaction", false),
        getString(getColumnIndex("sales_history_card_pan"))
    )
}
