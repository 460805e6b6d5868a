/*
 * Checks that aborting a card read in progress cancels its job without any callback and leaves the
 * pinpad able to serve the next read. It uses the processor package's shared helpers: a loaded
 * serial pinpad, a prepared beep, and Recorder as the callbacks.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.abort

import br.com.calnolio.selvetix.hal.serial.bc.SerialPinpad.Card
import br.com.calnolio.selvetix.hal.serial.bc.SerialPinpad.Entry
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.CardProcessorController
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.Recorder
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.beep
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.joinWithin
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor.loadedPinpad
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AbortControllerTest {

    @Test
    fun abortingAReadEndsItSilentlyAndFreesThePinpad() {
        val callbacksWrapper = PinpadCallbacksWrapper()
        val pinpad = loadedPinpad(callbacksWrapper)
        val controller = CardProcessorController(RuntimeEnvironment.getApplication(), pinpad, callbacksWrapper, beep())
        val aborted = Recorder()
        val job = controller.readCard(aborted, aborted)
        Thread.sleep(500) // the pinpad waits for a card

        // The assertions right after expect the job to be cancelled by the time this returns.
        AbortController(pinpad, callbacksWrapper).cancelAndJoinCoroutine(job)
        assertTrue(job.isCancelled)
        // An empty list shows the abort was silent: not even the reading event reached the
        // callbacks.
        assertEquals(emptyList<String>(), aborted.events)

        val next = Recorder()
        // This time the card is presented before the read starts, so the read need not wait. A
        // first event of reading shows the pinpad accepted a new command after the abort.
        pinpad.present(Card(Entry.MAGSTRIPE, "4111111111111111", "291130"))
        controller.readCard(next, next).joinWithin()
        assertEquals("reading", next.events.first())
    }
}
