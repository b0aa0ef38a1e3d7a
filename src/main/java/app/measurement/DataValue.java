package app.measurement;

/** A value of the measurement script runtime. */
public interface DataValue {
    /**
     * UNDEFINED and NULL are distinct instances, both false; compare them by identity.
     */
    DataValue UNDEFINED = () -> Boolean.FALSE;
    DataValue NULL = () -> Boolean.FALSE;
    DataValue EMPTY = new DataString("");

    /** The value's truth, as a condition reads it. */
    Boolean toBoolean();
}
