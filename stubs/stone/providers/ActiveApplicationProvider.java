// Stand-in for the payment SDK's activation (the SDK is not served by any registry): a StoneCode
// of digits is activated and kept on the device; any other code is refused, with the reason in
// getListOfErrors.
package stone.providers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stone.application.interfaces.StoneCallbackInterface;

public class ActiveApplicationProvider {
    private static final String PREFS = "stone_activation", CODES = "stone_codes";

    private final Context context;
    private final List<String> errors = new ArrayList<>();
    private StoneCallbackInterface callback;

    public ActiveApplicationProvider(Context context) {
        this.context = context;
    }

    // Activation here is immediate, so there is no progress dialog to title or show.
    public void setDialogTitle(String title) {
    }

    public void setDialogMessage(String message) {
    }

    public void useDefaultUI(boolean use) {
    }

    public void setConnectionCallback(StoneCallbackInterface callback) {
        this.callback = callback;
    }

    public List<String> getListOfErrors() {
        return errors;
    }

    /** Activates every code or none: one refused code fails the whole call. */
    public void activate(List<String> stoneCodes) {
        errors.clear();
        if (stoneCodes == null || stoneCodes.isEmpty()) {
            errors.add("nenhum StoneCode informado");
        } else {
            for (String code : stoneCodes) {
                if (code == null || !code.matches("[0-9]+")) {
                    errors.add("StoneCode invalido: '" + code + "' (somente digitos)");
                }
            }
        }
        if (errors.isEmpty()) {
            Set<String> codes = new HashSet<>(activatedCodes(context));
            codes.addAll(stoneCodes);
            prefs(context).edit().putStringSet(CODES, codes).commit();
        }
        if (callback != null) {
            if (errors.isEmpty()) callback.onSuccess();
            else callback.onError();
        }
    }

    /** The StoneCodes activated on this device, none before the first activation. */
    public static Set<String> activatedCodes(Context context) {
        return prefs(context).getStringSet(CODES, new HashSet<>());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
