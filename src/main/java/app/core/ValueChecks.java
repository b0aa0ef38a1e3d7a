package app.core;

public final class ValueChecks {
    private ValueChecks() {
    }

    /** BREAK and CONTINUE steer a loop; they are no values to compute with. */
    public static boolean isControlSignal(RuntimeValue<?> value) {
        // Identity comparison is enough because each signal is a single instance.
        return value == SpecialValue.BREAK || value == SpecialValue.CONTINUE;
    }

    /** UNDEFINED, NULL, booleans, numbers and strings hold no properties. */
    public static boolean isPrimitive(RuntimeValue<?> value) {
        // NULL and UNDEFINED are checked by identity, the other kinds by class.
        return value == SpecialValue.UNDEFINED || value == SpecialValue.NULL || value instanceof BooleanValue
                || value instanceof NumberValue || value instanceof StringValue;
    }
}
