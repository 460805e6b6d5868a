/*
 * Holds the action and extra key strings shared by the intent builders and the receiving side. Its
 * helpers classify an incoming intent by its action and wrap a result Payment in a reply intent.
 */
package rede.smartrede.sdk;

import android.content.Intent;

public class Intents {

    static final String ACTION_COLLECT_PAYMENT = "rede.smartrede.sdk.COLLECT_PAYMENT";
    static final String INTENT_EXTRAS_PAYMENT = "rede.smartrede.sdk.INTENT_EXTRAS_PAYMENT";

    static final String REVERSAL_PAYMENT = "rede.smartrede.sdk.REVERSAL_PAYMENT";
    
    static final String REPRINT_PAYMENT = "rede.smartrede.sdk.REPRINT_PAYMENT";

    static final String INTENT_EXTRAS_APPLICATION_ID = "rede.smartrede.sdk.INTENT_EXTRAS_APPLICATION_ID";
    static final String INTENT_EXTRAS_APPLICATION_VERSION = "rede.smartrede.sdk.INTENT_EXTRAS_APPLICATION_VERSION";
    static final String INTENT_EXTRAS_SDK_VERSION = "rede.smartrede.sdk.INTENT_EXTRAS_SDK_VERSION";
    static final String INTENT_EXTRAS_SDK_VERSION_NAME = "rede.smartrede.sdk.INTENT_EXTRAS_SDK_VERSION_NAME";

    /**
     * The reply has no action; the receiver reads it back through the INTENT_EXTRAS_PAYMENT key,
     * the same key RedePayments.getPaymentFromIntent uses.
     */
    public static Intent intentForPaymentResponse( Payment payment ) {
        return new Intent().putExtra(INTENT_EXTRAS_PAYMENT, payment);
    }

    public static boolean isIntentForPayment( Intent intent ) {
        // The match ignores case, and a null action yields false rather than throwing.
        return ACTION_COLLECT_PAYMENT.equalsIgnoreCase(intent.getAction());
    }

    public static boolean isIntentForReversal( Intent intent ) {
        return REVERSAL_PAYMENT.equalsIgnoreCase(intent.getAction());
    }

    public static boolean isIntentForReprint( Intent intent ) {
        return REPRINT_PAYMENT.equalsIgnoreCase(intent.getAction());
    }
}
