/*
 * Turns one stored transaction record, given either as ContentValues or as a Cursor's current row,
 * into a TransactionEntity holding a CardEntity, which in turn holds a CardHolderEntity. Both
 * mappers read the same column names and build the objects in the same order: the transaction
 * fields first, then the card fields, with the cardholder email wrapped in CardHolderEntity, and
 * then the transaction entity itself. The emergency-aid flag is read through the
 * getBooleanWithDefault helpers, so a record without that column maps to false. The brand name
 * falls back to cardBrandMap by brand id and then to a fixed name. The mappers are function
 * values, so callers pass them where a (ContentValues) -> TransactionEntity or (Cursor) ->
 * TransactionEntity is expected.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.content.ContentValues
import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.transaction.cardBrandMap

/**
 * Each key is looked up by name with the ContentValues getAs* accessors, which return null for an
 * absent key rather than throwing. The values are passed to CardEntity and TransactionEntity by
 * position, so the argument order here must match their constructor parameter order. Note that
 * cardServiceCode goes last in CardEntity, after cardHolder, even though it is read before the
 * email. The brand-id lookup in the cardBrandName fallback reads the same "transaction_card_brand"
 * key as cardBrandId.
 */
val contentValuesToTransactionEntityMapper: (ContentValues) -> TransactionEntity = {
    val id = it.getAsLong("transaction_id")
    val amount = it.getAsString("transaction_amount")
    val itk = it.getAsString("transaction_itk")
    val orderId = it.getAsString("transaction_order_id")
    val isCaptured = it.getAsBoolean("transaction_is_captured")
    val pinpadUsed = it.getAsString("transaction_pinpad_used")
    val instalmentCount = it.getAsInteger("transaction_instalment_count")
    val instalmentType = it.getAsString("transaction_instalment_type")
    val arqc = it.getAsString("transaction_arqc")
    val dateTime = it.getAsString("transaction_date_time")
    val reference = it.getAsString("transaction_reference")
    val paymentBusinessModel = it.getAsString("transaction_payment_business_model")
    val signature = it.getAsString("transaction_signature")
    val stoneCode = it.getAsString("transaction_stone_code")
    val subMerchantRegisteredIdentifier = it.getAsString("transaction_sub_merchant_registered_identifier")
    val isEmergencyAid = it.getBooleanWithDefault("transaction_is_emergency_aid", false)
    val applicationId = it.getAsString("application_id")
    val status = it.getAsString("transaction_status")
    val cardPan = it.getAsString("transaction_card_pan")
    val cardAid = it.getAsString("transaction_card_aid")
    val cardCvm = it.getAsString("transaction_card_cvm")
    val cardholderName = it.getAsString("transaction_cardholder_name")
    val cardholderNameExtended = it.getAsString("transaction_cardholder_name_extended")
    val cardTransactionType = it.getAsString("transaction_card_transaction_type")
    val cardVoucherType = it.getAsString("transaction_card_voucher_type")
    val cardAppLabel = it.getAsString("transaction_card_app_label")
    val cardBrandId = it.getAsInteger("transaction_card_brand")
    // Falls back to the brand map lookup by id, then to a generic brand name
    val cardBrandName = it.getAsString("transaction_card_brand_name") ?: cardBrandMap[it.getAsInteger("transaction_card_brand")] ?: "OUTROS"
    val cardAccountBalance = it.getAsString("transaction_card_account_balance")
    val cardEntryMode = it.getAsString("transaction_card_entry_mode")
    val cardServiceCode = it.getAsString("transaction_card_service_code")
    val cardholderEmail = it.getAsString("transaction_cardholder_email")
    val cardHolder = CardHolderEntity(
        cardholderEmail
    )
    val card = CardEntity(
        cardPan,
        cardAid,
        cardCvm,
        cardholderName,
        cardholderNameExtended,
        cardTransactionType,
        cardVoucherType,
        cardAppLabel,
        cardBrandId,
        cardBrandName,
        cardAccountBalance,
        cardEntryMode,
        cardHolder,
        cardServiceCode
    )
    TransactionEntity(
        id, amount, itk, orderId, isCaptured, pinpadUsed,
        instalmentCount, instalmentType, arqc, dateTime,
        reference, paymentBusinessModel, signature, stoneCode, subMerchantRegisteredIdentifier,
        isEmergencyAid, applicationId, status, card)
}

/**
 * ContentValues.getAsBoolean yields null when the key is absent, and the elvis operator turns that
 * null into defaultValue. For example, a record written without "transaction_is_emergency_aid"
 * maps to false in the mapper above.
 */
fun ContentValues.getBooleanWithDefault(columnName: String, defaultValue: Boolean): Boolean {
    return getAsBoolean(columnName) ?: defaultValue
}

