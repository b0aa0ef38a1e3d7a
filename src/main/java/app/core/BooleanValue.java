/*
 * Wraps a primitive boolean as a script runtime value.
 */
package app.core;

public final class BooleanValue extends RuntimeValue<Boolean> {
    public final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }
}
