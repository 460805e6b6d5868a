/*
 * Checks AppDataUsage.transformFrom: 100 plus 50 gives 150, 500 passes through, and the -1 fields
 * add nothing, giving 0.
 */
package br.com.calnolio.selvetix.hal.api.network

import org.junit.Assert.assertEquals
import org.junit.Test

class AppDataUsageTest {

    @Test
    fun sumsReceivedAndSentBytesCountingNegativesAsZero() {
        val usage = AppDataUsage.transformFrom(AppNetworkStats("evsavan.com.br", 100, 50, -1, 500, -1, -1))
        assertEquals(AppDataUsage("evsavan.com.br", 150, 500, 0), usage)
    }
}
