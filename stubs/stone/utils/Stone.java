// Stand-in for the payment SDK's global settings (the SDK is not served by any registry).
package stone.utils;

public final class Stone {
    private static String appName;

    private Stone() {
    }

    public static void setAppName(String name) {
        appName = name;
    }
}
