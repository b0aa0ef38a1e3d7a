package app.wrapper;

public final class ObjectHolder<T> implements ObjectHandle {
    private final T value;

    public ObjectHolder(T value) {
        this.value = value;
    }

    /** The object inside a holder, or null for any other handle. */
    public static Object unwrap(ObjectHandle handle) {
        if (handle instanceof ObjectHolder) {
            // Wildcard cast: the type parameter is erased, so the caller must know what it stored.
            return ((ObjectHolder<?>) handle).value;
        }
        return null;
    }
}
