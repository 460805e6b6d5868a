package br.com.calnolio.selvetix.hal.api.mifare

import br.com.calnolio.selvetix.hal.api.ApiTemplate

/**
 * Base type of the HAL Mifare reader; each DeviceProvider returns its own subclass.
 */
abstract class Mifare : ApiTemplate()
