package br.com.alvonia.gedi.enums;

/**
 * Printer status; only OK has the value 0.
 */
public enum GEDI_PRNTR_e_Status {
    OK(0),
    OUT_OF_PAPER(1),
    OVERHEAT(2),
    UNKNOWN_ERROR(3);

    /**
     * The numeric code, kept apart from the ordinal, so reordering constants leaves it unchanged.
     */
    private final int value;

    GEDI_PRNTR_e_Status(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
