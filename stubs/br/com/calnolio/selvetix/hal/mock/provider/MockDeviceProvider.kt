// Stand-in for the emulator's HAL provider (a device layer): it hands out the serial stand-ins.
package br.com.calnolio.selvetix.hal.mock.provider

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import br.com.calnolio.selvetix.hal.serial.provider.SerialDeviceProvider

class MockDeviceProvider : DeviceProvider() {
    private val serial = SerialDeviceProvider()

    override fun getPinpad(
        properties: Map<String, Any?>,
        runtimeProperties: MutableMap<String, Any>,
        callbacks: PinpadCallbacks
    ) = serial.getPinpad(properties, runtimeProperties, callbacks)

    override fun getInstaller(properties: Map<String, Any?>) = serial.getInstaller(properties)

    override fun getNetwork(properties: Map<String, Any?>) = serial.getNetwork(properties)

    override fun getPrinter(properties: Map<String, Any?>) = serial.getPrinter(properties)

    override fun getSettings(properties: Map<String, Any?>) = serial.getSettings(properties)

    override fun getMifare(properties: Map<String, Any?>) = serial.getMifare(properties)
}
