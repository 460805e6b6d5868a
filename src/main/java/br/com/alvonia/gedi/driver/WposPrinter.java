/*
 * Adapts the GEDI printer calls to a WposService. Text is laid out into a bitmap with Android's
 * StaticLayout and sent through the same image call as pictures and blank lines, while barcodes go
 * to the service's barcode or PDF417 calls. Init calls initPrinter and then beginPrint, and Output
 * calls printOutput and then printFinish through throwExceptionIfError. Nonzero service return
 * codes become GediException, with a few codes mapped to not-ready, out-of-paper or status values.
 */
package br.com.alvonia.gedi.driver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.RemoteException;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import br.com.alvonia.Logger;
import br.com.alvonia.gedi.BasePrinter;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Alignment;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_BarCodeType;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Status;
import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_BarCodeConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_PictureConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_StringConfig;

import wangpos.sdk4.libbasebinder.Printer;

public class WposPrinter extends BasePrinter {

    private static final Logger logger = Logger.getLogger(WposPrinter.class.getName());
    /**
     * Set once by the package-private constructor and used by every printer call below.
     */
    private WposService service;

    WposPrinter(WposService service) {
        this.service = service;
    }

    /**
     * Reads the array big-endian, so the first byte is the most significant: {0x00, 0x00, 0x01,
     * 0x02} gives 0x0102 = 258. A null or empty array gives 0.
     */
    private static int bytesToInt(byte[] bytes) {
        int result = 0;
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        for (int i = 0; i < bytes.length; i++) {
            // For a 4-byte array, i = 0 shifts by 24 and i = 3 by 0.
            int offset = (bytes.length - 1 - i) * 8;
            // The mask stops sign extension, so a byte 0xFF adds 255 rather than -1. Shifted bytes
            // never overlap, so += gives the same result as an OR.
            result += (bytes[i] & 0x000000FF) << offset;
        }
        return result;
    }

    /**
     * Draws the text into a transparent ARGB_8888 bitmap whose width is 384 minus config.offset.
     * The line alignment is taken from the paint's text align. As a side effect, the caller's
     * paint is left with LEFT alignment.
     */
    private Bitmap renderText(String text, GEDI_PRNTR_st_StringConfig config) {
        // With offset 20 the bitmap is 364 px wide. An offset of 384 or more leaves no positive
        // width, so building the layout or the bitmap fails, and DrawStringExt reports that as
        // PRNTR_ERROR.
        int newWidth = 384 - config.offset;
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        switch (config.paint.getTextAlign()) {
            case LEFT:
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
            case CENTER:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
            case RIGHT:
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                break;
        }
        // The alignment now lives only in the layout. If the paint kept CENTER or RIGHT, each line
        // drawn by StaticLayout would be shifted a second time.
        config.paint.setTextAlign(Paint.Align.LEFT);
        // Uses a spacing multiplier of 1.0, adds config.lineSpace between lines, and adds no font
        // padding.
        StaticLayout textLayout = new StaticLayout(text, new TextPaint(config.paint), newWidth,
                align, 1.0f, config.lineSpace, false);
        // One extra lineSpace is added below the text: a 48 px layout with lineSpace 4 gives a 52
        // px bitmap.
        final int textHeight = textLayout.getHeight() + config.lineSpace;
        Bitmap image = Bitmap.createBitmap(newWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        textLayout.draw(canvas);

        return image;
    }

    /**
     * Maps each GEDI barcode constant to the service constant of the same name. A constant with no
     * case here throws PRNTR_ERROR. DrawBarCode rejects a null type before this switch is reached.
     */
    private Printer.BarcodeType toWposBarcodeType(GEDI_PRNTR_e_BarCodeType barCodeType)
            throws GediException {
        switch (barCodeType) {
            case AZTEC:
                return Printer.BarcodeType.AZTEC;
            case CODABAR:
                return Printer.BarcodeType.CODABAR;
            case CODE_39:
                return Printer.BarcodeType.CODE_39;
            case CODE_93:
                return Printer.BarcodeType.CODE_93;
            case CODE_128:
                return Printer.BarcodeType.CODE_128;
            case DATA_MATRIX:
                return Printer.BarcodeType.DATA_MATRIX;
            case EAN_8:
                return Printer.BarcodeType.EAN_8;
            case EAN_13:
                return Printer.BarcodeType.EAN_13;
            case ITF:
                return Printer.BarcodeType.ITF;
            case MAXICODE:
                return Printer.BarcodeType.MAXICODE;
            case PDF_417:
                return Printer.BarcodeType.PDF_417;
            case QR_CODE:
                return Printer.BarcodeType.QR_CODE;
            case RSS_14:
                return Printer.BarcodeType.RSS_14;
            case RSS_EXPANDED:
                return Printer.BarcodeType.RSS_EXPANDED;
            case UPC_A:
                return Printer.BarcodeType.UPC_A;
            case UPC_E:
                return Printer.BarcodeType.UPC_E;
            case UPC_EAN_EXTENSION:
                return Printer.BarcodeType.UPC_EAN_EXTENSION;
            default:
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "Invalid barcode type" + barCodeType);
        }
    }

