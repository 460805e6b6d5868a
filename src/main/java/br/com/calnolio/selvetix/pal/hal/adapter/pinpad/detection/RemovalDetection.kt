package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection

import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command.detectPresence
import kotlinx.coroutines.delay

/** Waits until no card sits in the reader, then tells [listener]. */
suspend fun Pinpad.detectRemoval(listener: InternalFlow.RemoveCardListener) {
    // This polls every 200 ms. Because delay suspends, cancelling the coroutine ends the wait.
    while (detectPresence()) delay(200)
    listener.onCardRemoved()
}
