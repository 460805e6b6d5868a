// Stand-in for the serial terminal's device info (a device): the PIN is typed on the pinpad's keys.
package br.com.calnolio.selvetix.hal.serial.settings

import br.com.calnolio.selvetix.hal.api.settings.DeviceInfo
import br.com.calnolio.selvetix.hal.api.settings.DeviceInfoBuilder
import br.com.calnolio.selvetix.hal.api.settings.KeyboardType

class SerialSettingsDeviceInfoBuilder : DeviceInfoBuilder {
    override fun build() = DeviceInfo(KeyboardType.PINPAD)
}
