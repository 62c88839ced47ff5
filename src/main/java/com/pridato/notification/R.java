package com.pridato.notification;

public final class R {
    private R() {}
    public static final class raw {
        private raw() {}
        public static int notificationsound = 0x7f120007;
    }
}
