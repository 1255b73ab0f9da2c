package com.fenvetra.chemistry;

import com.fenvetra.jlink.Expr;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import net.webmo.symmetry.PointGroup;
import net.webmo.symmetry.Symmetry;
import net.webmo.symmetry.elements.Element;
import net.webmo.symmetry.elements.ImproperRotation;
import net.webmo.symmetry.elements.Inversion;
import net.webmo.symmetry.elements.ProperRotation;
import net.webmo.symmetry.elements.Reflection;
import net.webmo.symmetry.molecule.Molecule;
import net.webmo.symmetry.util.Point3D;

public class SymmetrizerLink {


    /**
     * The output is shared and never closed; every call redirects System.out here while the
     * symmetry search runs.
     */
    private static PrintStream trash = new PrintStream(OutputStream.nullOutputStream());

    // generic WL symbols
    static final Expr RULE = new Expr(Expr.SYMBOL, "Rule");
    static final Expr LIST = new Expr(Expr.SYMBOL, "List");

    static final Expr HYPERPLANE = new Expr(Expr.SYMBOL, "Hyperplane");
    static final Expr INFINITE_LINE = new Expr(Expr.SYMBOL, "InfiniteLine");
    static final Expr POINT = new Expr(Expr.SYMBOL, "Point");

    static final Expr OPERATION_NAME = new Expr(Expr.SYMBOL, "Chemistry`SymmetrizerLink`Private`symOperationName");
    static final Expr ASSOCIATION = new Expr(Expr.SYMBOL, "Association");

    /**
     * Returned when the search finds no point group, in place of an association.
     */
    static final Expr MISSING = new Expr( new Expr(Expr.SYMBOL, "Missing"),
            new Expr[] {new Expr("NotAvailable") } );

    /**
     * Shared zero returned by chop, so near-zero coordinates become exactly 0.
     */
    static final Expr ZERO = new Expr(0.d);

    // preallocate strings as WL exprs;
    static final Expr s_NAME = new Expr("Name");
    static final Expr s_DEGREE = new Expr("Degree");
    static final Expr s_UNIQUEOPS = new Expr("UniqueOperationsCount");

    static final Expr s_OPERATION = new Expr("Operation");
    static final Expr s_REFLECTION = new Expr("Reflection");
    static final Expr s_SYMMPLANE = new Expr("SymmetryPlane");
    static final Expr s_ROTATION = new Expr("Rotation");
    static final Expr s_ROTATIONAXIS = new Expr("RotationAxis");
    static final Expr s_INVERSION = new Expr("Inversion");
    static final Expr s_INVERSION_CENTER = new Expr("InversionCenter");
    static final Expr s_IMPROPER_ROTATION = new Expr("ImproperRotation");
    static final Expr s_PGSTRING = new Expr("PointGroupString");
    static final Expr s_SYMMELEM = new Expr("SymmetryElements");


    /**
     * Add a rule expr lhs -> rhs to the list of expr
     * @param output - list of expression
     * @param lhs - left part of the rule
     * @param rhs - right part of the rule
     */
    private static void addRuleToList( ArrayList<Expr> output, Expr lhs, Expr rhs  ){
        output.add( new Expr(RULE, new Expr[] {lhs, rhs } ) );
    }

    /*
     * if the absolute value of d is smaller than 1E-10 turn it to zero
     */
    private static Expr chop( double d){
        // Values like 3E-17 left by floating point rounding are shown as 0.; the 1E-10 cutoff is
        // absolute and ignores the scale of the coordinates.
        return 1E-10 > Math.abs(d)? ZERO : new Expr( d );
    }

    /**
     * Return the point as wl list
     * @param p point 3D
     * @return a list of the chopped double coordinates
     */
    private static Expr  point3DtoList( Point3D p ){
        return new Expr( LIST, new Expr[] { chop(p.x), chop(p.y), chop(p.z)  } );
    }


