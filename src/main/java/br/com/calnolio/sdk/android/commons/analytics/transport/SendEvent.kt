package br.com.calnolio.sdk.android.commons.analytics.transport

/** What happened on one send, with the connect attempts it needed. */
class SendEvent {
    /**
     * Starts empty, so readers need no null check.
     */
    var connectionEventList: List<ConnectionEvent> = emptyList()
    var hasAnAvailableNetworkInterface: Boolean = false
    val time: EventTime = EventTime()
    var error: Throwable? = null
}
