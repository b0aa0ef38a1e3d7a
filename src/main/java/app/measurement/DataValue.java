package app.measurement;

/** A value of the measurement script runtime. */
public interface DataValue {
    DataValue UNDEFINED = () -> Boolean.FALSE;

    /** The value's truth, as a condition reads it. */
    Boolean toBoolean();
}
