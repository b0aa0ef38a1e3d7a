/*
 * Script function that takes no arguments and always returns UNDEFINED. Passing any argument fails
 * the argument check.
 */
package app.core;

import app.support.ExecutionContext;
import app.util.Checks;

public final class UndefinedArgFunction implements ScriptFunction {

	@Override
	public final RuntimeValue<?> invoke(ExecutionContext context, RuntimeValue<?>... args) {
		Checks.checkArgument(args != null);
		Checks.checkArgument(args.length == 0);
		return SpecialValue.UNDEFINED;
	}
}
