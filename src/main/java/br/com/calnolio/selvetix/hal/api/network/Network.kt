package br.com.calnolio.selvetix.hal.api.network

import br.com.calnolio.selvetix.hal.api.ApiTemplate

/**
 * Base type of the HAL network device; each DeviceProvider returns its own subclass.
 */
abstract class Network : ApiTemplate()
