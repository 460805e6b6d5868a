/*
 * Runs pinpad card reading and full card payment as coroutine jobs, each in an event-based or a
 * descriptive variant picked by a terminal setting. Each flow first installs pinpad callbacks
 * through the wrapper, so back requests cancel the job and PIN and re-tap events reach the EMV
 * callback. Then the job reads the card and branches on capture mode: magstripe tracks go straight
 * to the callback, while chip and contactless cards go through pre-processing, application
 * selection, goOnChip, the callback's online step and finishChip. Pinpad and PAL errors become
 * Results unless the job was cancelled, and completed or reported paths end by waiting for card
 * removal.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import br.com.calnolio.payment.domain.datamodel.CachedTransInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.enums.orUndefined
import br.com.calnolio.payment.domain.event.EventDetectionConfig
import br.com.calnolio.payment.domain.event.EventEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener
import br.com.calnolio.payment.domain.transaction.SmartCardTransaction
import br.com.calnolio.payment.domain.transaction.Transaction
import br.com.calnolio.payment.domain.transaction.TransactionFinalStatusEnum
import br.com.calnolio.payment.domain.transaction.TransactionStatusEnum
import br.com.calnolio.selvetix.bcap.compiler.generated.DeserializerUtils
import br.com.calnolio.selvetix.bcap.compiler.generated.SerializerUtils
import br.com.calnolio.selvetix.emv.tlv.TLVDataList
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.checkEventOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.finishChipOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getCardOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getDUKPTOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getTimeStampOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.goOnChipOrThrows
import br.com.calnolio.selvetix.pal.hal.TerminalSettingsConfigs
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.callbacks
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command.retrieveTags
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection.detectRemoval
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin.PinKeyEvent
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables.Tables
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import br.com.calnolio.selvetix.pal.hal.extensions.activeCardInsertedOrSwiped
import br.com.calnolio.selvetix.pal.hal.extensions.activeCheckApplicationSelection
import br.com.calnolio.selvetix.pal.hal.extensions.activeHasFallbackDisabledInt
import br.com.calnolio.selvetix.pal.hal.extensions.activeInputAmount
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnMagFlow
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnMagReadCardInfo
import br.com.calnolio.selvetix.pal.hal.extensions.activePassiveOnlineProc
import br.com.calnolio.selvetix.pal.hal.extensions.activeReTapCard
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnResult
import br.com.calnolio.selvetix.pal.hal.extensions.activeRequiredTags
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnCardInfo
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnCardReading
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnError
import br.com.calnolio.selvetix.pal.hal.extensions.getOrFalse
import br.com.calnolio.selvetix.pal.hal.extensions.prefixWithLen
import br.com.calnolio.selvetix.pal.hal.extensions.extractTags
import br.com.calnolio.selvetix.pal.hal.extensions.scopedInsertPassword
import br.com.calnolio.selvetix.pal.hal.extensions.scopedReTapCard
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds the pinpad, callback wrapper and beep player shared by all four flows; cdcvmTime sets the
 * pause between the two beeps of the event flow's re-tap retry, and dateFactory and tables are
 * only held here.
 */
