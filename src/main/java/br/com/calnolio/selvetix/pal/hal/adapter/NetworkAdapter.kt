package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.interfaces.device.NetworkApi
import br.com.calnolio.selvetix.hal.api.network.Network

/** The HAL network as the payment core's [NetworkApi]. */
class NetworkAdapter(private val network: Network) : NetworkApi
