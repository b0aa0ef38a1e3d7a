/*
 * A script string; the held string is fixed at construction.
 */
package app.core;

public final class StringValue extends RuntimeValue<String> {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }
}
