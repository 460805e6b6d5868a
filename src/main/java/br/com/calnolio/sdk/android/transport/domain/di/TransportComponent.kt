/*
 * Holds one shared Connectivity, created when this object is first used.
 */
package br.com.calnolio.sdk.android.transport.domain.di

import br.com.calnolio.sdk.android.infrastructure.connectivity.Connectivity

object TransportComponent {
    val connectivity: Connectivity = Connectivity()
}
