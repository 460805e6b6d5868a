package br.com.calnolio.sdk.android.commons.analytics.transport

import br.com.calnolio.sdk.android.infrastructure.connectivity.NetworkInterfaceEnum

/** What happened on one connect attempt. */
class ConnectionEvent {
    var hasAnAvailableNetworkInterface: Boolean = false
    /**
     * Made once per event and never replaced; begin and end are set on it in place.
     */
    val time: EventTime = EventTime()
    var error: Throwable? = null
    var aborted: Boolean = false
    var networkInterfaceEnum: NetworkInterfaceEnum? = null
    var carrier: String? = null
    /**
     * Empty, not null, until a host is set.
     */
    var host: String = ""
}

/** When an event began and ended, in milliseconds. */
class EventTime {
    var begin: Long = 0
    var end: Long = 0
}
