/*
 * Runs Http against a JDK HttpServer on a loopback port the system picks. The /tms context echoes
 * query, X-Terminal header and body joined by "|", and /held blocks until released, keeping a send
 * open. deadUrl names a port nothing listens on. connect blocks on a future completed by whichever
 * Http callback fires, while send hands the future back so a test can act before it ends.
 */
package br.com.calnolio.sdk.android.transport.domain.request

import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import com.sun.net.httpserver.HttpServer
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HttpTest {

    /**
     * received tells the test the /held handler has started; released lets it return, and stop()
     * counts it down so no handler stays blocked after a test.
     */
    private val received = CountDownLatch(1)
    private val released = CountDownLatch(1)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/tms") { exchange ->
            val answer = listOf(
                exchange.requestURI.query,
                exchange.requestHeaders.getFirst("X-Terminal"),
                exchange.requestBody.readBytes().decodeToString()
            ).joinToString("|").toByteArray()
            // Declaring the exact length before writing lets the client read the body to its end.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        createContext("/held") {
            received.countDown()
            released.await()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * The port is bound and released by use, so connecting to it is normally refused with
     * ConnectException.
     */
    private val deadUrl = "http://127.0.0.1:${ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }}/tms"

    @After
    fun stop() {
        released.countDown()
        server.stop(0)
    }

    /** What each call ended with: "connected", "aborted", the response or the error, and its events. */
    private fun connect(http: Http, queries: Map<String, String> = emptyMap()) =
        CompletableFuture<Pair<Any, List<ConnectionEvent>>>().also { done ->
            http.connect(queries, emptyMap(), {}, { done.complete("connected" to it) },
                { error, events -> done.complete(error to events) }, { done.complete("aborted" to it) })
        }.get(10, SECONDS)

    private fun send(http: Http) = CompletableFuture<Pair<Any, SendEvent>>().also { done ->
        http.send("<Document/>", emptyMap(), emptyMap(), {}, { response, event -> done.complete(response to event) },
            { error, event -> done.complete(error to event) }, { done.complete("aborted" to it) })
    }

    @Test
    fun connectsWithOneRetryOnTheFallbackHostAndSends() {
        // With both URLs dead the call fails once, after one attempt per URL, and each attempt is
        // recorded as a non-aborted ConnectException event.
        val (error, failed) = connect(Http(ConnectionManager(deadUrl, deadUrl)))
        assertTrue(error is ConnectException)
        assertEquals(2, failed.size)
        assertTrue(failed.all { it.error is ConnectException && !it.aborted })

        val http = Http(ConnectionManager(deadUrl, "$base/tms"))
        http.addHeader("X-Terminal", "T-01")
        http.addQuery("serial", "123")
        val (connected, events) = connect(http, mapOf("step" to "1"))
        assertEquals("connected", connected)
        // One event per attempt: the refused primary, then the fallback where the connection
        // succeeded.
        assertEquals(2, events.size)
        assertTrue(events[0].error is ConnectException)
        assertNull(events[1].error)
        assertEquals("127.0.0.1", events[1].host)
        assertTrue(events[1].time.end >= events[1].time.begin)

        val (response, sendEvent) = send(http).get(10, SECONDS)
        // The echo shows that the added query, the call's query, the added header and the body all
        // reached the fallback server.
        assertEquals(Response(HttpURLConnection.HTTP_OK, "serial=123&step=1|T-01|<Document/>"), response)
        assertNull(sendEvent.error)
        assertTrue(sendEvent.time.begin > 0 && sendEvent.time.end >= sendEvent.time.begin)
        http.disconnect()
    }

    @Test
    fun disconnectAbortsTheSendUnderWay() {
        val http = Http(ConnectionManager("$base/held", "$base/held"))
        val outcome = send(http)
        // Waiting until the server has the request makes disconnect hit a send under way rather
        // than one not yet started.
        assertTrue(received.await(10, SECONDS))

        http.disconnect()
        val (aborted, event) = outcome.get(10, SECONDS)
        assertEquals("aborted", aborted)
        assertNotNull(event.error)
        // The aborted send's event carries one connection event, for its own connection.
        assertEquals(1, event.connectionEventList.size)
    }
}
