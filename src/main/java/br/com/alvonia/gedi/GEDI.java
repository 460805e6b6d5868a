package br.com.alvonia.gedi;

import android.content.Context;

import br.com.alvonia.gedi.driver.WposService;
import br.com.alvonia.gedi.interfaces.ICL;
import br.com.alvonia.gedi.interfaces.IGEDI;
import br.com.alvonia.gedi.interfaces.IPRNTR;

/**
 * The library's entry point: init binds the terminal's services once per process, and the
 * instance hands out their drivers.
 */
public final class GEDI implements IGEDI {
    private static GEDI instance;

    private final IPRNTR printer;
    // No contactless driver is part of this library: nothing powers that reader on, so powering
    // it off has nothing to do.
    private final ICL cl = () -> { };

    private GEDI(Context context) {
        printer = new WposService(context).getPrinter();
    }

    /**
     * Synchronized so only one instance is ever built; later calls keep it, whatever context they
     * pass.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // Only the application context is kept, never an activity passed in.
            instance = new GEDI(context.getApplicationContext());
        }
    }

    /**
     * Runs init first, so unlike the no-argument form it never returns null.
     */
    public static IGEDI getInstance(Context context) {
        init(context);
        return instance;
    }

    /** Null until init has run. */
    public static synchronized IGEDI getInstance() {
        return instance;
    }

    @Override
    public IPRNTR getPRNTR() {
        return printer;
    }

    @Override
    public ICL getCL() {
        return cl;
    }
}
