package br.com.calnolio.sdk.android.transport;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131820577;

        private string() {
        }
    }
}
