package br.com.calnolio.sdk.android.auth.payment.domain.model.response

import java.util.Date

/**
 * Holds an authorization response's payment fields. The Builder starts from every default and
 * replaces one field per setter. Unset text fields are empty, except the nullable ones, which are
 * null, and delayedCapture is false.
 */
data class PaymentData(
    val amount: String = "",
    val cardBrandName: String = "",
    val acquirerTransactionKey: String = "",
    val authorizationCode: String? = null,
    val iccRelatedData: String? = null,
    val delayedCapture: Boolean = false,
    val transactionDateTime: Date? = null,
    val transactionReference: String? = null,
    val authTransactionStatus: AuthTransactionStatus? = null,
    val message: String? = null,
    val reason: String = "",
    val accountBalance: String = ""
) {
    class Builder {
        /**
         * Each setter swaps in a copy with one field changed, so a PaymentData already built is
         * never altered by later setter calls.
         */
        private var data = PaymentData()

        fun setAmount(value: String) = apply { data = data.copy(amount = value) }
        fun setCardBrandName(value: String) = apply { data = data.copy(cardBrandName = value) }
        fun setAcquirerTransactionKey(value: String) = apply { data = data.copy(acquirerTransactionKey = value) }
        fun setAuthorizationCode(value: String?) = apply { data = data.copy(authorizationCode = value) }
        fun setIccRelatedData(value: String?) = apply { data = data.copy(iccRelatedData = value) }
        fun setDelayedCapture(value: Boolean) = apply { data = data.copy(delayedCapture = value) }
        /**
         * Takes a non-null Date, so the builder cannot set the field back to null once set.
         */
        fun setTransactionDateTime(value: Date) = apply { data = data.copy(transactionDateTime = value) }
        fun setTransactionReference(value: String?) = apply { data = data.copy(transactionReference = value) }
        /**
         * Non-null as well; an unset status stays null in the built data.
         */
        fun setAuthTransactionStatus(value: AuthTransactionStatus) = apply { data = data.copy(authTransactionStatus = value) }
        fun setMessage(value: String?) = apply { data = data.copy(message = value) }
        fun setReason(value: String) = apply { data = data.copy(reason = value) }
        fun setAccountBalance(value: String) = apply { data = data.copy(accountBalance = value) }
        /**
         * Returns the current snapshot; two build calls with no setter in between give the same
         * instance.
         */
        fun build() = data
    }
}
