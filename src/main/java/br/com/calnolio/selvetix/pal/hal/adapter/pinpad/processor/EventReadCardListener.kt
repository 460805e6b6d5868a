package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import br.com.calnolio.selvetix.pal.hal.extensions.scopedOnCardReading
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class EventReadCardListener(
    private val cardDetected: Ref.BooleanRef,
    private val readCardInfoListener: ReadCardInfoListener,
    private val scope: CoroutineScope
) : (Int, String) -> Int {
    override fun invoke(eventCode: Int, eventData: String): Int {
        // The shared flag makes the card-reading notice fire only once per read, even if event 1
        // repeats.
        if (eventCode == 1 && cardDetected.element.not()) {
            cardDetected.element = true
            readCardInfoListener.scopedOnCardReading(scope)
        }
        // Always returns 0, whether or not the notice fired.
        return 0
    }
}
