/*
 * The instant payment tied to an invoice, embedded in InvoiceEntity so its instant_payment_
 * columns sit in the invoices row.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import androidx.room.ColumnInfo

/**
 * Amount is kept as text but fee as a nullable integer; each timestamp is text, stored as given.
 */
data class InstantPaymentEntity(
    @ColumnInfo(name = "instant_payment_id") val instantPaymentId: String?,
    @ColumnInfo(name = "instant_payment_amount") val amount: String?,
    @ColumnInfo(name = "instant_payment_fee") val fee: Int?,
    @ColumnInfo(name = "instant_payment_created_at") val createdAt: String?,
    @ColumnInfo(name = "instant_payment_approved_at") val approvedAt: String?,
    @ColumnInfo(name = "instant_payment_refused_at") val refusedAt: String?
)
