/*
 * Exercises script built-ins chosen by index. ArgFunction 0 compares and ArgFunction 7 finds a
 * substring's position, while ArrayOpsFunction 0 slices and ArrayOpsFunction 1 and 2 assign.
 * Arguments go through invoke, which reduces call expressions in the context, refuses control
 * signals and nulls, and rejects a null result from compute. The worked cases check that
 * conversions between text and numbers follow ECMAScript rules.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.support.ExecutionContext;

public class ScriptFunctionsTest {
    /**
     * JUnit builds a new instance for each method, so every test starts with an empty functions
     * map.
     */
    private final ExecutionContext context = new ExecutionContext();

    private static StringValue str(String value) {
        return new StringValue(value);
    }

    private static NumberValue num(double value) {
        return new NumberValue(value);
    }

    /**
     * Builds a list of string values, the shape that slice and assignment work on.
     */
    private static ListValue list(String... texts) {
        List<RuntimeValue<?>> items = new ArrayList<>();
        for (String text : texts) {
            items.add(str(text));
        }
        return new ListValue(items);
    }

    private static boolean bool(RuntimeValue<?> value) {
        return ((BooleanValue) value).value;
    }

    private static double number(RuntimeValue<?> value) {
        return ((NumberValue) value).value;
    }

    @Test
    public void callArgumentsAreReducedInTheContextBeforeCompute() {
        context.functions.put("indexOf", new ArgFunction(1));
        CallExpression indexOfC = new CallExpression("indexOf", Arrays.asList(str("abcabc"), str("c")));

        // The call expression is reduced first through the context's indexOf entry, and only its
        // result reaches the comparison with 1.
        assertTrue(bool(new ArgFunction(0).invoke(context, indexOfC, num(1))));
    }

    @Test
    public void refusesControlSignalsNullsAndANullResult() {
        ArgFunction greater = new ArgFunction(0);
        // A registered function that returns BREAK, so a call to it yields a control signal.
        context.functions.put("stop", (ctx, args) -> SpecialValue.BREAK);

        // Control signals, a Java null, and a call that evaluates to a signal are all refused as
        // arguments.
        assertThrows(IllegalArgumentException.class, () -> greater.invoke(context, SpecialValue.BREAK, num(1)));
        assertThrows(IllegalArgumentException.class, () -> greater.invoke(context, num(1), SpecialValue.CONTINUE));
        assertThrows(IllegalArgumentException.class, () -> greater.invoke(context, num(1), null));
        assertThrows(IllegalArgumentException.class,
                () -> greater.invoke(context, new CallExpression("stop", new ArrayList<>()), num(1)));
        AbstractFunction broken = new AbstractFunction() {
            @Override
            public RuntimeValue<?> compute(ExecutionContext env, RuntimeValue<?>... args) {
                return null;
            }
        };
        // If compute returns null, invoke throws IllegalStateException instead of passing null on.
        assertThrows(IllegalStateException.class, () -> broken.invoke(context));
    }

    @Test
    public void greaterThanAndIndexOfFromAClampedStart() {
        // Two numbers compare numerically.
        assertTrue(bool(new ArgFunction(0).invoke(context, num(3), num(2))));
        // Two strings, or a string and a list, compare as text: "9" > "10".
        assertTrue(bool(new ArgFunction(0).invoke(context, str("9"), str("10"))));
        // A one-item list turns into its text, 10, so this also compares as strings.
        assertTrue(bool(new ArgFunction(0).invoke(context, str("9"), list("10"))));

        ArgFunction indexOf = new ArgFunction(7);
        // c first appears at index 2 of abcabc.
        assertEquals(2.0d, number(indexOf.invoke(context, str("abcabc"), str("c"))), 0.0d);
        // A start of 4.7 is truncated to 4, so the search finds the c at 5.
        assertEquals(5.0d, number(indexOf.invoke(context, str("abcabc"), str("c"), num(4.7d))), 0.0d);
        // The search and the start turn into text and a number as a script turns them.
        assertEquals(1.0d, number(indexOf.invoke(context, str("x0.0001"), num(0.0001d))), 0.0d);
        assertEquals(2.0d, number(indexOf.invoke(context, str("n=2e+23"), num(2e23d))), 0.0d);
        // 0x3 reads as hexadecimal 3, so the result is 5. 3d is not a number, so the start falls
        // to 0 and the first c, at 2, is found.
        assertEquals(5.0d, number(indexOf.invoke(context, str("abcabc"), str("c"), str("0x3"))), 0.0d);
        assertEquals(2.0d, number(indexOf.invoke(context, str("abcabc"), str("c"), str("3d"))), 0.0d);
    }

    @Test
    public void argFunctionRefusesWrongCountsAndANonStringSubject() {
        // Comparison needs two arguments. The other built-in needs more than one argument, refuses
        // four, and requires a string subject.
        assertThrows(IllegalArgumentException.class, () -> new ArgFunction(0).invoke(context, num(1)));
        assertThrows(IllegalArgumentException.class, () -> new ArgFunction(1).invoke(context, str("a")));
        assertThrows(IllegalArgumentException.class,
                () -> new ArgFunction(1).invoke(context, str("a"), str("a"), num(0), num(0)));
        assertThrows(IllegalArgumentException.class, () -> new ArgFunction(1).invoke(context, num(11), str("1")));
    }

    @Test
    public void sliceCountsNegativeBoundsFromTheEnd() {
        ArrayOpsFunction slice = new ArrayOpsFunction(0);
        ListValue abcde = list("a", "b", "c", "d", "e");

        // From five items, -2 starts at 3, giving d,e; an end before the start gives nothing.
        assertEquals("d,e", Conversions.toText(slice.invoke(context, abcde, num(-2))));
        assertEquals("", Conversions.toText(slice.invoke(context, abcde, num(3), num(1))));
        // -9 clamps to 0 and -1 means 4; 1.9 truncates to 1 and 99 clamps to 5.
        assertEquals("a,b,c,d", Conversions.toText(slice.invoke(context, abcde, num(-9), num(-1))));
        assertEquals("b,c,d,e", Conversions.toText(slice.invoke(context, abcde, num(1.9d), num(99))));
        // Slicing leaves the source list unchanged.
        assertEquals("a,b,c,d,e", Conversions.toText(abcde));
        // A string subject and a missing start are both refused.
        assertThrows(IllegalArgumentException.class, () -> slice.invoke(context, str("abc"), num(1)));
        assertThrows(IllegalArgumentException.class, () -> slice.invoke(context, abcde));
    }

    @Test
    public void assignmentResizesSetsItemsOrSetsProperties() {
        ArrayOpsFunction assign = new ArrayOpsFunction(1);
        ListValue list = list("a", "b");
        StringValue x = str("x");

        NumberValue five = num(5);
        // Assigning length returns the assigned value itself and pads the list with empty slots,
        // which print as nothing between commas.
        assertSame(five, assign.invoke(context, list, str("length"), five));
        assertEquals("a,b,,,", Conversions.toText(list));
        // The string 1 is converted to a length and cuts the list to one item.
        assign.invoke(context, list, str("length"), str("1"));
        assertEquals("a", Conversions.toText(list));
        // A number key prints as its canonical index, so 3.0 sets item 3 and grows the list.
        assertSame(x, assign.invoke(context, list, num(3), x));
        assertEquals("a,,,x", Conversions.toText(list));
        // "01" and "1.5" are no canonical indices: they become plain properties.
        assign.invoke(context, list, str("01"), x);
        assign.invoke(context, list, str("1.5"), x);
        assertEquals("a,,,x", Conversions.toText(list));
        assertSame(x, list.properties.get("01"));
        assertSame(x, list.properties.get("1.5"));

        // A writable plain object: any key turns into text, and an object key prints as [object
        // Object].
        GuardedValue object = new GuardedValue(false);
        assign.invoke(context, object, str("k"), x);
        assertSame(x, object.properties.get("k"));
        assign.invoke(context, object, object, x);
        assertSame(x, object.properties.get("[object Object]"));
    }

    @Test
    public void assignmentIgnoresReadOnlyAndPrimitiveTargetsAndRefusesBadOnes() {
        ArrayOpsFunction assign = new ArrayOpsFunction(2);
        StringValue x = str("x");
        GuardedValue readOnly = new GuardedValue(true);
        StringValue primitive = str("s");

        // On a read-only object or a primitive the write is silently dropped, yet the value is
        // still returned.
        assertSame(x, assign.invoke(context, readOnly, str("k"), x));
        assertSame(x, assign.invoke(context, primitive, str("k"), x));
        assertTrue(readOnly.properties.isEmpty());
        assertTrue(primitive.properties.isEmpty());

        ListValue list = list("a", "b");
        // Null and undefined targets are refused.
        assertThrows(IllegalArgumentException.class, () -> assign.invoke(context, SpecialValue.NULL, str("k"), x));
        assertThrows(IllegalArgumentException.class, () -> assign.invoke(context, SpecialValue.UNDEFINED, str("k"), x));
        // A new length must be a finite, non-negative whole number, and a missing value is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> assign.invoke(context, list, str("length"), num(2.5d)));
        assertThrows(IllegalArgumentException.class,
                () -> assign.invoke(context, list, str("length"), num(Double.POSITIVE_INFINITY)));
        assertThrows(IllegalArgumentException.class, () -> assign.invoke(context, list, str("length"), num(-1)));
        assertThrows(IllegalArgumentException.class, () -> assign.invoke(context, list, str("length")));
        // None of the refused writes changed the list.
        assertEquals("a,b", Conversions.toText(list));
    }
}
