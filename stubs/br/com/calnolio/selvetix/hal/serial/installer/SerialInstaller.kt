// Stand-in for the serial terminal's installer driver (a device): it does nothing.
package br.com.calnolio.selvetix.hal.serial.installer

import br.com.calnolio.selvetix.hal.api.installer.Installer

class SerialInstaller(private val properties: Map<String, Any?>) : Installer()
