/*
 * Script function that takes no arguments and returns the device's Android ID from secure settings
 * as a string value. It implements ScriptFunction directly, so it skips AbstractFunction's
 * argument reduction.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;

import app.support.ExecutionContext;
import app.util.Checks;

import java.util.Objects;

public final class AndroidIdFunction implements ScriptFunction {
    public final Context context;

    public AndroidIdFunction(Context context) {
        Objects.requireNonNull(context, "null reference");
        this.context = context;
    }

    @Override
    public final RuntimeValue<?> invoke(ExecutionContext env, RuntimeValue<?>... args) {
        Checks.checkArgument(args != null);
        Checks.checkArgument(args.length == 0);
        String value = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString gives null when the setting is absent; that case becomes
        // UNDEFINED rather than a null or empty string.
        return value != null ? new StringValue(value) : SpecialValue.UNDEFINED;
    }
}
