package app.ads;

/** Shared frame filters: {@link #NO_FRAMES} keeps no ID3 frame. */
public final class FrameFilters {
    /**
     * Keeps no frames, unlike a null filter, which keeps all.
     */
    public static final FrameFilter NO_FRAMES = (majorVersion, id0, id1, id2, id3) -> false;

    private FrameFilters() {
    }
}
