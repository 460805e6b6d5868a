package br.com.calnolio.selvetix.datacontainer.api.merchant

/** A merchant as read back from its row by merchantQueryMapper. */
data class MerchantQuery(
    val taxIdentificationType: TaxIdentificationType,
    val id: Long,
    val acquirerCode: String,
    val stoneCode: String,
    val sak: String,
    val affiliationKey: String,
    val displayName: String,
    val mcc: String,
    val taxIdentificationNumber: String,
    val currencyCode: String,
    val phoneNumber: String,
    val email: String,
    val shortName: String,
    val address: Address,
    val cardBrands: List<String>
)
