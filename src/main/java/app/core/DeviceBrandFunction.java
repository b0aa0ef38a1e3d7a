/*
 * Zero-argument script function that returns the device brand as a string value.
 */
package app.core;

import android.os.Build;

import app.support.ExecutionContext;
import app.util.Checks;

public final class DeviceBrandFunction implements ScriptFunction {
	/**
	 * Read once, when the function is constructed.
	 */
	public final String brand = Build.BRAND;

	@Override
	public final RuntimeValue<?> invoke(ExecutionContext context, RuntimeValue<?>... args) {
		Checks.checkArgument(args != null);
		Checks.checkArgument(args.length == 0);
		return new StringValue(brand);
	}
}
