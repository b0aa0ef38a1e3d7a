package app.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.List;
import java.util.regex.Pattern;

/** A script's conversions of values to numbers and text, and its less-than. */
public final class Conversions {
    /**
     * Optional sign, then Infinity or digits with optional point and exponent; "1." and ".5"
     * match, "." does not.
     */
    private static final Pattern DECIMAL = Pattern.compile("[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)");
    /**
     * No sign or fraction allowed, so "-0x10" gives NaN.
     */
    private static final Pattern HEX = Pattern.compile("0[xX][0-9a-fA-F]+");

    private Conversions() {
    }

    /**
     * NULL, false and blank text give 0, true gives 1; text is read as a decimal or a 0x hex number,
     * and UNDEFINED and any other text ("1f", "0x1p3") give NaN.
     */
    public static double toNumber(RuntimeValue<?> value) {
        if (value instanceof NumberValue) {
            return ((NumberValue) value).value;
        } else if (value instanceof BooleanValue) {
            return ((BooleanValue) value).value ? 1.0d : 0.0d;
        } else if (value == SpecialValue.NULL) {
            return 0.0d;
        } else if (value instanceof StringValue || value instanceof ListValue) {
            String text = toText(value).trim();
            if (text.isEmpty()) {
                return 0.0d;
            } else if (HEX.matcher(text).matches()) {
                // BigInteger keeps long hex text from overflowing; beyond double range it gives
                // Infinity.
                return new BigInteger(text.substring(2), 16).doubleValue();
            }
            // The pattern must be checked first, since Double.parseDouble alone would also accept
            // "1f" and "0x1p3".
            return DECIMAL.matcher(text).matches() ? Double.parseDouble(text) : Double.NaN;
        }
        // Objects, UNDEFINED and any other value give NaN.
        return Double.NaN;
    }

    /** The number truncated toward zero; NaN gives 0 and the infinities stay. */
    public static double toInteger(RuntimeValue<?> value) {
        double number = toNumber(value);
        if (Double.isNaN(number)) {
            return 0.0d;
        }
        // -2.7 gives -2 and 2.7 gives 2.
        return number < 0.0d ? Math.ceil(number) : Math.floor(number);
    }

    /**
     * Numbers print as a script prints them (1.0 gives "1", 0.0001 "0.0001", 1e21 "1e+21"); a list
     * joins its items with ",", and an object is "[object Object]".
     */
    public static String toText(RuntimeValue<?> value) {
        if (value instanceof StringValue) {
            return ((StringValue) value).value;
        } else if (value instanceof NumberValue) {
            return numberText(((NumberValue) value).value);
        } else if (value instanceof BooleanValue) {
            return Boolean.toString(((BooleanValue) value).value);
        } else if (value instanceof ListValue) {
            List<RuntimeValue<?>> items = ((ListValue) value).items;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    text.append(',');
                }
                // UNDEFINED and NULL items print as nothing.
                if (items.get(i) != SpecialValue.UNDEFINED && items.get(i) != SpecialValue.NULL) {
                    text.append(toText(items.get(i)));
                }
            }
            return text.toString();
        } else if (value instanceof GuardedValue) {
            return "[object Object]";
        }
        // Special and other values fall back to their own toString.
        return value.toString();
    }

    /**
     * The shortest digits of the number, written out from 1e-6 up to 1e21 and with an exponent
     * outside that range (1.5e-7, 1e+21).
     */
    private static String numberText(double number) {
        // Also catches -0.0, which prints as "0".
        if (number == 0.0d) {
            return "0";
        } else if (Double.isNaN(number) || Double.isInfinite(number)) {
            // Gives "NaN", "Infinity" or "-Infinity".
            return Double.toString(number);
        }
        // The fewest significant digits that read back as the same number.
        BigDecimal decimal = new BigDecimal(Math.abs(number));
        int precision = 1;
        // Ends by 17 digits at most, which always read back as the same double.
        while (decimal.round(new MathContext(precision)).doubleValue() != Math.abs(number)) {
            precision++;
        }
        decimal = decimal.round(new MathContext(precision)).stripTrailingZeros();
        // stripTrailingZeros may leave a negative scale: 1e21 becomes digits "1" with scale -21.
        String digits = decimal.unscaledValue().toString();
        // The decimal point stands after the first point digits.
        int point = digits.length() - decimal.scale();
        String text;
        // 1500 has digits "15" and point 4, padded to "1500".
        if (digits.length() <= point && point <= 21) {
            text = digits + "0".repeat(point - digits.length());
        } else if (0 < point && point <= 21) {
            text = digits.substring(0, point) + "." + digits.substring(point);
        } else if (-6 < point && point <= 0) {
            text = "0." + "0".repeat(-point) + digits;
        } else {
            // The exponent is point - 1: 1e21 has point 22, 1.5e-7 point -6.
            String mantissa = digits.length() == 1 ? digits : digits.charAt(0) + "." + digits.substring(1);
            text = mantissa + (point > 0 ? "e+" : "e") + (point - 1);
        }
        return number < 0.0d ? "-" + text : text;
    }

    /**
     * A script's a < b: when neither is a number, boolean or special value, both compare by their
     * text; anything else compares by number, NaN never being less.
     */
    public static boolean lessThan(RuntimeValue<?> a, RuntimeValue<?> b) {
        // Both must be text: "10" < "9" holds by text, but 10 < "9" compares numbers.
        if (isText(a) && isText(b)) {
            // compareTo orders by UTF-16 code units.
            return toText(a).compareTo(toText(b)) < 0;
        }
        // Any NaN makes this false, so neither NaN < x nor x < NaN holds.
        return toNumber(a) < toNumber(b);
    }

    /** Strings, lists and objects are compared as the text that they turn into. */
    private static boolean isText(RuntimeValue<?> value) {
        return value instanceof StringValue || value instanceof ListValue || value instanceof GuardedValue;
    }
}
