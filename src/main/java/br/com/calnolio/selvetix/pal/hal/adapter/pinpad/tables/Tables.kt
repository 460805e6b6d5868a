/*
 * Holds the AID and CAPK lists to be loaded into the pinpad, joins them into one table list and
 * derives a version number from that list's hash code.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.tables

import br.com.calnolio.payment.domain.datamodel.Aid
import br.com.calnolio.payment.domain.datamodel.Capk
import br.com.calnolio.payment.domain.tables.BaseTable

class Tables {
    var aidList: List<Aid> = listOf()
    var capkList: List<Capk> = listOf()

    val tablesList: List<BaseTable>
        get() {
            val tablesList = ArrayList<BaseTable>()
            tablesList.addAll(aidList)
            tablesList.addAll(capkList)

            return tablesList
        }

    fun isReadyToLoadTables(): Boolean {
        return aidList.isNotEmpty() && capkList.isNotEmpty()
    }

    fun version(): Long {
        // The hash is read as unsigned, so the result is in 0..4294967295; a hash of -1 gives
        // 4294967295.
        return tablesList.hashCode().toUInt().toLong()
    }

    fun queryAid(aid: String): Aid? {
        return this.aidList.firstOrNull { aid.startsWith(it.aid) }
    }
}
