package com.google.androidbrowserhelper.playbilling;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131820577;

        private string() {
        }
    }
}
