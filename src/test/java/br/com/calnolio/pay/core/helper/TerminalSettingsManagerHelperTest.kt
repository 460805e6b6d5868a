/*
 * Registers TerminalSettingsProvider under the authority UriHelper gives for an empty key and
 * stores the text "20000" as the remote value of one key through the resolver. It then checks that
 * getCtlsCvmLimit returns that value as a number for the stored key, and the passed default, 5000,
 * for a key never stored.
 */
package br.com.calnolio.pay.core.helper

import android.content.ContentValues
import br.com.calnolio.selvetix.settings.client.domain.helper.UriHelper
import br.com.calnolio.selvetix.settingsapp.service.TerminalSettingsProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TerminalSettingsManagerHelperTest {

    @Test
    fun readsTheContactlessCvmLimitOrKeepsTheGivenOne() {
        val context = RuntimeEnvironment.getApplication()
        // Without this registration the resolver would have no provider for the authority.
        Robolectric.setupContentProvider(TerminalSettingsProvider::class.java, UriHelper().createUri("").authority)
        context.contentResolver.insert(UriHelper().createUri("CTLS_CVM_LIMIT_ELO"),
            ContentValues().apply { put(TerminalSettingsProvider.REMOTE_VALUE, "20000") })
        val helper = TerminalSettingsManagerHelper.inject(context)

        assertEquals(20000, helper.getCtlsCvmLimit("CTLS_CVM_LIMIT_ELO", 5000))
        assertEquals(5000, helper.getCtlsCvmLimit("CTLS_CVM_LIMIT_VISA", 5000))
    }
}
