package evsavan.com.br.Stone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Draws a view that was inflated off screen (the print templates) into a bitmap for the POS
 * printer: the view is laid out at the printer's width and as tall as its content, on white.
 */
public class TextBitmap {
    /** Dots per line of the terminal's 58 mm printer. */
    public static final int LARGURA_IMPRESSAO = 384;

    public static Bitmap generateBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(LARGURA_IMPRESSAO, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
