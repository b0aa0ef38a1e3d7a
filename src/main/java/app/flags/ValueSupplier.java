package app.flags;

/** Supplies the current value of a flag. */
public interface ValueSupplier {
    /**
     * The value is untyped; callers cast it to the flag's own type.
     */
    Object get();
}
