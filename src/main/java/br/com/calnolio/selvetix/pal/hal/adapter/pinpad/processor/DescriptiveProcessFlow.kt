/*
 * Runs one card-reading pass on the pinpad and reports its outcome through the EMV callback. It
 * picks the PIN key location, waits for a card event (or assumes contact when a card is already in
 * the field), then either hands magstripe tracks to the callback or drives the chip sequence of
 * get card, application selection, go on chip, passive online processing and finish chip. Each
 * stage feeds the next: the serialized reader output is deserialized into card data and tags,
 * which the controller pre-processes and the callback approves. Pinpad and PAL errors become a
 * result sent to the callback followed by a card-removal wait, unless the scope is no longer
 * active.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.enums.orUndefined
import br.com.calnolio.payment.domain.event.EventDetectionConfig
import br.com.calnolio.payment.domain.event.EventEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.interfaces.InternalFlow
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.payment.domain.transaction.SmartCardTransaction
import br.com.calnolio.payment.domain.transaction.Transaction
import br.com.calnolio.payment.domain.transaction.TransactionFinalStatusEnum
import br.com.calnolio.payment.domain.transaction.TransactionStatusEnum
import br.com.calnolio.selvetix.bcap.compiler.generated.DeserializerUtils
import br.com.calnolio.selvetix.bcap.compiler.generated.SerializerUtils
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.checkEventOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.finishChipOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getCardOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getDUKPTOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.getTimeStampOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.goOnChipOrThrows
import br.com.calnolio.selvetix.pal.hal.TerminalSettingsConfigs
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command.detectPresence
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.detection.detectRemoval
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException
import br.com.calnolio.selvetix.pal.hal.extensions.activeCardInsertedOrSwiped
import br.com.calnolio.selvetix.pal.hal.extensions.activeCheckApplicationSelection
import br.com.calnolio.selvetix.pal.hal.extensions.activeHasFallbackEnabled
import br.com.calnolio.selvetix.pal.hal.extensions.activeInputAmount
import br.com.calnolio.selvetix.pal.hal.extensions.activeInsertCard
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnMagFlow
import br.com.calnolio.selvetix.pal.hal.extensions.activeOnResult
import br.com.calnolio.selvetix.pal.hal.extensions.activePassiveOnlineProc
import br.com.calnolio.selvetix.pal.hal.extensions.activeReTapCard
import br.com.calnolio.selvetix.pal.hal.extensions.activeRequiredTags
import br.com.calnolio.selvetix.pal.hal.extensions.extractTags
import br.com.calnolio.selvetix.pal.hal.extensions.getOrFalse
import br.com.calnolio.selvetix.pal.hal.extensions.prefixWithLen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the callback that receives prompts and results, the controller that supplies the pinpad,
 * terminal settings, date factory, logger and helpers, and the listener passed to every removal
 * wait.
 */
