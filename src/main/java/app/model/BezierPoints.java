/*
 * Groups two control points and a vertex as mutable PointF objects. The no-argument constructor
 * allocates fresh points at zero. The other constructor stores the given points by reference, so
 * setter calls change those same objects. Changes made through the returned getters do the same.
 */
package app.model;

import android.graphics.PointF;

public class BezierPoints {
    private final PointF controlPoint1;
    private final PointF controlPoint2;
    private final PointF vertex;

    public BezierPoints() {
        controlPoint1 = new PointF();
        controlPoint2 = new PointF();
        vertex = new PointF();
    }

    public BezierPoints(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }

    public PointF getControlPoint1() {
        return controlPoint1;
    }

    public PointF getControlPoint2() {
        return controlPoint2;
    }

    public PointF getVertex() {
        return vertex;
    }

    public void setControlPoint1(float control1x, float control1y) {
        controlPoint1.set(control1x, control1y);
    }

    public void setControlPoint2(float control2x, float control2y) {
        controlPoint2.set(control2x, control2y);
    }

    public void setVertex(float vertexx, float vertexy) {
        vertex.set(vertexx, vertexy);
    }

    @Override
    public String toString() {
        // Prints the vertex first, then both control points, each coordinate to two decimals in
        // the default locale, e.g. v=1.00,2.50 cp1=0.00,0.00 cp2=3.25,4.00.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f",
                vertex.x, vertex.y, controlPoint1.x, controlPoint1.y,
                controlPoint2.x, controlPoint2.y);
    }
}
