/*
 * Turns amounts held in cents into Brazilian-formatted money text; the Int and Real variants both
 * go through the Long parseCentsToCurrency.
 */
package br.com.selvetix.receiptgenerator.helper

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * Example: 123456 is divided by 100 to 1234.56, formatted for pt-BR, then every R and $ is removed
 * and trimmed, giving 1.234,56.
 */
fun Long.parseCentsToCurrency(): String {
    return NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
        .format(
            this
                .toBigDecimal().divide(BigDecimal("100"))
        )
        .replace("[R$]".toRegex(), "")
        .trim()
}

fun Int.parseCentsToCurrency() = this.toLong().parseCentsToCurrency()

fun Long.parseCentsToReal(): String {
    return "R$ ${this.parseCentsToCurrency()}"
}
