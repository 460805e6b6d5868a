package br.com.alvonia.gedi.enums;

/** The transmission protocol of a powered card. */
public enum GEDI_SMART_e_Type {
    /**
     * The only protocol a reset can report in its ResetInfo.
     */
    T1
}