    /**
     * Calls printFinish first, whatever ret is, so the job is finished even after a failed
     * printOutput. A failing printFinish or a RemoteException is thrown before ret is looked at
     * and replaces the ret error. Otherwise 0x06 becomes PRNTR_NOT_READY, 0x8A becomes
     * PRNTR_OUT_OF_PAPER, and any other nonzero value becomes PRNTR_ERROR. These are the same
     * values 6 and 138 that Status checks.
     */
    private void throwExceptionIfError(int ret) throws GediException {
        logger.error("[Prntr] throwExceptionIfError(ret), ret=" + ret);
        int retVal = 0;
        try {
            retVal = service.printFinish();
            logger.error("[Prntr] printFinish() return=" + retVal);
            if (retVal != 0) {
                logger.error("[Prntr] printFinish() fail");
                // This is not a RemoteException, so it passes through the catch below unchanged.
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[printFinish] retVal=" + retVal);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR , "[Prntr] Print finish fail, printFinish return: " + retVal);
        }
        if (ret != 0) {
            switch (ret) {
                case 0x06:
                    throw new GediException(GEDI_e_Ret.PRNTR_NOT_READY, "[Prntr] Native method returned: " + ret);
                case 0x8A:
                    throw new GediException(GEDI_e_Ret.PRNTR_OUT_OF_PAPER, "[Prntr] Native method returned: " + ret);
            }
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR , "[Prntr] Native method returned: " + ret);
        }
    }

