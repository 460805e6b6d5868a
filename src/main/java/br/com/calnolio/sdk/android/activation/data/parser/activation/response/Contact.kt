/*
 * A merchant contact's email and name, both mutable and defaulting to null.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

data class Contact(var email: String? = null, var name: String? = null)
