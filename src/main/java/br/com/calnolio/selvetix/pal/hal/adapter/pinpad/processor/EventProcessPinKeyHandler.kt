/*
 * Each PIN status goes first to the activity's pin-entry hook when one is set, then to the PIN key
 * listener, and the call returns 0.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin.PinKeyEvent

internal class EventProcessPinKeyHandler(private val pinKeyEvent: PinKeyEvent) : (String, Long, Int) -> Int {
    override fun invoke(title: String, handler: Long, pinStatus: Int): Int {
        StonePedActivity.onShowPinEntry?.invoke(pinStatus)
        pinKeyEvent.pinKeyListener(pinStatus)
        return 0
    }
}
