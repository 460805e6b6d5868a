package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.exceptions.GediException;

/**
 * The contactless card reader.
 */
public interface ICL {
    /**
     * GEDI's instance of this does nothing and never throws.
     */
    void PowerOff() throws GediException;
}
