package app.ads;

/** A factory chosen by its key. */
public final class KeyedFactory {
    /**
     * An int key, fixed at construction; nothing else is held.
     */
    public final int key;

    public KeyedFactory(int key) {
        this.key = key;
    }
}
