/*
 * Checks three script functions that take no arguments, running under Robolectric. One reads the
 * Android ID from the secure settings the test writes, one returns the device brand, and one
 * returns undefined; each must throw IllegalArgumentException when given an argument.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.support.ExecutionContext;

@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionsTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own context.
     */
    private final ExecutionContext context = new ExecutionContext();

    @Test
    public void androidIdOrUndefinedWhenThereIsNone() {
        AndroidIdFunction androidId = new AndroidIdFunction(RuntimeEnvironment.getApplication());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // The value written through the application's resolver is what the function must hand back
        // unchanged.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", ((StringValue) androidId.invoke(context)).value);
        // With the setting cleared, the result is the UNDEFINED singleton, checked by identity,
        // not a string.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, null);
        assertSame(SpecialValue.UNDEFINED, androidId.invoke(context));
    }

    @Test
    public void brandAndUndefinedThenEveryDeviceFunctionRefusesArguments() {
        assertEquals(Build.BRAND, ((StringValue) new DeviceBrandFunction().invoke(context)).value);
        assertSame(SpecialValue.UNDEFINED, new UndefinedArgFunction().invoke(context));

        // The argument's value does not matter; only the argument count is refused.
        StringValue arg = new StringValue("a");
        assertThrows(IllegalArgumentException.class,
                () -> new AndroidIdFunction(RuntimeEnvironment.getApplication()).invoke(context, arg));
        assertThrows(IllegalArgumentException.class, () -> new DeviceBrandFunction().invoke(context, arg));
        assertThrows(IllegalArgumentException.class, () -> new UndefinedArgFunction().invoke(context, arg));
    }
}
