package br.com.calnolio.payment.domain.enums

/**
 * The transaction type the cardholder chose; [appType] is its BC application type. FILTERED asks
 * the pinpad to offer only the AID table records sent with the transaction.
 */
enum class TransTypeEnum(val appType: Int) {
    UNDEFINED(0),
    CREDIT(1),
    DEBIT(2),
    FILTERED(99);

    /** Credit and debit have their own AID table records to filter on. */
    fun isExtendedAIDApplied() = this == CREDIT || this == DEBIT

    companion object {
        private val DEBIT_AIDS = listOf("A0000000043060", "A0000000032010")
        private val CREDIT_AIDS = listOf("A0000000041010", "A0000000031010")

        /**
         * Matches by prefix with debit checked first; any other aid gives null, which orUndefined
         * maps to UNDEFINED.
         */
        fun fromAid(aid: String): TransTypeEnum? = when {
            DEBIT_AIDS.any { aid.startsWith(it) } -> DEBIT
            CREDIT_AIDS.any { aid.startsWith(it) } -> CREDIT
            else -> null
        }

        /**
         * A null or unknown type gives null; 99 gives FILTERED.
         */
        fun fromAppType(applicationType: Int?): TransTypeEnum? = values().firstOrNull { it.appType == applicationType }
    }
}

fun TransTypeEnum?.orUndefined() = this ?: TransTypeEnum.UNDEFINED
