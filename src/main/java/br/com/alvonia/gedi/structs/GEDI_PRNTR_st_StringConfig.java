package br.com.alvonia.gedi.structs;

import android.graphics.Paint;

/**
 * How a string is printed: the paint (size, typeface, alignment), the left offset and the extra
 * space between lines, in pixels.
 */
public class GEDI_PRNTR_st_StringConfig {
    public Paint paint;
    public int offset;
    public int lineSpace;

    /**
     * Only the paint is given here; offset and lineSpace start at 0.
     */
    public GEDI_PRNTR_st_StringConfig(Paint paint) {
        this.paint = paint;
    }
}
