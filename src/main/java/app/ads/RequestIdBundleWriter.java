/*
 * Writes a request id into an Android Bundle under the key "request_id", choosing one of two
 * stored ids by an experiment flag.
 */
package app.ads;

import android.os.Bundle;

public final class RequestIdBundleWriter implements BundleWriter {
    public final String fallbackId;
    public final String primaryId;

    public RequestIdBundleWriter(String fallbackId, String primaryId) {
        this.fallbackId = fallbackId;
        this.primaryId = primaryId;
    }

    @Override
    public final void write(Object obj) {
        // Any argument that is not a Bundle fails this cast.
        Bundle bundle = (Bundle) obj;
        // The flag is read on every write, so the chosen id follows the registry's current value.
        if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.USE_PRIMARY_REQUEST_ID)) {
            bundle.putString("request_id", this.primaryId);
        } else {
            bundle.putString("request_id", this.fallbackId);
        }
    }
}
