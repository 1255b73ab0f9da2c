/*
 * Stand-in for the symmetry library's molecule, which no registry serves: the atoms that
 * Symmetry searches.
 */
package net.webmo.symmetry.molecule;

import java.util.ArrayList;

public class Molecule {

    // One entry an atom: x, y, z, weight, atomic number
    public final ArrayList<double[]> atoms = new ArrayList<>();

    public void addAtom(int atomicNumber, double x, double y, double z, double weight) {
        atoms.add(new double[] {x, y, z, weight, atomicNumber});
    }
}
