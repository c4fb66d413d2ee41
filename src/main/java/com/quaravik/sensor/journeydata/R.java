package com.quaravik.sensor.journeydata;

public final class R {
    private R() {
    }
}
