package intents;

import android.content.Intent;

/**
 * Builds the share intents of the message, editor and camera screens.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    public static Intent create(String action) {
        // A bare intent holding only the action: no data, type or flags.
        return new Intent(action);
    }
}
