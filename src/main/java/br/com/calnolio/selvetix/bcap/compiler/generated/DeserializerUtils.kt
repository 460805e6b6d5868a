package br.com.calnolio.selvetix.bcap.compiler.generated

import br.com.calnolio.payment.domain.cards.CardTracks
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo

/**
 * Reads the fixed-width answers of the BC commands.
 *
 * Get card (345 characters before its tags): card type (2), the three tracks, each as its length
 * (2, 2, 3) and its text (76, 37, 104), PAN length (2), PAN (19), PAN sequence number (2),
 * application label (16), cardholder name (26), expiry date YYMMDD (6), reserved (45), tags length
 * in bytes (3). Check event: event (1), status (1) and, for a swiped card, the tracks as above.
 * Go on chip (45 before its tags): decision (1), verified by signature, offline PIN and online PIN
 * (1 each, "1" for yes), PIN block (16), KSN (20), reserved (2), tags length (3).
 */
object DeserializerUtils {

    /**
     * Each read moves the offset on by its width, so the reads must follow the layout order. Text
     * that is too short throws. Non-digits in a number field throw NumberFormatException.
     */
    private class Fields(private val text: String, private var at: Int = 0) {
        fun text(width: Int) = text.substring(at, at + width).also { at += width }
        fun number(width: Int) = text(width).toInt()
    }

    private fun <T> tracks(fields: Fields, make: (Int, String, Int, String, Int, String) -> T) = with(fields) {
        // Arguments are evaluated left to right, which keeps the reads in track order:
        // 2+76+2+37+3+104 = 224 characters.
        make(number(2), text(76), number(2), text(37), number(3), text(104))
    }

    fun deserializeCardData(output: String) = with(Fields(output)) {
        val cardType = number(2)
        // Reads 297 of the 345 characters: type 2, tracks 224, then 71 from PAN length to expiry.
        // The reserved field and the tags length are not read.
        tracks(this) { l1, t1, l2, t2, l3, t3 ->
            CardInfo.CardData(cardType, l1, t1, l2, t2, l3, t3, number(2), text(19), text(2), text(16), text(26), text(6))
        }
    }

    fun deserializeCardProcessTracks(output: String) = tracks(Fields(output, 2), ::CardTracks)

    /**
     * Offset 2 skips the event and status characters.
     */
    fun deserializeCardEventTracks(output: String) = tracks(Fields(output, 2), ::CardTracks)

    /**
     * Offset 0, the decision, is not read. The flags are at 1 to 3, the PIN block at 4 to 19 and
     * the KSN at 20 to 39.
     */
    fun deserializeSmartCardTransactionOutput(output: String) = PinCryptInfo.SmartCardTransactionOutput(
        encryptedPin = output.substring(4, 20),
        ksn = output.substring(20, 40),
        cvmIsSignature = output[1] == '1',
        cvmIsOffline = output[2] == '1',
        cvmIsOnline = output[3] == '1'
    )
}
