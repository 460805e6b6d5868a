package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.datamodel.CachedTransInfo
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.PaymentApi.EmvCallback
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

// active*: called from the card coroutine; once it is cancelled they throw CancellationException (an
// IllegalStateException) instead of reaching the payment core. scoped*: called from the pinpad's
// callbacks; they reach the payment core from a new coroutine of the card operation's scope.

private suspend inline fun <T> active(call: () -> T): T {
    currentCoroutineContext().ensureActive()
    return call()
}

suspend fun EmvCallback.activeHasFallbackEnabled() = active { hasFallbackEnabled() }

/** 0 when the fallback is on (contactless is then off), else 1. */
suspend fun EmvCallback.activeHasFallbackDisabledInt() = active { if (hasFallbackEnabled()) 0 else 1 }

suspend fun EmvCallback.activeInputAmount() = active { inputAmount() }

suspend fun EmvCallback.activeInsertCard(contactlessAllowed: Boolean) = active { insertCard(contactlessAllowed) }

suspend fun EmvCallback.activeCardInsertedOrSwiped(inserted: Boolean) = active { cardInsertedOrSwiped(inserted) }

suspend fun EmvCallback.activeOnMagFlow(tracks: Array<String>) = active { onMagFlow(tracks) }

suspend fun EmvCallback.activeOnMagReadCardInfo(tracks: Array<String>, listener: ReadCardInfoListener) =
    active { onMagReadCardInfo(tracks, listener) }

suspend fun EmvCallback.activeCheckApplicationSelection(aid: String, pan: String, label: String) =
    active { checkApplicationSelection(aid, pan, label) }

suspend fun EmvCallback.activeRequiredTags(captureMode: CardInfo.CaptureModeEnum?) = active { requiredTags(captureMode) }

suspend fun EmvCallback.activePassiveOnlineProc(tags: String?, cachedTransInfo: CachedTransInfo, pinCryptInfo: PinCryptInfo) =
    active { passiveOnlineProc(tags, cachedTransInfo, pinCryptInfo) }

suspend fun EmvCallback.activeOnResult(result: Result) = active { onResult(result) }

suspend fun EmvCallback.activeReTapCard() = active { reTapCard() }

fun EmvCallback.scopedAppSel(
    candidates: Array<CandidateAppInfo>,
    selected: PaymentApi.AppSelectedCallback,
    cancel: PaymentApi.AppSelectionCancelCallback,
    scope: CoroutineScope
) {
    scope.launch { active { appSel(candidates, selected, cancel) } }
}

fun EmvCallback.scopedInsertPassword(isPinOk: Boolean, pinTries: Int, scope: CoroutineScope) {
    scope.launch { active { insertPassword(isPinOk, pinTries) } }
}

fun EmvCallback.scopedReTapCard(scope: CoroutineScope) {
    scope.launch { activeReTapCard() }
}

suspend fun ReadCardInfoListener.activeOnCardReading() = active { onCardReading() }

suspend fun ReadCardInfoListener.activeOnCardInfo(cardInfo: CardInfo) = active { onCardInfo(cardInfo) }

suspend fun ReadCardInfoListener.activeOnError(result: Result) = active { onError(result) }

fun ReadCardInfoListener.scopedOnCardReading(scope: CoroutineScope) {
    scope.launch { activeOnCardReading() }
}
