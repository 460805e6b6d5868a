/*
 * The merchant's id and short name, both nullable, for the authorization request.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request

data class ApiMerchantInfo(val merchantId: String?, val merchantShortName: String?)
