/*
 * Answers settings lookups by querying a content provider through URIs built by UriHelper, one
 * query per call. Single-value reads go through parseCursor, which reads the first row's value
 * column and closes the cursor. For these reads, a null cursor, no row or a blank value yields the
 * caller's default. Boolean reads use the feature-flag path and the other single reads use the
 * generic one, while getValues reads two columns from the all-values path.
 */
package br.com.calnolio.selvetix.settings.client.domain

import android.content.ContentResolver
import android.database.Cursor
import br.com.calnolio.selvetix.settings.client.TerminalSettingsRepositoryContract
import br.com.calnolio.selvetix.settings.client.domain.helper.UriHelper
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues

class TerminalSettingsRepository(
    private val contentResolver: ContentResolver,
    private val uriHelper: UriHelper = UriHelper()
) : TerminalSettingsRepositoryContract {

    override fun getString(key: String, defaultValue: String): String {
        val uri = uriHelper.createUri(key)
        val cursor = contentResolver.query(uri, arrayOf(COLUMN_NAME), null, null, null)
            ?: return defaultValue
        return parseCursor(cursor).takeIf { !it.isBlank() } ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        val uri = uriHelper.createUri(key)
        val cursor = contentResolver.query(uri, arrayOf(COLUMN_NAME), null, null, null)
            ?: return defaultValue

        // toInt parses "42" as 42, but text that is not a decimal integer throws
        // NumberFormatException instead of reaching the default.
        return parseCursor(cursor).takeIf { !it.isBlank() }?.toInt() ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val uri = uriHelper.createUri(key, UriHelper.FEATURE_FLAG)
        val cursor = contentResolver.query(uri, arrayOf(COLUMN_NAME), null, null, null)
            ?: return defaultValue

        // toBoolean is true only for "true" in any letter case, so other non-blank text such as
        // "1" gives false, not the default.
        return parseCursor(cursor).takeIf { !it.isBlank() }?.toBoolean() ?: defaultValue
    }

    override fun getValues(key: String, defaultValue: String): TerminalSettingsValues<String> {
        val uri = uriHelper.createUri(key, UriHelper.ALL_VALUES)
        val columns = arrayOf(LOCAL_VALUE, REMOTE_VALUE)
        // Unlike the single reads, a null cursor here throws IllegalStateException. The two stored
        // values are passed on as read, with defaultValue kept alongside for
        // TerminalSettingsValues to fall back on.
        val cursor = contentResolver.query(uri, columns, null, null, null) ?: throw IllegalStateException()
        cursor.moveToFirst()
        val localValue = cursor.getString(cursor.getColumnIndex(LOCAL_VALUE))
        val remoteValue = cursor.getString(cursor.getColumnIndex(REMOTE_VALUE))
        cursor.close()

        return TerminalSettingsValues(
            localValue = localValue,
            remoteValue = remoteValue,
            defaultValue = defaultValue
        )
    }

    private fun parseCursor(cursor: Cursor): String {
        val index = cursor.getColumnIndex(COLUMN_NAME)
        try {
            // Reads only the first row; moveToNext from the initial position lands on row 0. No row
            // or a null value reads as blank, which the callers take for absent.
            return if (cursor.moveToNext()) cursor.getString(index) ?: "" else ""
        } finally {
            cursor.close()
        }
    }

    companion object {
        private const val COLUMN_NAME = "value"
        private const val LOCAL_VALUE = "localValue"
        private const val REMOTE_VALUE = "remoteValue"
    }
}
