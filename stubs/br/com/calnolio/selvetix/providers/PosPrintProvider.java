// Stand-in for the payment SDK's POS printer provider (the SDK and its terminal are not to be
// had): execute "prints" the added bitmaps by keeping them in PRINTED, in order, for a test to read.
package br.com.calnolio.selvetix.providers;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import stone.application.interfaces.StoneCallbackInterface;

public class PosPrintProvider {
    /** Everything printed since the process started. */
    public static final List<Bitmap> PRINTED = new ArrayList<>();

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private StoneCallbackInterface callback;

    public PosPrintProvider(Context context) {
    }

    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    public void setConnectionCallback(StoneCallbackInterface callback) {
        this.callback = callback;
    }

    public List<String> getListOfErrors() {
        return errors;
    }

    public void execute() {
        errors.clear();
        if (bitmaps.isEmpty()) errors.add("nada para imprimir");
        PRINTED.addAll(bitmaps);
        bitmaps.clear();
        if (callback != null) {
            if (errors.isEmpty()) callback.onSuccess();
            else callback.onError();
        }
    }
}
