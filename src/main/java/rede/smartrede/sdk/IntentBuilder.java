/*
 * Builds the base Android intent for an action, stamping the caller's application id and version
 * and an SDK version name as extras. Subclasses add their payload on top of getIntent, and the
 * static readers pull these extras back out on the receiving side.
 */
package rede.smartrede.sdk;

import android.content.Intent;

public class IntentBuilder {

    private static final int DEFAULT_SDK_VERSION = 1;

    private final String applicationId;
    private final String applicationVersion;

    IntentBuilder(String applicationId, String applicationVersion) {
        this.applicationId = applicationId;
        this.applicationVersion = applicationVersion;
    }

    Intent getIntent(String action) {
        return new Intent(action)
                .putExtra(Intents.INTENT_EXTRAS_APPLICATION_ID, applicationId)
                .putExtra(Intents.INTENT_EXTRAS_APPLICATION_VERSION, applicationVersion)
                .putExtra(Intents.INTENT_EXTRAS_SDK_VERSION_NAME, "3.0");
    }

    public static String getAppId(Intent intent) {
        return intent.getStringExtra(Intents.INTENT_EXTRAS_APPLICATION_ID);
    }

    public static String getAppVersion(Intent intent) {
        return intent.getStringExtra(Intents.INTENT_EXTRAS_APPLICATION_VERSION);
    }

    public static String getSdkVersion(Intent intent) {
        String sdkVersionName = intent.getStringExtra(Intents.INTENT_EXTRAS_SDK_VERSION_NAME);

        // If the name extra is absent or empty, this falls back to the integer extra, and to
        // DEFAULT_SDK_VERSION when that is absent too, so an intent with neither yields "1".
        return (sdkVersionName == null || sdkVersionName.isEmpty()) ?
                String.valueOf(intent.getIntExtra(Intents.INTENT_EXTRAS_SDK_VERSION, DEFAULT_SDK_VERSION)) :
                sdkVersionName;
    }
}
