// Stand-in for Google Play services' Geofence (play-services-location): a circular region with an id, the
// transitions asked for and an expiry, built with its Builder.
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius = -1f;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /**
         * The duration is ignored in this stub, so a geofence here never expires, unlike Play
         * services, which drops it once the duration runs out.
         */
        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        /**
         * Ignored in this stub, and no dwell transition is ever sent, while Play services reports
         * a dwell after this delay inside the region.
         */
        public Builder setLoiteringDelay(int loiteringDelayMs) {
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            if (radius <= 0f) throw new IllegalArgumentException("Geofence region not set.");
            return new Circle(requestId, latitude, longitude, radius, transitionTypes);
        }
    }

    /** The geofence the Builder makes. */
    final class Circle implements Geofence {
        private final String requestId;
        private final double latitude;
        private final double longitude;
        private final float radius;
        private final int transitionTypes;

        Circle(String requestId, double latitude, double longitude, float radius, int transitionTypes) {
            this.requestId = requestId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.transitionTypes = transitionTypes;
        }

        public String getRequestId() { return requestId; }

        public double getLatitude() { return latitude; }

        public double getLongitude() { return longitude; }

        public float getRadius() { return radius; }

        public int getTransitionTypes() { return transitionTypes; }

        @Override
        public String toString() {
            return "Geofence[" + requestId + " " + latitude + "," + longitude + " " + radius + "m]";
        }
    }
}
