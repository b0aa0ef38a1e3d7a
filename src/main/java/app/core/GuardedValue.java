package app.core;

import java.util.Map;

/** An object value: scripts assign its properties, unless it is read-only. */
public final class GuardedValue extends RuntimeValue<Map<String, RuntimeValue<?>>> {
    public final boolean readOnly;

    /**
     * Prints as "[object Object]" and compares as text in Conversions.
     */
    public GuardedValue(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
