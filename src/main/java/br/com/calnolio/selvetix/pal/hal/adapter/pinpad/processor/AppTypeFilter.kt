/*
 * Builds a record-index filter string from a transaction type once, at construction. Credit or
 * debit gives one entry, undefined gives both, and any other type throws IllegalArgumentException.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.enums.TransTypeEnum

data class AppTypeFilter(private val transTypeEnum: TransTypeEnum) {

    private val filterList: List<String> = transTypeEnumToRecordIndexFilter()

    val size get() = filterList.size

    private fun transTypeEnumToRecordIndexFilter(): List<String> {
        return when (transTypeEnum) {
            TransTypeEnum.CREDIT -> listOf("01")
            TransTypeEnum.DEBIT -> listOf("02")
            TransTypeEnum.UNDEFINED -> listOf("01", "02")
            else -> throw IllegalArgumentException("TransactionType is not serializable as filter")
        }
    }

    private fun template(recIndex: String) = "16${recIndex}"

    /**
     * Entries are joined with no separator, so UNDEFINED yields "16011602" and CREDIT yields
     * "1601".
     */
    fun serialize(): String = filterList.joinToString("") { template(it) }

}
