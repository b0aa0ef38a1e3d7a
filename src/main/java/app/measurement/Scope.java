package app.measurement;

/** Where the runtime evaluates its arguments. */
public class Scope {
    /** Values are already evaluated, so each gives itself. */
    public DataValue evaluate(DataValue value) {
        // The class is not final, so a subclass may evaluate differently.
        return value;
    }
}
