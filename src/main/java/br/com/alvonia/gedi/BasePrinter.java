package br.com.alvonia.gedi;

import br.com.alvonia.gedi.interfaces.IPRNTR;

/**
 * What a printer driver extends: the IPRNTR calls, each made by the driver for its device.
 */
public abstract class BasePrinter implements IPRNTR {
}
