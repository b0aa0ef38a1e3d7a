package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of every script value; T is the Java type that the value holds. Any value also carries
 * the named properties that scripts assign to it.
 */
public abstract class RuntimeValue<T> {
    public final Map<String, RuntimeValue<?>> properties = new HashMap<>();

    /**
     * Replaces any earlier property of the same name; a null value is stored as is.
     */
    public void setProperty(String name, RuntimeValue<?> value) {
        properties.put(name, value);
    }
}
