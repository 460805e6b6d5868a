/*
 * The activation outcome: Activated with address and contact, or Rejected with its reason.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

/** The terminal-activation response. */
sealed class Result {
    data class Activated(val address: Address?, val contact: Contact?) : Result()
    data class Rejected(val reason: String?, val additionalInfo: String?) : Result()
}
