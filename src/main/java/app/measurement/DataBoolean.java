/*
 * Runtime boolean whose truth is its value, with a null value reading false.
 */
package app.measurement;

public final class DataBoolean implements DataValue {
    public final Boolean value;

    public DataBoolean(Boolean value) {
        this.value = value;
    }

    @Override
    public Boolean toBoolean() {
        return Boolean.TRUE.equals(value);
    }
}
