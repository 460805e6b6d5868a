package br.com.calnolio.sdk.android.infrastructure.http.connection

import java.net.HttpURLConnection

/** An HTTP connection to one host, telling [onConnect] and [onDisconnect] when it opens and closes. */
class Connection(
    private val urlConnection: HttpURLConnection,
    private val onConnect: () -> Unit,
    private val onDisconnect: () -> Unit
) {
    fun connect() {
        urlConnection.connect()
        // Runs only if connect returned without throwing.
        onConnect()
    }

    fun disconnect() {
        urlConnection.disconnect()
        // Runs only if disconnect returned without throwing.
        onDisconnect()
    }

    fun getUrlConnection(): HttpURLConnection = urlConnection
}
