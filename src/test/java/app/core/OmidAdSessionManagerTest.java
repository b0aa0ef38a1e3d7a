/*
 * Drives the ad session manager singleton end to end under Robolectric: initialization, creating
 * sessions from string settings, then start, view registration, obstruction and finish, all
 * through opaque handles. It also checks the refusals when a setting is unknown or the experiment
 * flag is off. Static helpers the manager exposes are checked on worked numbers: colour conversion
 * between L* and ARGB, map/filter/reduce over script arrays, enum parsers and small callbacks. The
 * manager and the experiment registry are singletons, so their state carries between tests, and
 * the flag is restored in a finally block.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.DoubleBinaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AppContextHolder;
import app.ads.ConfigFlag;
import app.ads.ContextKind;
import app.ads.CreativeKind;
import app.ads.CreativeKindSetting;
import app.ads.EventOwner;
import app.ads.ExperimentFlags;
import app.ads.ExperimentRegistry;
import app.ads.ImpressionKind;
import app.ads.ImpressionKindSetting;
import app.ads.ListenerWithExecutor;
import app.ads.ObstructionReason;
import app.ads.WebTrackedSession;
import app.measurement.ArrayValue;
import app.measurement.DataNumber;
import app.measurement.DataValue;
import app.measurement.FeatureFlags;
import app.measurement.FunctionValue;
import app.measurement.Scope;
import app.wrapper.ObjectHandle;
import app.wrapper.ObjectHolder;

@RunWith(RobolectricTestRunner.class)
public class OmidAdSessionManagerTest {
    /**
     * Unlike the per-test scope below, INSTANCE is shared by every test in the JVM.
     */
    private final OmidAdSessionManager omid = OmidAdSessionManager.INSTANCE;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Scope scope = new Scope();

    @Test
    public void sessionRunsFromStartToFinishBehindItsHandle() {
        assertTrue(omid.initialize(app));
        // A second initialize also returns true, so repeated initialization is accepted.
        assertTrue(omid.initialize(app));
        // Initializing stores the application context in the shared holder.
        assertNotNull(AppContextHolder.INSTANCE.context);
        assertEquals("a.1.3.3-google_20200416", omid.getVersion(app));

        // The arguments are, in order: version, web view, two empty strings, a null media-events
        // owner, impression and creative settings, and custom reference data. The result is a
        // handle, not the session.
        ObjectHandle handle = omid.createHtmlSession("1.0", new WebView(app), "", "", null,
                new ImpressionKindSetting("beginToRender"), new CreativeKindSetting("htmlDisplay"), "ref");
        WebTrackedSession session = (WebTrackedSession) ObjectHolder.unwrap(handle);
        // The string settings come back as enums (htmlDisplay becomes HTML_DISPLAY, beginToRender
        // becomes BEGIN_TO_RENDER), and an HTML session gets a fixed partner name rather than one
        // passed in.
        assertEquals(CreativeKind.HTML_DISPLAY, session.config.creativeType);
        assertEquals(ImpressionKind.BEGIN_TO_RENDER, session.config.impressionType);
        assertEquals("Google", session.context.partner.name);
        assertEquals("ref", session.context.customReferenceData);

        View adView = new View(app);
        View overlay = new View(app);
        // Start, view registration and obstruction are each applied through the handle. The
        // obstruction is recorded as NOT_VISIBLE, with the details text asserted below.
        omid.startSession(handle);
        omid.registerAdView(handle, adView);
        omid.addOverlayObstruction(handle, overlay);
        assertTrue(session.started);
        assertSame(adView, session.adView);
        assertSame(overlay, session.obstructions.get(0).view);
        assertEquals(ObstructionReason.NOT_VISIBLE, session.obstructions.get(0).reason);
        assertEquals("Ad overlay", session.obstructions.get(0).details);

        // A holder around something other than a session is ignored without an exception, and the
        // real session stays unfinished.
        omid.finishSession(new ObjectHolder<>("another object"));
        assertFalse(session.finished);
        omid.finishSession(handle);
        assertTrue(session.finished);

        // The JavaScript variant takes the partner name and media-events owner explicitly. An
        // unrecognised impression string such as x ends up as UNSPECIFIED instead of refusing the
        // session.
        WebTrackedSession video = (WebTrackedSession) ObjectHolder.unwrap(omid.createJavascriptSession("2.0", new WebView(app), "",
                "", "native", "Partner", new ImpressionKindSetting("x"), new CreativeKindSetting("video"), "ref2"));
        assertEquals("Partner", video.context.partner.name);
        assertEquals(ContextKind.JAVASCRIPT, video.context.kind);
        assertEquals(EventOwner.NATIVE, video.config.mediaEventsOwner);
        assertEquals(ImpressionKind.UNSPECIFIED, video.config.impressionType);
    }

    @Test
    public void sessionsAreRefusedWithoutFlagKnownCreativeOrVideoOwner() {
        assertTrue(omid.initialize(app));
        WebView webView = new WebView(app);
        ImpressionKindSetting impression = new ImpressionKindSetting("onePixel");
        // Each of these returns null: audio is not a known creative type, video without an owner
        // is refused, and video with the owner string other is refused too.
        assertNull(omid.createHtmlSession("1.0", webView, "", "", "native", impression, new CreativeKindSetting("audio"), "ref"));
        assertNull(omid.createHtmlSession("1.0", webView, "", "", null, impression, new CreativeKindSetting("video"), "ref"));
        assertNull(omid.createJavascriptSession("1.0", webView, "", "", "other", "P", impression, new CreativeKindSetting("video"), "ref"));

        // This session is created while the flag is on, so the steps below can show that turning
        // the flag off also stops calls on an existing session.
        ObjectHandle handle = omid.createHtmlSession("1.0", webView, "", "", null, impression, new CreativeKindSetting("nativeDisplay"), "ref");
        // With OMID_ENABLED false, initialize reports false, getVersion and creation return null,
        // and startSession leaves the session unstarted.
        ExperimentRegistry.INSTANCE.values.set(ExperimentFlags.OMID_ENABLED, false);
        try {
            assertFalse(omid.initialize(app));
            assertNull(omid.getVersion(app));
            assertNull(omid.createHtmlSession("1.0", webView, "", "", null, impression, new CreativeKindSetting("htmlDisplay"), "ref"));
            omid.startSession(handle);
            assertFalse(((WebTrackedSession) ObjectHolder.unwrap(handle)).started);
        } finally {
            // The registry is a shared singleton, so leaving the flag off would change the outcome
            // of other tests.
            ExperimentRegistry.INSTANCE.values.set(ExperimentFlags.OMID_ENABLED, true);
        }
    }

    @Test
    public void coloursConvertFromLstarAndChannels() {
        // A lightness of 0.5 still gives opaque black, and 100 gives opaque white.
        assertEquals(0xFF000000, OmidAdSessionManager.argbFromLstar(0.5F));
        assertEquals(0xFFFFFFFF, OmidAdSessionManager.argbFromLstar(100F));
        // At L* 50, each of the blue, green and red bytes (shifts 0, 8 and 16) must lie within 1
        // of 0x77; alpha is not checked.
        int grey = OmidAdSessionManager.argbFromLstar(50F);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(0x77, (grey >> shift) & 0xFF, 1);
        }
        // linearized maps an 8-bit channel onto a 0–100 linear scale. The 128 case matches the
        // sRGB curve: ((128/255 + 0.055) / 1.055)^2.4 × 100 ≈ 21.59.
        assertEquals(0F, OmidAdSessionManager.linearized(0), 0F);
        assertEquals(21.59F, OmidAdSessionManager.linearized(128), 0.01F);
        // yFromLstar gives relative luminance: ((50 + 16) / 116)^3 × 100 ≈ 18.42. At L* 8 the
        // cubic and linear branches of the CIE relation meet: 8 / 903.3 × 100 ≈ 0.886.
        assertEquals(18.42F, OmidAdSessionManager.yFromLstar(50F), 0.01F);
        assertEquals(0.886F, OmidAdSessionManager.yFromLstar(8F), 0.001F);
    }

    @Test
    public void arrayHelpersMapFilterAndReduce() {
        ArrayValue array = numbers(1, 2, 3);
        // With the last two arguments null, every element is replaced by the callback result; the
        // callback receives the element and its index.
        ArrayValue doubled = OmidAdSessionManager.applyToElements(array, scope, function((x, i) -> x * 2), null, null);
        assertEquals(Arrays.asList(2.0, 4.0, 6.0), values(doubled));
        // With the last argument true, only indices whose result is truthy get an entry, and the
        // entry is the result, not the element. Index 0 (result 0) is left as a hole, while
        // indices 1 and 2 hold 1.
        ArrayValue kept = OmidAdSessionManager.applyToElements(array, scope, function((x, i) -> x > 1 ? 1 : 0), null, true);
        assertFalse(kept.has(0));
        assertEquals(Arrays.asList(1.0, 1.0), values(kept));
        // With false in the fourth position the result is empty here, where the very first
        // callback result is already 0.
        assertEquals(0, OmidAdSessionManager.applyToElements(array, scope, function((x, i) -> x > 1 ? 1 : 0), false, null).length());

        // Computing acc * 10 + x writes the visiting order into the digits of the result.
        FunctionValue digits = function((acc, x) -> acc * 10 + x);
        // Left to right with no initial value, the accumulator goes 1, 12, 123; right to left it
        // goes 3, 32, 321.
        assertEquals(123.0, number(OmidAdSessionManager.reduceArray(array, scope, Collections.singletonList(digits), true)), 0);
        assertEquals(321.0, number(OmidAdSessionManager.reduceArray(array, scope, Collections.singletonList(digits), false)), 0);
        // A second list entry is the initial value, so the accumulator goes 4, 41, 412, 4123.
        assertEquals(4123.0, number(OmidAdSessionManager.reduceArray(array, scope, Arrays.asList(digits, new DataNumber(4.0)), true)), 0);
    }

    @Test
    public void reduceRefusesEmptyArrayAndNonFunction() {
        List<DataValue> callback = Collections.singletonList(function((acc, x) -> acc + x));
        // An empty array with no initial value has nothing to start from and throws
        // IllegalStateException. A non-function callback or an empty argument list throws
        // IllegalArgumentException instead.
        assertThrows(IllegalStateException.class, () -> OmidAdSessionManager.reduceArray(new ArrayValue(), scope, callback, true));
        assertThrows(IllegalArgumentException.class,
                () -> OmidAdSessionManager.reduceArray(numbers(1), scope, Collections.singletonList(new DataNumber(1.0)), true));
        assertThrows(IllegalArgumentException.class, () -> OmidAdSessionManager.reduceArray(numbers(1), scope, new ArrayList<>(), true));
    }

    @Test
    public void parsersFlagsAndCallbacks() {
        assertEquals(EventOwner.NATIVE, OmidAdSessionManager.parseAdOwnerType("native"));
        assertEquals(EventOwner.JAVASCRIPT, OmidAdSessionManager.parseAdOwnerType("javascript"));
        // A null owner string maps to NONE rather than failing, while a null impression string
        // throws NullPointerException below.
        assertEquals(EventOwner.NONE, OmidAdSessionManager.parseAdOwnerType(null));
        assertEquals(CreativeKind.NATIVE_DISPLAY, OmidAdSessionManager.parseCreativeType("nativeDisplay"));
        // An unknown creative string gives null rather than an exception.
        assertNull(OmidAdSessionManager.parseCreativeType("audio"));
        assertEquals(ImpressionKind.DEFINED_BY_JAVASCRIPT, OmidAdSessionManager.parseImpressionType("definedByJavascript"));
        assertEquals(ImpressionKind.ONE_PIXEL, OmidAdSessionManager.parseImpressionType("onePixel"));
        assertThrows(NullPointerException.class, () -> OmidAdSessionManager.parseImpressionType(null));

        List<Object> list = new ArrayList<>();
        // Only non-empty flags are added, and what lands in the list is the flag's string, not the
        // flag object.
        OmidAdSessionManager.addIfNotEmpty(list, new ConfigFlag("abc"));
        OmidAdSessionManager.addIfNotEmpty(list, new ConfigFlag(""));
        assertEquals(Collections.singletonList("abc"), list);

        Executor executor = Runnable::run;
        // The returned set holds one pair: the listener and the same executor instance.
        Set<?> listeners = OmidAdSessionManager.listenersIfEnabled("listener", executor);
        ListenerWithExecutor<?> pair = (ListenerWithExecutor<?>) listeners.iterator().next();
        assertEquals("listener", pair.listener);
        assertSame(executor, pair.executor);

        // Under Robolectric's JVM this check reports false.
        assertFalse(OmidAdSessionManager.isAndroidRuntime());
        assertEquals(FeatureFlags.INSTANCE.get().value(), omid.get());
        boolean[] updated = {false};
        // NOTIFIER_ACTION must call update on the object it receives; the one-element array lets
        // the lambda record that the call happened.
        OmidAdSessionManager.NOTIFIER_ACTION.accept((app.ads.Updatable) () -> updated[0] = true);
        assertTrue(updated[0]);
    }

    private static ArrayValue numbers(double... values) {
        ArrayValue array = new ArrayValue();
        for (int i = 0; i < values.length; i++) {
            array.set(i, new DataNumber(values[i]));
        }
        return array;
    }

    private static double number(DataValue value) {
        return ((DataNumber) value).value;
    }

    /**
     * Walks only the indices that are present, so holes such as index 0 of a filtered array are
     * skipped.
     */
    private static List<Double> values(ArrayValue array) {
        List<Double> result = new ArrayList<>();
        array.indices().forEachRemaining(i -> result.add(number(array.get(i))));
        return result;
    }

    /** A function of its first two arguments' numbers. */
    private static FunctionValue function(DoubleBinaryOperator operator) {
        // Ignores the scope and any arguments past the second; in the mapping tests, the second
        // argument is the index.
        return new FunctionValue() {
            @Override
            public DataValue call(Scope scope, List<DataValue> arguments) {
                return new DataNumber(operator.applyAsDouble(number(arguments.get(0)), number(arguments.get(1))));
            }
        };
    }
}
