/* Stand-in for a Google ads SDK internal that no registry serves: media metadata, its entries in o. */
package com.google.android.gms.internal.ads;

public final class zzaiv {
    public final Object[] o;

    public zzaiv(Object[] entries) {
        this.o = entries;
    }
}
