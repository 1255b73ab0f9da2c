package com.fenvetra.chemistry;

import com.fenvetra.jlink.Expr;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import uk.ac.cam.ch.wwmm.opsin.NameToStructure;
import uk.ac.cam.ch.wwmm.opsin.NameToStructureConfig;
import uk.ac.cam.ch.wwmm.opsin.OpsinResult;

/**
 * Converts Chemical Names to SMILES, using the OPSIN library
 */
public class OpsinLink {

    // Expr to call Chemistry`SmilesToCanonicalSmiles in the kernel
    private static final Expr TO_CANONICAL_SMILES = new Expr(Expr.SYMBOL, "Chemistry`SmilesToCanonicalSmiles");
    // Expr to call Chemistry`OPSINLink`Private`handleWarning in the kernel
    private static final Expr WARNING_HANDLER = new Expr(Expr.SYMBOL, "Chemistry`OPSINLink`Private`handleWarning");
    // Expr to call Chemistry`OPSINLink`Private`failureHandler in the kernel
    private static final Expr FAILURE_HANDLER = new Expr(Expr.SYMBOL, "Chemistry`OPSINLink`Private`failureHandler");
    // Set once the library has been loaded a first time with its error output suppressed
    static boolean initialized = false;
    // Hardcoded chemical names, resolved without parsing them with OPSIN
    private static final Map<String, String> hardcodedNames;


    /**
     * if possible return the smiles expression
     * otherwise return a expression calculating the canonical smiles
     * @param smiles - SMILES string
     * @param calculateCanonicalSmiles - if false return the expr without any extra calculation
     * @return the smiles string or an expression to call Chemistry`SmilesToCanonicalSmiles
     */
    private static Expr smiResult (String smiles,  boolean calculateCanonicalSmiles ){
        // The returned expression is evaluated by the caller in the kernel, so canonicalization
        // happens there and not in Java; with the flag off the SMILES is returned exactly as OPSIN
        // produced it.
        return calculateCanonicalSmiles //convert to canonical smiles in the remote kernel
                    ? new Expr( TO_CANONICAL_SMILES, new Expr[] {new Expr(smiles) } )
                    : new Expr( smiles );
    }

    /**
     * Return the result as expected by the expression functions
     * Chemistry`OPSINLink`Private`failureHandler, Chemistry`OPSINLink`Private`handleWarning
     *
     * It could return also a call to Chemistry`SmilesToCanonicalSmiles
     * @param opsinResult output from opsin library
     * @param calculateCanonicalSmiles - if true the smiles is wrapped in a call to Chemistry`SmilesToCanonicalSmiles
     * @param handleWarning - if true it returns a call to the appropriate handler
     * @return Expr to call Chemistry`OPSINLink`Private`failureHandler, Chemistry`OPSINLink`Private`handleWarning,
     *  or the smiles expression
     *
     */
    private static Expr getOpsinResult(OpsinResult opsinResult, boolean calculateCanonicalSmiles, boolean handleWarning){
        // Any status other than FAILURE or WARNING falls through to the SUCCESS branch and yields
        // a plain SMILES result.
        switch (opsinResult.getStatus()) {
            case FAILURE:
                // A failure never carries SMILES; the handler receives the OPSIN message first and
                // the input name second.
                return new Expr(FAILURE_HANDLER, new Expr[] {
                        new Expr(opsinResult.getMessage()),
                        new Expr(opsinResult.getChemicalName()) });
            case WARNING:
                // With handleWarning false a warning is reported like a success, and its message
                // is dropped.
                return handleWarning
                        ? new Expr(WARNING_HANDLER, new Expr[] {
                            new Expr(opsinResult.getMessage()),
                            new Expr(opsinResult.getChemicalName()),
                        smiResult( opsinResult.getSmiles(), calculateCanonicalSmiles)  } )
                        : smiResult( opsinResult.getSmiles(), calculateCanonicalSmiles);
            case SUCCESS:
            default:
                return smiResult( opsinResult.getSmiles(), calculateCanonicalSmiles);
        }
    }


    /**
     * Get instance of Opsin class, this call is expensive
     * @return NameToStructure instance
     */
    private static NameToStructure getOpsin(){
        // Only the first call pays the loading cost with System.err muted; the flag is not
        // synchronized, so concurrent first calls may each load.
        if (!initialized ){
            PrintStream old = System.err;
            System.setErr( new PrintStream(OutputStream.nullOutputStream()) );
            NameToStructure.getInstance(); // this line triggers the loading of the library
            initialized = true;
            // The original stream is restored only if getInstance returns normally; an exception
            // would leave System.err muted.
            System.setErr(old);
        }
        return NameToStructure.getInstance();
    }

    public static Expr parseList (String[] names, boolean allowRadicals, boolean outputRadicalsAsWildCardAtoms  , boolean failOnUninterpretableStereo, boolean calculateCanonicalSmiles, boolean handleWarning) {

        NameToStructure opsin = getOpsin();
        NameToStructureConfig cfg = new NameToStructureConfig();
        cfg.setAllowRadicals(allowRadicals);
        cfg.setOutputRadicalsAsWildCardAtoms(outputRadicalsAsWildCardAtoms);
        // The option is inverted: failOnUninterpretableStereo true makes OPSIN fail, false makes
        // it warn.
        cfg.setWarnRatherThanFailOnUninterpretableStereochemistry(! failOnUninterpretableStereo);

        Expr[] result = new Expr[names.length];
        for (int i = 0; i < names.length; i++) {
            // Lookup is case sensitive, which is why both capitalized and lowercase spellings are
            // listed; any other casing goes to OPSIN.
            if ( hardcodedNames.containsKey( names[i] ) ) {
                // Hardcoded names skip OPSIN, the canonicalization call and the warning handler,
                // so they are always returned as plain SMILES strings.
                result[i] = new Expr( hardcodedNames.get( names[i] ) );
            } else {
                result[i] = getOpsinResult( opsin.parseChemicalName( names[i], cfg ), calculateCanonicalSmiles, handleWarning );
            }
        }
        // The result list has the same length and order as names, one entry per input.
        return new Expr( new Expr( Expr.SYMBOL, "List"), result);
    }

    static {
        // The map is unmodifiable and thread-safe to use, as it is only read concurrently
        Map<String, String> temp = new HashMap<String, String>();
        temp.put("Nitrogen", "N#N");
        temp.put("nitrogen", "N#N");
        temp.put("Hydrogen", "[H][H]");
        temp.put("hydrogen", "[H][H]");
        temp.put("Dihydrogen", "[H][H]");
        temp.put("dihydrogen", "[H][H]");
        temp.put("Chlorine", "[Cl][Cl]" );
        temp.put("chlorine", "[Cl][Cl]" );
        temp.put("Oxygen", "O=O"  );
        temp.put("oxygen", "O=O"  );
        temp.put("Iodine", "[I][I]" );
        temp.put("iodine", "[I][I]" );
        temp.put("Bromine", "[Br][Br]" );
        temp.put("bromine", "[Br][Br]" );
        temp.put("Fluorine", "[F][F]" );
        temp.put("fluorine", "[F][F]" );
        // Elemental sulfur is given as the eight-membered ring rather than a single atom.
        temp.put("Sulfur", "S1SSSSSSS1" );
        temp.put("sulfur", "S1SSSSSSS1" );
        hardcodedNames = Collections.unmodifiableMap( temp );
    }

}
