/*
 * Turns pinpad menu items into candidate application records and looks up a transaction type for
 * each item's AID.
 */
package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

fun Array<PinpadCallbacks.MenuItem>.toArrayCandidateAppInfo(
    transTypeProducer: (String) -> TransTypeEnum? = { aid -> TransTypeEnum.fromAid(aid) }
): Array<CandidateAppInfo> {
    val candidates = arrayListOf<CandidateAppInfo>()
    // Item order is kept; when the producer returns null, both the transaction type and the app
    // type stay null.
    this.forEach { menuItem ->
        val transType = transTypeProducer(menuItem.aid)
        candidates.add(
            CandidateAppInfo(
                menuItem.label,
                menuItem.aid,
                transType,
                appType = transType?.appType
            )
        )
    }
    return candidates.toTypedArray()
}
