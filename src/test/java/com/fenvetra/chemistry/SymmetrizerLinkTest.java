/*
 * Checks SymmetrizerLink.MoleculeSymmetryElements on small molecules by reading the input form of
 * its result as text. The symmetry helper splits rows of atoms into the three arrays the link
 * takes. The other helpers then pick out the point group name, count phrases, or read the numbers
 * after a phrase, so each test asserts on substrings and not on a parsed expression. The cases
 * cover water, benzene away from the origin, an octahedral molecule, stretched water, two linear
 * molecules and an empty molecule.
 */
package com.fenvetra.chemistry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SymmetrizerLinkTest {

    // atoms as the kernel gives them, one a row: atomic number, weight, x, y, z
    private static String symmetry(double tolerance, double[]... atoms) {
        int[] numbers = new int[atoms.length];
        double[] weights = new double[atoms.length];
        double[][] coords = new double[atoms.length][];
        for (int i = 0; i < atoms.length; i++) {
            numbers[i] = (int) atoms[i][0];
            weights[i] = atoms[i][1];
            coords[i] = Arrays.copyOfRange(atoms[i], 2, 5);
        }
        return SymmetrizerLink.MoleculeSymmetryElements(numbers, weights, coords, tolerance).toString();
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty pieces, so the count stays right when part ends the
        // text; "a,b," split on "," gives 3 pieces and so 2 matches.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    private static String group(String result) {
        Matcher m = Pattern.compile("\"PointGroupString\", \"([^\"]*)\"").matcher(result);
        // Returns the whole result when no group name is found, so a failing assertion shows what
        // came back.
        return m.find() ? m.group(1) : result;
    }

    // the numbers of the list that follows the first place of before in the result
    private static double[] coordinates(String result, String before) {
        int start = result.indexOf(before) + before.length();
        // If before is absent, indexOf gives -1 and start becomes before.length() - 1, which this
        // assertion rejects.
        assertTrue(start >= before.length(), result);
        String list = result.substring(start, result.indexOf(']', start));
        return Arrays.stream(list.split(", ")).mapToDouble(Double::parseDouble).toArray();
    }

    private static double[][] water(double stretch) {
        // Water lies in the yz plane with oxygen on the z axis. Stretch scales only the second
        // hydrogen, so the two bonds are equal only at stretch 1.
        return new double[][] {{8, 16, 0, 0, 0.1173}, {1, 1, 0, 0.7572, -0.4692},
                {1, 1, 0, -0.7572 * stretch, -0.4692 * stretch}};
    }

    @Test
    void waterIsC2vWithOneTwofoldAxisAndTwoPlanes() {
        String result = symmetry(0.1, water(1));
        assertEquals("C2v", group(result));
        assertEquals(3, count(result, "Association[Rule[\"Operation\""), result);
        assertEquals(2, count(result, "Rule[\"Operation\", \"Reflection\"]"), result);
        assertTrue(result.contains("Rule[\"Operation\", \"Rotation\"], Rule[\"Name\", "
                + "Chemistry`SymmetrizerLink`Private`symOperationName[\"C2\"]], Rule[\"Degree\", 2]"), result);
    }

    @Test
    void benzeneAwayFromTheOriginHasItsInversionCentreAndImproperAxisThere() {
        double[][] atoms = new double[12][];
        for (int k = 0; k < 6; k++) {
            double angle = Math.PI * k / 3;
            atoms[k] = new double[] {6, 12, 1 + 1.39 * Math.cos(angle), 2 + 1.39 * Math.sin(angle), 3};
            atoms[k + 6] = new double[] {1, 1, 1 + 2.47 * Math.cos(angle), 2 + 2.47 * Math.sin(angle), 3};
        }
        String result = symmetry(0.1, atoms);
        assertEquals("D6h", group(result));
        // The ring is centred at (1, 2, 3) in the plane z = 3, so the inversion centre and the
        // point on the S6 axis must both come out there and not at the origin.
        assertArrayEquals(new double[] {1, 2, 3}, coordinates(result, "\"i\"]], Rule[\"Degree\", 2], "
                + "Rule[\"UniqueOperationsCount\", 1], Rule[\"InversionCenter\", Point[List["), 1e-9);
        assertArrayEquals(new double[] {1, 2, 3}, coordinates(result, "\"S6\"]], Rule[\"Degree\", 6], "
                + "Rule[\"UniqueOperationsCount\", 4], Rule[\"RotationAxis\", InfiniteLine[List["), 1e-9);
    }

    @Test
    void uniqueOperationsAddUpToTheOrderOfOh() {
        double[][] atoms = {{16, 32, 0, 0, 0}, {9, 19, 1.56, 0, 0}, {9, 19, -1.56, 0, 0}, {9, 19, 0, 1.56, 0},
                {9, 19, 0, -1.56, 0}, {9, 19, 0, 0, 1.56}, {9, 19, 0, 0, -1.56}};
        String result = symmetry(0.1, atoms);
        assertEquals("Oh", group(result));
        Matcher unique = Pattern.compile("\"UniqueOperationsCount\", (\\d+)").matcher(result);
        // The count starts at 1 for the identity, which no element counts, so the unique
        // operations of all the elements must add up to 48, the order of Oh.
        int order = 1;
        while (unique.find()) order += Integer.parseInt(unique.group(1));
        assertEquals(48, order);
    }

    @Test
    void aLongerBondBreaksTheSymmetryOnlyBelowTheTolerance() {
        // A stretch of 1.0623 leaves the two hydrogens unequal. At tolerance 0.1 the test still
        // expects C2v, but at 0.01 only the molecular plane survives, giving Cs.
        assertEquals("C2v", group(symmetry(0.1, water(1.0623))));
        assertEquals("Cs", group(symmetry(0.01, water(1.0623))));
    }

    @Test
    void linearMoleculesAreInfiniteGroups() {
        String nitrogen = symmetry(0.1, new double[] {7, 14, 0, 0, 0.55}, new double[] {7, 14, 0, 0, -0.55});
        String carbonMonoxide = symmetry(0.1, new double[] {6, 12, 0, 0, 0}, new double[] {8, 16, 1.128, 0, 0});
        assertEquals("Dinfh", group(nitrogen));
        assertEquals(1, count(nitrogen, "\"Inversion\""), nitrogen);
        assertEquals(1, count(nitrogen, "\"Reflection\""), nitrogen);
        // For carbon monoxide, with no inversion centre, the test expects an empty element list
        // beside Cinfv.
        assertEquals("Association[Rule[\"PointGroupString\", \"Cinfv\"], Rule[\"SymmetryElements\", List[]]]", carbonMonoxide);
    }

    @Test
    void noAtomsGiveMissing() {
        // With no atoms, no point group is found and the link answers Missing["NotAvailable"].
        assertEquals("Missing[\"NotAvailable\"]", symmetry(0.1));
    }
}
