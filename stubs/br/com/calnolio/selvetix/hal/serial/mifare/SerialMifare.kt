// Stand-in for the serial terminal's mifare driver (a device): it does nothing.
package br.com.calnolio.selvetix.hal.serial.mifare

import br.com.calnolio.selvetix.hal.api.mifare.Mifare

class SerialMifare(private val properties: Map<String, Any?>) : Mifare()