    /**
     * Add generic element information: name, degree and number of unique operations
     * @param output - output list
     * @param element qualified element
     */
    private static void addElementData(ArrayList<Expr> output, Element element){
        // The raw element name is wrapped in a kernel call, so the final name is resolved in the
        // kernel, not here.
        addRuleToList( output, s_NAME, new Expr( OPERATION_NAME, new Expr[] { new Expr( element.getName() ) } ));
        addRuleToList( output, s_DEGREE, new Expr( element.getDegree() ) );
        addRuleToList( output, s_UNIQUEOPS, new Expr( element.getNumUniqueOperations() ) );
    }

    /**
     * Add information for the reflection op schematically
     * "Operation"        ->   "Reflection",
     * "Name"             ->   symOperationName["name"],
     * "Degree"           ->   2,
     * "UniqueOperationsCount" -> 1,
     * "SymmetryPlane"    ->   Hyperplane["normal_vector",  point_in_the_plane]
     * @param output where to save the new info
     * @param reflection reflection data
     */
    private static void addReflectionData(ArrayList<Expr> output, Reflection reflection) {
        addRuleToList( output, s_OPERATION, s_REFLECTION );
        addElementData(output, reflection);

        Expr normal = point3DtoList( reflection.getNormal() );
        Expr point = point3DtoList( reflection.getPoint() );

        // The hyperplane is the normal vector followed by a point on the plane, as the kernel
        // expects.
        Expr hyperplane = new Expr(HYPERPLANE, new Expr[]{normal, point});
        addRuleToList( output, s_SYMMPLANE, hyperplane );
    }


    /*
    Operation schematic representation:

    "Operation" -> "Rotation"
    "Degree" -> 2
    "UniqueOperationsCount" -> 1
    "RotationAxis" -> InfiniteLine[point,  vector ]
     */
    /**
     * Add information for a rotation operation
     * @param output - where to save the information
     * @param rotation - rotation operation
     */
    private static void addRotationData(ArrayList<Expr> output, ProperRotation rotation) {
        // point and axis shouldn't be equal
        if ( rotation.getPoint().equals( rotation.getAxis() ) ) return;

        // Called only after the degenerate check, so a skipped rotation adds no rules and later
        // becomes an empty association.
        addRuleToList( output, s_OPERATION, s_ROTATION );
        addElementData(output, rotation);

        // Unlike the hyperplane, the line takes the point first and the direction second.
        Expr lineExpr = new Expr (INFINITE_LINE, new Expr[] {
                                                            point3DtoList(rotation.getPoint()),
                                                            point3DtoList( rotation.getAxis() )
            });
        addRuleToList( output, s_ROTATIONAXIS,  lineExpr);
    }

    /*
    * Operation schematic representation:
     "Operation" -> "Inversion",
     "Degree" -> 2,
     "UniqueOperationsCount" -> 1,
     "InversionCenter" -> Point[center]
      */
    /**
     * add information of an inversion center to output
     * @param output - list to save the inversion
     * @param inversion - inversion position
     */
    private static void addInversionData(ArrayList<Expr> output, Inversion inversion) {
        addRuleToList( output, s_OPERATION, s_INVERSION );
        addElementData(output, inversion);

        // add inversion point
        Expr ptExpr = new Expr(POINT, new Expr[] { point3DtoList( inversion.getPosition() ) });
        addRuleToList( output, s_INVERSION_CENTER,  ptExpr);
    }

    /*
    * "Operation" -> "ImproperRotation",
     "Degree" -> 2,
     "UniqueOperationsCount" -> 1,
     "RotationAxis" -> InfiniteLine[point,  vector ]
     */
    /**
     * add information of an improper rotation
     * @param output - where to save the improper rotation info
     * @param rotation - improper rotation operation data
     */
    private static void addImproperRotationData(ArrayList<Expr> output, ImproperRotation rotation) { //"ImproperRotation"
        addRuleToList( output, s_OPERATION, s_IMPROPER_ROTATION );
        addElementData(output, rotation);

        Expr lineExpr = new Expr (INFINITE_LINE, new Expr[] {
                point3DtoList(rotation.getPoint()),
                point3DtoList( rotation.getAxis() )
        });
        addRuleToList( output, s_ROTATIONAXIS,  lineExpr);
    }


