// Stand-in for the settings app's terminal-settings provider (another program). It answers from the
// values inserted into it: "value" is the local value, else the remote one; AllValues gives both.
package br.com.calnolio.selvetix.settingsapp.service

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import br.com.calnolio.selvetix.settings.client.domain.helper.UriHelper
import java.util.concurrent.ConcurrentHashMap

class TerminalSettingsProvider : ContentProvider() {

    private val values = ConcurrentHashMap<String, ContentValues>()

    override fun onCreate() = true

    /** Stores the localValue and remoteValue given for the key that ends [uri]. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        this.values.getOrPut(uri.lastPathSegment!!) { ContentValues() }.putAll(values ?: ContentValues())
        return uri
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val stored = values[uri.lastPathSegment] ?: ContentValues()
        val local = stored.getAsString(LOCAL_VALUE)
        val remote = stored.getAsString(REMOTE_VALUE)
        if (uri.pathSegments.first() == UriHelper.ALL_VALUES)
            return MatrixCursor(arrayOf(LOCAL_VALUE, REMOTE_VALUE)).apply { addRow(arrayOf(local, remote)) }
        val value = local ?: remote ?: return null
        return MatrixCursor(arrayOf("value")).apply { addRow(arrayOf(value)) }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        insert(uri, values)
        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        if (values.remove(uri.lastPathSegment) == null) 0 else 1

    override fun getType(uri: Uri): String? = null

    companion object {
        const val LOCAL_VALUE = "localValue"
        const val REMOTE_VALUE = "remoteValue"
    }
}
