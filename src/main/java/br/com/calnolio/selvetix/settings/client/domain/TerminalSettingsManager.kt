/*
 * Reads terminal settings through a repository contract, by default one backed by the context's
 * content resolver. The generic get picks the repository call from the runtime type of the default
 * value, so the default decides both the kind of lookup and the result type. The config overloads
 * only unpack the key and default.
 */
package br.com.calnolio.selvetix.settings.client.domain

import android.content.Context
import br.com.calnolio.selvetix.settings.client.TerminalSettingsRepositoryContract
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues

class TerminalSettingsManager (
    private val context: Context,
    private val terminalSettingsRepository: TerminalSettingsRepositoryContract = TerminalSettingsRepository(
        context.contentResolver
    )
) {

    /**
     * Dispatch is on the default's runtime type: get("x", 5) calls getInt and get("x", true) calls
     * getBoolean, while a Long or null default throws IllegalStateException.
     */
    fun <T> get(key: String, defaultValue: T): T {
        val value = when (defaultValue) {
            is Boolean -> terminalSettingsRepository.getBoolean(key, defaultValue)
            is Int -> terminalSettingsRepository.getInt(key, defaultValue)
            is String -> terminalSettingsRepository.getString(key, defaultValue)
            else -> throw IllegalStateException("Requested type is not supported, only primitive data types are supported (Bool, Int, String)")
        }
        // The unchecked cast holds because each branch returns the same type as the default the
        // caller passed for T.
        return value as T
    }

    fun <T> get(terminalSettingsConfig: TerminalSettingsConfig<T>): T {
        return get(terminalSettingsConfig.key, terminalSettingsConfig.defaultValue)
    }

    /**
     * Goes straight to the combined local and remote lookup, and the default is carried into the
     * result rather than used as a fallback here.
     */
    fun getValues(terminalSettingsConfig: TerminalSettingsConfig<String>): TerminalSettingsValues<String> {
        return terminalSettingsRepository.getValues(
            terminalSettingsConfig.key,
            terminalSettingsConfig.defaultValue
        )
    }
}
