package br.com.calnolio.selvetix.hal.api.printer

import br.com.calnolio.selvetix.hal.api.ApiTemplate

/**
 * Base type of the HAL printer; each DeviceProvider returns its own subclass.
 */
abstract class Printer : ApiTemplate()
