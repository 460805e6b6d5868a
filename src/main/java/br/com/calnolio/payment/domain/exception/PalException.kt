package br.com.calnolio.payment.domain.exception

import br.com.calnolio.payment.domain.datamodel.Result

/** A card operation that ended with [toResult] instead of success. */
open class PalException(private val result: Result) : Exception(result.message) {

    /**
     * The Result's message is empty, not null, when none is given.
     */
    constructor(resultCode: Int, categoryCode: Int, message: String = "") :
        this(Result(resultCode, categoryCode, message))

    fun toResult() = result
}
