/*
 * Holds tracks picked from a track group, sorted by TrackComparator, along with each track's
 * position in the group's format array. Only the first given index is used, since both arrays have
 * length one. Equality compares the group by identity plus the indices, and the hash is cached.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzanm;

import java.util.Arrays;
import java.util.Objects;

public class TrackSelection {
    /**
     * Zero means the hash is not yet computed, so a real hash of zero is recomputed on each call.
     */
    public int hashCache;
    public final TrackGroup trackGroup;
    public final zzanm[] tracks;
    public final int[] trackIndices;

    public TrackSelection(TrackGroup trackGroup, int... trackIndices) {
        this.trackGroup = Objects.requireNonNull(trackGroup);
        // An empty trackIndices argument throws ArrayIndexOutOfBoundsException here.
        this.tracks = new zzanm[1];
        for (int i = 0; i < 1; i++) {
            this.tracks[i] = trackGroup.formats[trackIndices[i]];
        }
        Arrays.sort(this.tracks, new TrackComparator());
        this.trackIndices = new int[1];
        for (int i = 0; i < 1; i++) {
            // Indices are recomputed from the sorted tracks by identity.
            this.trackIndices[i] = indexOf(trackGroup.formats, this.tracks[i]);
        }
    }

    /**
     * Matches by reference rather than equals, returning the first match or -1.
     */
    private int indexOf(zzanm[] tracks, zzanm track) {
        for (int i = 0; i < tracks.length; i++) {
            if (track == tracks[i]) {
                return i;
            }
        }
        return -1;
    }

    public final int length() {
        return this.trackIndices.length;
    }

    public final zzanm getTrack(int i) {
        return this.tracks[i];
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackSelection trackSelection = (TrackSelection) obj;
        return this.trackGroup == trackSelection.trackGroup && Arrays.equals(this.trackIndices, trackSelection.trackIndices);
    }

    @Override
    public final int hashCode() {
        if (hashCache == 0) {
            // Example: an identity hash of 2 and indices {3} give 2*31 + (31+3) = 96.
            hashCache = System.identityHashCode(trackGroup) * 31 + Arrays.hashCode(trackIndices);
        }
        return hashCache;
    }
}
