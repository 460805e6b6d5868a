/*
 * The authorization outcomes a payment response can carry.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.response

enum class AuthTransactionStatus { NO_RSPN_TAG, APPROVED, DECLINED, TECHNICAL_ERROR }
