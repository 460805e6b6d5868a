/*
 * Pairs a setting key with its typed default for TerminalSettingsManager lookups.
 */
package br.com.calnolio.selvetix.settings.client.domain.model

data class TerminalSettingsConfig<T>(val key: String, val defaultValue: T)
