/*
 * Stand-in for the symmetry library's search, which no registry serves. An operation is a symmetry
 * when it maps every atom onto a like atom within the tolerance; elements pass through the weighted
 * centre. Axes and plane normals are tried along the atoms, the sums, differences and cross
 * products of pairs and the normals of triangles of like atoms; the group is named from what passes.
 */
package net.webmo.symmetry;

import java.util.ArrayList;

import net.webmo.symmetry.elements.ImproperRotation;
import net.webmo.symmetry.elements.Inversion;
import net.webmo.symmetry.elements.ProperRotation;
import net.webmo.symmetry.elements.Reflection;
import net.webmo.symmetry.molecule.Molecule;
import net.webmo.symmetry.util.Point3D;

public class Symmetry {

    private final int[] numbers;
    // atom positions relative to the weighted centre
    private final double[][] p;
    private final Point3D centre;
    private final double tolerance;

    public Symmetry(Molecule molecule, double tolerance) {
        this.tolerance = tolerance;
        int n = molecule.atoms.size();
        numbers = new int[n];
        p = new double[n][];
        double[] c = new double[3];
        double weight = 0;
        for (double[] atom : molecule.atoms) {
            c = sum(c, atom, atom[3]);
            weight += atom[3];
        }
        c = scale(c, 1 / weight);
        for (int i = 0; i < n; i++) {
            numbers[i] = (int) molecule.atoms.get(i)[4];
            p[i] = sum(molecule.atoms.get(i), c, -1);
        }
        centre = point(c);
    }

    // the point group, or none when there are no atoms or the elements found make up no group
    public ArrayList<PointGroup> findAllPointGroups() {
        ArrayList<PointGroup> groups = new ArrayList<>();
        if (p.length == 0) return groups;
        double rmax = 0;
        double[] line = {0, 0, 1};
        for (double[] v : p) {
            if (norm(v) > rmax) {
                rmax = norm(v);
                line = scale(v, 1 / rmax);
            }
        }
        ArrayList elements = new ArrayList();
        boolean inversion = maps(line, 0, -1);
        if (inversion) elements.add(new Inversion(centre));
        boolean linear = true;
        for (double[] v : p) linear &= norm(cross(line, v)) <= tolerance;
        if (linear) {
            if (maps(line, Math.PI, -1)) elements.add(new Reflection(point(line), centre));
            groups.add(new PointGroup(inversion ? "Dinfh" : "Cinfv", elements));
            return groups;
        }

        ArrayList<double[]> candidates = new ArrayList<>(), normals = new ArrayList<>(), axes = new ArrayList<>();
        double cos = Math.cos(1e-6);
        int maxOrder = 2;
        for (int i = 0; i < p.length; i++) {
            int like = 1;
            add(candidates, p[i], cos);
            for (int j = i + 1; j < p.length; j++) {
                add(candidates, cross(p[i], p[j]), cos);
                if (numbers[j] != numbers[i]) continue;
                like++;
                add(candidates, sum(p[i], p[j], 1), cos);
                add(candidates, sum(p[i], p[j], -1), cos);
                for (int k = j + 1; k < p.length; k++) {
                    if (numbers[k] == numbers[i]) add(candidates, cross(sum(p[j], p[i], -1), sum(p[k], p[i], -1)), cos);
                }
            }
            maxOrder = Math.max(maxOrder, like);
        }

        // elements closer than this move no atom by more than about the tolerance: one element
        cos = Math.cos(Math.min(tolerance / rmax, 0.1));
        int order = inversion ? 2 : 1;
        int[] count = new int[Math.max(6, maxOrder + 1)];
        int top = 1;
        boolean horizontal = false, improper = false;
        for (double[] a : candidates) {
            boolean plane = maps(a, Math.PI, -1);
            if (plane && add(normals, a, cos)) {
                elements.add(new Reflection(point(a), centre));
                order++;
            }
            int n = maxOrder;
            while (n > 1 && !maps(a, 2 * Math.PI / n, 1)) n--;
            if (n < 2 || !add(axes, a, cos)) continue;
            elements.add(new ProperRotation(centre, point(a), n));
            count[n]++;
            order += n - 1;
            // the improper operations on this axis other than the plane and the inversion: with a
            // perpendicular plane those of Sn, else those of S2n if it is a symmetry
            int unique = plane ? n - 1 - (n + 1) % 2 : maps(a, Math.PI / n + Math.PI, -1) ? n - n % 2 : 0;
            if (unique > 0) {
                elements.add(new ImproperRotation(centre, point(a), plane ? n : 2 * n, unique));
                order += unique;
            }
            if (n > top) {
                top = n;
                horizontal = plane;
                improper = unique > 0;
            }
        }

        String name;
        int expected;
        if (count[5] > 1 || count[4] > 1) {
            name = (count[5] > 1 ? "I" : "O") + (inversion ? "h" : "");
            expected = (count[5] > 1 ? 60 : 24) * (inversion ? 2 : 1);
        } else if (count[3] > 1) {
            name = inversion ? "Th" : normals.isEmpty() ? "T" : "Td";
            expected = inversion || !normals.isEmpty() ? 24 : 12;
        } else if (top < 2) {
            name = !normals.isEmpty() ? "Cs" : inversion ? "Ci" : "C1";
            expected = !normals.isEmpty() || inversion ? 2 : 1;
        } else {
            // beside the cubic groups only the dihedral ones have more than one axis
            boolean dihedral = axes.size() > 1;
            String suffix = horizontal ? "h" : normals.isEmpty() ? "" : dihedral ? "d" : "v";
            name = (dihedral ? "D" : "C") + top + suffix;
            expected = top * (dihedral ? 2 : 1) * (suffix.isEmpty() ? 1 : 2);
            if (!dihedral && suffix.isEmpty() && improper) {
                name = "S" + 2 * top;
                expected = 2 * top;
            }
        }
        if (order == expected) groups.add(new PointGroup(name, elements));
        return groups;
    }

    // whether sign times the rotation by t about the unit axis a is a symmetry (-1 with t = pi: plane)
    private boolean maps(double[] a, double t, int sign) {
        double c = Math.cos(t);
        for (int i = 0; i < p.length; i++) {
            double[] v = p[i];
            double[] image = sum(sum(scale(v, c), cross(a, v), Math.sin(t)), a, dot(a, v) * (1 - c));
            image = scale(image, sign);
            boolean found = false;
            for (int j = 0; j < p.length && !found; j++) {
                found = numbers[j] == numbers[i] && norm(sum(image, p[j], -1)) <= tolerance;
            }
            if (!found) return false;
        }
        return true;
    }

    // adds the direction of v unless it is none or one already there, and tells whether it did
    private static boolean add(ArrayList<double[]> directions, double[] v, double cos) {
        double length = norm(v);
        if (length < 1e-6) return false;
        for (double[] d : directions) if (Math.abs(dot(d, v)) / length > cos) return false;
        return directions.add(scale(v, 1 / length));
    }

    private static double[] sum(double[] a, double[] b, double s) {
        return new double[] {a[0] + s * b[0], a[1] + s * b[1], a[2] + s * b[2]};
    }

    private static double[] scale(double[] a, double s) {
        return sum(new double[3], a, s);
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double norm(double[] a) {
        return Math.sqrt(dot(a, a));
    }

    private static Point3D point(double[] a) {
        return new Point3D(a[0], a[1], a[2]);
    }
}
