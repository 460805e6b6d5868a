package br.com.calnolio.payment.domain.transaction

import br.com.calnolio.payment.domain.enums.TransTypeEnum
import java.util.Date

/**
 * What the pinpad needs to read a card: the BC application type, the amount in cents, the version
 * of the loaded tables, whether contactless is on (1) and, for a filtered read, the AID table
 * records to offer.
 */
data class Transaction(
    val cardTransactionType: Int = TransTypeEnum.UNDEFINED.appType,
    val amount: Long = 0,
    val getCardTimestamp: String = "",
    val contactlessFallback: Int = 1,
    val transactionDate: Date = Date(),
    val aidTable: Int = 0,
    val aidTokenTable: String = ""
)
