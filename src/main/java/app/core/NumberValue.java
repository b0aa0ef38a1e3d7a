/*
 * Holds a script number as a primitive double, NaN and the infinities included.
 */
package app.core;

public final class NumberValue extends RuntimeValue<Double> {
    public final double value;

    public NumberValue(double value) {
        this.value = value;
    }
}
