/*
 * Stand-in for the symmetry library's improper axis Sn, which no registry serves. It does not
 * extend ProperRotation: the link tells the two apart by type.
 */
package net.webmo.symmetry.elements;

import net.webmo.symmetry.util.Point3D;

public class ImproperRotation extends Element {

    private final Point3D point;
    private final Point3D axis;

    public ImproperRotation(Point3D point, Point3D axis, int n, int uniqueOperations) {
        super("S" + n, n, uniqueOperations);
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
