package br.com.calnolio.selvetix.datacontainer.data.transaction

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One card transaction, a row of the transactions table. */
@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "transaction_id") val id: Long?,
    @ColumnInfo(name = "transaction_amount") val amount: String?,
    @ColumnInfo(name = "transaction_itk") val itk: String?,
    @ColumnInfo(name = "transaction_order_id") val orderId: String?,
    @ColumnInfo(name = "transaction_is_captured") val isCaptured: Boolean,
    @ColumnInfo(name = "transaction_pinpad_used") val pinpadUsed: String?,
    @ColumnInfo(name = "transaction_instalment_count") val instalmentCount: Int,
    @ColumnInfo(name = "transaction_instalment_type") val instalmentType: String?,
    @ColumnInfo(name = "transaction_arqc") val arqc: String?,
    @ColumnInfo(name = "transaction_date_time") val dateTime: String?,
    @ColumnInfo(name = "transaction_reference") val transactionReference: String?,
    @ColumnInfo(name = "transaction_payment_business_model") val paymentBusinessModel: String?,
    @ColumnInfo(name = "transaction_signature") val signature: String?,
    @ColumnInfo(name = "transaction_stone_code") val stoneCode: String?,
    @ColumnInfo(name = "transaction_sub_merchant_registered_identifier")
    val subMerchantRegisteredIdentifier: String?,
    @ColumnInfo(name = "transaction_is_emergency_aid") val isEmergencyAid: Boolean,
    @ColumnInfo(name = "application_id") val appIdentification: String?,
    @ColumnInfo(name = "transaction_status") val status: String?,
    @Embedded val card: CardEntity?
)
