package br.com.alvonia.gedi.interfaces;

import android.graphics.Bitmap;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Status;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_BarCodeConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_PictureConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_StringConfig;

/**
 * The printer: Init opens a job, the Draw calls add to it and Output prints it.
 */
public interface IPRNTR {
    void Init() throws GediException;

    GEDI_PRNTR_e_Status Status() throws GediException;

    /**
     * Text layout comes from stringConfig: its paint, offset and lineSpace.
     */
    void DrawStringExt(GEDI_PRNTR_st_StringConfig stringConfig, String text) throws GediException;

    void DrawBarCode(GEDI_PRNTR_st_BarCodeConfig barCodeConfig, String text) throws GediException;

    /**
     * pictureConfig gives the offset, width, height and alignment the image is printed with.
     */
    void DrawPictureExt(GEDI_PRNTR_st_PictureConfig pictureConfig, Bitmap image) throws GediException;

    /** Feeds a blank gap of the given height in pixels. */
    void DrawBlankLine(int height) throws GediException;

    void Output() throws GediException;

    int GetPaperUsage() throws GediException;

    void ResetPaperUsage() throws GediException;
}
