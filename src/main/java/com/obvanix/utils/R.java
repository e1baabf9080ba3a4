package com.obvanix.utils;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689856;

        private string() {
        }
    }
}
