package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

// No-op default menu callback.
internal object CallbacksLambda3: Function4<Int, String, Array<PinpadCallbacks.MenuItem>, PinpadCallbacks.MenuResult, Unit> {
    /**
     * Default menu callback; it ignores all arguments and never writes to the menu result.
     */
    override fun invoke(
        p1: Int,
        p2: String,
        p3: Array<PinpadCallbacks.MenuItem>,
        p4: PinpadCallbacks.MenuResult
    ) = Unit
}
