/*
 * Shared helpers for the pinpad processor tests. Recorder stands in for the payment core and turns
 * each callback into a text event. Callbacks that must answer return fixed values: the amount, the
 * tag lists, the chosen app and an approval. The other helpers build a serial pinpad with its
 * tables loaded, join a job within a time limit, and prepare a MediaPlayer under Robolectric.
 * Tests read Recorder.events to see what the controller did and in what order.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import android.media.MediaPlayer
import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.CachedTransInfo
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.serial.bc.SerialPinpad
import br.com.calnolio.selvetix.hal.serial.provider.SerialDeviceProvider
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables.TablesMaintenance
import java.util.Collections
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The payment core's side of a card operation: writes down what it is told, picks app [pick]. */
class Recorder(private val pick: Int = 0) : PaymentApi.EmvCallback, PaymentApi.EmvPinCallback,
    ReadCardInfoListener, InternalFlow.RemoveCardListener {

    /**
     * The test thread polls this list while callbacks add to it, so it is synchronized. await
     * copies it with toList before scanning.
     */
    val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * Polls every 20 ms for an event starting with prefix and gives up silently after 10 seconds.
     * Because a timeout does not fail here, the assertions that follow must catch a missing event.
     */
    fun await(prefix: String) {
        val deadline = System.currentTimeMillis() + 10_000
        while (events.toList().none { it.startsWith(prefix) } && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    override val currentTransactionType = TransTypeEnum.CREDIT
    /**
     * Fixed amount handed to the controller for every transaction.
     */
    override fun inputAmount() = 1550L
    override fun hasFallbackEnabled() = false
    override fun insertCard(contactlessAllowed: Boolean) { events += "insert $contactlessAllowed" }
    override fun cardInsertedOrSwiped(inserted: Boolean) { events += "inserted $inserted" }
    override fun onMagFlow(tracks: Array<String>) { events += "mag ${tracks[1]}" }
    /**
     * Only tracks[1] is recorded, so tracks must hold at least two entries.
     */
    override fun onMagReadCardInfo(tracks: Array<String>, listener: ReadCardInfoListener) { events += "mag read ${tracks[1]}" }
    /**
     * Records the candidate labels, then answers at once with index pick. The cancel callback is
     * not used.
     */
    override fun appSel(candidates: Array<CandidateAppInfo>, selected: PaymentApi.AppSelectedCallback, cancel: PaymentApi.AppSelectionCancelCallback) {
        events += "choose ${candidates.map { it.appLabel }}"
        selected.onAppSelected(pick)
    }
    /**
     * Accepts every application the controller proposes.
     */
    override fun checkApplicationSelection(aid: String, pan: String, label: String): Boolean {
        events += "app $aid $label"
        return true
    }
    override fun insertPassword(isPinOk: Boolean, pinTries: Int) { events += "pin asked $pinTries" }
    override fun onPinDigits(count: Int) { events += "pin $count" }
    override fun reTapCard() { events += "retap" }
    override fun requiredTags(captureMode: CardInfo.CaptureModeEnum?) = arrayOf("9F02", "9F34")
    override fun requiredCaptureTags() = arrayOf("9F27")
    /**
     * Always approves with response code 00, so the chip flow runs on to onResult.
     */
    override fun passiveOnlineProc(tags: String?, cachedTransInfo: CachedTransInfo, pinCryptInfo: PinCryptInfo): PaymentOnlineResult {
        events += "online $tags ${pinCryptInfo.authMethodEnum} $cachedTransInfo"
        return PaymentOnlineResult(PaymentOnlineResult.OnlineResultEnum.APPROVED, "00")
    }
    override fun onResult(result: Result) { events += "result $result" }
    override fun onCardReading() { events += "reading" }
    override fun onCardInfo(cardInfo: CardInfo) { events += "card ${cardInfo.captureMode} ${cardInfo.pan} ${cardInfo.expiryDate}" }
    override fun onError(result: Result) { events += "error $result" }
    override fun onCardRemoved() { events += "removed" }
}

/** The serial pinpad with its tables loaded, as the app starts it. */
fun loadedPinpad(callbacks: PinpadCallbacks): SerialPinpad {
    // The cast assumes the serial provider returns a SerialPinpad, which the tests need for
    // present and abort.
    val pinpad = SerialDeviceProvider().getPinpad(mapOf(), mutableMapOf(), callbacks) as SerialPinpad
    TablesMaintenance(pinpad).run {
        executeTableLoadInit(1)
        executeTableLoadRecs(listOf(Aid("A0000000041010", 1)))
        executeTableLoadEnd()
    }
    return pinpad
}

/**
 * Blocks the calling thread until the job ends. withTimeout throws TimeoutCancellationException
 * after 10 seconds, so a stuck job fails the test instead of hanging it.
 */
fun Job.joinWithin() = runBlocking { withTimeout(10_000) { join() } }

/** A prepared beep, as the app hands the controller. */
fun beep() = MediaPlayer().apply {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("beep"), ShadowMediaPlayer.MediaInfo(100, 0))
    setDataSource("beep")
    prepare()
}
