// Stand-in for the payment SDK's global settings (the SDK is not served by any registry).
package stone.utils;

public final class Stone {
    private Stone() {
    }

    // The name the SDK shows for the app; nothing here shows it.
    public static void setAppName(String name) {
    }
}
