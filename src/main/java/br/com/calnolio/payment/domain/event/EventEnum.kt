package br.com.calnolio.payment.domain.event

/** How a card came to the reader; the pinpad's event answer starts with its [code]. */
enum class EventEnum(private val code: Char) {
    MAGSTRIPE('1'),
    CONTACT('2'),
    CONTACTLESS('3');

    fun serialize() = code.toString()

    companion object {
        // An empty answer or an unknown first character gives null.
        fun deserialize(output: String): EventEnum? = values().firstOrNull { it.code == output.firstOrNull() }
    }
}
