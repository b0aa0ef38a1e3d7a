package app.ads;

import com.google.android.gms.internal.ads.zzanm;

/** The formats of the tracks of one group. */
public final class TrackGroup {
    public final zzanm[] formats;

    /**
     * The array is kept as passed; no arguments give an empty group.
     */
    public TrackGroup(zzanm... formats) {
        this.formats = formats;
    }
}
