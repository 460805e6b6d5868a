/*
 * Builds the vendor Printer and CardReader from a Context once, and forwards each package-private
 * call to one of them unchanged. Each call returns the vendor's int result and lets
 * RemoteException through. getPrinter hands out a new WposPrinter built over this service, so
 * every printer driver made from one service works through the same two vendor objects. Arrays
 * passed to these calls reach the vendor as they are, so any value the vendor writes into them is
 * seen by the caller.
 */
package br.com.alvonia.gedi.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import br.com.alvonia.gedi.BasePrinter;
import wangpos.sdk4.libbasebinder.CardReader;
import wangpos.sdk4.libbasebinder.Printer;

/**
 * The terminal's vendor services as the drivers of this package call them, and the drivers built
 * over them.
 */
public class WposService {
    /**
     * Shared by every driver built from this service.
     */
    private final Printer printer;
    private final CardReader cardReader;

    public WposService(Context context) {
        printer = new Printer(context);
        cardReader = new CardReader(context);
    }

    /**
     * A new driver on each call, all of them over this same service.
     */
    public BasePrinter getPrinter() {
        return new WposPrinter(this);
    }

    /**
     * Package-private, like the calls below, so only this package's drivers reach the vendor
     * services.
     */
    int initPrinter() throws RemoteException {
        return printer.initPrinter();
    }

    int beginPrint() throws RemoteException {
        return printer.beginPrint();
    }

    int printImageBase(Bitmap image, int width, int height, Printer.Align align, int offset)
            throws RemoteException {
        return printer.printImageBase(image, width, height, align, offset);
    }

    int printBarcode(String text, Printer.BarcodeType type, Printer.BarcodeWidth barWidth,
                     int height, int offset) throws RemoteException {
        return printer.printBarcode(text, type, barWidth, height, offset);
    }

    int printPdf417(String text, int width, int height, Printer.Align align) throws RemoteException {
        return printer.printPdf417(text, width, height, align);
    }

    int printOutput(int feed) throws RemoteException {
        return printer.printOutput(feed);
    }

    int printFinish() throws RemoteException {
        return printer.printFinish();
    }

    /**
     * The array goes to the vendor call as it is; the int returned is the vendor's own result.
     */
    int getPrinterStatus(int[] status) throws RemoteException {
        return printer.getPrinterStatus(status);
    }

    int getPrinterPaperUsage(byte[] usage) throws RemoteException {
        return printer.getPrinterPaperUsage(usage);
    }

    int resetPrinterPaperUsage() throws RemoteException {
        return printer.resetPrinterPaperUsage();
    }

    int controlCardReader(int reader, int operation) throws RemoteException {
        return cardReader.controlCardReader(reader, operation);
    }

    /**
     * atr and atrLen are handed to the vendor call as they are, so anything written into them
     * reaches the caller.
     */
    int cardReaderDetect(int slot, int mode, int timeout, byte[] atr, int[] atrLen, String tag)
            throws RemoteException {
        return cardReader.cardReaderDetect(slot, mode, timeout, atr, atrLen, tag);
    }

    /**
     * out and outLen are passed straight through to the vendor call along with the apdu and its
     * length.
     */
    int transmitApdu(int max, byte[] apdu, int len, byte[] out, int[] outLen) throws RemoteException {
        return cardReader.transmitApdu(max, apdu, len, out, outLen);
    }

    int iccDetect() throws RemoteException {
        return cardReader.iccDetect();
    }
}
