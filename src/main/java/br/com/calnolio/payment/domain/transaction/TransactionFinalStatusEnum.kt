package br.com.calnolio.payment.domain.transaction

import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult.OnlineResultEnum

/** The chip's final decision, the first character of its answer. */
enum class TransactionFinalStatusEnum(private val code: Char) {
    APPROVED('0'),
    DENIED('1');

    companion object {
        fun deserialize(output: String): TransactionFinalStatusEnum? = values().firstOrNull { it.code == output.firstOrNull() }

        /**
         * 0 when the authorizer approved and the chip (if it was asked) agreed; -7 when either
         * refused; -2 when no answer came. The authorizer's [reason] travels as the message only.
         */
        fun toResultCode(finalStatus: TransactionFinalStatusEnum?, onlineResult: OnlineResultEnum, reason: String?) =
            when {
                // Checked first, so a failed online answer gives -2 even when the chip denied.
                onlineResult == OnlineResultEnum.FAILED -> -2
                // A null finalStatus never makes it -7; only DENIED does.
                onlineResult == OnlineResultEnum.DECLINED || finalStatus == DENIED -> -7
                else -> 0
            }
    }
}
