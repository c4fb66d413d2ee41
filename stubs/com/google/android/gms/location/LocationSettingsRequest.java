// Stand-in for Google Play services' LocationSettingsRequest (play-services-location). Play services can't run here:
// it carries the location requests a caller adds to the SettingsClient stand-in.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * build copies the request list, so later addLocationRequest calls leave already built requests
 * unchanged.
 */
public class LocationSettingsRequest {
    final List<LocationRequest> requests;
    final boolean alwaysShow;
    final boolean needBle;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow, boolean needBle) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
        this.needBle = needBle;
    }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;
        private boolean needBle;

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            alwaysShow = show;
            return this;
        }

        public Builder setNeedBle(boolean needBle) {
            this.needBle = needBle;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests), alwaysShow, needBle);
        }
    }
}
