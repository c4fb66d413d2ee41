/*
 * Projected x/y coordinate returned by MercatorProjection; both values go straight to BasePoint.
 */
package geo;

import geometry.BasePoint;

public class Point extends BasePoint {

    public Point(double x, double y) {
        super(x, y);
    }
}
