/*
 * Answer to one pinpad command; resultCode 0 means success, and output defaults to empty.
 */
package br.com.calnolio.selvetix.hal.api.bc

data class PinpadResult(val command: String, val resultCode: Int, val output: String = "")
