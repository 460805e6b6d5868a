package br.com.alvonia.gedi.enums;

/** The voltage a card is powered with. */
public enum GEDI_SMART_e_Voltage {
    /**
     * The only voltage; both reset calls take it.
     */
    V5
}
