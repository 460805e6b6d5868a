/*
 * Decodes a byte array into text with the charset given.
 */
package br.com.calnolio.payment.domain.utils

import java.nio.charset.Charset

object Utils {
    fun bytesArrayToString(bytes: ByteArray, charset: Charset): String? = String(bytes, charset)
}
