/*
 * Checks how TerminalSettingsManager reads settings through the settings app's content provider. A
 * typed get prefers the local value, then the remote one, then the caller's default, and getValues
 * exposes both orders. Each test registers a provider, or none, under the authority UriHelper
 * derives, so the manager's queries reach it. The tests also cover an absent settings app and a
 * provider that answers with no row or a row of nulls, checking that each cursor handed out is
 * closed.
 */
package br.com.calnolio.selvetix.settings.client.domain

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import br.com.calnolio.selvetix.settings.client.domain.helper.UriHelper
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig
import br.com.calnolio.selvetix.settingsapp.service.TerminalSettingsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TerminalSettingsManagerTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Inserts one key through the registered provider. A null local or remote is put into
     * ContentValues as an explicit null entry.
     */
    private fun store(key: String, local: String?, remote: String?) {
        context.contentResolver.insert(UriHelper().createUri(key), ContentValues().apply {
            put(TerminalSettingsProvider.LOCAL_VALUE, local)
            put(TerminalSettingsProvider.REMOTE_VALUE, remote)
        })
    }

    @Test
    fun readsTypedSettingsLocalFirstThenRemoteThenDefault() {
        Robolectric.setupContentProvider(TerminalSettingsProvider::class.java, UriHelper().createUri("").authority)
        store("MERCHANT", "local name", "remote name")
        // TIMEOUT has no local value, so a local-first read falls to the remote 42.
        store("TIMEOUT", null, "42")
        store("IS_CONTACTLESS_DISABLED", "true", "false")
        // An empty local value does not fall back to the remote one: the get below returns the
        // default.
        store("BLANK", "", "remote")
        val manager = TerminalSettingsManager(context)

        assertEquals("local name", manager.get("MERCHANT", "default"))
        // With Int as the type parameter, the stored text 42 comes back as the Int 42.
        assertEquals(42, manager.get<Int>("TIMEOUT", 7))
        // The config form carries the key and the default together. The local true wins over the
        // remote false.
        assertEquals(true, manager.get(TerminalSettingsConfig("IS_CONTACTLESS_DISABLED", false)))
        assertEquals("default", manager.get("BLANK", "default"))
        assertEquals(7, manager.get<Int>("MISSING", 7))
        assertEquals(true, manager.get("MISSING", true))
        // A Double default is expected to throw IllegalStateException even though TIMEOUT exists.
        assertThrows(IllegalStateException::class.java) { manager.get("TIMEOUT", 1.5) }

        // getValues keeps the local, remote and default values so the caller picks the order.
        // TIMEOUT gives 42 local-first because its local is null. MERCHANT gives the remote name
        // remote-first.
        val values = manager.getValues(TerminalSettingsConfig("TIMEOUT", "9"))
        assertEquals("42", values.getLocalOrRemoteOrDefault())
        assertEquals("remote name", manager.getValues(TerminalSettingsConfig("MERCHANT", "9")).getRemoteOrLocalOrDefault())
        assertEquals("9", manager.getValues(TerminalSettingsConfig("MISSING", "9")).getLocalOrRemoteOrDefault())
    }

    @Test
    fun fallsBackToDefaultsWhenTheSettingsAppIsAbsent() {
        // No provider is registered here, so each get is expected to return its default, for both
        // the string and the boolean.
        val manager = TerminalSettingsManager(context)
        assertEquals("default", manager.get("MERCHANT", "default"))
        assertEquals(true, manager.get("IS_EVENT_BASED_CALLBACK_ENABLED", true))
    }

    /** A settings app that holds TIMEOUT, answers NONE with a row without a value and any other key with no row. */
    class SparseSettingsProvider : ContentProvider() {
        /**
         * Every cursor handed out is kept so the test can check afterwards that the manager closed
         * it.
         */
        val cursors = mutableListOf<Cursor>()
        override fun onCreate() = true
        /**
         * The projection is asserted non-null, so a query without one would throw. The last path
         * segment decides which row, if any, is added.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
            MatrixCursor(arrayOf(*projection!!)).apply {
                if (uri.lastPathSegment == "NONE") addRow(arrayOfNulls<Any>(projection.size))
                if (uri.lastPathSegment == "TIMEOUT") addRow(projection.map { "42" })
                cursors += this
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun fallsBackToTheDefaultWhenTheAnswerHoldsNoValueAndClosesEachCursor() {
        // setupContentProvider returns the created instance, which gives the test access to its
        // cursors.
        val provider = Robolectric.setupContentProvider(SparseSettingsProvider::class.java, UriHelper().createUri("").authority)
        val manager = TerminalSettingsManager(context)

        assertEquals("default", manager.get("MISSING", "default"))
        assertEquals(7, manager.get<Int>("NONE", 7))
        assertEquals("42", manager.getValues(TerminalSettingsConfig("TIMEOUT", "9")).getLocalOrRemoteOrDefault())
        // Covers every cursor handed out, including the empty one for MISSING and the one for NONE
        // whose row holds only nulls.
        assertTrue(provider.cursors.all { it.isClosed })
    }
}
