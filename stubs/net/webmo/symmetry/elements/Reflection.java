/*
 * Stand-in for the symmetry library's mirror plane, which no registry serves.
 */
package net.webmo.symmetry.elements;

import net.webmo.symmetry.util.Point3D;

public class Reflection extends Element {

    private final Point3D normal;
    private final Point3D point;

    public Reflection(Point3D normal, Point3D point) {
        super("sigma", 2, 1);
        this.normal = normal;
        this.point = point;
    }

    public Point3D getNormal() {
        return normal;
    }

    public Point3D getPoint() {
        return point;
    }
}
