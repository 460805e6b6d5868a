package br.com.calnolio.selvetix.datacontainer.data.merchant

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A merchant the terminal sells for, a row of the merchants table. */
@Entity(tableName = "merchants")
data class MerchantEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "merchant_id") val id: Long?,
    @ColumnInfo(name = "merchant_acquirer_code") val acquirerCode: String?,
    @ColumnInfo(name = "merchant_stone_code") val stoneCode: String?,
    @ColumnInfo(name = "merchant_sak") val sak: String?,
    @ColumnInfo(name = "merchant_display_name") val displayName: String?,
    @ColumnInfo(name = "merchant_mcc") val mcc: String?,
    @ColumnInfo(name = "merchant_affiliation_key") val affiliationKey: String?,
    @ColumnInfo(name = "merchant_tax_identification_type") val taxIdentificationType: String?,
    @ColumnInfo(name = "merchant_tax_identification_number") val taxIdentificationNumber: String?,
    @ColumnInfo(name = "merchant_currency_code") val currencyCode: String?,
    @ColumnInfo(name = "merchant_phone_number") val phoneNumber: String?,
    @ColumnInfo(name = "merchant_email") val email: String?,
    @ColumnInfo(name = "merchant_short_name") val shortName: String?,
    @ColumnInfo(name = "merchant_card_brands") val cardBrands: String?,
    @ColumnInfo(name = "application_id") val appId: String?,
    @Embedded val address: AddressEntity?
)
