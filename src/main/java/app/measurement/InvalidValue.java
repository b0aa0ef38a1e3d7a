package app.measurement;

/** The result of an evaluation that failed; operations that meet it give up. */
public final class InvalidValue implements DataValue {
    @Override
    public Boolean toBoolean() {
        // False, so a condition over a failed evaluation takes its else path.
        return Boolean.FALSE;
    }
}
