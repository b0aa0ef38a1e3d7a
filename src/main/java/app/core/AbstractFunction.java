package app.core;

import app.script.Scope;
import app.util.Checks;

/**
 * Checks and reduces every argument before compute, so subclasses only see reduced values with no
 * BREAK or CONTINUE.
 */
public abstract class AbstractFunction implements ScriptFunction {
    @Override
    public final ScriptValue<?> evaluate(Scope env, ScriptValue<?>... args) {
        Checks.checkArgument(args != null);
        ScriptValue<?>[] reduced = new ScriptValue[args.length];
        for (int i = 0; i < args.length; i++) {
            Checks.checkArgument(args[i] != null);
            // Control-flow markers are rejected both before and after reduction, because reducing
            // could produce them.
            Checks.checkArgument(args[i] != SpecialValue.BREAK);
            Checks.checkArgument(args[i] != SpecialValue.CONTINUE);
            reduced[i] = ScriptValues.reduce(env, args[i]);
            Checks.checkArgument(reduced[i] != SpecialValue.BREAK);
            Checks.checkArgument(reduced[i] != SpecialValue.CONTINUE);
        }
        ScriptValue<?> result = compute(env, reduced);
        // compute must never return null.
        Checks.checkState(result != null);
        return result;
    }

    public abstract ScriptValue<?> compute(Scope env, ScriptValue<?>... args);
}
