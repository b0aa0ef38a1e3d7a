package app.measurement;

import java.util.List;

/** A function of the runtime, called with its arguments in a scope. */
public abstract class FunctionValue implements DataValue {
    /**
     * The scope is where arguments are evaluated; see Scope.evaluate.
     */
    public abstract DataValue call(Scope scope, List<DataValue> arguments);

    @Override
    public Boolean toBoolean() {
        return Boolean.TRUE;
    }
}
