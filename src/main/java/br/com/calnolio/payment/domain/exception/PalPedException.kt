package br.com.calnolio.payment.domain.exception

/** A failure of the PIN entry device; it carries no category. */
class PalPedException(resultCode: Int) : PalException(resultCode, -1)
