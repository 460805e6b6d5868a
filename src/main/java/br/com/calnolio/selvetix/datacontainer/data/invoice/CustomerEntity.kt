/*
 * The invoice's customer, embedded in InvoiceEntity so its four customer_ columns live in the
 * invoices row rather than in a table of their own.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import androidx.room.ColumnInfo

/**
 * Room reads customer back as null when all four columns are NULL.
 */
data class CustomerEntity(
    @ColumnInfo(name = "customer_accountholder_number") val accountholderNumber: String?,
    @ColumnInfo(name = "customer_accountholder_name") val accountholderName: String?,
    @ColumnInfo(name = "customer_wallet_provider_id") val customerWalletProviderId: String?,
    @ColumnInfo(name = "customer_wallet_provider_name") val customerWalletProviderName: String?
)
