/*
 * Runs connect and send work on a background executor and records timing, network and error
 * details in ConnectionEvent and SendEvent objects for the caller. connect and send each queue one
 * task. send reuses an open connection, or first runs doConnect and sends from its completion
 * callback. A failed connect is retried once as a fallback through tryConnectFallback, and
 * failures are reported to ConnectionManager. The shared connection is closed and cleared after
 * each send or failure. disconnect sets a flag so that the error its shutdown causes reaches
 * onAbort instead of onError, and then swaps in a fresh executor.
 */
package br.com.calnolio.sdk.android.transport.domain.request

import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.connectivity.Connectivity
import br.com.calnolio.sdk.android.infrastructure.helpers.SystemHelper
import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.request
import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * executor is a var because disconnect shuts it down and replaces it with a new one from
 * executorProvider. With the default single-thread executor, queued connect and send tasks run one
 * at a time in submission order.
 */
class Http(
    private val connectionManager: ConnectionManager,
    private val connectivity: Connectivity = TransportComponent.connectivity,
    private val executorProvider: () -> ExecutorService = { Executors.newSingleThreadExecutor() },
    private var executor: ExecutorService = executorProvider()
) : HttpContract {

    companion object {
        /**
         * With 2, attempt 1 goes to the primary host and attempt 2 is the fallback. Since 2 < 2 is
         * false, no third attempt is made.
         */
        private const val MAX_CONNECT_ATTEMPTS: Int = 2
        private val logger: Logger = LoggerFactory.getLogger("Http")
    }

    // Volatile because executor tasks set and clear this field, while disconnect clears it from
    // the caller's thread.
    @Volatile
    private var connection: Connection? = null
    // The error handlers read this flag with getAndSet(false), so only the first failure after a
    // manual disconnect becomes an abort. Each new task also resets it to false.
    private val disconnectedManually: AtomicBoolean = AtomicBoolean(false)

    override fun connect(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: (List<ConnectionEvent>) -> Unit,
        onError: (Throwable, List<ConnectionEvent>) -> Unit,
        onAbort: (List<ConnectionEvent>) -> Unit
    ) {
        executor.execute {
            disconnectedManually.set(false)
            // A single list collects one event per attempt, fallback included, and that same
            // instance is handed to whichever callback fires.
            val connectionEventList = mutableListOf<ConnectionEvent>()

            doConnect(queries = queries, headers = headers,
                onStart = onStart,
                onComplete = { onComplete.invoke(connectionEventList) },
                onError = { throwable ->
                    onError.invoke(throwable, connectionEventList)
                },
                onAbort = { onAbort.invoke(connectionEventList) },
                connectionEventList = connectionEventList
            )
        }
    }

    override fun send(
        requestBody: String,
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: (Response, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit,
        onAbort: (SendEvent) -> Unit
    ) {
        logger.debug("send(): waiting to send...")
        logger.debug("send(): Request: $requestBody")

        val sendEvent = SendEvent()
        val connectionEventList = mutableListOf<ConnectionEvent>()
        // Events from any connect attempts made before sending end up inside this SendEvent.
        sendEvent.connectionEventList = connectionEventList

        // If the executor rejects the task, none of the callbacks run.
        try {
            executor.execute {
                disconnectedManually.set(false)
                // A connection left open by connect is used directly. Otherwise the code connects
                // first and sends only if the connection succeeds.
                if (connection != null) {
                    doSend(requestBody, onStart,
                        { response -> onComplete.invoke(response, sendEvent) },
                        { throwable -> onError.invoke(throwable, sendEvent) },
                        { onAbort.invoke(sendEvent) },
                        sendEvent = sendEvent
                    )
                } else {
                    doConnect(queries = queries, headers = headers,
                        onComplete = {
                            doSend(requestBody, onStart,
                                { response -> onComplete.invoke(response, sendEvent) },
                                { throwable -> onError.invoke(throwable, sendEvent) },
                                { onAbort.invoke(sendEvent) },
                                sendEvent = sendEvent
                            )
                        },
                        onError = { throwable -> onError.invoke(throwable, sendEvent) },
                        onAbort = { onAbort.invoke(sendEvent) },
                        connectionEventList = connectionEventList
                    )
                }
            }
        } catch (e: RejectedExecutionException) {
            //executor no longer accepts tasks
        }
    }

    override fun disconnect() {
        logger.debug("disconnect()")
        // The flag is set before closing, so the running task's failure, caused by the closed
        // connection or by the interrupt from shutdownNow, is treated as an abort.
        disconnectedManually.set(true)
        doDisconnect()
        logger.debug("shutdownNow...")
        executor.shutdownNow()
        logger.debug("shutdownNow done")
        // A replacement executor is created so that later connect or send calls are accepted by a
        // live executor.
        executor = executorProvider.invoke()
    }

    override fun addHeader(key: String, value: String) {
        connectionManager.addHeader(key, value)
    }

    override fun addQuery(key: String, value: String) {
        connectionManager.addQuery(key, value)
    }

    private fun doConnect(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit = {},
        onComplete: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onAbort: () -> Unit = {},
        attempt: Int = 1,
        isFallback: Boolean = false,
        connectionEventList: MutableList<ConnectionEvent>
    ) {
        // Each attempt appends its own event. A primary failure followed by a fallback therefore
        // leaves two events in the list.
        val connectionEvent = ConnectionEvent()
        connectionEventList.add(connectionEvent)
        try {
            logger.debug("doConnect() queries: {}", queries)
            logger.debug("doConnect() headers: {}", headers)
            logger.debug("doConnect() attempt: {}", attempt)
            connectionEvent.hasAnAvailableNetworkInterface = connectivity.isConnected()
            // onStart runs on every attempt, including the fallback.
            exceptionSafe(onStart)

            connectionEvent.time.begin = SystemHelper.currentTimeMillis
            setConnectionInterface(connectionEvent)
            // getOrCreateConnection returns an existing connection if there is one. A new
            // connection is built with isFallback only when none exists.
            getOrCreateConnection(queries, headers, isFallback, connectionEvent).connect()
            connectionEvent.time.end = SystemHelper.currentTimeMillis
            logger.debug("doConnect() connected on attempt: $attempt")
            exceptionSafe(onComplete)
            // A successful fallback still reports a CONNECTION failure, because reaching this
            // point means the primary host failed.
            if (isFallback) {
                connectionManager.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
            }
        } catch (e: Throwable) {
            connectionEvent.time.end = SystemHelper.currentTimeMillis
            connectionEvent.error = e
            logger.error("doConnect() attempt: $attempt error: ${e.message}", e)
            if (disconnectedManually.getAndSet(false)) {
                connectionEvent.aborted = true
                onAbort()
            } else {
                // The broken connection is cleared so that the retry builds a new one. For
                // example, if attempt 1 fails, attempt 2 runs with isFallback=true. If attempt 2
                // also fails, it is not below MAX_CONNECT_ATTEMPTS, so doNotRetry reports
                // CONNECTION and calls onError.
                doDisconnect()
                tryConnectFallback(queries, headers, onStart, onComplete, onError, e, attempt, connectionEventList)
            }
        }
    }

    private fun setConnectionInterface(connectionEvent: ConnectionEvent) {
        // Only non-null network or carrier values overwrite the event's fields.
        val (network, carrier) = connectivity.getCurrentNetworkItf()
        logger.debug("Connecting to Interface: $network | Carrier: $carrier")

        network?.let {
            connectionEvent.networkInterfaceEnum = network
        }

        carrier?.let {
            connectionEvent.carrier = carrier
        }
    }

    internal fun doSend(
        requestBody: String,
        onStart: () -> Unit,
        onComplete: (Response) -> Unit,
        onError: (Throwable) -> Unit,
        onAbort: () -> Unit,
        sendEvent: SendEvent
    ) {
        logger.debug("doSend(): sending requestBody")
        // If no connection exists, onError gets an IllegalStateException and the method returns.
        // In that case sendEvent is untouched and ConnectionManager is not notified.
        val request = connection?.request(requestBody) ?: run {
            onError(IllegalStateException("Connection is null when it certainly shouldn't be"))

            return
        }

        try {
            sendEvent.hasAnAvailableNetworkInterface = connectivity.isConnected()
            exceptionSafe(onStart)
            sendEvent.time.begin = SystemHelper.currentTimeMillis
            // Thread.interrupted clears the interrupt flag as it checks it. This catches the
            // interrupt from shutdownNow before the network call, and the thrown exception then
            // goes through the abort or error branch.
            if (Thread.interrupted()) {
                throw InterruptedException()
            }
            val response = request.execute()
            sendEvent.time.end = SystemHelper.currentTimeMillis
            exceptionSafe { onComplete(response) }

            logger.debug("send(): response received")
            logger.debug("send(): response status: ${response.status}")
            logger.debug("send(): response body: ${response.contentString}")

            // The connection is closed after each response, so the next send opens a new one.
            doDisconnect()
        } catch (e: Throwable) {
            logger.error("send() error:", e)
            sendEvent.time.end = SystemHelper.currentTimeMillis
            sendEvent.error = e

            if (disconnectedManually.getAndSet(false)) {
                onAbort()
            } else {
                doDisconnect()
                exceptionSafe { onError(e) }
                // The COMMUNICATION failure is reported after the caller's onError has run.
                connectionManager.onFailure(PriorityHostFailureTypeEnum.COMMUNICATION)
            }
        }
    }

    private fun doDisconnect() {
        logger.debug("doDisconnect()")
        connection?.disconnect()
        connection = null
    }

    // Synchronized on this instance, so the null check and the assignment of connection happen as
    // one step.
    @Synchronized
    private fun getOrCreateConnection(
        queries: Map<String, String>,
        headers: Map<String, String>,
        isFallback: Boolean = false,
        connectionEvent: ConnectionEvent
    ): Connection {
        return connection ?: createConnection(queries, headers, isFallback, connectionEvent).also { connection = it }
    }

    private fun createConnection(
        queries: Map<String, String>,
        headers: Map<String, String>,
        isFallback: Boolean,
        connectionEvent: ConnectionEvent
    ): Connection {
        val connection = connectionManager.createConnection(queries, headers, {}, {}, isFallback)
        // The host is empty when the URL or its host is null.
        connectionEvent.host = connection.getUrlConnection().url?.host.orEmpty()
        return connection
    }

    private fun tryConnectFallback(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit,
        throwable: Throwable,
        attempt: Int,
        connectionEventList: MutableList<ConnectionEvent>
    ) {
        connectRetryStrategy(
            attempt,
            doRetry = {
                doConnect(queries, headers, onStart, onComplete, onError, attempt = attempt + 1, isFallback = true, connectionEventList = connectionEventList)
            },
            doNotRetry = {
                connectionManager.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
                exceptionSafe { onError(throwable) }
            }
        )
    }

    // Given attempt numbers starting at 1, doRetry runs only for attempt 1 and doNotRetry for
    // attempt 2 or higher.
    private fun connectRetryStrategy(
        attempt: Int,
        doRetry: () -> Unit,
        doNotRetry: () -> Unit
    ) {
        if (attempt < MAX_CONNECT_ATTEMPTS) {
            doRetry.invoke()
        } else {
            doNotRetry.invoke()
        }
    }

    // Exceptions are logged and swallowed. Without this, a callback that throws inside doConnect's
    // or doSend's try block would hit their catch and be handled as a transport failure, which
    // could trigger a retry or a second callback.
    private fun exceptionSafe(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            logger.error("exceptionSafe", e)
        }
    }
}
