package app.core;

import java.util.List;

/** A script's conversions of values to numbers and text, and its less-than. */
public final class Conversions {
    private Conversions() {
    }

    /** NULL, false and blank text give 0, true gives 1; UNDEFINED and text that is no number give NaN. */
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
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    /** The number truncated toward zero; NaN gives 0 and the infinities stay. */
    public static double toInteger(RuntimeValue<?> value) {
        double number = toNumber(value);
        if (Double.isNaN(number)) {
            return 0.0d;
        }
        return number < 0.0d ? Math.ceil(number) : Math.floor(number);
    }

    /** Whole numbers print without a fraction (1.0 gives "1"); a list joins its items with ",". */
    public static String toText(RuntimeValue<?> value) {
        if (value instanceof StringValue) {
            return ((StringValue) value).value;
        } else if (value instanceof NumberValue) {
            double number = ((NumberValue) value).value;
            return number == Math.rint(number) && Math.abs(number) < 1e18d ? Long.toString((long) number) : Double.toString(number);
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
        }
        return value.toString();
    }

    /** A script's a < b: two strings compare by their text, anything else by number, NaN never being less. */
    public static boolean lessThan(RuntimeValue<?> a, RuntimeValue<?> b) {
        if (a instanceof StringValue && b instanceof StringValue) {
            return ((StringValue) a).value.compareTo(((StringValue) b).value) < 0;
        }
        return toNumber(a) < toNumber(b);
    }
}
