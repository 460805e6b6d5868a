/*
 * Builds POST connections whose URL query and headers merge the values stored through addHeader
 * and addQuery with the maps of each createConnection call, and the call's entry wins on a shared
 * key. The returned Connection is not open yet; its connect and disconnect run the given
 * callbacks. onFailure only logs the failure kind.
 */
package br.com.calnolio.sdk.android.transport.domain.connection

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Opens POST connections to the priority URL, or to the fallback URL on a retry, with the headers
 * and queries added so far and those of the call.
 */
class ConnectionManager(private val priorityUrl: String, private val fallbackUrl: String) {

    /**
     * These two maps live as long as the manager and are added to every connection; a repeated key
     * replaces the old value.
     */
    private val headers = mutableMapOf<String, String>()
    private val queries = mutableMapOf<String, String>()

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }

    fun addQuery(key: String, value: String) {
        queries[key] = value
    }

    fun onFailure(type: PriorityHostFailureTypeEnum) {
        logger.warn("priority host failure: {}", type)
    }

    fun createConnection(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onConnect: () -> Unit,
        onDisconnect: () -> Unit,
        isFallback: Boolean
    ): Connection {
        // Example: stored a=1 and call a=2 plus b="x y" give a=2&b=x+y, since URLEncoder writes a
        // space as a plus sign.
        val query = (this.queries + queries).entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
        val base = if (isFallback) fallbackUrl else priorityUrl
        val urlConnection = URL(if (query.isEmpty()) base else "$base?$query").openConnection() as HttpURLConnection
        urlConnection.requestMethod = "POST"
        urlConnection.doOutput = true
        for ((key, value) in this.headers + headers) urlConnection.setRequestProperty(key, value)
        return Connection(urlConnection, onConnect, onDisconnect)
    }

    private companion object {
        val logger: Logger = LoggerFactory.getLogger("ConnectionManager")
    }
}