    /**
     * PDF_417 requires width > 0 and is printed centred with the config width and height. Every
     * other type requires height > 0 and goes to printBarcode with NORMAL width, so the config
     * width is ignored for those types. GediExceptions are rethrown as they are, and any other
     * exception is wrapped in PRNTR_ERROR.
     */
    @Override
    public void DrawBarCode(GEDI_PRNTR_st_BarCodeConfig barCodeConfig, String text)
            throws GediException {
        try {
            int retVal;
            if (barCodeConfig == null) {
                throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawBarCode] Config is null.");
            }
            if (barCodeConfig.barCodeType == null) {
                throw new GediException(GEDI_e_Ret.INVALID_PARAMETER,
                        "[DrawBarCode] Config barCodeType is null.");
            }

            if (barCodeConfig.barCodeType == GEDI_PRNTR_e_BarCodeType.PDF_417) {
                if (barCodeConfig.width <= 0) {
                    throw new GediException(GEDI_e_Ret.INVALID_PARAMETER,
                            "[DrawBarCode] Config width is less than or equals 0.");
                }
                retVal = service.printPdf417(text, barCodeConfig.width, barCodeConfig.height, Printer.Align.CENTER);
            } else {
                if (barCodeConfig.height <= 0) {
                    throw new GediException(GEDI_e_Ret.INVALID_PARAMETER,
                            "[DrawBarCode] Config height is less than or equals 0.");
                }
                retVal = service.printBarcode(text, toWposBarcodeType(barCodeConfig.barCodeType),
                        Printer.BarcodeWidth.NORMAL, barCodeConfig.height, 0);
            }

            if (retVal != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR, String
                        .format("[DrawBarCode] Error in native print. Type=%s; ret=%d.",
                                barCodeConfig.barCodeType, retVal));
            }
        } catch (GediException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawBarCode] Exception.", e);
        }
    }

    /**
     * The parameter is the height of the blank gap in pixels.
     */
    @Override
    public void DrawBlankLine(int height) throws GediException {
        // Prints an empty 384-px-wide bitmap of the given height, left-aligned with offset 0. A
        // height of zero or less is rejected with INVALID_PARAMETER, which the first catch passes
        // on unchanged.
        try {
            if (height <= 0) {
                throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawBarCode] Height must be greater than 0.");
            } else {
                Bitmap image = Bitmap.createBitmap(384, height, Bitmap.Config.ARGB_4444 );
                int retval = service.printImageBase(image, 384, height, Printer.Align.LEFT, 0);
                if (retval != 0) {
                    throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawBlankLine] Error in printImageBase ret=" + retval);
                }
            }
        } catch (GediException e) {
            throw e;
        } catch (Exception e) {
            logger.error("[DrawBlankLine] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawBlankLine] Exception.", e);
        }
    }

    /**
     * Fills in defaults before printing: a null config becomes a new default config, a negative
     * offset becomes 0, a width or height of zero or less is replaced by the bitmap's own size,
     * and a null alignment becomes LEFT.
     */
    @Override
    public void DrawPictureExt(GEDI_PRNTR_st_PictureConfig pictureConfig, Bitmap image)
            throws GediException {
        int offset, width, height;
        GEDI_PRNTR_e_Alignment alignment;

        // This check sits outside the try, so INVALID_PARAMETER reaches the caller as it is.
        if (image == null) {
            throw new GediException(GEDI_e_Ret.INVALID_PARAMETER, "[DrawPictureExt] Bitmap is null.");
        }
        if (pictureConfig == null) {
            pictureConfig = new GEDI_PRNTR_st_PictureConfig();
        }

        offset = pictureConfig.offset;
        width = pictureConfig.width;
        height = pictureConfig.height;
        alignment = pictureConfig.alignment;

        if (offset < 0) {
            offset = 0;
        }
        if (width <= 0) {
            width = image.getWidth();
        }
        if (height <= 0) {
            height = image.getHeight();
        }
        if (alignment == null) {
            alignment = GEDI_PRNTR_e_Alignment.LEFT;
        }

        try {
            Printer.Align wposAlignment;
            switch (alignment) {
                case LEFT:
                    wposAlignment = Printer.Align.LEFT;
                    break;
                case CENTER:
                    wposAlignment = Printer.Align.CENTER;
                    break;
                case RIGHT:
                    wposAlignment = Printer.Align.RIGHT;
                    break;
                default:
                    wposAlignment = Printer.Align.LEFT;
            }
            int ret = service.printImageBase(image, width, height, wposAlignment, offset);
            if (ret != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawPictureExt] Error in printImageBase ret=" + ret);
            }
        } catch (Exception e) {
            logger.error("[DrawPictureExt] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawPictureExt] Exception.", e);
        }
    }

    /**
     * A null config is replaced by one built on a fresh Paint. The text is rendered to a bitmap by
     * renderText, whose layout has already placed each line. The bitmap is then sent left-aligned
     * at the config offset. Every failure, including a nonzero ret, ends as PRNTR_ERROR.
     */
    @Override
    public void DrawStringExt(GEDI_PRNTR_st_StringConfig stringConfig, String text)
            throws GediException {
        int ret;
        try {
            if (stringConfig == null) {
                stringConfig = new GEDI_PRNTR_st_StringConfig(new Paint());
            }
            final Bitmap bitmap = renderText(text, stringConfig);
            ret = service.printImageBase(bitmap, bitmap.getWidth(), bitmap.getHeight(), Printer.Align.LEFT,
                    stringConfig.offset);
            if(ret != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawStringExt] Error in printImageBase ret=" + ret);
            }
        } catch (Exception e) {
            logger.error("[DrawStringExt] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[DrawStringExt] Exception.", e);
        }
    }

    /**
     * The service fills a 4-byte buffer, which bytesToInt reads big-endian. Only RemoteException
     * is wrapped here; other runtime exceptions reach the caller unwrapped.
     */
    @Override
    public int GetPaperUsage() throws GediException {
        int ret;
        byte[] paperUsage = new byte[4]; // size in bytes

        try {
            ret = service.getPrinterPaperUsage(paperUsage);
            if(ret != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR.getValue(),
                        "[GetPaperUsage] getPrinterPaperUsage returned " + ret);
            }
        } catch (RemoteException e) {
            logger.error("[GetPaperUsage] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR.getValue(),
                    "[GetPaperUsage] Exception.", e);
        }

        return bytesToInt(paperUsage);
    }

    /**
     * initPrinter must come before beginPrint. Their return values are not checked, so only an
     * exception is reported, as PRNTR_ERROR.
     */
    @Override
    public void Init() throws GediException {
        try {
            service.initPrinter();
            service.beginPrint();

        } catch (Exception e) {
            logger.error("[Init] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[Init] Exception.", e);
        }
    }

    /**
     * printOutput(0) is followed by throwExceptionIfError, which also runs printFinish.
     */
    @Override
    public void Output() throws GediException {
        int ret;
        try {
            ret = service.printOutput(0);
            throwExceptionIfError(ret);
        } catch (GediException e) { // Se lançar alguma exception do gedi no throw acima, manter o código.
            // Rebuilds the exception with an "[Output] " prefix, keeping its error code and cause.
            throw new GediException(e.getErrorCode(), "[Output] " + e.getMessage(), e.getCause());
        } catch (Exception e) {
            logger.error("[Output] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR, "[Output] Exception.", e);
        }
    }

    @Override
    public void ResetPaperUsage() throws GediException {
        try {
            int ret;
            // A nonzero result becomes PRNTR_ERROR. Only RemoteException is wrapped.
            ret = service.resetPrinterPaperUsage();
            if (ret != 0) {
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR.getValue(), "[ResetPaperUsage] getPrinterPaperUsage returned " + ret);
            }
        } catch (RemoteException e) {
            logger.error("[GetPaperUsage] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR.getValue(), "[ResetPaperUsage] Exception.", e);
        }
    }

    @Override
    public GEDI_PRNTR_e_Status Status() throws GediException {
        // Java initialises the array to zeros, so if the service does not write to it, the result
        // is OK. The service call's own return value is ignored.
        int[] result = new int[1];
        try {
            service.getPrinterStatus(result);
        }catch (RemoteException e){
            logger.error("[getPrinterStatus] Exception.", e);
            throw new GediException(GEDI_e_Ret.PRNTR_ERROR.getValue(), "[getPrinterStatus] Exception.", e);
        }

        // 0 gives OK, 138 gives OUT_OF_PAPER and 139 gives OVERHEAT. Value 1 throws
        // INVALID_PARAMETER, 6 throws PRNTR_ERROR, and every other value gives UNKNOWN_ERROR.
        switch (result[0]){
            case 0:
                return GEDI_PRNTR_e_Status.OK;
            case 1:
                throw new GediException(GEDI_e_Ret.INVALID_PARAMETER);
            case 6:
                throw new GediException(GEDI_e_Ret.PRNTR_ERROR);
            case 138:
                return GEDI_PRNTR_e_Status.OUT_OF_PAPER;
            case 139:
                return GEDI_PRNTR_e_Status.OVERHEAT;
        }
        return GEDI_PRNTR_e_Status.UNKNOWN_ERROR;
    }
}
