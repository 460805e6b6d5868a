package br.com.calnolio.payment.domain.enums

/** How the cardholder was verified. */
enum class AuthMethodEnum {
    SIGNATURE,
    OFFLINE,
    ONLINE
}
