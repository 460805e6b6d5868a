package br.com.alvonia.gedi.interfaces;

/**
 * The terminal's devices, as the library hands them out.
 */
public interface IGEDI {
    /**
     * GEDI returns the same printer driver on every call.
     */
    IPRNTR getPRNTR();

    ICL getCL();
}
