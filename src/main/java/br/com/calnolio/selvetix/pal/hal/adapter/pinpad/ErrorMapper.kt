/*
 * Turns a PinpadResult into the PalException the caller should raise. The choice is keyed on the
 * numeric resultCode and, for a few codes, on the command that produced the result. Most codes
 * give a PalPinpadException with two negative codes and sometimes a text. Some give a
 * PalPedException with a single code.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.exception.PalPedException
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

// Maps pinpad result codes to PAL exceptions.
internal object ErrorMapper {
    /**
     * The lookup keeps no state. It builds a new exception on each call and returns it rather than
     * throwing it, so the caller decides whether to throw.
     */
    fun map(res: PinpadResult): PalException {
        return when (res.resultCode) {
            10  -> PalPinpadException(-11, -10, "Invalid Call")
            // Codes 12 and 13 depend on the command. For example, code 12 from GPN gives
            // PalPedException(-15), while code 12 from any other command gives
            // PalPinpadException(-4, -41).
            12  -> if(res.command == "GPN" || res.command == "GOC")
                        PalPedException(-15) else PalPinpadException(-4, -41)
            13  -> if(res.command == "GPN" || res.command == "GOC")
                        PalPedException(-12) else PalPinpadException(-4, -43)
            14  -> PalPinpadException(-9, -107, "Pinpad already open")
            15  -> PalPinpadException(-9, -106, "Pinpad not open")
            20  -> PalPinpadException(-9, -106, "Tables are not loaded")
            21  -> PalPinpadException(-3, -37,  "Load tables error")
            30  -> PalPinpadException(-11, -30,  "Communication error (physical)")
            31  -> PalPinpadException(-11, -31,  "Communication error (logical)")
            // In these branches the capture mode enum's name goes in the third argument, the same
            // slot other branches use for a message text.
            41  -> PalPinpadException(-4, -40, CardInfo.CaptureModeEnum.MAG.name)
            42  -> PalPedException(-17)
            // Codes 43 and 68 look for FNC instead of GPN or GOC. Any other command takes the else
            // arm.
            43  -> if(res.command == "FNC") PalPinpadException(-4, -47)
                    else PalPinpadException(-4,  -44)
            44  -> PalPedException(-10)
            60  -> PalPinpadException(-4, -40, CardInfo.CaptureModeEnum.ICC.name)
            61  -> PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.ICC.name)
            62  -> PalPinpadException(-4,  -45)
            66  -> PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.ICC.name)
            67  -> PalPinpadException(-4, -46, CardInfo.CaptureModeEnum.ICC.name)
            // For FNC, code 68 builds the exception from a Result that carries only resultCode -8,
            // not from the two-code form.
            68  -> if(res.command == "FNC") PalPinpadException(Result.builder().resultCode(-8).build())
                    else PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.ICC.name)
            69  -> PalPinpadException(-3, -32, CardInfo.CaptureModeEnum.ICC.name)
            70  -> PalPinpadException(-3, -32, CardInfo.CaptureModeEnum.ICC.name)
            71  -> PalPinpadException(-2, -208, CardInfo.CaptureModeEnum.ICC.name)
            76  -> PalPinpadException(-3, -32, CardInfo.CaptureModeEnum.ICC.name)
            80  -> PalPinpadException(-4, -48, CardInfo.CaptureModeEnum.PICC.name)
            82  -> PalPinpadException(-4, -46, CardInfo.CaptureModeEnum.PICC.name)
            83  -> PalPinpadException(-4, -42, CardInfo.CaptureModeEnum.PICC.name)
            84  -> PalPinpadException(-3, -38, CardInfo.CaptureModeEnum.PICC.name)
            85  -> PalPinpadException(-2, -208, CardInfo.CaptureModeEnum.PICC.name)
            // Any code not listed here, such as 11 or a negative value, falls to else and yields
            // -99, -99 with a message quoting it, e.g. "Invalid resultCode: 11".
            87  -> PalPinpadException(-3, -38, CardInfo.CaptureModeEnum.PICC.name)
            else -> PalPinpadException(-99, -99, "Invalid resultCode: ${res.resultCode}")
        }
    }
}
