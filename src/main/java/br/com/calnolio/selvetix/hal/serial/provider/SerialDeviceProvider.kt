/*
 * Supplies the serial implementation of each hardware abstraction. Every getter builds a new
 * Serial* object from the map it is handed, with no caching or shared state, so repeated calls
 * return separate instances. The pinpad is the only one that also receives a mutable
 * runtime-properties map and the callbacks it reports through.
 */
package br.com.calnolio.selvetix.hal.serial.provider

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.installer.Installer
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.hal.serial.bc.SerialPinpad
import br.com.calnolio.selvetix.hal.serial.installer.SerialInstaller
import br.com.calnolio.selvetix.hal.serial.mifare.SerialMifare
import br.com.calnolio.selvetix.hal.serial.network.SerialNetwork
import br.com.calnolio.selvetix.hal.serial.printer.SerialPrinter
import br.com.calnolio.selvetix.hal.serial.settings.SerialSettings

class SerialDeviceProvider : DeviceProvider() {

    /**
     * Passes both maps and the callbacks straight to the pinpad. Because the runtime map is
     * mutable, a caller that keeps a reference to it shares it with the pinpad.
     */
    override fun getPinpad(
        properties: Map<String, Any?>,
        runtimeProperties: MutableMap<String, Any>,
        callbacks: PinpadCallbacks
    ): Pinpad {
        return SerialPinpad(properties, runtimeProperties, callbacks)
    }

    override fun getInstaller(properties: Map<String, Any?>): Installer {
        return SerialInstaller(properties)
    }

    override fun getNetwork(properties: Map<String, Any?>): Network {
        return SerialNetwork(properties)
    }

    override fun getPrinter(properties: Map<String, Any?>): Printer {
        return SerialPrinter(properties)
    }

    override fun getSettings(properties: Map<String, Any?>): Settings {
        return SerialSettings(properties)
    }

    override fun getMifare(properties: Map<String, Any?>): Mifare {
        return SerialMifare(properties)
    }

}
