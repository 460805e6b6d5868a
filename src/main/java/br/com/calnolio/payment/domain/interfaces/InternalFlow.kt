package br.com.calnolio.payment.domain.interfaces

/**
 * Declares no members of its own; only the nested listener.
 */
interface InternalFlow {

    /** Told once the card has left the reader. */
    interface RemoveCardListener {
        fun onCardRemoved()
    }
}
