/*
 * Holds agency, account, email and cnpj strings for a Pix receipt.
 */
package br.com.selvetix.receiptgenerator.model

data class PixReceiptData(
    val agency: String,
    val email: String,
    val cnpj: String,
    val account: String
)
