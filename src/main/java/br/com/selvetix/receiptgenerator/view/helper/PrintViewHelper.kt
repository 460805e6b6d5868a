package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec

import androidx.annotation.LayoutRes

object PrintViewHelper {

    // Printable width of the terminals' receipt paper, in pixels
    private const val RECEIPT_WIDTH = 384

    fun inflateViewBasedOnMeasureSpec(context: Context, @LayoutRes layout: Int): View =
        LayoutInflater.from(context).inflate(layout, null).also { measure(it) }

    /**
     * Lays the filled view out again, so that texts and images set after inflating take their
     * size, and draws it on a bitmap of the receipt's width.
     */
    fun generateBitmapFromView(view: View): Bitmap {
        measure(view)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    private fun measure(view: View) {
        view.measure(
            MeasureSpec.makeMeasureSpec(RECEIPT_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
