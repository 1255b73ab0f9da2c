/*
 * Stand-in for the symmetry library's symmetry element, which no registry serves: its Schoenflies
 * name, degree, and the operations it adds to the group beyond the other elements listed.
 */
package net.webmo.symmetry.elements;

public abstract class Element {

    private final String name;
    private final int degree;
    private final int uniqueOperations;

    protected Element(String name, int degree, int uniqueOperations) {
        this.name = name;
        this.degree = degree;
        this.uniqueOperations = uniqueOperations;
    }

    public String getName() {
        return name;
    }

    public int getDegree() {
        return degree;
    }

    public int getNumUniqueOperations() {
        return uniqueOperations;
    }
}
