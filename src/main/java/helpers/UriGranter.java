package helpers;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

/**
 * Share-intent helper of the message, editor and camera screens.
 */
public final class UriGranter {

    private UriGranter() {
    }

    /**
     * Sets the intent's data to the uri and its type to the one the resolver reports; the other
     * two uris are the caller's checked copies of the same value.
     */
    public static void grant(Uri data, ContentResolver resolver, Uri checkedUri, Intent intent, Uri typeUri) {
        // The MIME type comes from typeUri and is null when the resolver reports none.
        intent.setDataAndType(data, resolver.getType(typeUri));
    }
}
