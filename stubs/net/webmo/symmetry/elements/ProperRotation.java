/*
 * Stand-in for the symmetry library's proper axis Cn, which no registry serves.
 */
package net.webmo.symmetry.elements;

import net.webmo.symmetry.util.Point3D;

public class ProperRotation extends Element {

    private final Point3D point;
    private final Point3D axis;

    public ProperRotation(Point3D point, Point3D axis, int n) {
        super("C" + n, n, n - 1);
        this.point = point;
        this.axis = axis;
    }

    public Point3D getPoint() {
        return point;
    }

    public Point3D getAxis() {
        return axis;
    }
}
