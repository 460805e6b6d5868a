package br.com.calnolio.payment.domain.datamodel

/** The authorizer's answer; [resultCode] is its reason code. */
data class PaymentOnlineResult(val onlineResult: OnlineResultEnum, val resultCode: String? = null) {

    /**
     * Each outcome's single-character code, '0' to '2'.
     */
    enum class OnlineResultEnum(val code: Char) {
        APPROVED('0'),
        DECLINED('1'),
        FAILED('2')
    }
}
