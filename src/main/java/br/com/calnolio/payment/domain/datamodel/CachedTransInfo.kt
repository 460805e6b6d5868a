package br.com.calnolio.payment.domain.datamodel

/**
 * Only panSeqNumber, transCurrencyCode and cvmResults may be null; the last two default to
 * null when omitted.
 */
data class CachedTransInfo(val aid: String,
                           val pan: String,
                           val cardLabel: String,
                           val track2: String,
                           val expiryDate: String,
                           val cardholderName: String,
                           val panSeqNumber: String?,
                           val transCurrencyCode: String? = null,
                           val cvmResults: String?= null)
