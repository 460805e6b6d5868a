/*
 * On each PIN status update, runs the activity's pin-entry hook if one is set, then the PIN key
 * listener, and returns 0.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin.PinKeyEvent

internal class DescriptiveProcessPinKeyHandler(private val pinKeyEvent: PinKeyEvent) : (String, Long, Int) -> Int {
    override fun invoke(title: String, handler: Long, pinStatus: Int): Int {
        StonePedActivity.onShowPinEntry?.invoke(pinStatus)
        pinKeyEvent.pinKeyListener(pinStatus)
        return 0
    }
}
