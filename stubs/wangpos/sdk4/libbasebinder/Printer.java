// Stand-in for the terminal's print service (the printer device): it keeps, in order, what it is
// sent to print, so that a test can read it back, and answers out of paper while none is loaded.
package wangpos.sdk4.libbasebinder;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Printer {
    public enum Align { LEFT, CENTER, RIGHT }

    public enum BarcodeWidth { NORMAL }

    public enum BarcodeType {
        AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE,
        PDF_417, QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION
    }

    /** The status and error code for an empty paper roll. */
    public static final int OUT_OF_PAPER = 0x8A;

    /** One thing put on paper: a picture, a bar code (its text and type) or a blank feed. */
    public static class Printed {
        public final Bitmap image;
        public final String text;
        public final BarcodeType type;
        public final int height;

        Printed(Bitmap image, String text, BarcodeType type, int height) {
            this.image = image;
            this.text = text;
            this.type = type;
            this.height = height;
        }
    }

    /** The printer the last service opened; the terminal has one. */
    public static Printer last;

    public final List<Printed> paper = new ArrayList<>();
    public boolean paperLoaded = true;
    /** Jobs closed by printFinish. */
    public int finished;
    private int usage;

    public Printer(Context context) {
        last = this;
    }

    public int initPrinter() {
        return 0;
    }

    public int beginPrint() {
        return 0;
    }

    private int put(Bitmap image, String text, BarcodeType type, int height) {
        if (!paperLoaded) {
            return OUT_OF_PAPER;
        }
        paper.add(new Printed(image, text, type, height));
        usage += height;
        return 0;
    }

    public int printImageBase(Bitmap image, int width, int height, Align align, int offset) {
        return put(image, null, null, height);
    }

    public int printBarcode(String text, BarcodeType type, BarcodeWidth barWidth, int height, int offset) {
        return put(null, text, type, height);
    }

    public int printPdf417(String text, int width, int height, Align align) {
        return put(null, text, BarcodeType.PDF_417, height);
    }

    /** Feeds the given number of blank pixel rows. */
    public int printOutput(int feed) {
        return feed > 0 ? put(null, null, null, feed) : paperLoaded ? 0 : OUT_OF_PAPER;
    }

    public int printFinish() {
        finished++;
        return 0;
    }

    public int getPrinterStatus(int[] status) {
        status[0] = paperLoaded ? 0 : OUT_OF_PAPER;
        return 0;
    }

    /** Writes the pixel rows printed since the last reset, big-endian, into four bytes. */
    public int getPrinterPaperUsage(byte[] out) {
        for (int i = 0; i < 4; i++) {
            out[i] = (byte) (usage >>> (24 - 8 * i));
        }
        return 0;
    }

    public int resetPrinterPaperUsage() {
        usage = 0;
        return 0;
    }
}