    /*
     * "PointGroupString" -> "Td",
     * "SymmetryElements" ->
     *      {  <| reflection association list|>,
     *          <| rotation association list|>
     *          ...
     *      }
     */
    /**
     *
     * @param numbers - atomic number list
     * @param weights - weight list
     * @param coords - data points Nx3
     * @param tolerance - symmetry tolerance
     * @return expression with point group symmetry elements
     */
    private static Expr getSymmetryElements( int[] numbers, double [] weights,  double[][] coords, double tolerance ){

        // numbers, weights and coords are indexed together, so weights and coords need at least
        // numbers.length entries and each coords row needs three values.
        int numAtoms = numbers.length;
        Molecule molecule = new Molecule();
        for (int i = 0; i < numAtoms; i++) {
            molecule.addAtom( numbers[i], coords[i][0],coords[i][1],coords[i][2], weights[i] );
        }

        Symmetry symmetry = new Symmetry(molecule, tolerance);
        ArrayList<PointGroup> pointGroupArrayList = symmetry.findAllPointGroups();


        if ( pointGroupArrayList.size() < 1) return MISSING;

        Expr [] grAssociation;
        {
            // Only the first point group found is reported; any others in the list are ignored.
            PointGroup group = pointGroupArrayList.get(0);
            ArrayList<Expr> global_list = new ArrayList<>(2);

            // add point group string "D4d"
            addRuleToList( global_list, s_PGSTRING, new Expr( group.getName() ) );


            ArrayList<Expr> association_list = new ArrayList<>();
            // The raw cast follows from getElements returning an untyped list.
            for (Element operation : (ArrayList<Element>) group.getElements() ){

                ArrayList<Expr> single_operation = new ArrayList<>();


                // Elements matching none of these four types still add an empty association to the
                // list.
                if ( operation instanceof Reflection ){
                    addReflectionData( single_operation, (Reflection) operation  );
                }
                else if ( operation instanceof ProperRotation ){
                    // However there could be 'pseudo' axis that have axis == point
                    // they are conceptual rotations axis
                    addRotationData(  single_operation, (ProperRotation) operation );
                }
                else if ( operation instanceof Inversion ){
                    addInversionData( single_operation, (Inversion) operation );
                }
                else if ( operation instanceof ImproperRotation ){
                    addImproperRotationData( single_operation, (ImproperRotation) operation);
                }
                // One association is added per element, so the list length always equals the
                // group's element count, including skipped ones.
                association_list.add( new Expr( ASSOCIATION, single_operation.toArray( new Expr[]{} ) ));
            }
            addRuleToList( global_list, s_SYMMELEM, new Expr( LIST, association_list.toArray(new Expr[]{}) )  );

            grAssociation = global_list.toArray(new Expr[] {});
        }
        return new Expr( ASSOCIATION, grAssociation );
    }


    /**
     *
     * @param numbers - atomic number list
     * @param weights - weight list
     * @param coords - data points Nx3
     * @param tolerance - symmetry tolerance
     * @return expression with association with:
     * "PointGroupString" -> "PointGroup",
     * "SymmetryElements" ->
    *        {<| schematic representation of the symmetry element |>, ...  }
     */
    public static Expr MoleculeSymmetryElements( int[] numbers, double [] weights,  double[][] coords, double tolerance ){
        // the symmetry library prints to System.out, silence it during the computation
        // reference to the previous System.out
        PrintStream oldOut = System.out;
        // set my trash can as the default one
        System.setOut( trash );

        try {
            return getSymmetryElements(numbers, weights, coords, tolerance);
        } finally {
            // restore the default caller output, also when the search throws
            System.setOut( oldOut );
        }
    }

}