// Returns the default value when the column does not exist in the cursor
fun Cursor.getBooleanWithDefault(columnName: String, defaultValue: Boolean): Boolean {
    // The catch only covers the column lookup failing. getColumnIndexOrThrow throws
    // IllegalArgumentException when the cursor has no column with this name.
    return try {
        // The value is read as an integer and only 1 counts as true, so a stored 0, or any other
        // number such as 2, gives false.
        getInt(getColumnIndexOrThrow(columnName)) == 1
    } catch (iae: IllegalArgumentException) {
        // Reached only when the column is missing, so a cursor from a query without this column
        // still maps instead of aborting the whole row.
        defaultValue
    }
}

/**
 * Reads the cursor's current row only, so the caller must move the cursor onto a row before
 * invoking this. The mapper neither advances nor closes the cursor. Integer flags follow the same
 * rule as getBooleanWithDefault: isCaptured is true only for a stored 1. Only the emergency-aid
 * column has a fallback for absence, while every other column is resolved with getColumnIndex
 * directly. The constructor arguments mirror the ContentValues mapper, including cardServiceCode
 * placed after cardHolder.
 */
val cursorToTransactionMapper: (Cursor) -> TransactionEntity = {
        val id = it.getLong(it.getColumnIndex("transaction_id"))
        val amount = it.getString(it.getColumnIndex("transaction_amount"))
        val itk = it.getString(it.getColumnIndex("transaction_itk"))
        val orderId = it.getString(it.getColumnIndex("transaction_order_id"))
        val isCaptured = it.getInt(it.getColumnIndex("transaction_is_captured")) == 1
        val pinpadUsed = it.getString(it.getColumnIndex("transaction_pinpad_used"))
        val instalmentCount = it.getInt(it.getColumnIndex("transaction_instalment_count"))
        val instalmentType = it.getString(it.getColumnIndex("transaction_instalment_type"))
        val arqc = it.getString(it.getColumnIndex("transaction_arqc"))
        val dateTime = it.getString(it.getColumnIndex("transaction_date_time"))
        val reference = it.getString(it.getColumnIndex("transaction_reference"))
        val paymentBusinessModel = it.getString(it.getColumnIndex("transaction_payment_business_model"))
        val signature = it.getString(it.getColumnIndex("transaction_signature"))
        val stoneCode = it.getString(it.getColumnIndex("transaction_stone_code"))
        val subMerchantRegisteredIdentifier = it.getString(it.getColumnIndex("transaction_sub_merchant_registered_identifier"))
        val isEmergencyAid = it.getBooleanWithDefault("transaction_is_emergency_aid", false)
        val applicationId = it.getString(it.getColumnIndex("application_id"))
        val status = it.getString(it.getColumnIndex("transaction_status"))
        val cardPan = it.getString(it.getColumnIndex("transaction_card_pan"))
        val cardAid = it.getString(it.getColumnIndex("transaction_card_aid"))
        val cardCvm = it.getString(it.getColumnIndex("transaction_card_cvm"))
        val cardholderName = it.getString(it.getColumnIndex("transaction_cardholder_name"))
        val cardholderNameExtended = it.getString(it.getColumnIndex("transaction_cardholder_name_extended"))
        val cardTransactionType = it.getString(it.getColumnIndex("transaction_card_transaction_type"))
        val cardVoucherType = it.getString(it.getColumnIndex("transaction_card_voucher_type"))
        val cardAppLabel = it.getString(it.getColumnIndex("transaction_card_app_label"))
        val cardBrandId = it.getInt(it.getColumnIndex("transaction_card_brand"))
        // Falls back to the brand map lookup by id, then to a generic brand name
        val cardBrandName = it.getString(it.getColumnIndex("transaction_card_brand_name")) ?: cardBrandMap[it.getInt(it.getColumnIndex("transaction_card_brand"))] ?: "OUTROS"
        val cardAccountBalance = it.getString(it.getColumnIndex("transaction_card_account_balance"))
        val cardEntryMode = it.getString(it.getColumnIndex("transaction_card_entry_mode"))
        val cardEmail = it.getString(it.getColumnIndex("transaction_cardholder_email"))
        val cardHolder = CardHolderEntity(
            cardEmail
        )
        val cardServiceCode = it.getString(it.getColumnIndex("transaction_card_service_code"))
        val card = CardEntity(
            cardPan,
            cardAid,
            cardCvm,
            cardholderName,
            cardholderNameExtended,
            cardTransactionType,
            cardVoucherType,
            cardAppLabel,
            cardBrandId,
            cardBrandName,
            cardAccountBalance,
            cardEntryMode,
            cardHolder,
            cardServiceCode
        )
        TransactionEntity(
            id, amount, itk, orderId, isCaptured, pinpadUsed,
            instalmentCount, instalmentType, arqc, dateTime,
            reference, paymentBusinessModel, signature, stoneCode, subMerchantRegisteredIdentifier,
            isEmergencyAid, applicationId, status, card)
    }
