package br.com.calnolio.selvetix.hal.api.provider

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.installer.Installer
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.settings.Settings

/** Builds the HAL devices of one kind of terminal; [AutoProvider] picks and instantiates it by name. */
abstract class DeviceProvider {

    /**
     * Only the pinpad gets a writable runtime map and the callbacks it reports to. The other
     * getters see read-only properties, where values may be null.
     */
    abstract fun getPinpad(
        properties: Map<String, Any?>,
        runtimeProperties: MutableMap<String, Any>,
        callbacks: PinpadCallbacks
    ): Pinpad

    abstract fun getInstaller(properties: Map<String, Any?>): Installer

    abstract fun getNetwork(properties: Map<String, Any?>): Network

    abstract fun getPrinter(properties: Map<String, Any?>): Printer

    abstract fun getSettings(properties: Map<String, Any?>): Settings

    abstract fun getMifare(properties: Map<String, Any?>): Mifare
}
