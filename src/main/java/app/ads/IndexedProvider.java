package app.ads;

/** A provider chosen by its index. */
public final class IndexedProvider {
    /**
     * Fixed at construction; the object holds nothing else.
     */
    public final int index;

    public IndexedProvider(int index) {
        this.index = index;
    }
}
