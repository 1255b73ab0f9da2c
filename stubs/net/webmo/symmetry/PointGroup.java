/*
 * Stand-in for the symmetry library's point group, which no registry serves: its Schoenflies
 * name and the symmetry elements found.
 */
package net.webmo.symmetry;

import java.util.ArrayList;

public class PointGroup {

    private final String name;
    private final ArrayList elements;

    public PointGroup(String name, ArrayList elements) {
        this.name = name;
        this.elements = elements;
    }

    public String getName() {
        return name;
    }

    public ArrayList getElements() {
        return elements;
    }
}
