/*
 * Settings for drawing a bar code: its type, width and height.
 */
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_BarCodeType;

public class GEDI_PRNTR_st_BarCodeConfig {
    public GEDI_PRNTR_e_BarCodeType barCodeType;
    public int width;
    public int height;
}