internal class DescriptiveProcessFlow(
    private val coreEmvCallback: PaymentApi.EmvCallback,
    private val controller: CardProcessorController,
    private val removeCardListener: InternalFlow.RemoveCardListener,
) {
    /**
     * The scope is used to launch the re-tap notifications without waiting for them, and to check
     * whether the flow is still active before an error is reported.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Read once and used twice, for the insert prompt and to drop contactless from the
            // detection events.
            val hasFallbackEnabled = coreEmvCallback.activeHasFallbackEnabled()
            val transactionType = coreEmvCallback.currentTransactionType.orUndefined()

            val appType = transactionType.appType
            val amount = coreEmvCallback.activeInputAmount()

            // Stays the alternate location unless the DUKPT query succeeds; the value ends up as
            // the ksnTableId of the go-on-chip request.
            var keyLocationInfo = PinCryptInfo.KEY_LOCATION_INFO_ALT
            // switch the key location when the pinpad holds DUKPT key 316
            try {
                controller.pinpad.getDUKPTOrThrows("316")
                keyLocationInfo = PinCryptInfo.KEY_LOCATION_INFO
            } catch (e: PinpadException) {
                // keep the default key location
            }

            val isCardFoundInField = controller.pinpad.detectPresence()
            // The prompt is shown only when no card is already present. Its flag is false when
            // contactless is disabled or fallback is on, and true otherwise, matching whether
            // contactless is in the detection set below.
            if (!isCardFoundInField) {
                if (controller.terminalSettings.getOrFalse(TerminalSettingsConfigs.isContactlessDisabled) ||
                    hasFallbackEnabled
                ) {
                    coreEmvCallback.activeInsertCard(false)
                } else {
                    coreEmvCallback.activeInsertCard(true)
                }
            }

            val isContactlessDisabled = controller.terminalSettings.getOrFalse(
                TerminalSettingsConfigs.isContactlessDisabled
            )
            // Contactless is checked first, but both flags give the same set; contactless is added
            // only when neither is set.
            val detectionEvents = when {
                isContactlessDisabled -> setOf(EventEnum.MAGSTRIPE, EventEnum.CONTACT)
                hasFallbackEnabled -> setOf(EventEnum.MAGSTRIPE, EventEnum.CONTACT)
                else -> setOf(EventEnum.MAGSTRIPE, EventEnum.CONTACT, EventEnum.CONTACTLESS)
            }
            // A card already in the field skips event detection and uses a serialized CONTACT
            // event, so the deserialized event below is CONTACT.
            val readerEvent = when {
                isCardFoundInField -> EventEnum.CONTACT.serialize()
                else -> {
                    val eventDetectionConfig = EventDetectionConfig(detectionEvents)
                    controller.pinpad.checkEventOrThrows(eventDetectionConfig.serialize())
                }
            }
            val originalEventEnum = EventEnum.deserialize(readerEvent)

            // Checked once on the first event and again after a re-tap.
            controller.checkIfContactlessTimeout(originalEventEnum, readerEvent)

            // The magstripe path parses the tracks from the same reader event string and runs no
            // chip commands; it then falls through to the removal wait.
            if (originalEventEnum == EventEnum.MAGSTRIPE) {
                coreEmvCallback.activeCardInsertedOrSwiped(false)
                val cardEventTracks = DeserializerUtils.deserializeCardEventTracks(readerEvent)
                coreEmvCallback.activeOnMagFlow(cardEventTracks.tracks)
            } else {
                coreEmvCallback.activeCardInsertedOrSwiped(true)

                val timeStamp = controller.pinpad.getTimeStampOrThrows("16")
                // All three conditions must hold; a contactless event gives false even when the
                // dual-GCR setting is on.
                val hasMultipleGC = originalEventEnum == EventEnum.CONTACT &&
                        transactionType.isExtendedAIDApplied() &&
                        (controller.terminalSettings.getOrFalse(TerminalSettingsConfigs.isDualGCRForExtendedAidSupported))
                // The filtered request adds the date, the FILTERED app type and the AppTypeFilter
                // table (its size and serialized form); otherwise only the app type, amount and
                // timestamp are sent.
                val transaction = if (hasMultipleGC) {
                    val appTypeFilter = AppTypeFilter(transactionType)
                    Transaction(
                        transactionDate = controller.dateFactory.invoke(),
                        cardTransactionType = TransTypeEnum.FILTERED.appType,
                        amount = amount,
                        getCardTimestamp = timeStamp,
                        aidTable = appTypeFilter.size,
                        aidTokenTable = appTypeFilter.serialize()
                    )
                } else {
                    Transaction(
                        cardTransactionType = appType, amount = amount, getCardTimestamp = timeStamp
                    )
                }

                var gcrResult: String
                try {
                    gcrResult = controller.pinpad.getCardOrThrows(
                        SerializerUtils.serialize(transaction),
                        CardProcessorController.PRE_PROCESS_TAGS.prefixWithLen(),
                    )
                } catch (e: PinpadException) {
                    // Only codes 70 and 86 are handled; any other code, or 70 without the filtered
                    // table, is rethrown to the outer catch.
                    when (e.result.resultCode) {
                        // retry once without the filtered AID table
                        70 ->
                            if (hasMultipleGC) {
                                // The retry sends a copy with the plain app type and an empty AID
                                // table; if it also fails, its exception reaches the outer catch.
                                gcrResult = controller.pinpad.getCardOrThrows(
                                    SerializerUtils.serialize(
                                        transaction.copy(cardTransactionType = appType, aidTable = 0, aidTokenTable = "")
                                    ),
                                    CardProcessorController.PRE_PROCESS_TAGS.prefixWithLen()
                                )
                            } else {
                                throw e
                            }

                        // ask for a re-tap, wait the CDCVM time and read the contactless card again
                        86 -> {
                            // The two launched notifications run concurrently, while this
                            // coroutine suspends for cdcvmTime before waiting for a
                            // contactless-only event and resending the same request.
                            scope.launch { controller.onReTapRequested() }
                            coreEmvCallback.activeReTapCard()
                            delay(controller.cdcvmTime)
                            scope.launch { controller.onReTapWaitFinished() }
                            val contactlessEvent = controller.pinpad.checkEventOrThrows(
                                EventDetectionConfig(setOf(EventEnum.CONTACTLESS)).serialize()
                            )
                            // The timeout check gets the original event enum together with the new
                            // contactless event string.
                            controller.checkIfContactlessTimeout(originalEventEnum, contactlessEvent)
                            gcrResult = controller.pinpad.getCardOrThrows(
                                SerializerUtils.serialize(transaction),
                                CardProcessorController.PRE_PROCESS_TAGS.prefixWithLen(),
                            )
                        }

                        else -> throw e
                    }
                }

                val cardData = DeserializerUtils.deserializeCardData(gcrResult)
                val gcrTags = gcrResult.extractTags("GCR")

                // A MAG capture mode from get card aborts the chip path with PalException(-2,
                // -210), which the outer catch reports.
                val captureMode = cardData.toCardInfo().captureMode
                if (captureMode == CardInfo.CaptureModeEnum.MAG) {
                    throw PalException(-2, -210)
                }

                // The AID from pre-processing goes to application selection; when the callback
                // returns false, no result is reported here and the flow goes straight to the
                // removal wait.
                val processedInfo = controller.preProcessTrans(cardData, gcrTags)
                val isSelected = coreEmvCallback.activeCheckApplicationSelection(
                    processedInfo.aid,
                    cardData.pan,
                    cardData.label
                )

                if (isSelected) {
                    // PICC_MAG skips go on chip and leaves gocResult null. On the chip path the
                    // amount is read again, so the request carries the callback's current value
                    // rather than the one sent to get card.
                    val gocResult: String? = if (captureMode == CardInfo.CaptureModeEnum.PICC_MAG) {
                        null
                    } else {
                        val finalAmount = coreEmvCallback.activeInputAmount()

                        // Stored in the pinpad runtime properties before go on chip is sent.
                        controller.pinpad.runtimeProperties[CardProcessorController.KEY_PIN_BYPASS_ENABLED] =
                            controller.checkIfBypassPIN(captureMode, processedInfo)

                        val requiredTags = coreEmvCallback.activeRequiredTags(captureMode)

                        val emvTagList = requiredTags.joinToString("")
                        val goOnChipTransaction = SmartCardTransaction(
                            amount = finalAmount,
                            ksnTableId = keyLocationInfo
                        )
                        controller.pinpad.goOnChipOrThrows(
                            SerializerUtils.serialize(goOnChipTransaction),
                            emvTagList.prefixWithLen(),
                            CardProcessorController.CHIP_AUX_TAGS.prefixWithLen(),
                        ).also {
                            // Runs only after go on chip returns; on failure the catch blocks
                            // invoke the same hook.
                            StonePedActivity.onClosePed?.invoke()
                        }
                    }

                    // A null gocResult from the PICC_MAG path is deserialized as is; a DENIED
                    // status skips online processing and reports result code -7.
                    if (TransactionStatusEnum.deserialize(gocResult) != TransactionStatusEnum.DENIED) {
                        // Without go-on-chip output the PIN data falls back to ctlsMagstripe, and
                        // its capture mode is overwritten with the one from get card.
                        val pinCryptInfo = gocResult?.let {
                            DeserializerUtils.deserializeSmartCardTransactionOutput(it)
                        }?.toPinCryptInfo() ?: PinCryptInfo.ctlsMagstripe()
                        val gocTags = gocResult?.extractTags("GOC")
                        pinCryptInfo.captureMode = captureMode

                        // A null online result aborts with PalException(-2, -209).
                        val onlineResult = coreEmvCallback.activePassiveOnlineProc(
                            gocTags,
                            processedInfo,
                            pinCryptInfo
                        ) ?: throw PalException(-2, -209)

                        // A contactless card whose online result code is "1023" is turned into a
                        // PalException with category -38 and code -3, reported by the catch below.
                        if (originalEventEnum == EventEnum.CONTACTLESS && onlineResult.resultCode == "1023") {
                            throw PalException(
                                Result.builder().categoryCode(-38).resultCode(-3).build()
                            )
                        }

                        val captureTags = coreEmvCallback.requiredCaptureTags().joinToString("")
                        // Finish chip is skipped for PICC_MAG, so fncTags and finalStatus are both
                        // null and toResultCode works from the online result alone.
                        val fncResult = if (cardData.toCardInfo().captureMode != CardInfo.CaptureModeEnum.PICC_MAG) {
                            controller.pinpad.finishChipOrThrows(
                                SerializerUtils.serialize(onlineResult),
                                captureTags.prefixWithLen()
                            )
                        } else null
                        val fncTags = fncResult?.extractTags("FNC")
                        val finalStatus = fncResult?.let { TransactionFinalStatusEnum.deserialize(it) }
                        val resultCode = TransactionFinalStatusEnum.toResultCode(
                            finalStatus,
                            onlineResult.onlineResult,
                            onlineResult.resultCode
                        )
                        // The message is set only when online processing failed, and it carries
                        // the online result code.
                        val message = if (onlineResult.onlineResult == PaymentOnlineResult.OnlineResultEnum.FAILED) {
                            onlineResult.resultCode
                        } else null
                        coreEmvCallback.activeOnResult(
                            Result.builder()
                                .resultCode(resultCode)
                                .message(message)
                                .iccRelatedData(fncTags)
                                .build()
                        )
                    } else {
                        coreEmvCallback.activeOnResult(Result.builder().resultCode(-7).build())
                    }
                }
            }

            // Reached after the magstripe path, an unselected application and every reported chip
            // result; a PinpadException from this wait is handled by the catch below, which
            // reports it and waits again.
            controller.pinpad.detectRemoval(removeCardListener)
        } catch (error: IllegalStateException) {
            // Only logged: no result is reported and no removal wait is started.
            controller.logger.info("already cancelled ", error)
        } catch (error: PinpadException) {
            // The hook is closed before the scope check, so it runs even when nothing is reported.
            StonePedActivity.onClosePed?.invoke()
            if (!scope.isActive) return
            coreEmvCallback.activeOnResult(error.toPalException().toResult())
            // runCatching keeps a failing removal wait from throwing out of the error handler.
            runCatching { controller.pinpad.detectRemoval(removeCardListener) }
        } catch (error: PalException) {
            // Same handling as for pinpad errors, with the PalException converted to a result
            // directly.
            StonePedActivity.onClosePed?.invoke()
            if (!scope.isActive) return
            coreEmvCallback.activeOnResult(error.toResult())
            runCatching { controller.pinpad.detectRemoval(removeCardListener) }
        }
    }
}
