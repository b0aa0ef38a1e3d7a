package androidx.emoji2.text;

import app.ads.FrameFilter;

/** The project's frame filters: {@link #q} keeps no ID3 frame. */
public final class l_2 {
    public static final FrameFilter q = (majorVersion, id0, id1, id2, id3) -> false;

    private l_2() {
    }
}
