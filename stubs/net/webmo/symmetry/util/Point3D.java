/*
 * Stand-in for the symmetry library's point, which no registry serves: a point or a vector,
 * equal to another with the same coordinates.
 */
package net.webmo.symmetry.util;

public class Point3D {

    public double x, y, z;

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Point3D o && o.x == x && o.y == y && o.z == z;
    }
}
