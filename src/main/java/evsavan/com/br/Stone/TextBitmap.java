package evsavan.com.br.Stone;

import android.graphics.Bitmap;
import android.view.View;

import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper;

/**
 * Draws a view that was inflated off screen (the print templates, on a white background) into a
 * bitmap for the POS printer, as the receipt generator draws its receipts: laid out at the
 * printer's width and as tall as its content.
 */
public class TextBitmap {
    public static Bitmap generateBitmapFromView(View view) {
        return PrintViewHelper.INSTANCE.generateBitmapFromView(view);
    }
}
