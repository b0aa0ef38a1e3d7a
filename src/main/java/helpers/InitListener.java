package helpers;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Mobile Ads initialization listener of the section greetings; it has nothing to do.
 */
public final class InitListener implements OnInitializationCompleteListener {

    /**
     * One shared instance; the listener keeps no state, so a single instance serves every call.
     */
    public static final InitListener INSTANCE = new InitListener();

    private InitListener() {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
