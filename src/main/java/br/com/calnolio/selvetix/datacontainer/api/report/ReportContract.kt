/*
 * Collects the resource path and column-name constants for report queries, with one nested object
 * per report kind. Most objects carry a columnsProjection array listing the columns that kind asks
 * for. Several objects repeat the same strings, such as "total_approved" or
 * "wallet_provider_name", so they address the same columns by value. ReportData instead uses
 * camelCase keys equal to ReportDataQuery's property names.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

object ReportContract {

    object Report {
        /**
         * Includes the trailing slash.
         */
        const val RESOURCE_PATH = "report/"
    }

    object ReportSummaryQrCode {
        const val APPROVED_NUMBER_FROM_QR_CODE = "approved_number_from_qr_code"
        const val CANCELLED_NUMBER_FROM_QR_CODE = "cancelled_number_from_qr_code"
        const val APPROVED_VALUE_FROM_QR_CODE = "approved_value_from_qr_code"
        const val WALLET_PROVIDER_NAME = "wallet_provider_name"
        const val WALLET_PROVIDER_ID = "wallet_provider_id"
        const val BRAND = "brand"
        const val TRANSACTION_TYPE = "transaction_type"

        /**
         * Only the approved value is projected, even though this object also names counts, wallet,
         * brand and transaction-type columns.
         */
        val columnsProjection = arrayOf(APPROVED_VALUE_FROM_QR_CODE)
    }

    @Deprecated("From now on the Emergency Aid term is forbidden. Use ReportQrCode instead.")
    object ReportEmergencyAid {
        const val TOTAL_APPROVED = "total_approved"
        const val APPROVED_VALUE = "approved_value"
        const val APPROVED_TRANSACTIONS = "approved_transactions_number"
        const val CANCELLED_VALUE = "cancelled_value"
        const val CANCELLED_TRANSACTIONS = "cancelled_transactions_number"

        /**
         * These five totals columns use the same strings, in the same order, as the totals in
         * ReportQrCode and ReportWallet.
         */
        val columnsProjection = arrayOf(
            TOTAL_APPROVED,
            APPROVED_VALUE,
            APPROVED_TRANSACTIONS,
            CANCELLED_VALUE,
            CANCELLED_TRANSACTIONS
        )
    }

    @Deprecated("From now on the Emergency Aid term is forbidden. Use ReportSummaryQrCode instead.")
    object ReportSummaryEmergencyAid {
        const val APPROVED_NUMBER_FROM_EMERGENCY_AID = "approved_number_from_emergency_aid"
        const val CANCELLED_NUMBER_FROM_EMERGENCY_AID = "cancelled_number_from_emergency_aid"
        const val APPROVED_VALUE_FROM_EMERGENCY_AID = "approved_value_from_emergency_aid"

        /**
         * Like ReportSummaryQrCode, this projects only the approved value and not the two counts.
         */
        val columnsProjection = arrayOf(APPROVED_VALUE_FROM_EMERGENCY_AID)
    }

    object ReportQrCode {
        const val WALLET_PROVIDER_NAME = "wallet_provider_name"
        const val WALLET_PROVIDER_ID = "wallet_provider_id"
        @Deprecated("Use BRAND_ID or BRAND_NAME instead")
        const val BRAND = "brand"
        /**
         * BRAND_ID has the same text, "brand", as the deprecated BRAND, so both constants name one
         * column.
         */
        const val BRAND_ID = "brand"
        const val BRAND_NAME = "brand_name"
        const val TRANSACTION_TYPE = "transaction_type"
        const val TOTAL_APPROVED = "total_approved"
        const val APPROVED_VALUE = "approved_value"
        const val APPROVED_TRANSACTIONS = "approved_transactions_number"
        const val CANCELLED_VALUE = "cancelled_value"
        const val CANCELLED_TRANSACTIONS = "cancelled_transactions_number"

        /**
         * Since BRAND equals BRAND_ID, the brand id column is requested once, under the deprecated
         * name, alongside BRAND_NAME. The wallet id comes before the wallet name.
         */
        val columnsProjection = arrayOf(
            WALLET_PROVIDER_ID,
            WALLET_PROVIDER_NAME,
            BRAND,
            BRAND_NAME,
            TRANSACTION_TYPE,
            TOTAL_APPROVED,
            APPROVED_VALUE,
            APPROVED_TRANSACTIONS,
            CANCELLED_VALUE,
            CANCELLED_TRANSACTIONS
        )
    }

    object ReportWallet {
        const val WALLET_PROVIDER_NAME = "wallet_provider_name"
        const val WALLET_PROVIDER_ID = "wallet_provider_id"
        const val TOTAL_APPROVED = "total_approved"
        const val APPROVED_VALUE = "approved_value"
        const val APPROVED_TRANSACTIONS = "approved_transactions_number"
        const val CANCELLED_VALUE = "cancelled_value"
        const val CANCELLED_TRANSACTIONS = "cancelled_transactions_number"

        /**
         * The wallet id and name are declared above but left out here, so a cursor using this
         * projection carries only the five totals.
         */
        val columnsProjection = arrayOf(
            TOTAL_APPROVED,
            APPROVED_VALUE,
            APPROVED_TRANSACTIONS,
            CANCELLED_VALUE,
            CANCELLED_TRANSACTIONS
        )
    }

    /**
     * These are camelCase keys matching ReportDataQuery's property names, not snake_case table
     * columns.
     */
    object ReportData {
        const val TOTAL_APPROVED_BRAND = "totalApprovedBrand"
        const val APPROVED_VALUE_BRAND = "approvedValueBrand"
        const val APPROVED_TRANSACTIONS_NUMBER = "approvedTransactionsNumber"
        const val CANCELLED_VALUE_BRAND = "cancelledValueBrand"
        const val CANCELLED_TRANSACTIONS_NUMBER = "cancelledTransactionsNumber"
        const val BRAND_ID = "brandId"
        const val BRAND_NAME = "brandName"
        const val TRANSACTION_TYPE = "transactionType"
    }
}
