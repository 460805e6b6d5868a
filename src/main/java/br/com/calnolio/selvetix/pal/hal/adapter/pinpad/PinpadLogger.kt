package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import org.slf4j.LoggerFactory

/** Logs each pinpad command with its result code; card data is not logged. */
class PinpadLogger(private val pinpad: Pinpad) : Pinpad by pinpad {

    /**
     * Only the command name and result code are logged. Input and output are left out because they
     * can carry card data.
     */
    override fun execute(command: String, vararg input: String) =
        pinpad.execute(command, *input).also { logger.debug("{} ended with {}", command, it.resultCode) }

    /** Logs each notice the pinpad sends. */
    class PinpadCallbacksLogger(private val callbacks: PinpadCallbacks) : PinpadCallbacks by callbacks {
        /**
         * Only the event code is logged, and eventData is passed on unchanged.
         */
        override fun onEvent(eventCode: Int, eventData: String): Int {
            logger.debug("pinpad event {}", eventCode)
            return callbacks.onEvent(eventCode, eventData)
        }
    }

    private companion object {
        val logger = LoggerFactory.getLogger(PinpadLogger::class.java)
    }
}
