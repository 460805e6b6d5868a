/*
 * Checks TablesMaintenance on the serial pinpad. Calls made before any load are refused with their
 * own Results. A full load of init, records and end succeeds even when pinpad.abort interrupts
 * commands. The version read afterwards matches the one loaded. It also checks that
 * Tables.queryAid finds an AID from a longer value that starts with it.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables

import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.Capk
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.selvetix.hal.serial.provider.SerialDeviceProvider
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class TablesMaintenanceTest {

    @Test
    fun loadsTheTablesAndReadsTheirVersionRetryingAbortedCommands() {
        val pinpad = SerialDeviceProvider().getPinpad(mapOf(), mutableMapOf(), PinpadCallbacksWrapper())
        val maintenance = TablesMaintenance(pinpad)
        val tables = Tables().apply {
            aidList = listOf(Aid("A0000000041010", 1), Aid("A0000000043060", 2))
            capkList = listOf(Capk("A000000004", "EF", "A1B2C3", "03"))
        }
        // Nothing is loaded yet, so reading the version fails. Sending records before an init is
        // refused as an invalid call.
        assertEquals(Result(-9, -106, "Tables are not loaded"),
            assertThrows(PalException::class.java) { maintenance.getTableVersion() }.toResult())
        assertEquals(Result(-11, -10, "Invalid Call"),
            assertThrows(PalException::class.java) { maintenance.executeTableLoadRecs(tables.tablesList) }.toResult())

        assertTrue(tables.isReadyToLoadTables())
        pinpad.abort() // a command that meets an abort answers 13 and is sent again
        // The same tables.version() value passed to init is compared with getTableVersion at the
        // end.
        maintenance.executeTableLoadInit(tables.version())
        maintenance.executeTableLoadRecs(tables.tablesList)
        pinpad.abort()
        maintenance.executeTableLoadEnd()
        maintenance.executeTableLoadEnd() // 10: nothing left to end, as after an aborted end
        pinpad.abort()
        assertEquals(tables.version(), maintenance.getTableVersion())
        // The queried value is the second AID followed by extra characters, and the answer is that
        // AID's type, 2.
        assertEquals(2, tables.queryAid("A0000000043060FF")?.applicationType)
    }
}
