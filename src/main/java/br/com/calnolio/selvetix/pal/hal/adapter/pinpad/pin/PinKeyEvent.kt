package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin

import android.media.MediaPlayer
import br.com.calnolio.payment.domain.interfaces.PaymentApi

/** Beeps at each key of the PIN and tells the payment core how many digits are typed. */
class PinKeyEvent(private val pinCallback: PaymentApi.EmvPinCallback, private val beep: MediaPlayer) {

    /**
     * Every key beeps the same and the key code is ignored.
     */
    fun onKeyEvent(keyCode: Int): Int {
        beep.start()
        return 0
    }

    /**
     * pinStatus is passed on as the count of digits typed so far.
     */
    fun pinKeyListener(pinStatus: Int) = pinCallback.onPinDigits(pinStatus)
}
