package br.com.calnolio.selvetix.hal.api.settings

/** What the terminal reports about itself. */
data class DeviceInfo(val keyboardType: KeyboardType)
