package br.com.calnolio.selvetix.bcap.compiler.generated

import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.transaction.SmartCardTransaction
import br.com.calnolio.payment.domain.transaction.Transaction
import java.text.SimpleDateFormat
import java.util.Locale

/** Writes the input fields of the BC commands, numbers zero-padded to their width. */
object SerializerUtils {

    /**
     * Pads on the left only. A longer number is kept whole, which shifts every later field. For
     * example, 1500.width(12) is "000000001500".
     */
    private fun Number.width(n: Int) = toString().padStart(n, '0')

    /**
     * Get card: application type (2), amount (12), tables version (10), contactless on (1), date
     * and time yyMMddHHmmss (12), AID table record count (2) and the records.
     */
    fun serialize(transaction: Transaction) = with(transaction) {
        // A new SimpleDateFormat is built on each call, because one instance must not be shared
        // across threads. It uses the default time zone.
        cardTransactionType.width(2) + amount.width(12) + getCardTimestamp.padStart(10, '0') +
            contactlessFallback + SimpleDateFormat("yyMMddHHmmss", Locale.US).format(transactionDate) +
            aidTable.width(2) + aidTokenTable
    }

    /** Go on chip: amount (12) and the PIN key's location (35). */
    fun serialize(transaction: SmartCardTransaction) = transaction.amount.width(12) + transaction.ksnTableId

    /** Finish chip: the authorizer's decision (1) and its reason code. */
    fun serialize(result: PaymentOnlineResult) = result.onlineResult.code + (result.resultCode ?: "")
}
