/*
 * Declares a transport that opens a connection and sends request bodies. It reports start,
 * completion, error or abort through callbacks, passing the connect-attempt events or the send
 * event for each outcome. Headers and queries can also be added apart from the per-call maps.
 */
package br.com.calnolio.sdk.android.transport.domain.request.contract

import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.Response

interface HttpContract {
    fun connect(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: (List<ConnectionEvent>) -> Unit,
        onError: (Throwable, List<ConnectionEvent>) -> Unit,
        onAbort: (List<ConnectionEvent>) -> Unit
    )

    fun send(
        requestBody: String,
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: (Response, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit,
        onAbort: (SendEvent) -> Unit
    )

    fun disconnect()

    fun addHeader(key: String, value: String)

    fun addQuery(key: String, value: String)
}
