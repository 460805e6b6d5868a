/*
 * Checks how toPalException turns a PinpadException into a PalException subclass and a Result. The
 * outcome depends on both the result code and the command that produced it. For example, code 12
 * after GPN gives a PalPedException, while after the default GCR it gives a PalPinpadException.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorMapperTest {

    /**
     * The exception's simple class name is paired with its Result, so one assertEquals checks both
     * the subclass and the codes. The command defaults to GCR.
     */
    private fun mapped(code: Int, command: String = "GCR") =
        PinpadException(PinpadResult(command, code)).toPalException().let { it.javaClass.simpleName to it.toResult() }

    /**
     * Expected pair for the PED cases: category -1 and an empty message.
     */
    private fun ped(code: Int) = "PalPedException" to Result(code, -1, "")

    private fun pinpad(code: Int, category: Int, message: String = "") = "PalPinpadException" to Result(code, category, message)

    @Test
    fun mapsPinpadResultCodesByCommand() {
        assertEquals(ped(-15), mapped(12, "GPN"))
        assertEquals(pinpad(-4, -41), mapped(12))
        assertEquals(ped(-12), mapped(13, "GOC"))
        assertEquals(pinpad(-4, -43), mapped(13))
        assertEquals(pinpad(-4, -47), mapped(43, "FNC"))
        assertEquals(pinpad(-4, -44), mapped(43, "GOC"))
        // The message here is null rather than the helpers' empty string, so the pair is spelled
        // out in full.
        assertEquals("PalPinpadException" to Result(-8, -1, null), mapped(68, "FNC"))
        assertEquals(pinpad(-4, -42, "ICC"), mapped(68))
        assertEquals(pinpad(-4, -40, "MAG"), mapped(41))
        assertEquals(ped(-17), mapped(42))
        assertEquals(pinpad(-3, -38, "PICC"), mapped(87))
        // Code 0 falls through to the catch-all pair, whose message names the code it got.
        assertEquals(pinpad(-99, -99, "Invalid resultCode: 0"), mapped(0))
    }
}
