package br.com.calnolio.payment.domain.event

/** The events the pinpad waits for: one flag per [EventEnum], in its order. */
class EventDetectionConfig(private val events: Set<EventEnum>) {
    /**
     * Example: {CONTACT, CONTACTLESS} gives "011".
     */
    fun serialize() = EventEnum.values().joinToString("") { if (it in events) "1" else "0" }
}
