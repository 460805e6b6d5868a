/*
 * Tests AlvoniaPrinter against the Printer test double. The setup builds the driver on a
 * Robolectric activity and polls its private field until its own thread has finished opening GEDI.
 * It then takes the device double from Printer.last, empties its paper list and loads paper. The
 * tests print text and a barcode and inspect the entries the double records in paper. They also
 * check the out-of-paper status and the exceptions it causes, and read the status before the
 * driver's handles exist. The device's paperLoaded flag is the state the tests toggle to change
 * the outcome.
 */
package evsavan.com.br.Alvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.locks.LockSupport;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import wangpos.sdk4.libbasebinder.Printer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the driver draws text into bitmaps
public class AlvoniaPrinterTest {
    /**
     * A new driver for each test, created in openPrinter.
     */
    private AlvoniaPrinter printer;
    /**
     * The double the driver prints on. Its paper list records one entry per printed image, feed or
     * barcode.
     */
    private Printer device;

    /** Waits (10 s at most) until the driver has opened GEDI, which it does on its own thread. */
    public static void esperarGedi(AlvoniaPrinter printer) {
        // 400 tries × 25 ms gives the 10-second limit; the loop ends as soon as the private field
        // is set.
        for (int i = 0; i < 400 && ReflectionHelpers.getField(printer, "icl") == null; i++) {
            LockSupport.parkNanos(25_000_000);
        }
        // Reached only after the wait, so a still-null field means initialisation never finished.
        assertNotNull("the printer never opened GEDI", ReflectionHelpers.getField(printer, "icl"));
    }

    @Before
    public void openPrinter() throws Exception {
        // as the REDE screens do: the printer on the activity, GEDI opened on its own thread
        printer = new AlvoniaPrinter(Robolectric.buildActivity(Activity.class).setup().get());
        esperarGedi(printer);
        // Read only after the wait, once the driver's setup thread is done.
        device = Printer.last;
        // Emptied because the tests assert exact entry counts, such as four entries or none.
        device.paper.clear();
        device.paperLoaded = true;
        // A fresh default print configuration for each test.
        printer.setConfigImpressao(new ConfigPrint());
    }

    /**
     * Scans rows fromRow up to but excluding toRow. It returns on the first pixel with non-zero
     * alpha, so a fully transparent band counts as blank. An empty range returns false.
     */
    private static boolean inked(Bitmap image, int fromRow, int toRow) {
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (Color.alpha(image.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void printsTextAndBarCodeOnTheTerminalPrinter() throws Exception {
        // Saved first so the assertion below checks for exactly one more finished job.
        int jobs = device.finished;
        assertEquals("IMPRESSORA OK", printer.getStatusImpressora());
        printer.imprimeTexto("MESA 7\nTOTAL 145,52");
        printer.imprimeBarCode("7891234567895", 80, 2, "EAN_13");
        printer.ImpressoraOutput();

        // The four entries are the text image, a feed, the barcode and another feed.
        assertEquals(4, device.paper.size());
        Bitmap text = device.paper.get(0).image;
        assertEquals(384, text.getWidth());
        // Both lines of the text go into one image. With a height of 60, rows 0–29 and 30–59 must
        // each hold ink.
        int half = text.getHeight() / 2;
        assertTrue("both lines drawn", inked(text, 0, half) && inked(text, half, text.getHeight()));
        Printer.Printed feed = device.paper.get(1);
        assertEquals(100, feed.height);
        // The feed is an image 100 rows high with no ink.
        assertFalse(inked(feed.image, 0, feed.height));
        Printer.Printed bar = device.paper.get(2);
        // The barcode is sent as data with no image, and its type string is mapped to the double's
        // enum.
        assertNull(bar.image);
        assertEquals("7891234567895", bar.text);
        assertEquals(Printer.BarcodeType.EAN_13, bar.type);
        assertEquals(80, bar.height);
        assertEquals(100, device.paper.get(3).height);
        // ImpressoraOutput finishes exactly one job.
        assertEquals(jobs + 1, device.finished);
    }

    @Test
    public void withoutPaperTheStatusSaysSoAndNothingPrints() throws Exception {
        device.paperLoaded = false;
        // With no paper loaded, the status text reports it.
        assertEquals("SEM PAPEL", printer.getStatusImpressora());
        try {
            printer.imprimeTexto("MESA 7");
            fail();
        } catch (Exception e) {
            // Printing text fails with a plain Exception carrying this message, before anything
            // reaches the paper list.
            assertEquals("Impressora com erro.", e.getMessage());
        }
        try {
            printer.ImpressoraOutput();
            fail();
        } catch (GediException e) {
            // The output call instead throws GediException, whose error code is the out-of-paper
            // value.
            assertEquals(GEDI_e_Ret.PRNTR_OUT_OF_PAPER.getValue(), e.getErrorCode());
        }
        assertTrue(device.paper.isEmpty());
    }

    @Test
    public void theFirstCallsWaitForGediAndPrintingReadsTheStatusThen() throws Exception {
        printer.imprimeTexto("MESA 7"); // no status read before
        assertEquals(2, device.paper.size()); // the line and its feed
        // Now paper is removed after a successful print, so this print must read the status and
        // fail.
        device.paperLoaded = false;
        try {
            printer.imprimeTexto("MESA 7");
            fail();
        } catch (Exception e) {
            assertEquals("Impressora com erro.", e.getMessage());
        }
        // Restored before the next part builds new drivers.
        device.paperLoaded = true;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static flag is shared by all drivers. It is cleared so the new driver starts
        // initialising again, and the status is read at once, with no wait.
        ReflectionHelpers.setStaticField(AlvoniaPrinter.class, "isPrintInit", false);
        assertEquals("IMPRESSORA OK", new AlvoniaPrinter(activity).getStatusImpressora()); // before the printer handle is there
        ReflectionHelpers.setStaticField(AlvoniaPrinter.class, "isPrintInit", false);
        AlvoniaPrinter other = new AlvoniaPrinter(activity);
        // Polls every millisecond until this handle is set, then reads the status while the other
        // handle may still be missing.
        while (ReflectionHelpers.getField(other, "iPrint") == null) {
            LockSupport.parkNanos(1_000_000);
        }
        assertEquals("IMPRESSORA OK", other.getStatusImpressora()); // before the contactless handle is there
    }
}
