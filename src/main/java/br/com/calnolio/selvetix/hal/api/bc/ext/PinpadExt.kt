/*
 * Wraps raw pinpad commands so each either returns its output text or throws PinpadException
 * carrying the whole result. Every wrapper but safeAbort passes its three-letter command and
 * inputs through orThrows, so a nonzero code never reaches a caller as output. safeAbort is the
 * one call here that swallows failures.
 */
package br.com.calnolio.selvetix.hal.api.bc.ext

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException

private fun Pinpad.orThrows(command: String, vararg input: String): String {
    val result = execute(command, *input)
    // Any nonzero code, including 13 after an abort, throws instead of returning.
    if (result.resultCode != 0) throw PinpadException(result)
    return result.output
}

/** The version of the tables loaded under [tag]. */
fun Pinpad.getTimeStampOrThrows(tag: String): String = orThrows("GTS", tag)

fun Pinpad.getCardOrThrows(serializedTransaction: String, tagsToRetrieve: String = "000"): String =
    orThrows("GCR", serializedTransaction, tagsToRetrieve)

fun Pinpad.checkEventOrThrows(configSerialized: String): String = orThrows("CKE", configSerialized)

fun Pinpad.goOnChipOrThrows(
    serializedSmartCardTransaction: String,
    tagsToRetrieve: String,
    tagsToCapture: String
): String = orThrows("GOC", serializedSmartCardTransaction, tagsToRetrieve, tagsToCapture)

fun Pinpad.finishChipOrThrows(serializedOnlineResult: String, tagsToRetrieve: String): String =
    orThrows("FNC", serializedOnlineResult, tagsToRetrieve)

/** Answers only when the DUKPT key [keyIndex] is loaded. */
fun Pinpad.getDUKPTOrThrows(keyIndex: String): String = orThrows("GDU", keyIndex)

fun Pinpad.tableLoadInitOrThrows(input: String): String = orThrows("TLI", input)

fun Pinpad.tableLoadRecOrThrows(input: String): String = orThrows("TLR", input)

fun Pinpad.tableLoadEndOrThrows(): String = orThrows("TLE")

/** Aborts without failing when the pinpad cannot be reached. */
fun Pinpad.safeAbort() {
    // runCatching swallows any exception abort throws, not only one from an unreachable pinpad.
    runCatching { abort() }
}
