/*
 * Tests the static parsing and conversion helpers: number, length and integer validation,
 * comparing two lengths, reading one or two numbers from a string, converting colours to and from
 * strings, and making a file path relative to a document. Each test checks accepted input by its
 * value, and checks that rejected input throws an exception whose message contains the offending
 * text.
 */
package renmevan.sketsa.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.text.ParseException;

import org.junit.Test;

public class DataTypeUtilitiesTest {

    /**
     * Checks that validateNumber rejects the first string and validateLength rejects the second,
     * each with the input in the message. The two separate try blocks make sure that one call
     * failing to throw cannot hide the other.
     */
    private static void rejects(String number, String length) {
        try {
            DataTypeUtilities.validateNumber(number);
            fail(number);
        } catch (NumberFormatException e) {
            assertTrue(e.getMessage().contains(number));
        }
        try {
            DataTypeUtilities.validateLength(length);
            fail(length);
        } catch (NumberFormatException e) {
            assertTrue(e.getMessage().contains(length));
        }
    }

    @Test
    public void numbersAndLengths() {
        assertEquals(-1.5e3f, DataTypeUtilities.validateNumber("-1.5e3").floatValue(), 0f);
        assertEquals(0.5f, DataTypeUtilities.validateNumber(".5").floatValue(), 0f);
        // NaN and Infinity must be refused even though Java's own float parsing accepts them, and
        // a space between a length and its unit is also refused.
        rejects("NaN", "10 px");
        rejects("Infinity", "10km");
        // The Java float suffix in "1f" is not a number here, and a unit with no number before it
        // is not a length.
        rejects("1f", "%");
        // A valid length yields only its numeric part, so "12.5%" gives 12.5 and "3mm" gives 3.
        assertEquals(12.5f, DataTypeUtilities.validateLength("12.5%").floatValue(), 0f);
        assertEquals(3f, DataTypeUtilities.validateLength("3mm").floatValue(), 0f);
        assertEquals(Integer.valueOf(-7), DataTypeUtilities.validateInteger("-7"));
        try {
            DataTypeUtilities.validateInteger("1.5");
            fail();
        } catch (NumberFormatException e) {
            assertTrue(e.getMessage().contains("1.5"));
        }
    }

    @Test
    public void identicalLength() {
        assertTrue(DataTypeUtilities.identicalLength("120.0%", "120%"));
        // A zero with a unit matches a bare zero, while a nonzero value with a percent sign
        // differs from the same bare value.
        assertTrue(DataTypeUtilities.identicalLength("0px", "0"));
        assertFalse(DataTypeUtilities.identicalLength("120", "120%"));
        // Unparseable input throws instead of comparing as unequal.
        try {
            DataTypeUtilities.identicalLength("abc", "0");
            fail();
        } catch (NumberFormatException e) {
            assertTrue(e.getMessage().contains("abc"));
        }
    }

    @Test
    public void numberOptionalNumber() throws ParseException {
        // Empty input yields two zeros rather than failing.
        Number[] n = DataTypeUtilities.validateNumberOptional("");
        assertEquals(0f, n[0].floatValue(), 0f);
        assertEquals(0f, n[1].floatValue(), 0f);
        // A single number still fills the second slot, with 3 at index 1.
        n = DataTypeUtilities.validateNumberOptional("3");
        assertEquals(3f, n[1].floatValue(), 0f);
        n = DataTypeUtilities.validateNumberOptional("2, 4.5");
        assertEquals(2f, n[0].floatValue(), 0f);
        assertEquals(4.5f, n[1].floatValue(), 0f);
        // Three numbers, or a non-numeric first part, throw a ParseException that quotes the whole
        // input.
        for (String bad : new String[] {"1 2 3", "x 2"}) {
            try {
                DataTypeUtilities.validateNumberOptional(bad);
                fail(bad);
            } catch (ParseException e) {
                assertTrue(e.getMessage().contains(bad));
            }
        }
    }

    @Test
    public void colours() {
        Color c = new Color(1, 128, 255, 64);
        // Passing true keeps the alpha, so alpha 64 survives the round trip back to an equal
        // Color.
        assertEquals(c, ColorConvertion.hexStringToColor(ColorConvertion.colorToString(c, true)));
        // The hex form has no alpha and uses two lowercase digits per channel: 1, 128 and 255
        // become 01, 80 and ff.
        assertEquals("#0180ff", ColorConvertion.toHexString(c));
        assertNull(ColorConvertion.hexStringToColor("#12345"));
        assertNull(ColorConvertion.hexStringToColor("zzzzzz"));
        // A three-digit hex form doubles each digit, so f00 gives red 255 and green and blue 0.
        assertEquals(new Color(255, 0, 0), ColorConvertion.getColor("#f00"));
        assertEquals(new Color(240, 248, 255), ColorConvertion.getColor("AliceBlue"));
        // Percent and plain channels can be mixed, and 100% maps to 255.
        assertEquals(new Color(255, 128, 10), ColorConvertion.getColor("rgb(100%, 128, 10)"));
        assertNull(ColorConvertion.getColor("nocolour"));
    }

    @Test
    public void relativize() throws Exception {
        File dir = new File("/tmp/a b/doc.svg");
        // The result is relative to the folder that holds the document, with spaces in the result
        // percent-encoded ("x y" becomes "x%20y"). Leaving that folder for a sibling uses "../".
        assertEquals("img/x%20y.png", IOUtilities.relativize(dir, new File("/tmp/a b/img/x y.png")));
        assertEquals("../c/p.png", IOUtilities.relativize(dir, new File("/tmp/c/p.png")));
    }
}
