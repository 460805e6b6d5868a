/*
 * Groups the string keys DataExtractor reads from an authorization response. These are full
 * slash-separated paths from the Document root, short names for direct lookups, the status codes
 * that select an AuthTransactionStatus, and the N/A placeholder.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization

internal interface ParserConstants {

    companion object {
        /**
         * The authorization code text is compared against this; on a match the code is stored as
         * null.
         */
        const val NO_ANY = "N/A"
    }

    interface TagsPaths {
        /**
         * Each path starts at Document and runs down to the element whose text fills one
         * PaymentData field.
         */
        companion object {
            const val AMOUNT = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxDtls/TtlAmt"
            const val ATK = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/RcptTxId"

            const val TRANSACTION_DATE_TIME = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxId/TxDtTm"
            const val TRANSACTION_REF = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxId/TxRef"

            const val ICC_RELATED_DATA = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxDtls/ICCRltdData"

            const val DELAYED_CAPTURE = "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/AuthstnRslt/CmpltnReqrd"
            const val AUTHENTICATION_CODE = "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/AuthstnRslt/AuthstnCd"
            const val MESSAGE_CONTENT = "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/Actn/MsgToPres/MsgCntt"

            const val AUTH_TRANSACTION_STATUS =
                "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/AuthstnRslt/RspnToAuthstn/Rspn"

            const val CARD_BRAND_NAME = "Document/AccptrAuthstnRspn/AuthstnRspn/Envt/Card/CardBrnd"

            const val RESPONSE_REASON =
                "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/AuthstnRslt/RspnToAuthstn/RspnRsn"
        }
    }

    interface DirectTags {
        companion object {
            /**
             * The presence of this tag alone sends DataExtractor into the Error branch.
             */
            const val REJECTION_TAG = "AccptrRjctn"
            const val REJECTION_REASON = "RjctRsn"
            const val REJECTION_ADDITIONAL_INFO = "AddtlInf"
            /**
             * It contains a slash, so it names a nested pair even though it goes to the direct
             * lookup.
             */
            const val BALANCE_AMOUNT_TAG = "Bal/Amt"
        }
    }

    interface AuthStatusTypes {
        companion object {
            const val APPROVED = "APPR"
            const val DECLINED = "DECL"
            const val TECHNICAL_ERROR = "TECH"
            /**
             * Empty response text maps to NO_RSPN_TAG rather than to the TECHNICAL_ERROR fallback.
             */
            const val EMPTY_RSPN_TAG = ""
        }
    }
}
