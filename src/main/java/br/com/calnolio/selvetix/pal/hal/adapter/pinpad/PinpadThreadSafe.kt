package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.selvetix.hal.api.bc.Pinpad

/** Lets one command at a time reach the pinpad; an abort still goes through at once. */
class PinpadThreadSafe(private val pinpad: Pinpad) : Pinpad by pinpad {
    /**
     * Only execute is locked. Every other member is delegated without the lock, so it is never
     * blocked by a running command.
     */
    @Synchronized
    override fun execute(command: String, vararg input: String) = pinpad.execute(command, *input)
}
