/*
 * Runtime string that reads true unless empty; the value must not be null.
 */
package app.measurement;

public final class DataString implements DataValue {
    public final String value;

    public DataString(String value) {
        this.value = value;
    }

    @Override
    public Boolean toBoolean() {
        return !value.isEmpty();
    }
}
