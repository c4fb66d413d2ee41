package com.quaravik.sensor.basedata;

public final class R {
    private R() {
    }
    final public static class drawable{
        public static final int ic_notification = 2131231033;
        public static final int ic_notification_off = 2131231036;
        public static final int ic_stat_onesignal_default = 2131231049;

        private drawable() {
        }
    }
}
