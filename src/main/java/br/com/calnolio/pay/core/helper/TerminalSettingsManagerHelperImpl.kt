/*
 * Forwards each lookup directly to TerminalSettingsManager.get, passing the caller's limit as the
 * fallback value.
 */
package br.com.calnolio.pay.core.helper

import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager

class TerminalSettingsManagerHelperImpl(private val terminalSettingsManager: TerminalSettingsManager): TerminalSettingsManagerHelper {

    override fun getCtlsCvmLimit(key: String, cvmLimit: Int): Int {
        // cvmLimit is returned when nothing is stored.
        return terminalSettingsManager.get(key, cvmLimit)
    }
}
