/*
 * Checks OpsinLink.parseList by the input form of the expression it returns. The results come in
 * the order of the names given, and a name that fails becomes a failureHandler call. The flags
 * decide whether radicals, wild cards and unreadable stereo pass, and whether a warning is handed
 * on.
 */
package com.fenvetra.chemistry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OpsinLinkTest {

    /**
     * A failed name starts with this prefix, followed by a message string and then the name, so
     * the tests check only the ends of the result.
     */
    private static final String FAILURE = "List[Chemistry`OPSINLink`Private`failureHandler[";

    /**
     * Parses one name with the fifth flag false, which leaves each SMILES unwrapped, and returns
     * the result's input form.
     */
    private static String parse(String name, boolean allowRadicals, boolean wildCards, boolean failOnStereo, boolean handleWarning) {
        return OpsinLink.parseList(new String[] {name}, allowRadicals, wildCards, failOnStereo, false, handleWarning).toString();
    }

    @Test
    void namesBecomeSmilesInOrderAndFailuresGoToTheHandler() {
        String result = OpsinLink.parseList(new String[] {"ethanol", "Nitrogen", "notachemical"}, false, false, true, false, true).toString();
        assertTrue(result.startsWith("List[\"C(C)O\", \"N#N\", Chemistry`OPSINLink`Private`failureHandler[\""), result);
        assertTrue(result.endsWith("\", \"notachemical\"]]"), result);
    }

    @Test
    void onlyParsedNamesAreWrappedForCanonicalSmiles() {
        String result = OpsinLink.parseList(new String[] {"oxygen", "ethanol"}, false, false, true, true, true).toString();
        assertEquals("List[\"O=O\", Chemistry`SmilesToCanonicalSmiles[\"C(C)O\"]]", result);
    }

    @Test
    void uninterpretableStereoWarnsOrFails() {
        // With failOnStereo false and handleWarning true, the result is a handleWarning call
        // holding a message, the name and its SMILES; with handleWarning false only the SMILES
        // remains.
        String handled = parse("(2R)-propane", false, false, false, true);
        assertTrue(handled.startsWith("List[Chemistry`OPSINLink`Private`handleWarning[\""), handled);
        assertTrue(handled.endsWith("\", \"(2R)-propane\", \"CCC\"]]"), handled);
        assertEquals("List[\"CCC\"]", parse("(2R)-propane", false, false, false, false));
        assertTrue(parse("(2R)-propane", false, false, true, true).startsWith(FAILURE));
    }

    @Test
    void radicalsFailUnlessAllowedAndMayBeWildCards() {
        // Methyl is a radical, so it fails unless allowRadicals is set, and with wildCards its
        // open valence is written as *.
        assertTrue(parse("methyl", false, false, true, true).startsWith(FAILURE));
        assertEquals("List[\"[CH3]\"]", parse("methyl", true, false, true, true));
        assertEquals("List[\"C*\"]", parse("methyl", true, true, true, true));
    }
}
