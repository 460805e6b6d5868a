/*
 * An exception carrying an int error code. It is built either from a raw driver number or from a
 * GEDI_e_Ret, whose value becomes the code.
 */
package br.com.alvonia.gedi.exceptions;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;

/**
 * A failure of the library, with its error code: a GEDI_e_Ret value or a driver's own number.
 */
public class GediException extends Exception {
    private final int errorCode;

    public GediException(int errorCode) {
        this(errorCode, null, null);
    }

    public GediException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public GediException(int errorCode, String message, Throwable cause) {
        // A null message falls back to the code; for example, code 7 gives "GEDI error 7".
        super(message != null ? message : "GEDI error " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public GediException(GEDI_e_Ret ret) {
        // The enum's name becomes the message; PRNTR_OUT_OF_PAPER gives that text with code 4.
        this(ret.getValue(), ret.name(), null);
    }

    /**
     * A null message here still falls back to the generic text.
     */
    public GediException(GEDI_e_Ret ret, String message) {
        this(ret.getValue(), message, null);
    }

    public GediException(GEDI_e_Ret ret, String message, Throwable cause) {
        this(ret.getValue(), message, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
