/*
 * Turns a MerchantCommand into ContentValues keyed by merchant_* column names. The nested address
 * fields are flattened into the same flat map, and cardBrands is stored as one JSON string
 * produced by Gson. The lambda has MerchantCommand as its receiver, so properties are read
 * directly. merchantQueryMapper reads these same column names back, so a key renamed here must be
 * renamed there too.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.content.ContentValues
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantCommand
import com.google.gson.Gson

/**
 * The tax identification type is stored by its enum name and read back with valueOf. Renaming a
 * constant therefore makes rows written under the old name fail to load.
 */
internal val merchantCommandMapper: MerchantCommand.() -> ContentValues = {
    val contentValues = ContentValues()
    contentValues.put("merchant_stone_code", stoneCode)
    contentValues.put("merchant_sak", sak)
    contentValues.put("merchant_display_name", displayName)
    contentValues.put(
        "merchant_affiliation_key",
        affiliationKey
    )
    contentValues.put("merchant_mcc", mcc)
    contentValues.put(
        "merchant_tax_identification_type",
        taxIdentificationType.name
    )
    contentValues.put(
        "merchant_tax_identification_number",
        taxIdentificationNumber
    )
    contentValues.put("merchant_currency_code", currencyCode)
    contentValues.put("merchant_phone_number", phoneNumber)
    contentValues.put("merchant_email", email)
    contentValues.put("merchant_short_name", shortName)
    contentValues.put("merchant_acquirer_code", acquirerCode)
    contentValues.put("merchant_street", address.street)
    contentValues.put("merchant_number", address.number)
    contentValues.put("merchant_complement", address.complement)
    contentValues.put("merchant_neighborhood", address.neighborhood)
    contentValues.put("merchant_zip_code", address.zipCode)
    contentValues.put("merchant_city", address.city)
    contentValues.put("merchant_state", address.state)
    contentValues.put("merchant_card_brands",Gson().toJson(cardBrands))

    contentValues
}