class CardProcessorController(
    private val androidContext: Context,
    internal val pinpad: Pinpad,
    private val callbacksWrapper: PinpadCallbacksWrapper,
    private val beep: MediaPlayer,
    internal val tables: Tables = Tables(),
    internal val cdcvmTime: Long = CDCVM_TIME_MILLIS,
    internal val dateFactory: () -> Date = { Date() },
    internal val terminalSettings: TerminalSettingsManager? = null,
    private val hasPedKeyboard: Boolean = false
) {
    // Used only to log IllegalStateException, which every flow treats as the job having been
    // cancelled already.
    val logger: Logger = LoggerFactory.getLogger(CardProcessorController::class.java)

    // The beeps that bracket a re-tap wait, as the event flow sounds them.
    internal fun onReTapRequested() = beep.start()
    internal fun onReTapWaitFinished() = beep.start()

    // Only reads and reports card info, with no payment steps; the returned Job is what a back
    // request cancels, and by default it runs in a fresh scope on context, not tied to any caller
    // scope.
    fun readCard(
        readCardInfoListener: ReadCardInfoListener,
        coreEmvCallback: PaymentApi.EmvCallback,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job = if (terminalSettings.getOrFalse(TerminalSettingsConfigs.isEventBasedCallbackEnabled))
        eventReadCard(readCardInfoListener, coreEmvCallback, context, scope)
    else
        descriptiveReadCard(readCardInfoListener, coreEmvCallback, context, scope)

    // Full payment processing; the same setting as readCard picks the event-based or descriptive
    // variant, so both entry points always use the same style.
    fun process(
        coreEmvCallback: PaymentApi.EmvCallback,
        removeCardListener: InternalFlow.RemoveCardListener,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job = if (terminalSettings.getOrFalse(TerminalSettingsConfigs.isEventBasedCallbackEnabled))
        eventProcess(coreEmvCallback, removeCardListener, context, scope)
    else
        descriptiveProcess(coreEmvCallback, removeCardListener, context, scope)

    // Reads the card with getCard only, with no prior checkEvent, and reports card reading once
    // from the first pinpad event or, for magstripe, from the job itself.
    private fun eventReadCard(
        readCardInfoListener: ReadCardInfoListener,
        coreEmvCallback: PaymentApi.EmvCallback,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job {
        // Guards against repeated pinpad events, so activeOnCardReading is launched at most once
        // from onEvent per call.
        var cardReadingNotified = false
        // Declared before the callbacks so onBackRequest can cancel the job launched afterwards; a
        // back request that arrives before the launch finds null and cancels nothing.
        var jobReference: Job? = null

        // Callbacks are installed before the job is launched, because the pinpad raises events and
        // menus while getCard is running.
        callbacksWrapper.wrap(
            callbacks(
                onBackRequest = {
                    jobReference?.cancel()
                    true
                },
                onEvent = { _, _ ->
                    if (!cardReadingNotified) {
                        cardReadingNotified = true
                        // onEvent is a plain lambda that must return an Int, so the suspend
                        // notification runs in its own coroutine on scope.
                        scope.launch { readCardInfoListener.activeOnCardReading() }
                    }
                    0
                },
                onError = { _, _, _, _ ->
                    0
                },
                onMenu = EventReadCardMenuHandler
            )
        )

        // Both the callbacks and this job use scope, so coroutines launched from callbacks outlive
        // a cancel of this job unless scope itself is cancelled.
        jobReference = scope.launch(context) {
            try {
                // The pinpad timestamp goes into the serialized Transaction; this read-only
                // Transaction carries no amount or transaction type.
                val timeStamp = pinpad.getTimeStampOrThrows(tag = "16")
                val detectedCard = SerializerUtils.serialize(
                    Transaction(getCardTimestamp = timeStamp)
                ).let { pinpad.getCardOrThrows(it) }
                val deserializedCard = DeserializerUtils.deserializeCardData(detectedCard)
                // The capture mode on the resulting CardInfo decides the branch below.
                val creditCard = deserializedCard.toCardInfo()

                when (creditCard.captureMode) {
                    // Magstripe reads get their tracks from the same getCard output and go to the
                    // EMV callback together with the listener.
                    CardInfo.CaptureModeEnum.MAG -> {
                        readCardInfoListener.activeOnCardReading()
                        DeserializerUtils.deserializeCardProcessTracks(detectedCard)
                            .tracks
                            .run { coreEmvCallback.activeOnMagReadCardInfo(this, readCardInfoListener) }
                    }
                    // Chip and contactless reads stop at reporting card info; no application
                    // selection or EMV processing happens in the read-only flow.
                    CardInfo.CaptureModeEnum.ICC, CardInfo.CaptureModeEnum.PICC, CardInfo.CaptureModeEnum.PICC_MAG ->
                        deserializedCard.toCardInfo().run {
                            readCardInfoListener.activeOnCardInfo(this)
                        }
                    else ->
                        throw PalException(
                            -99,
                            -98,
                            "Invalid checkEvent event, shouldn't happen now"
                        )
                }
                // The listener is cast to RemoveCardListener, so it must implement that interface
                // too; the error paths below rely on the same cast.
                pinpad.detectRemoval(readCardInfoListener as InternalFlow.RemoveCardListener)
            } catch (e: IllegalStateException) {
                logger.info("already cancelled ", e)
            } catch (e: PinpadException) {
                // A cancelled job, for example after a back request, reports nothing and skips the
                // removal wait.
                if (!isActive)
                    return@launch
                // Pinpad errors are mapped to PalException first, so listeners receive a Result in
                // both catch branches.
                readCardInfoListener.activeOnError(e.toPalException().toResult())
                // Removal detection after an error is best effort, as in the process flows.
                runCatching {
                    pinpad.detectRemoval(readCardInfoListener as InternalFlow.RemoveCardListener)
                }
            } catch (e: PalException) {
                if (!isActive)
                    return@launch
                readCardInfoListener.activeOnError(e.toResult())
                runCatching {
                    pinpad.detectRemoval(readCardInfoListener as InternalFlow.RemoveCardListener)
                }
            }
        }
        return jobReference!!
    }

    // Full EMV payment driven by pinpad events, with a contactless fallback flag, a
    // DUKPT-dependent key location, a re-tap retry and a final status check.
    private fun eventProcess(
        coreEmvCallback: PaymentApi.EmvCallback,
        removeCardListener: InternalFlow.RemoveCardListener,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job {
        // Ensures the PED activity is started at most once per process call, even when the PIN
        // request event repeats.
        var pedActivityStarted = false
        var jobReference: Job? = null
        // The callback must also implement EmvPinCallback; the same PinKeyEvent serves both
        // onKeyEvent and the PIN entry handler, so key state is shared between them.
        val pinKeyEvent = PinKeyEvent(coreEmvCallback as PaymentApi.EmvPinCallback, beep)

        callbacksWrapper.wrap(
            callbacks(
                onBackRequest = {
                    jobReference?.cancel()
                    true
                },
                onEvent = { eventCode, eventData ->
                    // 15: PIN entry requested, 16: card must be tapped again
                    when (eventCode) {
                        // Re-tap requests are handed to the callback on scope, not awaited here.
                        16 -> coreEmvCallback.scopedReTapCard(scope)
                        15 -> {
                            // The PED activity is opened before the PIN prompt is shown, and only
                            // on terminals that have a PED keyboard.
                            if (hasPedKeyboard && !pedActivityStarted) {
                                pedActivityStarted = true
                                androidContext.startActivity(
                                    Intent(
                                        androidContext,
                                        StonePedActivity::class.java
                                    )
                                )
                            }

                            // Empty event data reports isPinOk false with pinTries -1; otherwise
                            // the data is read as the remaining tries count.
                            if (eventData.isEmpty())
                                coreEmvCallback.scopedInsertPassword(
                                    isPinOk = false,
                                    pinTries = -1,
                                    scope = scope
                                )
                            else try {
                                // For example, event data "3" reports isPinOk true with pinTries
                                // 3.
                                coreEmvCallback.scopedInsertPassword(
                                    isPinOk = true,
                                    pinTries = eventData.toInt(),
                                    scope = scope
                                )
                            } catch (e: NumberFormatException) {
                                // Non-numeric event data ends with Result(-13, -1, "") through
                                // onResult directly, without the active helper, and the job is not
                                // cancelled.
                                coreEmvCallback.onResult(Result(-13, -1, ""))
                            }
                        }
                    }
                    0
                },
                onError = { _, _, _, _ ->
                    0
                },
                onKeyEvent = pinKeyEvent::onKeyEvent,
                onMenu = EventProcessAppSelector(coreEmvCallback, scope, this),
                onPinEntry = EventProcessPinKeyHandler(pinKeyEvent)
            )
        )

        jobReference = scope.launch(context) {
            try {
                val timeStamp = pinpad.getTimeStampOrThrows(tag = "16")
                // A contactless-disabled setting overrides whatever fallback value the callback
                // would give.
                val contactlessFallback = if (terminalSettings.getOrFalse(TerminalSettingsConfigs.isContactlessDisabled))
                    CONTACTLESS_DISABLED
                else
                    coreEmvCallback.activeHasFallbackDisabledInt()
                val keyLocationInfo = try {
                    // the key serial pattern depends on whether DUKPT key 316 is available
                    pinpad.getDUKPTOrThrows("316")
                    PinCryptInfo.KEY_LOCATION_INFO
                } catch (e: PinpadException) {
                    // Any PinpadException from the DUKPT lookup selects the alternate location,
                    // not only a missing key.
                    PinCryptInfo.KEY_LOCATION_INFO_ALT
                }
                // A null transaction type falls back to the undefined type's appType rather than
                // failing.
                val appType = coreEmvCallback.currentTransactionType.orUndefined().appType
                val amount = coreEmvCallback.activeInputAmount()
                val transaction = SerializerUtils.serialize(
                    Transaction(
                        cardTransactionType = appType,
                        amount = amount,
                        getCardTimestamp = timeStamp,
                        contactlessFallback = contactlessFallback
                    )
                )
                // Asking for PRE_PROCESS_TAGS here returns in one call the tags that
                // preProcessTrans would otherwise fetch with a separate retrieveTags.
                val detectedCard = try {
                    pinpad.getCardOrThrows(
                        serializedTransaction = transaction,
                        tagsToRetrieve = PRE_PROCESS_TAGS.prefixWithLen()
                    )
                } catch (e: PinpadException) {
                    // result code 86 asks for the card to be tapped again
                    if (e.result.resultCode != 86)
                        // Any other code goes to the outer PinpadException handler.
                        throw e

                    // Beeps run as child coroutines, so they do not delay the flow and are
                    // cancelled with the job.
                    launch {
                        beep.start()
                    }
                    // Order: beep, ask for the re-tap, wait cdcvmTime (10000 ms by default), beep
                    // again, then read once more.
                    coreEmvCallback.activeReTapCard()
                    // gives the cardholder time to verify on the device before reading again
                    delay(cdcvmTime)
                    launch {
                        beep.start()
                    }
                    // The second read has no retry, so a second code 86 is reported as an error.
                    pinpad.getCardOrThrows(
                        serializedTransaction = transaction,
                        tagsToRetrieve = PRE_PROCESS_TAGS.prefixWithLen()
                    )
                }

                val deserializedCard = DeserializerUtils.deserializeCardData(detectedCard)
                // The tags returned by getCard are passed to preProcessTrans, which then skips its
                // own pinpad query.
                val additionalTagsTlv = detectedCard.extractTags("GCR")
                val creditCard = deserializedCard.toCardInfo()

                // Magstripe cards skip all EMV steps: the callback gets the insert or swipe notice
                // with false and then the tracks.
                if (creditCard.captureMode == CardInfo.CaptureModeEnum.MAG) {
                    coreEmvCallback.activeCardInsertedOrSwiped(false)
                    coreEmvCallback.activeOnMagFlow(
                        DeserializerUtils.deserializeCardProcessTracks(detectedCard).tracks
                    )
                } else {
                    // Throws PalException(-3, -37) when the returned tags carry no AID.
                    val cachedTransInfo = preProcessTrans(
                        deserializedCard,
                        additionalTagsTlv
                    )
                    // The callback sees the AID, PAN and label and decides whether this
                    // application goes on.
                    val applicationSelected = coreEmvCallback.activeCheckApplicationSelection(
                        cachedTransInfo.aid,
                        deserializedCard.pan,
                        deserializedCard.label
                    )
                    // When the application is declined, no result is sent here and the flow goes
                    // straight to removal detection.
                    if (applicationSelected) {
                        // PICC_MAG reads skip goOnChip entirely, leaving detectedChipMode null for
                        // every later step.
                        val detectedChipMode = if (creditCard.captureMode != CardInfo.CaptureModeEnum.PICC_MAG) {
                            // The amount is asked from the callback again here instead of reusing
                            // the amount sent with getCard.
                            val chipAmount = coreEmvCallback.activeInputAmount()
                            // The bypass flag must be in runtimeProperties before goOnChip,
                            // because PIN entry happens during that call.
                            pinpad.runtimeProperties[KEY_PIN_BYPASS_ENABLED] =
                                checkIfBypassPIN(creditCard.captureMode, cachedTransInfo)
                            val requiredTags = coreEmvCallback.activeRequiredTags(creditCard.captureMode)
                                .joinToString(separator = "")
                            // The key location chosen above goes in as ksnTableId, and a
                            // successful call closes the PED screen if a close handler is set.
                            pinpad.goOnChipOrThrows(
                                serializedSmartCardTransaction = SerializerUtils.serialize(
                                    SmartCardTransaction(
                                        amount = chipAmount,
                                        ksnTableId = keyLocationInfo
                                    )
                                ),
                                tagsToRetrieve = requiredTags.prefixWithLen(),
                                tagsToCapture = CHIP_AUX_TAGS.prefixWithLen()
                            ).also { StonePedActivity.onClosePed?.invoke() }
                        } else {
                            null
                        }

                        // A DENIED chip status ends with result code -7 and skips both the online
                        // step and finishChip.
                        if (TransactionStatusEnum.deserialize(detectedChipMode) == TransactionStatusEnum.DENIED) {
                            coreEmvCallback.activeOnResult(
                                Result.builder().resultCode(-7).build()
                            )
                        } else {
                            // With no chip output, as for PICC_MAG, the pin crypt info falls back
                            // to ctlsMagstripe and the online step gets null tags.
                            val smartCardTransOutput = detectedChipMode?.let {
                                DeserializerUtils.deserializeSmartCardTransactionOutput(it)
                                    .toPinCryptInfo()
                            } ?: PinCryptInfo.ctlsMagstripe()
                            val onlineCardTrxTlv = detectedChipMode?.extractTags("GOC")
                            smartCardTransOutput.captureMode = creditCard.captureMode
                            // The callback performs the online authorization; a null answer
                            // becomes PalException(-2, -209), which the catch below reports.
                            val transOnlineOutput =
                                coreEmvCallback.activePassiveOnlineProc(
                                    onlineCardTrxTlv,
                                    cachedTransInfo,
                                    smartCardTransOutput
                                ) ?: throw PalException(-2, -209)

                            // A "1023" online result code ends non-ICC reads with category -38 and
                            // result code -3, while ICC reads continue to finishChip.
                            if (creditCard.captureMode != CardInfo.CaptureModeEnum.ICC &&
                                transOnlineOutput.resultCode == "1023"
                            ) {
                                throw PalException(
                                    Result.builder()
                                        .categoryCode(-38)
                                        .resultCode(-3)
                                        .build()
                                )
                            }

                            // These tags are what finishChip returns, and their FNC part ends up
                            // as iccRelatedData in the result.
                            val requiredCaptureTags = coreEmvCallback.requiredCaptureTags()
                                .joinToString(separator = "")
                            // PICC_MAG reads have no chip session to finish, so iccTlvClearData
                            // and the final status stay null for them.
                            val iccTlvClearData =
                                if (creditCard.captureMode != CardInfo.CaptureModeEnum.PICC_MAG)
                                    pinpad.finishChipOrThrows(
                                        serializedOnlineResult = SerializerUtils.serialize(transOnlineOutput),
                                        tagsToRetrieve = requiredCaptureTags.prefixWithLen()
                                    )
                                else null
                            val iccRelatedData = iccTlvClearData.extractTags("FNC")
                            val transFinalStatus = iccTlvClearData?.let {
                                TransactionFinalStatusEnum.deserialize(
                                    it
                                )
                            }
                            val transOnlineResult = transOnlineOutput.onlineResult
                            val transOnlineReasonMsg = transOnlineOutput.resultCode
                            // The result code combines the chip's final status, the online result
                            // and the online reason code.
                            val transactionResultCode =
                                TransactionFinalStatusEnum.toResultCode(
                                    transFinalStatus,
                                    transOnlineResult,
                                    transOnlineReasonMsg
                                )
                            // The online reason code becomes the message only when the online
                            // result is FAILED; otherwise the message is null.
                            val transactionReason =
                                if (transOnlineResult == PaymentOnlineResult.OnlineResultEnum.FAILED) transOnlineReasonMsg else null
                            val finalResult =
                                Result.builder()
                                    .resultCode(transactionResultCode)
                                    .message(transactionReason)
                                    .iccRelatedData(iccRelatedData)
                                    .build()
                            coreEmvCallback.activeOnResult(finalResult)
                        }
                    }
                }
                // Reached after a result is sent, after a magstripe hand-off or after a declined
                // application.
                pinpad.detectRemoval(removeCardListener)
            } catch (e: IllegalStateException) {
                logger.info("already cancelled ", e)
            } catch (e: PinpadException) {
                // The PED screen is closed before the cancellation check, so it is also closed
                // when the job was cancelled.
                StonePedActivity.onClosePed?.invoke()
                if (!isActive)
                    return@launch
                coreEmvCallback.activeOnResult(e.toPalException().toResult())
                runCatching {
                    pinpad.detectRemoval(removeCardListener)
                }
            } catch (e: PalException) {
                StonePedActivity.onClosePed?.invoke()
                if (!isActive)
                    return@launch
                coreEmvCallback.activeOnResult(e.toResult())
                runCatching {
                    pinpad.detectRemoval(removeCardListener)
                }
            }
        }

        return jobReference!!
    }

    // Waits for a card event first, rejects a contactless timeout, notifies card reading, and only
    // then reads chip or contactless card data.
    private fun descriptiveReadCard(
        readCardInfoListener: ReadCardInfoListener,
        coreEmvCallback: PaymentApi.EmvCallback,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job {
        var jobReference: Job? = null

        callbacksWrapper.wrap(
            callbacks(
                onBackRequest = {
                    jobReference?.cancel()
                    true
                },
                onError = { _, _, _, _ ->
                    0
                },
                onMenu = DescriptiveReadCardMenuHandler
            )
        )

        jobReference = scope.launch(context) {
            try {
                // All three card event kinds are enabled, so any of swipe, insert or tap ends the
                // wait.
                val eventDetectionConfig = EventDetectionConfig(
                    setOf(EventEnum.MAGSTRIPE, EventEnum.CONTACT, EventEnum.CONTACTLESS)
                ).serialize()

                val detectedEvent = pinpad.checkEventOrThrows(
                    configSerialized = eventDetectionConfig
                )
                val cardEvent = EventEnum.deserialize(detectedEvent)
                // Runs before the card reading notice, so a contactless timeout is reported as an
                // error without any reading notice.
                checkIfContactlessTimeout(cardEvent, detectedEvent)

                // Unlike the event flow, the notice is sent here for every card kind, before any
                // branch.
                readCardInfoListener.activeOnCardReading()

                when (cardEvent) {
                    // Magstripe tracks come from the checkEvent output, not from getCard.
                    EventEnum.MAGSTRIPE ->
                        DeserializerUtils.deserializeCardEventTracks(detectedEvent)
                            .tracks
                            .run { coreEmvCallback.activeOnMagReadCardInfo(this, readCardInfoListener) }
                    // Chip and contactless cards need a separate getCard, built with only the
                    // timestamp.
                    EventEnum.CONTACT, EventEnum.CONTACTLESS -> {
                        val timeStamp = pinpad.getTimeStampOrThrows(tag = "16")
                        val cardData = SerializerUtils.serialize(
                            Transaction(getCardTimestamp = timeStamp)
                        ).let { pinpad.getCardOrThrows(it) }

                        cardData.run { DeserializerUtils.deserializeCardData(this) }
                            .run { toCardInfo() }
                            .run { readCardInfoListener.activeOnCardInfo(this) }
                    }
                    else ->
                        throw PalException(
                            -99,
                            -98,
                            "Invalid checkEvent event, shouldn't happen now"
                        )
                }
                // Same cast as in the event flow: the listener must also be a RemoveCardListener.
                pinpad.detectRemoval(readCardInfoListener as InternalFlow.RemoveCardListener)
            } catch (e: IllegalStateException) {
                logger.info("already cancelled ", e)
            } catch (e: PinpadException) {
                if (!isActive)
                    return@launch
                readCardInfoListener.activeOnError(e.toPalException().toResult())
                runCatching {
                    pinpad.detectRemoval(readCardInfoListener as InternalFlow.RemoveCardListener)
                }
            } catch (e: PalException) {
                if (!isActive)
                    return@launch
                readCardInfoListener.activeOnError(e.toResult())
                runCatching {
                    pinpad.detectRemoval(readCardInfoListener as InternalFlow.RemoveCardListener)
                }
            }
        }
        return jobReference!!
    }

    // Same payment sequence as eventProcess but without the contactless fallback flag, key
    // location, re-tap retry, PICC_MAG handling, DENIED check or failure message.
    private fun descriptiveProcess(
        coreEmvCallback: PaymentApi.EmvCallback,
        removeCardListener: InternalFlow.RemoveCardListener,
        context: CoroutineContext = Dispatchers.Default,
        scope: CoroutineScope = CoroutineScope(context)
    ): Job {
        var jobReference: Job? = null
        val pinKeyEvent = PinKeyEvent(coreEmvCallback as PaymentApi.EmvPinCallback, beep)

        callbacksWrapper.wrap(
            callbacks(
                onBackRequest = {
                    jobReference?.cancel()
                    true
                },
                onEvent = { eventCode, eventData ->
                    // 15: PIN entry requested, 16: card must be tapped again
                    when (eventCode) {
                        16 -> coreEmvCallback.scopedReTapCard(scope)
                        15 -> {
                            // No once-guard here, so every PIN request event starts the PED
                            // activity when a PED keyboard is present.
                            if (hasPedKeyboard)
                                androidContext.startActivity(
                                    Intent(
                                        androidContext,
                                        StonePedActivity::class.java
                                    )
                                )

                            if (eventData.isEmpty())
                                coreEmvCallback.scopedInsertPassword(
                                    isPinOk = false,
                                    pinTries = -1,
                                    scope = scope
                                )
                            else try {
                                coreEmvCallback.scopedInsertPassword(
                                    isPinOk = true,
                                    pinTries = eventData.toInt(),
                                    scope = scope
                                )
                            } catch (e: NumberFormatException) {
                                coreEmvCallback.onResult(Result(-13, -1, ""))
                            }
                        }
                    }
                    0
                },
                onError = { _, _, _, _ ->
                    0
                },
                onKeyEvent = pinKeyEvent::onKeyEvent,
                onMenu = DescriptiveProcessAppSelector(coreEmvCallback, scope, this),
                onPinEntry = DescriptiveProcessPinKeyHandler(pinKeyEvent)
            )
        )

        jobReference = scope.launch(context) {
            try {
                val timeStamp = pinpad.getTimeStampOrThrows(tag = "16")
                val appType = coreEmvCallback.currentTransactionType.orUndefined().appType
                val amount = coreEmvCallback.activeInputAmount()
                // Any getCard failure, re-tap code included, goes straight to the error handlers.
                val detectedCard = pinpad.getCardOrThrows(
                    serializedTransaction = SerializerUtils.serialize(
                        Transaction(
                            cardTransactionType = appType,
                            amount = amount,
                            getCardTimestamp = timeStamp
                        )
                    ),
                    tagsToRetrieve = PRE_PROCESS_TAGS.prefixWithLen()
                )
                val deserializedCard = DeserializerUtils.deserializeCardData(detectedCard)
                val creditCard = deserializedCard.toCardInfo()

                // Only magstripe is split off; every other capture mode, PICC_MAG included, goes
                // through goOnChip and finishChip.
                if (creditCard.captureMode == CardInfo.CaptureModeEnum.MAG) {
                    coreEmvCallback.activeCardInsertedOrSwiped(false)
                    coreEmvCallback.activeOnMagFlow(
                        DeserializerUtils.deserializeCardProcessTracks(detectedCard).tracks
                    )
                } else {
                    // The GCR tags from getCard feed pre-processing directly.
                    val cachedTransInfo = preProcessTrans(
                        deserializedCard,
                        detectedCard.extractTags("GCR")
                    )
                    val applicationSelected = coreEmvCallback.activeCheckApplicationSelection(
                        cachedTransInfo.aid,
                        deserializedCard.pan,
                        deserializedCard.label
                    )
                    // A declined application sends no result and goes to removal detection.
                    if (applicationSelected) {
                        pinpad.runtimeProperties[KEY_PIN_BYPASS_ENABLED] =
                            checkIfBypassPIN(creditCard.captureMode, cachedTransInfo)
                        val requiredTags = coreEmvCallback.activeRequiredTags(creditCard.captureMode)
                            .joinToString(separator = "")
                        // The chip amount is the one read before getCard, and no key table id is
                        // sent.
                        val chipOutput = pinpad.goOnChipOrThrows(
                            serializedSmartCardTransaction = SerializerUtils.serialize(
                                SmartCardTransaction(amount = amount)
                            ),
                            tagsToRetrieve = requiredTags.prefixWithLen(),
                            tagsToCapture = CHIP_AUX_TAGS.prefixWithLen()
                        )
                        StonePedActivity.onClosePed?.invoke()

                        // A null pin crypt info from the chip output falls back to ctlsMagstripe.
                        val pinCryptInfo = DeserializerUtils.deserializeSmartCardTransactionOutput(chipOutput)
                            .toPinCryptInfo() ?: PinCryptInfo.ctlsMagstripe()
                        pinCryptInfo.captureMode = creditCard.captureMode
                        val transOnlineOutput =
                            coreEmvCallback.activePassiveOnlineProc(
                                chipOutput.extractTags("GOC"),
                                cachedTransInfo,
                                pinCryptInfo
                            ) ?: throw PalException(-2, -209)

                        // finishChip always runs here, whatever the online result is.
                        val iccTlvClearData = pinpad.finishChipOrThrows(
                            serializedOnlineResult = SerializerUtils.serialize(transOnlineOutput),
                            tagsToRetrieve = coreEmvCallback.requiredCaptureTags()
                                .joinToString(separator = "")
                                .prefixWithLen()
                        )
                        // The result carries only the code and the FNC tags, never a message.
                        val transactionResultCode =
                            TransactionFinalStatusEnum.toResultCode(
                                TransactionFinalStatusEnum.deserialize(iccTlvClearData),
                                transOnlineOutput.onlineResult,
                                transOnlineOutput.resultCode
                            )
                        coreEmvCallback.activeOnResult(
                            Result.builder()
                                .resultCode(transactionResultCode)
                                .iccRelatedData(iccTlvClearData.extractTags("FNC"))
                                .build()
                        )
                    }
                }
                pinpad.detectRemoval(removeCardListener)
            } catch (e: IllegalStateException) {
                logger.info("already cancelled ", e)
            } catch (e: PinpadException) {
                StonePedActivity.onClosePed?.invoke()
                if (!isActive)
                    return@launch
                coreEmvCallback.activeOnResult(e.toPalException().toResult())
                runCatching {
                    pinpad.detectRemoval(removeCardListener)
                }
            } catch (e: PalException) {
                StonePedActivity.onClosePed?.invoke()
                if (!isActive)
                    return@launch
                coreEmvCallback.activeOnResult(e.toResult())
                runCatching {
                    pinpad.detectRemoval(removeCardListener)
                }
            }
        }

        return jobReference!!
    }

    // Blocks the calling thread until the pinpad answers; a blank answer throws PalException(-3,
    // -35), otherwise the response is parsed as TLV and the value of the requested tag is
    // returned.
    fun retrieveTag(tag: String): String = runBlocking {
        pinpad.retrieveTags(tag)
            .also { if (it.isBlank()) throw PalException(-3, -35) }
            .let { TLVDataList.fromBinary(it) }
            .getTLV(tag).value
    }

    // Tags are joined without separators, so ("84", "5F34") asks for "845F34"; the raw response
    // comes back unparsed and without a blank check.
    fun retrieveTags(vararg tags: String): String = runBlocking {
        pinpad.retrieveTags(tags.joinToString(separator = ""))
    }

    // Builds cached transaction info from the card data and the EMV tags in cardTlvList, querying
    // the pinpad only when no tags were passed.
    internal suspend fun preProcessTrans(card: CardInfo.CardData, cardTlvList: String? = null): CachedTransInfo {
        // A null or empty list fetches only CARD_REQUEST_TAGS, the AID and PAN sequence number.
        val tlvData = if (cardTlvList.isNullOrEmpty()) pinpad.retrieveTags(CARD_REQUEST_TAGS) else cardTlvList
        val tlvList = TLVDataList.fromBinary(tlvData)
        // The PAN sequence number may stay null when tag 5F34 is absent.
        val panSequenceNumber = tlvList?.getTLV("5F34")?.value
        // currency code and CVM results are only read when tags were handed in
        val currencyCode = if (cardTlvList == null) NON_EXISTENT_TAG else tlvList?.getTLV("5F2A")?.value ?: NON_PRESENT_TAG
        val cvmResults = if (cardTlvList == null) NON_EXISTENT_TAG else tlvList?.getTLV("9F34")?.value ?: NON_PRESENT_TAG
        // The AID from tag 84 is mandatory; without it the call throws PalException(-3, -37).
        val aid = tlvList?.getTLV("84")?.value ?: throw PalException(-3, -37)

        return card.toCachedTransInfo(aid, panSequenceNumber, currencyCode, cvmResults)
    }

    // Throws PalException(-4, -41) with the PICC name as message only when a contactless event's
    // whole output equals CONTACTLESS_TIMEOUT; any other event or output passes.
    internal fun checkIfContactlessTimeout(
        evt: EventEnum?,
        output: String?
    ) {
        if (evt == EventEnum.CONTACTLESS) {
            if (output == CONTACTLESS_TIMEOUT)
                throw PalException(
                    -4,
                    -41,
                    CardInfo.CaptureModeEnum.PICC.name
                )
        }
    }

    // True only for ICC reads whose AID starts with none of the NOT_BYPASS_AIDS prefixes;
    // contactless, magstripe and null modes always give false.
    fun checkIfBypassPIN(captureMode: CardInfo.CaptureModeEnum?, cachedTransInfo: CachedTransInfo) =
        captureMode == CardInfo.CaptureModeEnum.ICC && NOT_BYPASS_AIDS.any { cachedTransInfo.aid.startsWith(it) }.not()

    companion object {
        // Tag 84 (AID) followed by tag 5F34 (PAN sequence number), as preProcessTrans reads them.
        const val CARD_REQUEST_TAGS = "845F34"
        // Adds tags 5F2A and 9F34, so getCard returns all four tags that preProcessTrans reads.
        const val PRE_PROCESS_TAGS = CARD_REQUEST_TAGS + "5F2A9F34"
        // Captured during goOnChip.
        const val CHIP_AUX_TAGS = "5F2A9F34"
        // 10000 ms, the default pause between the re-tap beeps.
        const val CDCVM_TIME_MILLIS: Long = 10000
        // Compared against the entire checkEvent output of a contactless event.
        private const val CONTACTLESS_TIMEOUT = "30"
        // Sent as the contactless fallback value when the contactless-disabled setting is on.
        private const val CONTACTLESS_DISABLED = 0
        private const val CONTACTLESS_ENABLED = 1
        // Marks a tag that was looked for but not found in the passed tags.
        private const val NON_PRESENT_TAG = ""
        // Marks a tag that was not looked for because no tags were passed.
        private val NON_EXISTENT_TAG = null
        // Matched with startsWith, so any AID beginning with one of these prefixes keeps the
        // bypass flag false.
        private val NOT_BYPASS_AIDS =
            listOf(
                "A0000004945010",
                "A0000004945020",
                "A0000004945050",
                "A0000004945030"
            )
        // Key under which checkIfBypassPIN's answer is put into the pinpad's runtimeProperties
        // before goOnChip.
        internal const val KEY_PIN_BYPASS_ENABLED = "BYPASS_ALLOWED"
    }
}
