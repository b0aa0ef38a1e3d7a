package app.ads;

import android.webkit.WebView;

import app.omid.SessionPartnerInfo;

/** Where a session's ad runs: the partner, its web view and the caller's reference data. */
public final class TrackedSessionContext {
    public final SessionPartnerInfo partner;
    public final WebView webView;
    public final String contentUrl;
    public final String customReferenceData;
    /**
     * HTML or JAVASCRIPT, stored as given, with no check against the other fields.
     */
    public final ContextKind kind;

    /**
     * Every field is kept as passed; any may be null, since nothing here checks them.
     */
    public TrackedSessionContext(SessionPartnerInfo partner, WebView webView, String contentUrl, String customReferenceData, ContextKind kind) {
        this.partner = partner;
        this.webView = webView;
        this.contentUrl = contentUrl;
        this.customReferenceData = customReferenceData;
        this.kind = kind;
    }
}
