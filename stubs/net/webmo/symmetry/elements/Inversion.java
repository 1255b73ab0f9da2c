/*
 * Stand-in for the symmetry library's inversion centre, which no registry serves.
 */
package net.webmo.symmetry.elements;

import net.webmo.symmetry.util.Point3D;

public class Inversion extends Element {

    private final Point3D position;

    public Inversion(Point3D position) {
        super("i", 2, 1);
        this.position = position;
    }

    public Point3D getPosition() {
        return position;
    }
}
