// Stand-in for the serial terminal's printer driver (a device): it does nothing.
package br.com.calnolio.selvetix.hal.serial.printer

import br.com.calnolio.selvetix.hal.api.printer.Printer

class SerialPrinter(private val properties: Map<String, Any?>) : Printer()
