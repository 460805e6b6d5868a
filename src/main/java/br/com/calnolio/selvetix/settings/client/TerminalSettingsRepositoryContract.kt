/*
 * Declares lookups of a terminal setting by key as a string, int, boolean or local-and-remote
 * pair, each given a fallback default.
 */
package br.com.calnolio.selvetix.settings.client

import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues

interface TerminalSettingsRepositoryContract {

    fun getString(key: String, defaultValue: String): String
    fun getInt(key: String, defaultValue: Int): Int
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getValues(key: String, defaultValue: String): TerminalSettingsValues<String>

}
