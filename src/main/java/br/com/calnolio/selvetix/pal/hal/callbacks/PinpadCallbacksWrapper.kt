package br.com.calnolio.selvetix.pal.hal.callbacks

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuItem
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuResult
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.callbacks

/** The callbacks the pinpad keeps for its life; each card operation wraps its own in. */
class PinpadCallbacksWrapper : PinpadCallbacks {

    /**
     * Volatile, so a callback set by wrap or clear is seen at once by whichever thread the pinpad
     * calls back on.
     */
    @Volatile
    private var callbacks = NONE

    /**
     * Each wrap replaces the previous set, so only one operation's callbacks are active at a time.
     */
    fun wrap(callbacks: PinpadCallbacks) {
        this.callbacks = callbacks
    }

    /**
     * After clear, callbacks go to NONE instead of to a finished operation.
     */
    fun clear() {
        callbacks = NONE
    }

    override fun onBackRequest() = callbacks.onBackRequest()
    override fun onEvent(eventCode: Int, eventData: String) = callbacks.onEvent(eventCode, eventData)
    override fun onError(command: String, resultCode: Int, message: String, data: String) =
        callbacks.onError(command, resultCode, message, data)
    override fun onKeyEvent(keyCode: Int) = callbacks.onKeyEvent(keyCode)
    override fun onMenu(timeout: Int, title: String, items: Array<MenuItem>, result: MenuResult) =
        callbacks.onMenu(timeout, title, items, result)
    override fun onPinEntry(title: String, handler: Long, pinStatus: Int) = callbacks.onPinEntry(title, handler, pinStatus)

    private companion object {
        // NONE refuses back requests and answers 0 to errors. The rest use the defaults of
        // callbacks().
        val NONE = callbacks(onBackRequest = { false }, onError = { _, _, _, _ -> 0 })
    }
}
