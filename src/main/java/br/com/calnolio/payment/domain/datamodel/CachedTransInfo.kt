package br.com.calnolio.payment.domain.datamodel

/**
 * Only cardSequenceNumber, transCurrencyCode and cvmResults may be null; the last two default to
 * null when omitted.
 */
data class CachedTransInfo(val aid: String,
                           val pan: String,
                           val appLabel: String,
                           val track2Data: String,
                           val expiryDate: String,
                           val cardHolderName: String,
                           val cardSequenceNumber: String?,
                           val transCurrencyCode: String? = null,
                           val cvmResults: String?= null)
