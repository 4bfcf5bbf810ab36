package renmevan.sketsa.util;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  Validation of the SVG data types that the property panels read from
 *  their fields: number, length, integer and number-optional-number.
 *  Invalid text throws an exception whose message names it.
 */
public class DataTypeUtilities {

    private static final String NUMBER =
        "[+-]?(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)(?:[eE][+-]?[0-9]+)?";

    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER);

    private static final Pattern LENGTH_PATTERN =
        Pattern.compile("(" + NUMBER + ")(em|ex|px|in|cm|mm|pt|pc|%)?");

    private static final Pattern INTEGER_PATTERN = Pattern.compile("[+-]?[0-9]+");

    private DataTypeUtilities() {
    }

    /** validate an SVG number
     * @return the number
     * @throws NumberFormatException if the text is not a number
     */
    public static Number validateNumber(String value) {
        if (value == null || !NUMBER_PATTERN.matcher(value.trim()).matches()) {
            throw new NumberFormatException("\"" + value + "\" is not a valid number.");
        }
        return new Float(value.trim());
    }

    /** validate an SVG length: a number followed by an optional unit
     *  (em, ex, px, in, cm, mm, pt, pc or %)
     * @return the number part of the length
     * @throws NumberFormatException if the text is not a length
     */
    public static Float validateLength(String value) {
        Matcher m = matchLength(value);
        return new Float(m.group(1));
    }

    private static Matcher matchLength(String value) {
        Matcher m = LENGTH_PATTERN.matcher(value == null ? "" : value.trim());
        if (value == null || !m.matches()) {
            throw new NumberFormatException("\"" + value + "\" is not a valid length.");
        }
        return m;
    }

    /** validate an SVG integer
     * @return the integer
     * @throws NumberFormatException if the text is not an integer
     */
    public static Integer validateInteger(String value) {
        if (value == null || !INTEGER_PATTERN.matcher(value.trim()).matches()) {
            throw new NumberFormatException("\"" + value + "\" is not a valid integer.");
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new NumberFormatException("\"" + value + "\" is out of the integer range.");
        }
    }

    /** validate an SVG number-optional-number: one number, or two numbers
     *  separated by white space and/or a comma. An empty text gives 0 and 0,
     *  a single number is used for both.
     * @return the two numbers
     * @throws ParseException if the text is not one or two numbers
     */
    public static Number[] validateNumberOptional(String value) throws ParseException {
        String text = value == null ? "" : value.trim();
        if (text.length() == 0) {
            return new Number[] {new Float(0), new Float(0)};
        }
        String[] parts = text.split("\\s*,\\s*|\\s+");
        if (parts.length > 2) {
            throw new ParseException("\"" + value + "\" is not one or two numbers.", 0);
        }
        Number[] numbers = new Number[2];
        for (int i = 0; i < parts.length; i++) {
            if (!NUMBER_PATTERN.matcher(parts[i]).matches()) {
                throw new ParseException("\"" + value + "\" is not one or two numbers.", 0);
            }
            numbers[i] = new Float(parts[i]);
        }
        if (parts.length == 1) {
            numbers[1] = numbers[0];
        }
        return numbers;
    }

    /** tell whether two lengths have the same number and unit (no unit is
     *  the same as px)
     * @throws NumberFormatException if value is not a valid length
     */
    public static boolean identicalLength(String value, String reference) {
        Matcher m = matchLength(value);
        Matcher r = matchLength(reference);
        String unit = m.group(2) == null ? "px" : m.group(2);
        String refUnit = r.group(2) == null ? "px" : r.group(2);
        return Float.parseFloat(m.group(1)) == Float.parseFloat(r.group(1))
            && unit.equals(refUnit);
    }
}
