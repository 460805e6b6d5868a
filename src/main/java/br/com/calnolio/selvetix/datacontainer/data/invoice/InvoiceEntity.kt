package br.com.calnolio.selvetix.datacontainer.data.invoice

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/** An invoice raised for a transaction, a row of the invoices table. */
@Entity(tableName = "invoices")
data class InvoiceEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "invoice_id") val id: Long?,
    @ColumnInfo(name = "invoice_payment_order_id") val paymentOrderId: String?,
    @ColumnInfo(name = "invoice_transaction_id") val transactionId: Long,
    @ColumnInfo(name = "invoice_payment_type") val paymentType: String?,
    @ColumnInfo(name = "invoice_amount") val amount: String?,
    @ColumnInfo(name = "invoice_currency") val currency: Int,
    @ColumnInfo(name = "invoice_wallet_provider_id") val walletProviderId: String?,
    @ColumnInfo(name = "invoice_wallet_provider_name") val walletProviderName: String?,
    @ColumnInfo(name = "invoice_created_at") val createdAt: String?,
    @ColumnInfo(name = "invoice_expires_at") val expiresAt: String?,
    @Embedded val customer: CustomerEntity?,
    @Embedded val instantPayment: InstantPaymentEntity?
)
