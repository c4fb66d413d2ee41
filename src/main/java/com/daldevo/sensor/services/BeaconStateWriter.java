package com.daldevo.sensor.services;

import app.device.DateUtils;

public interface BeaconStateWriter {
    void updateBeaconState(String state);

    void updateBeaconStateNow(String nowIso);

    void writeFakeBeaconRow(boolean enabled, String nowIso);

    void attachService(QuaravikLocationService service);

    void detachService(QuaravikLocationService service);

    void clearBeaconRows();

    // Default-argument bridges: each set bit in the mask selects the default for that parameter.
    public abstract class DefaultImpls {
        /**
         * nowIso is the first parameter, so bit 1 selects its default. The default time is fetched
         * from DateUtils each time the bridge runs.
         */
        public static void updateBeaconStateNow(BeaconStateWriter writer, String nowIso, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateBeaconStateNow");
            } else {
                if ((defaultsMask & 1) != 0) {
                    nowIso = DateUtils.INSTANCE.nowDefault();
                }

                writer.updateBeaconStateNow(nowIso);
            }
        }

        /**
         * Here nowIso is the second parameter, so its default is bit 2. enabled has no default and
         * is always passed through.
         */
        public static void writeFakeBeaconRow(BeaconStateWriter writer, boolean enabled, String nowIso, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: writeFakeBeaconRow");
            } else {
                if ((defaultsMask & 2) != 0) {
                    nowIso = DateUtils.INSTANCE.nowDefault();
                }

                writer.writeFakeBeaconRow(enabled, nowIso);
            }
        }
    }
}
