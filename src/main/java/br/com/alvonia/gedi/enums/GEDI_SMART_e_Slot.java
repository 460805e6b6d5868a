package br.com.alvonia.gedi.enums;

/** The card slot: the customer's contact card. */
public enum GEDI_SMART_e_Slot {
    /**
     * The only slot; every BaseSmartCard call takes it.
     */
    USER
}
