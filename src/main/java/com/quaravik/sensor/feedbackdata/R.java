package com.quaravik.sensor.feedbackdata;

public final class R {
    private R() {
    }
}
