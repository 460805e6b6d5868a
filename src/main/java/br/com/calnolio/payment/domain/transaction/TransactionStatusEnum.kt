package br.com.calnolio.payment.domain.transaction

/** The chip's decision after processing, the first character of its answer. */
enum class TransactionStatusEnum(private val code: Char) {
    APPROVED('0'),
    DENIED('1'),
    ONLINE('2');

    companion object {
        /**
         * A null or empty answer, or an unknown first character, gives null.
         */
        fun deserialize(output: String?): TransactionStatusEnum? = values().firstOrNull { it.code == output?.firstOrNull() }
    }
}
