package app.core;

import app.support.ExecutionContext;

public final class ScriptValues {
    private ScriptValues() {
    }

    /** Evaluates a call through the function that the context holds under its name; any other value is returned as it is. */
    public static RuntimeValue<?> reduce(ExecutionContext context, RuntimeValue<?> value) {
        // Anything that is not a call, including the special values, is already a result.
        if (!(value instanceof CallExpression)) {
            return value;
        }
        CallExpression call = (CallExpression) value;
        ScriptFunction function = context.functions.get(call.name);
        if (function == null) {
            // A name missing from the context fails the evaluation instead of giving UNDEFINED.
            throw new IllegalArgumentException("Unknown function: " + call.name);
        }
        // Only the outer call is evaluated here; its arguments go on unreduced.
        return function.invoke(context, call.args.toArray(new RuntimeValue<?>[0]));
    }

    /** Wraps a JSON scalar (a string, a number or a boolean) as a script value. */
    public static RuntimeValue<?> wrap(Object object) {
        if (object instanceof String) {
            return new StringValue((String) object);
        } else if (object instanceof Number) {
            // Every number becomes a double, so a long above 2^53 loses precision.
            return new NumberValue(((Number) object).doubleValue());
        } else if (object instanceof Boolean) {
            return new BooleanValue((Boolean) object);
        }
        // Null, maps and lists are refused.
        throw new IllegalArgumentException("Invalid value type: " + object);
    }
}
