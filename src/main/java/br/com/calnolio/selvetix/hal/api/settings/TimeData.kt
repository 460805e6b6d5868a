package br.com.calnolio.selvetix.hal.api.settings

/**
 * There is no range check here, so hour, minute and second are kept as given.
 */
data class TimeData(val hour: Int, val minute: Int, val second: Int)
