/*
 * Turns a loaded authorization response into a Result. If the rejection tag is present, it builds
 * Result.Error from the rejection reason and additional info. Otherwise it reads each field by
 * path into a PaymentData.Builder and wraps the built object in Result.Success. All paths and
 * codes come from ParserConstants, and mapAuthTransactionStatus translates the raw status text.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization

import br.com.calnolio.sdk.android.auth.payment.domain.model.response.AuthTransactionStatus
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.PaymentData
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.text.SimpleDateFormat

internal object DataExtractor {
    /**
     * The pattern has no zone or fractional seconds, so parsed values are read in the default time
     * zone; this one instance is shared by every call.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss")

    fun extract(xmlLoader: XmlLoader): Result =
        if (xmlLoader hasTag ParserConstants.DirectTags.REJECTION_TAG) {
            Result.Error(
                xmlLoader.getDirectStringOrEmpty(
                    ParserConstants.DirectTags.REJECTION_REASON
                ),
                xmlLoader.getDirectStringOrEmpty(
                    ParserConstants.DirectTags.REJECTION_ADDITIONAL_INFO
                )
            )
        } else {
            val data = PaymentData.Builder().apply {
                setAmount(xmlLoader.getStringOrEmpty(ParserConstants.TagsPaths.AMOUNT))

                setCardBrandName(
                    xmlLoader.getStringOrEmpty(
                        ParserConstants.TagsPaths.CARD_BRAND_NAME
                    )
                )

                setAcquirerTransactionKey(xmlLoader.getStringOrEmpty(ParserConstants.TagsPaths.ATK))

                setAuthorizationCode(
                    xmlLoader.getStringOrEmpty(
                        ParserConstants.TagsPaths.AUTHENTICATION_CODE
                    ).takeIf { it != ParserConstants.NO_ANY }
                )

                setIccRelatedData(
                    xmlLoader.getString(
                        ParserConstants.TagsPaths.ICC_RELATED_DATA
                    )
                )

                setDelayedCapture(
                    xmlLoader.getBooleanOrFalse(
                        ParserConstants.TagsPaths.DELAYED_CAPTURE
                    )
                )

                // Parsing runs only when the path yields a value. Text that does not fit the
                // pattern makes SimpleDateFormat.parse throw ParseException, so extract returns no
                // Result.
                val transactionDateTime =
                    xmlLoader.getString(
                        ParserConstants.TagsPaths.TRANSACTION_DATE_TIME
                    )?.let { simpleDateFormat.parse(it) }
                // The setter is called only for a parsed date, so an absent value leaves the
                // builder's own default.
                transactionDateTime?.let { date ->
                    setTransactionDateTime(date)
                }

                setTransactionReference(xmlLoader.getString(ParserConstants.TagsPaths.TRANSACTION_REF))

                setAuthTransactionStatus(
                    mapAuthTransactionStatus(
                        xmlLoader.getStringOrEmpty(ParserConstants.TagsPaths.AUTH_TRANSACTION_STATUS)
                    )
                )

                setMessage(
                    xmlLoader.getStringFromList(
                        ParserConstants.TagsPaths.MESSAGE_CONTENT
                    )
                )

                setReason(
                    xmlLoader.getStringOrEmpty(
                        ParserConstants.TagsPaths.RESPONSE_REASON
                    )
                )

                // Unlike the other fields, the balance uses the direct lookup, not a full path.
                setAccountBalance(
                    xmlLoader.getDirectStringOrEmpty(
                        ParserConstants.DirectTags.BALANCE_AMOUNT_TAG
                    )
                )
            }.build()

            Result.Success(data)
        }

    /**
     * Empty text maps to NO_RSPN_TAG. Any unknown code, such as PART, falls to else and becomes
     * TECHNICAL_ERROR, the same as TECH.
     */
    private fun mapAuthTransactionStatus(code: String): AuthTransactionStatus =
        when (code) {
            ParserConstants.AuthStatusTypes.EMPTY_RSPN_TAG -> AuthTransactionStatus.NO_RSPN_TAG
            ParserConstants.AuthStatusTypes.APPROVED -> AuthTransactionStatus.APPROVED
            ParserConstants.AuthStatusTypes.DECLINED -> AuthTransactionStatus.DECLINED
            ParserConstants.AuthStatusTypes.TECHNICAL_ERROR -> AuthTransactionStatus.TECHNICAL_ERROR
            else -> AuthTransactionStatus.TECHNICAL_ERROR
        }
}
