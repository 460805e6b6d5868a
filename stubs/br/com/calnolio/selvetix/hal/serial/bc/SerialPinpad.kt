// Stand-in for the serial pinpad (a device). No command is served yet: each answers 10 (invalid call).
package br.com.calnolio.selvetix.hal.serial.bc

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

class SerialPinpad(
    private val properties: Map<String, Any?>,
    override val runtimeProperties: MutableMap<String, Any>,
    private val callbacks: PinpadCallbacks
) : Pinpad {

    override fun execute(command: String, vararg input: String) = PinpadResult(command, 10)

    override fun abort() {}
}
