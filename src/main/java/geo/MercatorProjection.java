/*
 * Projects latitude and longitude onto a square Mercator plane of side worldSize, with x growing
 * eastward and y growing southward from the top-left corner.
 */
package geo;

import com.google.android.gms.maps.model.LatLng;

public class MercatorProjection {
    /**
     * x spans 0..worldSize for longitudes -180..180; y stays inside 0..worldSize only up to about
     * ±85.05 degrees latitude.
     */
    final double worldSize;

    public MercatorProjection(double worldSize) {
        this.worldSize = worldSize;
    }

    public Point project(LatLng latLng) {
        double siny;
        siny = Math.sin(Math.toRadians(latLng.latitude));

        // Example with worldSize 256: latitude 0, longitude 90 gives siny 0 and log(1) 0, so the
        // point is (192, 128).
        return new Point(
                this.worldSize * (0.5 + latLng.longitude / 360),
                this.worldSize * (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI)));
    }
}
