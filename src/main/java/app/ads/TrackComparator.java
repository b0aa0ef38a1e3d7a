/*
 * Sorts track formats by bitrate, highest first.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzanm;

import java.util.Comparator;

/** Orders tracks by bitrate, highest first. */
public final class TrackComparator implements Comparator<zzanm> {
    @Override
    public int compare(zzanm first, zzanm second) {
        // The arguments are swapped: first 5 and second 3 give -1, so 5 sorts earlier.
        return Integer.compare(second.bitrate, first.bitrate);
    }
}
