package br.com.calnolio.payment.domain.tables

/** A record of the pinpad's tables. */
interface BaseTable {
    /** The record as the pinpad's table load takes it. */
    fun bcSerialize(): String
}
