package rede.smartrede.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

public class RedePayments {

    public static final String TAG = "RedePayments";

    /**
     * This is a lazily created singleton with no synchronization. The first context's values are
     * kept for the process lifetime, and later contexts are ignored.
     */
    private static RedePayments instance;

    private final String appName;
    private final String appVersion;

    /**
     * Private constructor.
     *
     * It also initializes some values.
     *
     * @param context The context which is being managed by the SDK.
     */
    private RedePayments(Context context) {
        appName = getAppName(context);
        appVersion = getAppVersion(context);
    }

    /**
     * @param context The context which is being managed by the SDK.
     * @return an instance of this class.
     */
    public static RedePayments getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold an activity.
            instance = new RedePayments(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Gets application name.
     *
     * @param context The context which is being managed by the SDK.
     * @return The application name.
     */
    String getAppName(Context context) {
        String appName = null;

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // With no label resource, the non-localized label is used. If that is also null, the
            // NullPointerException is caught and the package name is used instead.
            appName = stringId == 0 ?
                    applicationInfo.nonLocalizedLabel.toString() :
                    context.getString(stringId);

        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve application name from context", e);
        }

        // An empty or missing name falls back to the package name, so appName is never empty when
        // the package name is set.
        if (appName == null || appName.isEmpty()) {
            appName = context.getApplicationContext().getPackageName();
        }

        return appName;
    }

    /**
     * Gets application version.
     *
     * @param context The context which is being managed by the SDK.
     * @return The application version.
     */
    String getAppVersion(Context context) {
        // This may return null, and that null is then sent as the version extra.
        String appVersion = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            Log.e(TAG, "Unable to retrieve application's version name from context", e);
        }

        return appVersion;
    }

    /**
     * Gets the builder for the intent for payment.
     *
     * @param pagamento type of payment to be collected
     * @param amount amount to be collected
     * @return PaymentIntentBuilder, an instance of the builder
     */
    public PaymentIntentBuilder intentForPaymentBuilder(FlexTipoPagamento pagamento, long amount) {

        return new PaymentIntentBuilder(appName, appVersion, pagamento, amount);
    }

    /**
     * Gets Intent to proceed a payment reversal.
     */
    public Intent intentForReversal() {
        return new IntentBuilder(appName, appVersion).getIntent(Intents.REVERSAL_PAYMENT);
    }

    /**
     * Gets Intent to proceed a receipt reprint.
     */
    public Intent intentForReprint() {
        return new IntentBuilder(appName, appVersion).getIntent(Intents.REPRINT_PAYMENT);
    }

    /**
     * Gets the payment data result from the intent.
     *
     * @param resultIntent The intent carrying the payment result.
     * @return A Payment object.
     */
    public static Payment getPaymentFromIntent(Intent resultIntent) {
        // Returns null when the extra is missing or could not be unparceled.
        return resultIntent.getParcelableExtra(Intents.INTENT_EXTRAS_PAYMENT);
    }

}
