package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_SMART_e_Type;

/** What a card reset gives: the card's protocol and its answer to reset. */
public class GEDI_SMART_st_ResetInfo {
    /**
     * Both fields are null until a reset fills them.
     */
    public GEDI_SMART_e_Type peCardType;
    public byte[] abATR;
}
