package com.quaravik.sensor.driverdata;

public final class R {
    private R() {
    }
}
