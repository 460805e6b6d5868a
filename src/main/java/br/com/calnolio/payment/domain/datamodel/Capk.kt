package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.tables.BaseTable

/** A certification authority public key of a card scheme ([rid]), by its [index]. */
data class Capk(val rid: String, val index: String, val modulus: String, val exponent: String) : BaseTable {
    /**
     * The length field counts modulus bytes: a 256-character modulus gives "128".
     */
    override fun bcSerialize() =
        "2" + rid + index + (modulus.length / 2).toString().padStart(3, '0') + modulus + exponent
}
