package renmevan.sketsa.util;

import java.awt.Color;

import org.apache.batik.css.engine.value.RGBColorValue;
import org.apache.batik.css.engine.value.Value;
import org.apache.batik.css.engine.value.svg.ColorManager;
import org.apache.batik.css.parser.Parser;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.RGBColor;
import org.w3c.dom.svg.SVGColor;
import org.w3c.dom.svg.SVGPaint;

/**
 *  Conversions between java.awt.Color, CSS/SVG colour values and the
 *  hexadecimal strings the preferences store.
 */
public class ColorConvertion {

    private ColorConvertion() {
    }

    /** return the Color of a computed SVG colour (or paint) value,
     *  null if it does not hold an RGB colour
     */
    public static Color getColor(SVGColor svgColor) {
        if (svgColor == null) {
            return null;
        }
        short type;
        if (svgColor instanceof SVGPaint) {
            short paintType = ((SVGPaint) svgColor).getPaintType();
            if (paintType != SVGPaint.SVG_PAINTTYPE_RGBCOLOR
                && paintType != SVGPaint.SVG_PAINTTYPE_RGBCOLOR_ICCCOLOR) {
                return null;
            }
            // the two paint types kept have the numbers of the matching colour types
            type = paintType;
        } else {
            type = svgColor.getColorType();
        }
        if (type == SVGColor.SVG_COLORTYPE_UNKNOWN || type == SVGColor.SVG_COLORTYPE_CURRENTCOLOR) {
            return null;
        }
        if (type == SVGColor.SVG_COLORTYPE_RGBCOLOR_ICCCOLOR) {
            // Batik's RGBColor of such a value gives no components; its text starts with them
            return getColor(svgColor.getCssText());
        }
        RGBColor rgb = svgColor.getRGBColor();
        return new Color(component(rgb.getRed()), component(rgb.getGreen()),
                         component(rgb.getBlue()));
    }

    private static int component(CSSPrimitiveValue v) {
        float f;
        if (v.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE) {
            f = v.getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE) * 255f / 100f;
        } else {
            f = v.getFloatValue(v.getPrimitiveType());
        }
        return clamp(Math.round(f));
    }

    private static int clamp(int i) {
        return Math.max(0, Math.min(255, i));
    }

    /** return the Color of a CSS colour text (#rgb, #rrggbb, rgb(...) or
     *  an SVG colour keyword), null if it is none of them
     */
    public static Color getColor(String cssText) {
        try {
            LexicalUnit lu = new Parser().parsePropertyValue(cssText.trim());
            Value value;
            if (lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
                value = KeywordColors.get(lu.getStringValue().toLowerCase().intern());
            } else {
                value = new ColorManager().createValue(lu, null);
            }
            if (!(value instanceof RGBColorValue)) {
                return null;
            }
            RGBColorValue rgb = (RGBColorValue) value;
            return new Color(component(rgb.getRed()), component(rgb.getGreen()),
                             component(rgb.getBlue()));
        } catch (Exception e) {
            return null;
        }
    }

    private static int component(Value v) {
        float f = v.getFloatValue();
        if (v.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE) {
            f = f * 255f / 100f;
        }
        return clamp(Math.round(f));
    }

    /** the SVG colour keywords, as Batik's colour manager computes them
     *  (its map compares interned keys) */
    private static class KeywordColors extends ColorManager {
        static Value get(String keyword) {
            return (Value) computedValues.get(keyword);
        }
    }

    /** return the colour as #rrggbb */
    public static String toHexString(Color color) {
        return "#" + hex(color.getRed()) + hex(color.getGreen()) + hex(color.getBlue());
    }

    private static String hex(int i) {
        String s = Integer.toHexString(i);
        return s.length() < 2 ? "0" + s : s;
    }

    /** return the colour as #rrggbb, followed by its alpha as aa when
     *  alpha is true; hexStringToColor reads it back
     */
    public static String colorToString(Color color, boolean alpha) {
        String s = toHexString(color);
        if (alpha) {
            s += hex(color.getAlpha());
        }
        return s;
    }

    /** return the Color of #rrggbb or #rrggbbaa (the # may be left out),
     *  null if the text is not one of them
     */
    public static Color hexStringToColor(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        if (s.length() != 6 && s.length() != 8) {
            return null;
        }
        try {
            int r = Integer.parseInt(s.substring(0, 2), 16);
            int g = Integer.parseInt(s.substring(2, 4), 16);
            int b = Integer.parseInt(s.substring(4, 6), 16);
            int a = s.length() == 8 ? Integer.parseInt(s.substring(6, 8), 16) : 255;
            return new Color(r, g, b, a);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
