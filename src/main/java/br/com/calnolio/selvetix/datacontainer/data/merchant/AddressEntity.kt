/*
 * A merchant's address as stored, embedded in MerchantEntity so its seven merchant_ columns sit in
 * the merchants row.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import androidx.room.ColumnInfo

/**
 * Every column is nullable while Address is not; getStringOrEmpty reads a NULL one as an empty
 * string.
 */
data class AddressEntity(
    @ColumnInfo(name = "merchant_street") val street: String?,
    @ColumnInfo(name = "merchant_number") val number: String?,
    @ColumnInfo(name = "merchant_complement") val complement: String?,
    @ColumnInfo(name = "merchant_neighborhood") val neighborhood: String?,
    @ColumnInfo(name = "merchant_zip_code") val zipCode: String?,
    @ColumnInfo(name = "merchant_city") val city: String?,
    @ColumnInfo(name = "merchant_state") val state: String?
)
