package br.com.alvonia.gedi.enums;

/**
 * Error codes of the library, carried by GediException as their int value.
 */
public enum GEDI_e_Ret {
    INVALID_PARAMETER(1),
    PRNTR_ERROR(2),
    PRNTR_NOT_READY(3),
    PRNTR_OUT_OF_PAPER(4);

    /**
     * Explicit codes from 1, not ordinals, so reordering constants keeps each code.
     */
    private final int value;

    GEDI_e_Ret(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
