package br.com.calnolio.sdk.android.auth.payment.domain.model.response

/** The authorization response: the payment data, or the rejection's reason. */
sealed class Result {
    data class Success(val paymentData: PaymentData) : Result()
    /**
     * A rejection carries both texts, and neither may be null.
     */
    data class Error(val reason: String, val additionalInfo: String) : Result()
}
