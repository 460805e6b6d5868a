package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuItem
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuResult

/** The [PinpadCallbacks] of one card operation; a callback left out does nothing. */
fun callbacks(
    onBackRequest: () -> Boolean,
    onEvent: (Int, String) -> Int = CallbacksLambda2,
    onError: (String, Int, String, String) -> Int,
    onKeyEvent: (Int) -> Int = { 0 },
    onMenu: (Int, String, Array<MenuItem>, MenuResult) -> Unit = CallbacksLambda3,
    onPinEntry: (String, Long, Int) -> Int = CallbacksLambda4
): PinpadCallbacks = object : PinpadCallbacks {
    override fun onBackRequest() = onBackRequest.invoke()
    override fun onEvent(eventCode: Int, eventData: String) = onEvent.invoke(eventCode, eventData)
    override fun onError(command: String, resultCode: Int, message: String, data: String) =
        onError.invoke(command, resultCode, message, data)
    override fun onKeyEvent(keyCode: Int) = onKeyEvent.invoke(keyCode)
    override fun onMenu(timeout: Int, title: String, items: Array<MenuItem>, result: MenuResult) =
        onMenu.invoke(timeout, title, items, result)
    override fun onPinEntry(title: String, handler: Long, pinStatus: Int) = onPinEntry.invoke(title, handler, pinStatus)
}
