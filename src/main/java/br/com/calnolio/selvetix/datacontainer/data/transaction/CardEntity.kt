package br.com.calnolio.selvetix.datacontainer.data.transaction

import androidx.room.ColumnInfo
import androidx.room.Embedded

/** The card a transaction was paid with, stored in the transaction's own row. */
data class CardEntity(
    @ColumnInfo(name = "transaction_card_pan") val pan: String?,
    @ColumnInfo(name = "transaction_card_aid") val aid: String?,
    @ColumnInfo(name = "transaction_card_cvm") val cvm: String?,
    @ColumnInfo(name = "transaction_cardholder_name") val cardholderName: String?,
    @ColumnInfo(name = "transaction_cardholder_name_extended") val cardholderNameExtended: String?,
    @ColumnInfo(name = "transaction_card_transaction_type") val transactionType: String?,
    @ColumnInfo(name = "transaction_card_voucher_type") val voucherType: String?,
    @ColumnInfo(name = "transaction_card_app_label") val appLabel: String?,
    @ColumnInfo(name = "transaction_card_brand") val brandId: Int,
    @ColumnInfo(name = "transaction_card_brand_name") val brandName: String?,
    @ColumnInfo(name = "transaction_card_account_balance") val accountBalance: String?,
    @ColumnInfo(name = "transaction_card_entry_mode") val entryMode: String?,
    @Embedded val cardHolder: CardHolderEntity?,
    @ColumnInfo(name = "transaction_card_service_code") val serviceCode: String?
)
