/* Stand-in for a Google ads SDK internal that no registry serves: the format of a media track. */
package com.google.android.gms.internal.ads;

public final class zzanm {
    public final int bitrate;

    public zzanm(int bitrate) {
        this.bitrate = bitrate;
    }
}
