package app.core;

/** Handed to the settings observer when measurement is activated. */
public final class ObserverCallback {
}
