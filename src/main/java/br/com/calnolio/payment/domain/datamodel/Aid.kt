package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.tables.BaseTable

/** An application the terminal accepts; [applicationType] is a [TransTypeEnum.appType]. */
data class Aid(val aid: String, val applicationType: Int) : BaseTable {
    /**
     * Example: aid A0000000041010 (7 bytes), type 1 gives "1", "07", the aid zero-padded to 32
     * characters, then "01". A longer aid is not cut.
     */
    override fun bcSerialize() =
        "1" + (aid.length / 2).toString().padStart(2, '0') + aid.padEnd(32, '0') +
            applicationType.toString().padStart(2, '0')
}
