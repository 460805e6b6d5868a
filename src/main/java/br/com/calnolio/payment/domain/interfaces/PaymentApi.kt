/*
 * Declares the callbacks through which the card flow and the payment core talk. EmvCallback
 * carries every question and notice the flow raises, EmvPinCallback reports how many PIN digits
 * have been typed, and two single-method interfaces carry the answer to an application choice.
 * PaymentApi itself declares no methods.
 */
package br.com.calnolio.payment.domain.interfaces

import br.com.calnolio.payment.domain.datamodel.CachedTransInfo
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.enums.TransTypeEnum

/** The card-payment API of the PAL; the payment core drives it and answers through [EmvCallback]. */
interface PaymentApi {

    /** What the card flow asks of and tells the payment core. */
    interface EmvCallback {
        val currentTransactionType: TransTypeEnum?
        fun inputAmount(): Long
        fun hasFallbackEnabled(): Boolean
        fun insertCard(contactlessAllowed: Boolean)
        fun cardInsertedOrSwiped(inserted: Boolean)
        fun onMagFlow(tracks: Array<String>)
        fun onMagReadCardInfo(tracks: Array<String>, listener: ReadCardInfoListener)
        /**
         * selected takes an index into candidates; cancel ends the choice without picking one.
         */
        fun appSel(candidates: Array<CandidateAppInfo>, selected: AppSelectedCallback, cancel: AppSelectionCancelCallback)
        fun checkApplicationSelection(aid: String, pan: String, label: String): Boolean
        fun insertPassword(isPinOk: Boolean, pinTries: Int)
        fun reTapCard()
        fun requiredTags(captureMode: CardInfo.CaptureModeEnum?): Array<String>
        fun requiredCaptureTags(): Array<String>
        /**
         * The nullable return lets the core hand back no online result.
         */
        fun passiveOnlineProc(tags: String?, cachedTransInfo: CachedTransInfo, pinCryptInfo: PinCryptInfo): PaymentOnlineResult?
        fun onResult(result: Result)
    }

    /** PIN entry progress: [count] digits typed so far. */
    interface EmvPinCallback {
        fun onPinDigits(count: Int)
    }

    /**
     * Declared with fun interface so that Kotlin callers can pass a lambda.
     */
    fun interface AppSelectedCallback {
        fun onAppSelected(index: Int)
    }

    /**
     * Also a fun interface, for the same lambda use.
     */
    fun interface AppSelectionCancelCallback {
        fun onCancel()
    }
}
