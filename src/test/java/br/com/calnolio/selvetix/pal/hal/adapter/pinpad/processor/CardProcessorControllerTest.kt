/*
 * Drives CardProcessorController against a serial pinpad loaded with one AID, using Recorder as
 * the payment core's callbacks. Tests place or remove a simulated card with pinpad.present and
 * wait for an event with Recorder.await. The returned job is joined with a timeout, so a hang
 * fails the test instead of blocking it. The checks are the recorded event strings for a plain
 * read, a full chip transaction and a read that fails while the removal check fails too.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.serial.bc.SerialPinpad.Card
import br.com.calnolio.selvetix.hal.serial.bc.SerialPinpad.Entry
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import java.util.Collections
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CardProcessorControllerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val callbacksWrapper = PinpadCallbacksWrapper()
    /**
     * One pinpad serves every read in a test, reporting through the same callbacks wrapper that
     * each controller is given.
     */
    private val pinpad = loadedPinpad(callbacksWrapper)

    @Test
    fun readsAChipCardAndAMagneticStripeCard() {
        val controller = CardProcessorController(context, pinpad, callbacksWrapper, beep())
        val chip = Recorder()
        // The read starts before any card is present, so the job has to wait for one.
        val job = controller.readCard(chip, chip)
        pinpad.present(Card(Entry.CHIP, "5555666677778884", "301231", "MARIA SILVA"))
        // Waiting for the card event before removing the card keeps the removal from racing the
        // read. The job ends only after removal, which yields the removed event.
        chip.await("card")
        pinpad.present(null)
        job.joinWithin()
        assertEquals(listOf("reading", "card ICC 5555666677778884 301231", "removed"), chip.events)

        val swiped = Recorder()
        // The card is already present when this read starts. The magnetic path reports through
        // onMagReadCardInfo, not onCardInfo.
        pinpad.present(Card(Entry.MAGSTRIPE, "4111111111111111", "291130", "JOAO SOUZA"))
        controller.readCard(swiped, swiped).joinWithin()
        assertEquals(listOf("reading", "mag read 4111111111111111=2911201", "removed"), swiped.events)
    }

    @Test
    fun processesAChipCardOnlineWithItsPinAndTheChosenApplication() {
        val settings = TerminalSettingsManager(context) // no settings app: the event-based flow
        // The first test leaves terminalSettings unset. This one passes a manager with no settings
        // app behind it.
        val controller = CardProcessorController(context, pinpad, callbacksWrapper, beep(), terminalSettings = settings)
        // pick = 1 makes the recorder choose the second candidate, so the later app and online
        // events name the second AID and label.
        val core = Recorder(pick = 1)
        pinpad.present(
            Card(
                Entry.CHIP, "5555666677778884", "301231", "MARIA SILVA",
                apps = listOf("A0000000041010" to "MASTERCARD", "A0000000043060" to "MAESTRO"), pin = "1234"
            )
        )
        val job = controller.process(core, core)
        core.await("result")
        pinpad.present(null)
        job.joinWithin()

        // The online event's tag string covers the two tags from Recorder.requiredTags. The
        // result's ICC data covers the one tag from requiredCaptureTags.
        val expected = listOf(
            "choose [MASTERCARD, MAESTRO]",
            "app A0000000043060 MAESTRO",
            "pin asked 3",
            "pin 4",
            "online 9F02060000000015509F3403420300 ONLINE CachedTransInfo(aid=A0000000043060, " +
                "pan=5555666677778884, cardLabel=MAESTRO, track2=5555666677778884=3012201, expiryDate=301231, " +
                "cardholderName=MARIA SILVA, panSeqNumber=01, transCurrencyCode=0986, cvmResults=420300)",
            "result Result(resultCode=0, categoryCode=-1, message=null, iccRelatedData=9F270140)",
            "removed"
        )
        // containsAll ignores order and any extra events, and the full list is the failure
        // message. Only removed must come last.
        assertTrue(core.events.toString(), core.events.containsAll(expected))
        assertEquals("removed", core.events.last())
    }

    @Test
    fun aFailedReadIsReportedWithoutACrashWhenTheRemovalCheckFailsToo() {
        // Exceptions escaping the controller's coroutines land in this list through the handler
        // instead of crashing. An empty list at the end shows that none escaped.
        val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
        val scope = CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, e -> crashes += e })
        // a reader that fails when asked whether the card is still in it
        val failing = object : Pinpad by pinpad {
            // Kotlin class delegation forwards every other Pinpad call to the loaded pinpad, so
            // only CPR behaves differently.
            override fun execute(command: String, vararg input: String) =
                if (command == "CPR") throw PinpadException(PinpadResult(command, 12)) else pinpad.execute(command, *input)
        }
        // the event flow, then the descriptive one; each read is aborted
        for (settings in listOf(TerminalSettingsManager(context), null)) {
            val controller = CardProcessorController(context, failing, callbacksWrapper, beep(), terminalSettings = settings)
            val read = Recorder()
            // Aborting first makes the read's command end as aborted. The expected -4 and -43
            // match ErrorMapperTest's mapping of code 13 outside GOC.
            pinpad.abort()
            controller.readCard(read, read, scope = scope).joinWithin()
            assertEquals(listOf<Throwable>(), crashes)
            // Exactly one event is recorded: the error. Neither a reading event nor a removed
            // event follows, despite the failing CPR call.
            assertEquals(listOf("error Result(resultCode=-4, categoryCode=-43, message=, iccRelatedData=null)"), read.events)
        }
    }
}
