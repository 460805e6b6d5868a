/*
 * Serial settings build device info with their own builder. Turning the status bar on or off
 * always reports false.
 */
package br.com.calnolio.selvetix.hal.serial.settings

import br.com.calnolio.selvetix.hal.api.settings.DeviceInfoBuilder
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.hal.api.settings.TimeData

class SerialSettings(properties: Map<String, Any?>) : Settings(properties) {

    override fun getDeviceInfoBuilder(): DeviceInfoBuilder = SerialSettingsDeviceInfoBuilder()

    /**
     * Returns false for both true and false input, without acting on the status bar.
     */
    override fun enableStatusBar(isEnabled: Boolean): Boolean = false

    override fun getSelfExamTime(): TimeData? = throw NotImplementedError()

}
