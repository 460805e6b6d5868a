/*
 * Sends a body over an HttpURLConnection and reads the status and text of the answer; request
 * wraps a Connection's underlying connection for this.
 */
package br.com.calnolio.sdk.android.transport.domain.connection

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import java.net.HttpURLConnection

/** A body to send over a connection; execute sends it and reads the answer. */
class Request(private val connection: HttpURLConnection, private val body: String) {

    fun execute(): Response {
        connection.outputStream.use { it.write(body.toByteArray()) }
        val status = connection.responseCode
        // Codes of 400 and up are read from the error stream, which may be null and then gives a
        // null body.
        val stream = if (status < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
        return Response(status, stream?.bufferedReader()?.use { it.readText() })
    }
}

fun Connection.request(body: String): Request = Request(getUrlConnection(), body)
