package br.com.calnolio.selvetix.settings.client.domain.model

/**
 * Holds remote and local values for a certain setting/feature flag considering default values.
 *
 * @property localValue Value stored locally on the device
 * @property remoteValue Value received remotely
 * @property defaultValue Setting/feature flag default value
 */
data class TerminalSettingsValues<T>(
    val localValue: T,
    val remoteValue: T,
    val defaultValue: T
) {
    /**
     * Returns in priority order:
     * 1. Local value
     * 2. Remote value
     * 3. Default value
     */
    fun getLocalOrRemoteOrDefault(): T = localValue ?: remoteValue ?: defaultValue
    /**
     * Returns in priority order:
     * 1. Remote value
     * 2. Local value
     * 3. Default value
     */
    fun getRemoteOrLocalOrDefault(): T = remoteValue ?: localValue ?: defaultValue
}
