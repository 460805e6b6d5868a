/*
 * HTTP status code and body text; the text may be null.
 */
package br.com.calnolio.sdk.android.infrastructure.http.response

data class Response(val status: Int, val contentString: String?)
