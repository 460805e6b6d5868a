/*
 * Builds a MerchantQuery from the row a Cursor is currently positioned on, looking up every column
 * by name through getColumnIndex. It first assembles the Address from the flat street-to-state
 * columns, then fills the merchant fields, mirroring the layout merchantCommandMapper writes. It
 * also reads merchant_id, which the command mapper never puts. The affiliation key and card brands
 * go through getStringOrEmpty, and the brands text is then handed to getListCardBrands. The lambda
 * does not move the cursor, so the caller positions it first.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant.resolver

import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantQuery
import br.com.calnolio.selvetix.datacontainer.api.merchant.TaxIdentificationType

/**
 * Every column named here has to be present in the cursor's projection. taxIdentificationType is
 * rebuilt with TaxIdentificationType.valueOf on the stored text, which throws
 * IllegalArgumentException when that text matches no constant.
 */
internal val merchantQueryMapper: Cursor.() -> MerchantQuery = {
    val address = Address(
        street = getString(getColumnIndex("merchant_street")),
        number = getString(getColumnIndex("merchant_number")),
        complement = getString(
            getColumnIndex(
                "merchant_complement"
            )
        ),
        neighborhood = getString(
            getColumnIndex(
                "merchant_neighborhood"
            )
        ),
        zipCode = getString(getColumnIndex("merchant_zip_code")),
        city = getString(getColumnIndex("merchant_city")),
        state = getString(getColumnIndex("merchant_state"))
    )

    MerchantQuery(
        taxIdentificationType = TaxIdentificationType.valueOf(
            getString(
                getColumnIndex(
                    "merchant_tax_identification_type"
                )
            )
        ),
        id = getLong(getColumnIndex("merchant_id")),
        acquirerCode = getString(
            getColumnIndex(
                "merchant_acquirer_code"
            )
        ),
        stoneCode = getString(
            getColumnIndex(
                "merchant_stone_code"
            )
        ),
        sak = getString(getColumnIndex("merchant_sak")),
        affiliationKey = getStringOrEmpty("merchant_affiliation_key"),
        displayName = getString(getColumnIndex("merchant_display_name")),
        mcc = getString(getColumnIndex("merchant_mcc")),
        taxIdentificationNumber = getString(
            getColumnIndex("merchant_tax_identification_number")
        ),
        currencyCode = getString(
            getColumnIndex(
                "merchant_currency_code"
            )
        ),
        phoneNumber = getString(
            getColumnIndex(
                "merchant_phone_number"
            )
        ),
        email = getString(getColumnIndex("merchant_email")),
        shortName = getString(
            getColumnIndex(
                "merchant_short_name"
            )
        ),
        address = address,
        cardBrands = getListCardBrands(getStringOrEmpty("merchant_card_brands"))

    )
}
