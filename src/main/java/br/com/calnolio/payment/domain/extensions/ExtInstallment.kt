/*
 * Derives installment count and type, treating a null installment as count zero and type NONE.
 */
package br.com.calnolio.payment.domain.extensions

import br.com.calnolio.payment.domain.datamodel.Installment

fun Installment?.getInstallmentsCount() = this?.count ?: 0

fun Installment?.getInstallmentType(): String {
  return if (this?.count ?: 1 > 1) {
    if (this?.isWithInterest == true) "ISSR" else "MCHT"
  } else "NONE"
}
