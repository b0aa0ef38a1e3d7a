/*
 * Script function with two modes chosen by opcode. Opcode 0 returns a copied slice of a list,
 * where negative indices count from the end and both bounds are clamped to the list size. Every
 * other opcode assigns a list element, list length or property on a target and returns the
 * assigned value.
 */
package app.core;

import java.util.ArrayList;
import java.util.Objects;

import app.support.ExecutionContext;
import app.util.Checks;

public final class ArrayOpsFunction extends AbstractFunction {
	public final int opcode;

    public ArrayOpsFunction(int opcode)
	{
		this.opcode = opcode;
	}

	@Override
	public final RuntimeValue<?> compute(ExecutionContext context, RuntimeValue<?>... args) {
		// Opcode 0 slices a list; any other opcode assigns a property.
		switch (this.opcode) {
            case 0:
                Objects.requireNonNull(args, "null reference");
                int count = args.length;
				Checks.checkArgument(count == 2 || count == 3);
				Checks.checkArgument(args[0] instanceof ListValue);
				ListValue list = (ListValue) args[0];
				int start= (int) Conversions.toInteger((args[1]));
				// A negative start counts back from the end and is clamped to 0; a positive start
				// is capped at the size. Example with size 5: start -2 gives 3, and start 9 gives
				// 5.
				if (start < 0) {
					start= Math.max(list.items.size() + start, 0);
				} else {
					start= Math.min(start, list.items.size());
				}
				int end= list.items.size();
				if (count == 3) {
					end= (int) Conversions.toInteger((args[2]));
					if (end < 0) {
						end= Math.max(list.items.size() + end, 0);
					} else {
						end= Math.min(end, list.items.size());
					}
				}

				// max(start, end) turns an end before start into an empty slice, so (3, 1) on five
				// items yields an empty list.
				return new ListValue(
						new ArrayList<RuntimeValue<?>>(list.items.subList(start, Math.max(start, end))));
				
            default:
				Checks.checkArgument(args.length == 3);

				RuntimeValue<?> target = args[0];
				RuntimeValue<?> key = args[1];
				RuntimeValue<?> value = args[2];
				Checks.checkArgument(target != SpecialValue.NULL);
				Checks.checkArgument(target != SpecialValue.UNDEFINED);
				Checks.checkArgument(! ValueChecks.isControlSignal(target));
				Checks.checkArgument(! ValueChecks.isControlSignal(key));
				Checks.checkArgument(! ValueChecks.isControlSignal(value));

				// Primitive targets and read-only guarded values are skipped silently but still
				// return value.
				if (! ValueChecks.isPrimitive(target)) {
					String name = Conversions.toText(key);
					if (target instanceof GuardedValue) {
						GuardedValue guarded = (GuardedValue) target;
						if (guarded.readOnly) {
							return value;
						}
					} else if (target instanceof ListValue) {
						ListValue targetList = (ListValue) target;
						if ("length".equals(name)) {
							double newLength = Conversions.toNumber(value);
							// The new length must be a finite whole number, so NaN or 2.5 fails
							// the check.
							Checks.checkArgument(!(Double.isInfinite(newLength) || newLength != Math.floor(newLength)));
							targetList.setLength((int) newLength);
							return value;
						}
						double index = Conversions.toNumber(key);
						// Only a non-negative key whose text equals its integer form, such as "2",
						// writes a list slot. Keys like "02" or "-1" fall through to setProperty.
						if (!Double.isInfinite(index) && index >= 0.0d && name.equals(Integer.toString((int) index))) {
							targetList.setItem((int) index, value);
							return value;
						}
					}
					target.setProperty(name, value);
				}
				return value;
        }

		
	}
}
