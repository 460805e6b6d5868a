package br.com.calnolio.selvetix.hal.api.installer

import br.com.calnolio.selvetix.hal.api.ApiTemplate

/**
 * Base type of the HAL installer; each DeviceProvider returns its own subclass.
 */
abstract class Installer : ApiTemplate()
