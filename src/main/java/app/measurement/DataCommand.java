package app.measurement;

import java.util.List;

/** A command of the runtime by name, with its arguments. */
public final class DataCommand implements DataValue {
    public final String name;
    public final List<DataValue> arguments;

    public DataCommand(String name, List<DataValue> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    @Override
    public Boolean toBoolean() {
        // Always true, whatever its name or arguments, like the other non-primitive values.
        return Boolean.TRUE;
    }
}
