/*
 * Example standing in for the symbolic kernel that loads the link classes: it calls them on the
 * user's input as the kernel would and prints the expression they return.
 */
package com.fenvetra.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import com.fenvetra.chemistry.OpsinLink;
import com.fenvetra.chemistry.SymmetrizerLink;

public class KernelExample {

    public static void main(String[] args) throws IOException {
        if (args.length > 0 && args[0].equals("names")) {
            String[] names = Arrays.copyOfRange(args, 1, args.length);
            // Radicals refused, no wild cards, uninterpretable stereo fails, SMILES left
            // unwrapped, warnings sent to the handler. A lone "names" passes an empty array.
            System.out.println(OpsinLink.parseList(names, false, false, true, false, true));
        } else if (args.length == 2 && args[0].equals("symmetry")) {
            // one atom a line: atomicNumber weight x y z
            ArrayList<double[]> atoms = new ArrayList<>();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isBlank()) {
                    atoms.add(Arrays.stream(line.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray());
                }
            }
            int[] numbers = new int[atoms.size()];
            double[] weights = new double[atoms.size()];
            double[][] coords = new double[atoms.size()][];
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = (int) atoms.get(i)[0];
                weights[i] = atoms.get(i)[1];
                // Fields past the fifth are dropped and missing ones become 0, so "6 12 1.5" is an
                // atom at (1.5, 0, 0).
                coords[i] = Arrays.copyOfRange(atoms.get(i), 2, 5);
            }
            // This is parsed only after stdin has been read, so a bad tolerance fails late.
            double tolerance = Double.parseDouble(args[1]);
            System.out.println(SymmetrizerLink.MoleculeSymmetryElements(numbers, weights, coords, tolerance));
        } else {
            System.err.println("usage: names NAME... | symmetry TOLERANCE < atoms, one a line as: atomicNumber weight x y z");
            System.exit(2);
        }
    }
}
