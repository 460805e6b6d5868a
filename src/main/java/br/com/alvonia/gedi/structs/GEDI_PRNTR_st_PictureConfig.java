/*
 * Settings for drawing a picture: offset, size and horizontal alignment.
 */
package br.com.alvonia.gedi.structs;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Alignment;

public class GEDI_PRNTR_st_PictureConfig {
    public int offset;
    public int width;
    public int height;
    public GEDI_PRNTR_e_Alignment alignment;
}
