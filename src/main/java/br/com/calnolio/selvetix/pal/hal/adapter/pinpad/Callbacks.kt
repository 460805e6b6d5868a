package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuItem
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuResult

/** The [PinpadCallbacks] of one card operation; a callback left out does nothing. */
fun callbacks(
    onBackRequest: () -> Boolean,
    onEvent: (Int, String) -> Int = IgnoreEvent,
    onError: (String, Int, String, String) -> Int,
    onKeyEvent: (Int) -> Int = { 0 },
    onMenu: (Int, String, Array<MenuItem>, MenuResult) -> Unit = IgnoreMenu,
    onPinEntry: (String, Long, Int) -> Int = IgnorePinEntry
): PinpadCallbacks = object : PinpadCallbacks {
    // onBackRequest and onError have no default, so every card operation must decide both itself.
    override fun onBackRequest() = onBackRequest.invoke()
    override fun onEvent(eventCode: Int, eventData: String) = onEvent.invoke(eventCode, eventData)
    override fun onError(command: String, resultCode: Int, message: String, data: String) =
        onError.invoke(command, resultCode, message, data)
    // The default answers 0 to every key and ignores the key code.
    override fun onKeyEvent(keyCode: Int) = onKeyEvent.invoke(keyCode)
    // The default IgnoreMenu never sets the result, so a caller that can get a menu must pass its
    // own handler.
    override fun onMenu(timeout: Int, title: String, items: Array<MenuItem>, result: MenuResult) =
        onMenu.invoke(timeout, title, items, result)
    // By default the PIN entry notice is ignored and 0 is returned, so nothing is shown to the
    // cardholder.
    override fun onPinEntry(title: String, handler: Long, pinStatus: Int) = onPinEntry.invoke(title, handler, pinStatus)
}

// No-op default callback that always returns 0.
internal object IgnoreEvent: Function2<Int,String, Int> {
    /**
     * Default callback that ignores its arguments and always returns 0.
     */
    override fun invoke(eventCode: Int, eventData: String): Int = 0
}

// No-op default menu callback.
internal object IgnoreMenu: Function4<Int, String, Array<PinpadCallbacks.MenuItem>, PinpadCallbacks.MenuResult, Unit> {
    /**
     * Default menu callback; it ignores all arguments and never writes to the menu result.
     */
    override fun invoke(
        timeout: Int,
        title: String,
        items: Array<PinpadCallbacks.MenuItem>,
        result: PinpadCallbacks.MenuResult
    ) = Unit
}

// No-op default callback that always returns 0.
internal object IgnorePinEntry: Function3<String, Long, Int, Int> {
    /**
     * Default callback that ignores its arguments and always returns 0.
     */
    override fun invoke(title: String, handler: Long, pinStatus: Int): Int = 0
}
