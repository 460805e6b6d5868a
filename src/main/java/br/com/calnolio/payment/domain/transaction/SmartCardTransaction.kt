package br.com.calnolio.payment.domain.transaction

/** What the pinpad needs to process the chip: the amount in cents and where the PIN key is. */
data class SmartCardTransaction(val amount: Long = 0, val ksnTableId: String = "")
