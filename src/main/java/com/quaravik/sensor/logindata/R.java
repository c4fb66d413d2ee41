package com.quaravik.sensor.logindata;

public final class R {
    private R() {
    }
}
