/*
 * Wraps the pinpad's table-load commands (init, record and end) and its timestamp query. A command
 * that fails with result 13 is retried by calling the same method again, and other pinpad failures
 * are turned into PalException. The instance keeps no state between calls. The caller supplies the
 * version and the tables, and decides the order in which the commands run. Records are sent one
 * per table, each prefixed with RECORD_AMOUNT.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.tables.BaseTable
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import br.com.calnolio.selvetix.hal.api.bc.ext.getTimeStampOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadEndOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadInitOrThrows
import br.com.calnolio.selvetix.hal.api.bc.ext.tableLoadRecOrThrows
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.toPalException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TablesMaintenance(private val pinpad: Pinpad) {

    private val logger: Logger = LoggerFactory.getLogger("TablesMaintenance")

    @Throws(PalException::class)
    fun executeTableLoadInit(tableVersion: Long) {
        // The version is zero-padded to ten digits, so 42 becomes 0000000042, and then prefixed
        // with the same literal that getTableVersion passes. Ten digits hold any value that
        // Tables.version returns.
        val versionWithSerialPrefix = "16${tableVersion.toString().padStart(10, '0')}"

        try {
            pinpad.tableLoadInitOrThrows(versionWithSerialPrefix)
        } catch (e: PinpadException) {
            // Result 20, marked as tables expired, is swallowed so the init returns normally; 13
            // retries and any other code is rethrown.
            when (e.result.resultCode) {
                // command aborted
                13 -> {
                    logger.error("Command ${e.result.command} was aborted, running it again")
                    executeTableLoadInit(tableVersion)
                }

                // tables expired
                20 -> {}

                else -> throw e.toPalException()
            }
            logger.debug("Tables expired are expected")
        }
    }

    @Throws(PalException::class)
    fun executeTableLoadRecs(tableList: List<BaseTable>) {
        try {
            for (table in tableList) {
                // Each table is serialized on its own and sent as one record, in list order, so
                // AIDs go before CAPKs when the list comes from Tables.tablesList.
                executeTableLoadRec("$RECORD_AMOUNT${table.bcSerialize()}")
            }
        } catch (e: PinpadException) {
            throw e.toPalException()
        }
    }

    @Throws(PalException::class)
    fun executeTableLoadRec(input: String) {
        try {
            pinpad.tableLoadRecOrThrows(input)
        } catch (e: PinpadException) {
            when (e.result.resultCode) {
                // command aborted
                13 -> {
                    logger.error("Command ${e.result.command} was aborted, running it again")
                    executeTableLoadRec(input)
                }

                else -> throw e.toPalException()
            }
        }
    }

    @Throws(PalException::class)
    fun executeTableLoadEnd() {
        try {
            pinpad.tableLoadEndOrThrows()
        } catch (e: PinpadException) {
            when (e.result.resultCode) {
                // command aborted
                13 -> {
                    logger.error("Command ${e.result.command} was aborted, running it again")
                    executeTableLoadEnd()
                }

                // Result 10 is accepted as success, since it only follows an aborted earlier call.
                10 -> logger.error("Result [{}] can only happen if previous call was aborted", e.result.resultCode)

                else -> throw e.toPalException()
            }
        }
    }

    @Throws(PalException::class)
    fun getTableVersion(): Long {
        try {
            // The timestamp is parsed as a decimal number; a non-numeric reply throws
            // NumberFormatException, which this catch does not handle.
            return pinpad.getTimeStampOrThrows("16").toLong()
        } catch (e: PinpadException) {
            when (e.result.resultCode) {
                // command aborted
                13 -> {
                    logger.error("Command ${e.result.command} was aborted, running it again")
                    return getTableVersion()
                }

                else -> throw e.toPalException()
            }
        }
    }

    companion object {
        /**
         * Sent ahead of every serialized table record.
         */
        const val RECORD_AMOUNT = "01"
    }
}
