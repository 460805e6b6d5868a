package br.com.calnolio.selvetix.hal.api.settings

/** Reads the terminal's [DeviceInfo]; each HAL provider has its own. */
interface DeviceInfoBuilder {
    /**
     * Gives the terminal's DeviceInfo, including where the PIN is typed.
     */
    fun build(): DeviceInfo
}
