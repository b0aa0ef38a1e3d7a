/*
 * Runtime number that is false when null, zero or NaN, so 0.5 and -1 read true.
 */
package app.measurement;

public final class DataNumber implements DataValue {
    public final Double value;

    public DataNumber(Double value) {
        this.value = value;
    }

    @Override
    public Boolean toBoolean() {
        return value != null && value != 0.0 && !value.isNaN();
    }
}
