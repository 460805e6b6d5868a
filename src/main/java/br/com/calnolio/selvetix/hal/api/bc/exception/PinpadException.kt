package br.com.calnolio.selvetix.hal.api.bc.exception

import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

/** A pinpad command that ended with a result code other than 0. */
class PinpadException(val result: PinpadResult) :
    Exception("${result.command} ended with ${result.resultCode}")
