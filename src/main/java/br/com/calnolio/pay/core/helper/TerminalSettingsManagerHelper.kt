/*
 * Looks up a contactless CVM limit by key, and its companion builds the implementation around a
 * TerminalSettingsManager created from an Android Context.
 */
package br.com.calnolio.pay.core.helper

import android.content.Context
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager

interface TerminalSettingsManagerHelper {

    fun getCtlsCvmLimit(key: String, cvmLimit: Int): Int

    companion object {

        fun inject(context: Context): TerminalSettingsManagerHelper =
            TerminalSettingsManagerHelperImpl(
                TerminalSettingsManager(
                    context
                )
            )
    }
}
