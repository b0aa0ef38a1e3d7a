/*
 * Built-in script function whose behaviour is chosen by functionId: id 0 compares two arguments,
 * and any other id searches a string.
 */
package app.core;

import app.support.ExecutionContext;
import app.util.Checks;

public final class ArgFunction extends AbstractFunction {
    public final int functionId;

    public ArgFunction(int functionId) {
        this.functionId = functionId;
    }

    @Override
    public final RuntimeValue<?> compute(ExecutionContext env, RuntimeValue<?>... args) {
        switch (this.functionId) {
            case 0:
                Checks.checkArgument(args.length == 2);
                // The arguments are swapped, so the result is true when the second argument is
                // less than the first.
                return new BooleanValue(Conversions.lessThan(args[1], args[0]));
            default:
                // Index of the second argument in the first, from an optional clamped start index.
                Checks.checkArgument(args.length == 3 || args.length == 2);
                Checks.checkArgument(args[0] instanceof StringValue);
                String value = ((StringValue) args[0]).value;
                String fromString = Conversions.toText(args[1]);
                double fromIndex = args.length < 3 ? 0.0d : Conversions.toNumber(args[2]);
                // The start is clamped to [0, length]. For "hello" and "l", start 10 becomes 5 and
                // gives -1, and start -3 becomes 0 and gives 2.
                return new NumberValue(value.indexOf(fromString, (int) Math.min(Math.max(fromIndex, 0.0d), value.length())));
        }
    }
}
