/*
 * Checks an argument list's size against a bound and throws IllegalArgumentException naming the
 * operation, the bound and the count found.
 */
package app.checks;

import java.util.List;

/** Checks of the number of arguments an operation receives. */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static void requireAtLeast(String operation, int count, List arguments) {
        if (arguments.size() < count) {
            // For operation "add", count 2 and one argument, the message reads "add operation
            // requires at least 2 parameters found 1".
            throw new IllegalArgumentException(operation + " operation requires at least " + count + " parameters found " + arguments.size());
        }
    }

    public static void requireAtMost(String operation, int count, List arguments) {
        if (arguments.size() > count) {
            throw new IllegalArgumentException(operation + " operation requires at most " + count + " parameters found " + arguments.size());
        }
    }
}
