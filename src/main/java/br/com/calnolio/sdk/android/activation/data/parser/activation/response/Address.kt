/*
 * A merchant address from the activation response; every field is mutable and nullable, defaulting
 * to null.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

data class Address(
    var city: String? = null,
    var state: String? = null,
    var street: String? = null,
    var number: String? = null,
    var complement: String? = null,
    var neighborhood: String? = null,
    var zipCode: String? = null
)
