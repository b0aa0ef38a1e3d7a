package app.ads;

/** A factory chosen by its index. */
public final class IndexedFactory {
    /**
     * Fixed at construction; the object holds nothing else.
     */
    public final int index;

    public IndexedFactory(int index) {
        this.index = index;
    }
}
