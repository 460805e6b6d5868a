package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException

/** A failed pinpad command, as the PAL reports it. */
class PalPinpadException(result: Result) : PalException(result) {
    /**
     * The message defaults to empty, so callers with only codes need not pass one.
     */
    constructor(resultCode: Int, categoryCode: Int, message: String = "") :
        this(Result(resultCode, categoryCode, message))
}

/**
 * ErrorMapper picks the exception, so the one returned need not be a PalPinpadException.
 */
fun PinpadException.toPalException(): PalException = ErrorMapper.map(result)
