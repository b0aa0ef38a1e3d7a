/*
 * Activates Open Measurement for a context and reports its version, then creates HTML or script ad
 * sessions behind handles that the remaining methods take. Through those handles a session is
 * started, given its ad view and overlay obstructions, and finished.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import app.wrapper.ObjectHandle;

/** Open Measurement for ads: activation and the ad sessions behind handles. */
public interface OmidController {
    boolean initialize(Context context);

    String getVersion(Context context);

    ObjectHandle createHtmlSession(String version, WebView webView, String str2, String str3, String videoOwner, ImpressionKindSetting impressionType, CreativeKindSetting creativeType, String customReferenceData);

    ObjectHandle createJavascriptSession(String version, WebView webView, String str2, String str3, String videoOwner, String partnerName, ImpressionKindSetting impressionType, CreativeKindSetting creativeType, String customReferenceData);

    void startSession(ObjectHandle session);

    void registerAdView(ObjectHandle session, View view);

    void addOverlayObstruction(ObjectHandle session, View view);

    void finishSession(ObjectHandle session);
}
