package okhttp3;

import android.security.keystore.KeyGenParameterSpec;

import java.util.concurrent.CompletableFuture;

/**
 * Each method holds one newer-API call. Callers must confirm the platform supports the API before
 * calling it.
 */
public final /* synthetic */ class Headers$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ KeyGenParameterSpec.Builder m(String keystoreAlias, int purposes) {
        return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
    }

    /**
     * The cache computes a value the first time it sees a class, then returns that stored value
     * for later calls.
     * It takes kotlinx-coroutines' ClassValueCtorCache cache, an anonymous ClassValue that Java
     * source cannot name, as the ClassValue it is.
     */
    public static /* synthetic */ Object m(ClassValue<?> cache, Class type) {
        return cache.get(type);
    }

    public static /* synthetic */ CompletableFuture m() {
        return new CompletableFuture();
    }
}
