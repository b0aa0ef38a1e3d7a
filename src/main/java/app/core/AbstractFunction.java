/*
 * Base for script functions. invoke checks and reduces each argument through ScriptValues.reduce,
 * passes the reduced copy to the subclass's compute, and rejects a null result, so compute never
 * sees null arguments.
 */
package app.core;

import app.support.ExecutionContext;
import app.util.Checks;

public abstract class AbstractFunction implements ScriptFunction {
    @Override
    public final RuntimeValue<?> invoke(ExecutionContext env, RuntimeValue<?>... args) {
        Checks.checkArgument(args != null);
        RuntimeValue<?>[] reduced = new RuntimeValue[args.length];
        for (int i = 0; i < args.length; i++) {
            Checks.checkArgument(args[i] != null);
            // BREAK and CONTINUE are checked before reduction and again after it, so neither
            // reaches compute in either form.
            Checks.checkArgument(args[i] != SpecialValue.BREAK);
            Checks.checkArgument(args[i] != SpecialValue.CONTINUE);
            reduced[i] = ScriptValues.reduce(env, args[i]);
            Checks.checkArgument(reduced[i] != SpecialValue.BREAK);
            Checks.checkArgument(reduced[i] != SpecialValue.CONTINUE);
        }
        RuntimeValue<?> result = compute(env, reduced);
        Checks.checkState(result != null);
        return result;
    }

    public abstract RuntimeValue<?> compute(ExecutionContext env, RuntimeValue<?>... args);
}
