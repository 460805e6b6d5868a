// Stand-in for the serial terminal's network driver (a device): it does nothing.
package br.com.calnolio.selvetix.hal.serial.network

import br.com.calnolio.selvetix.hal.api.network.Network

class SerialNetwork(private val properties: Map<String, Any?>) : Network()
