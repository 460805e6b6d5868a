/*
 * Null-tolerant Boolean helpers where a missing manager, a missing setting or a null value all
 * read as false.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig

fun Boolean?.orFalse(): Boolean {
    return this ?: false
}

fun TerminalSettingsManager?.getOrFalse(config: TerminalSettingsConfig<Boolean>): Boolean {
    return this?.get(config)?.orFalse() ?: false
}
