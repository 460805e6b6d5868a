/*
 * A payment split into count installments, with or without interest.
 */
package br.com.calnolio.payment.domain.datamodel

data class Installment(val count: Int, val isWithInterest: Boolean)
