package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The column's text, or "" when the column is absent from the row or holds NULL. */
internal fun Cursor.getStringOrEmpty(column: String): String {
    // getColumnIndex gives -1 for a column the cursor lacks, so check it first or isNull throws.
    val index = getColumnIndex(column)
    return if (index < 0 || isNull(index)) "" else getString(index)
}

/** Reads the card brands that merchantCommandMapper stored as one JSON list; "" gives none. */
internal fun getListCardBrands(json: String): List<String> =
    Gson().fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type) ?: emptyList()
