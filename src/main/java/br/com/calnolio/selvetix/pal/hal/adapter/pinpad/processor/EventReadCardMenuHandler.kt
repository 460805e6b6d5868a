/*
 * Answers the card-reading menu automatically: whatever the timeout, title or item list, even an
 * empty one, it sets the result to (0, 0) at once.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuItem
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks.MenuResult

internal object EventReadCardMenuHandler : (Int, String, Array<MenuItem>, MenuResult) -> Unit {
    override fun invoke(
        timeout: Int,
        title: String,
        itemList: Array<MenuItem>,
        selection: MenuResult
    ) {
        selection.setResult(0, 0)
    }
}
