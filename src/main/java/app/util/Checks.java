package app.util;

/** Precondition checks shared by the script runtime, the rule codec and the ad sessions. */
public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            // No message is given; the exception carries only its type.
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T notNull(T reference, String message) {
        if (reference == null) {
            // Returns the reference so the check can sit inside an expression.
            throw new NullPointerException(message);
        }
        return reference;
    }
}
