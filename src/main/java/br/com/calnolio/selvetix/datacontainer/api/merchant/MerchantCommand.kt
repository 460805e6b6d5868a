package br.com.calnolio.selvetix.datacontainer.api.merchant

/** A merchant to be written; merchantCommandMapper turns it into the row's ContentValues. */
data class MerchantCommand(
    val stoneCode: String?,
    val sak: String?,
    val displayName: String?,
    val affiliationKey: String?,
    val mcc: String?,
    val taxIdentificationType: TaxIdentificationType,
    val taxIdentificationNumber: String?,
    val currencyCode: String?,
    val phoneNumber: String?,
    val email: String?,
    val shortName: String?,
    val acquirerCode: String?,
    val address: Address,
    val cardBrands: List<String>
)
