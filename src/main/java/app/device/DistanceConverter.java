/*
 * Singleton converting meters to miles by dividing by 1609.34, so 3218.68 meters gives 2.0.
 */
package app.device;

public final class DistanceConverter {

    public static final DistanceConverter INSTANCE = new DistanceConverter();

    private DistanceConverter() {}

    public final float metersToMiles(float meters) {
        return meters / 1609.34F;
    }
}
