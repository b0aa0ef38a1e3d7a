package app.ads;

import com.google.android.gms.internal.ads.zzanm;

/** The formats of the tracks of one group. */
public final class TrackGroupArray {
    public final zzanm[] formats;

    public TrackGroupArray(zzanm... formats) {
        this.formats = formats;
    }
}
