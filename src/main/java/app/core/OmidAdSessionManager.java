/*
 * Bridges ad code to Open Measurement tracking sessions, and also holds unrelated static helpers
 * for colour maths, script-array iteration and flag-driven lists. Each session method first
 * requires the ExperimentFlags.OMID_ENABLED value to be true and the shared
 * SdkState.omidActivation.activated flag to be set. Only initialize sets that flag, so it must run
 * before sessions are created or driven. Sessions come back wrapped in an ObjectHolder handle. The
 * handle-taking methods unwrap it and act only when it holds a TrackedSession; otherwise they
 * silently do nothing. The static helpers share no state with the session code.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import app.ads.AppContextHolder;
import app.ads.ConfigFlag;
import app.ads.ContextKind;
import app.ads.CreativeKind;
import app.ads.CreativeKindSetting;
import app.ads.DefaultProvider;
import app.ads.DisplayInfo;
import app.ads.EventOwner;
import app.ads.ExperimentFlags;
import app.ads.ExperimentRegistry;
import app.ads.ImpressionKind;
import app.ads.ImpressionKindSetting;
import app.ads.IndexedProvider;
import app.ads.ListenerFlags;
import app.ads.ListenerWithExecutor;
import app.ads.ObjectAction;
import app.ads.ObserverManager;
import app.ads.ObstructionReason;
import app.ads.OmidController;
import app.ads.SessionContextHolder;
import app.ads.SettingsObserver;
import app.ads.SimpleCallback;
import app.ads.TrackedSession;
import app.ads.TrackedSessionConfig;
import app.ads.TrackedSessionContext;
import app.ads.Updatable;
import app.ads.WebTrackedSession;
import app.checks.ArgumentChecks;
import app.color.ColorConversions;
import app.config.IntSetting;
import app.flags.FlagLoader;
import app.flags.FlagLoaders;
import app.flags.ValueSupplier;
import app.log.Logger;
import app.measurement.ArrayValue;
import app.measurement.FeatureFlags;
import app.measurement.FunctionValue;
import app.measurement.InvalidValue;
import app.measurement.DataNumber;
import app.measurement.Scope;
import app.measurement.DataValue;
import app.omid.SessionPartnerInfo;
import app.util.Checks;
import app.wrapper.ObjectHandle;
import app.wrapper.ObjectHolder;

/**
 * Open Measurement session handling, together with shared colour, array and flag helpers.
 */
public final class OmidAdSessionManager implements CoreCallbacks
	, ValueSupplier
	, OmidController
	, ObjectAction
	, SimpleCallback {

	/**
	 * The class declares no instance fields, so this and the other instances built here behave
	 * identically; all activation state lives in SdkState and the holder singletons.
	 */
	public static final OmidAdSessionManager INSTANCE = new OmidAdSessionManager();
	public static final IntSetting DEFAULT_SETTING = new IntSetting(0);
	public static final OmidAdSessionManager SHARED_INSTANCE = new OmidAdSessionManager();
	public static final float[][] XYZ_TO_CAM16RGB = {{0.401288F, 0.650173F, -0.051461F}, {-0.250268F, 1.204414F, 0.045854F},
			{-0.002079F, 0.048952F, 0.953127F}};
	public static final float[][] CAM16RGB_TO_XYZ = {{1.8620678F, -1.0112547F, 0.14918678F}, {0.38752654F, 0.62144744F, -0.00897398F},
			{-0.0158415F, -0.03412294F, 1.0499644F}};
	/**
	 * argbFromLstar multiplies its normalized X, Y and Z by these entries, so the middle entry of
	 * 100 puts luminance on a 0..100 scale.
	 */
	public static final float[] WHITE_POINT_D65 = {95.047F, 100.0F, 108.883F};
	public static final float[][] SRGB_TO_XYZ = {{0.41233894F, 0.35762063F, 0.18051042F}, {0.2126F, 0.7152F, 0.0722F},
			{0.01932141F, 0.11916382F, 0.9503448F}};
	public static final ObjectAction NOTIFIER_ACTION = new OmidAdSessionManager();
	public static final DefaultProvider DEFAULT_PROVIDER = new DefaultProvider();
	public static final IndexedProvider INDEXED_PROVIDER = new IndexedProvider(0);
	public static final SimpleCallback NO_OP_CALLBACK = new OmidAdSessionManager();

	@Override
	public final void addOverlayObstruction(ObjectHandle handle, View adView) {
		// When the flag is off, OM is not activated or the handle holds no TrackedSession, the
		// view is silently not registered as an obstruction.
		if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.OMID_ENABLED).booleanValue() && SdkState.omidActivation.activated) {
			Object unwrapped = ObjectHolder.unwrap(handle);
			if (unwrapped instanceof TrackedSession) {
				TrackedSession session = (TrackedSession) unwrapped;
				session.addFriendlyObstruction(adView, ObstructionReason.NOT_VISIBLE, "Ad overlay");
			}
		}
	}

	@Override
	public final boolean initialize(Context context) {
		// The experiment flag is checked before the activation state, so a disabled flag returns
		// false even after an earlier successful activation.
		if (!ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.OMID_ENABLED).booleanValue()) {
			Logger.warn("Omid flag is disabled");
			return false;
		}
		if (SdkState.omidActivation.activated) {
			return true;
		}
		Context appContext = context.getApplicationContext();
		Checks.notNull(appContext, "Application Context cannot be null");

		// The activation flag is set first and the wiring follows; repeat calls return at the
		// earlier check and never rebuild the observer or holders.
		if (!SdkState.omidActivation.activated) {
			SdkState.omidActivation.activated = true;

			ObserverManager observerManager = ObserverManager.getInstance();
			Objects.requireNonNull(observerManager);
			ObserverCallback observerCallback = new ObserverCallback();
			// Handler() with no arguments binds to the calling thread's Looper, so initialize must
			// run on a thread that has one, such as the main thread.
			Handler uiHandler = new Handler();
			observerManager.observer = new SettingsObserver(uiHandler, appContext, observerCallback, observerManager);
			AppContextHolder.INSTANCE.context = appContext.getApplicationContext();
			// Density and the WindowManager are cached statically from the application context,
			// not from the context passed in.
			DisplayInfo.density = appContext.getResources().getDisplayMetrics().density;
			DisplayInfo.windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

			SessionContextHolder.INSTANCE.context = appContext.getApplicationContext();
		}

		// Reaching here means activation just happened, so this returns true.
		return SdkState.omidActivation.activated;
	}

	@Override
	public final void startSession(ObjectHandle handle) {
		if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.OMID_ENABLED).booleanValue() && SdkState.omidActivation.activated) {
			Object unwrapped = ObjectHolder.unwrap(handle);
			if (unwrapped instanceof TrackedSession) {
				TrackedSession session = (TrackedSession) unwrapped;
				session.start();
			}
		}
	}

	@Override
	public final String getVersion(Context context) {
		// A null result tells callers OM is disabled; the version string does not depend on the
		// context argument.
		if (!ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.OMID_ENABLED).booleanValue()) {
			return null;
		}

		return "a.1.3.3-google_20200416";
	}

	@Override
	public final ObjectHandle createHtmlSession(String apiVersion, WebView webview, String str2, String str3, String videoOwner, ImpressionKindSetting impressionType, CreativeKindSetting adFormat, String customReferenceData) {
		// Returns null when OM is disabled or not activated, and also for an unparseable creative
		// type or a video creative without a known video owner.
		if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.OMID_ENABLED).booleanValue() && SdkState.omidActivation.activated) {
			SessionPartnerInfo partner = SessionPartnerInfo.create("Google", apiVersion);
			EventOwner impAdOwner = EventOwner.JAVASCRIPT;
			EventOwner videoAdOwner = parseAdOwnerType(videoOwner);
			// adFormat.value feeds a String switch, so a null value throws NullPointerException
			// rather than logging and returning null.
			CreativeKind creativeType = parseCreativeType(adFormat.value);
			if (impAdOwner == EventOwner.NONE) {
				Logger.warn("Omid html session error; Unable to parse impression owner: javascript");
				return null;
			}
			if (creativeType == null) {
				Logger.warn("Omid html session error; Unable to parse creative type: " + adFormat);
				return null;
			}

			// Only video creatives need a video-events owner; display creatives are accepted with
			// EventOwner.NONE.
			if (creativeType == CreativeKind.VIDEO && videoAdOwner == EventOwner.NONE) {
				Logger.warn("Omid html session error; Video events owner unknown for video creative: " + videoOwner);
				return null;
			}

			TrackedSessionContext adSessionContext = new TrackedSessionContext(partner, webview, null, customReferenceData, ContextKind.HTML);
			// Impression names are not validated here: unknown ones map to
			// ImpressionKind.UNSPECIFIED.
			TrackedSessionConfig adSessionConfiguration = TrackedSessionConfig.create(creativeType, parseImpressionType(impressionType.value), impAdOwner, videoAdOwner, true);
			if (!SdkState.omidActivation.activated) {
				throw new IllegalStateException("Method called before OM SDK activation");
			}
			WebTrackedSession adSession = new WebTrackedSession(adSessionConfiguration, adSessionContext);

			// Callers keep this handle and pass it back to registerAdView, startSession and the
			// other handle-taking methods.
			return new ObjectHolder<WebTrackedSession>(adSession);
		}
		return null;
	}

	@Override
	public final ObjectHandle createJavascriptSession(String apiVersion, WebView webView, String str2, String str3, String videoOwner, String partnerName, ImpressionKindSetting impressionType, CreativeKindSetting adFormat, String customReferenceData) {
		if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.OMID_ENABLED).booleanValue() && SdkState.omidActivation.activated) {
			// Unlike the HTML variant, the partner name comes from the caller, and the context is
			// built with ContextKind.JAVASCRIPT.
			SessionPartnerInfo partner = SessionPartnerInfo.create(partnerName, apiVersion);
			EventOwner impAdOwner = EventOwner.JAVASCRIPT;
			EventOwner videoAdOwner = parseAdOwnerType(videoOwner);
			CreativeKind creativeType = parseCreativeType(adFormat.value);

			if (impAdOwner == EventOwner.NONE) {
				Logger.warn("Omid js session error; Unable to parse impression owner: javascript");
				return null;
			}
			if (creativeType == null) {
				Logger.warn("Omid js session error; Unable to parse creative type: " + adFormat);
				return null;
			}
			if (creativeType == CreativeKind.VIDEO && videoAdOwner == EventOwner.NONE) {
				Logger.warn("Omid js session error; Video events owner unknown for video creative: " + videoOwner);
				return null;
			}

			TrackedSessionContext adSessionContext = new TrackedSessionContext(partner, webView, null, customReferenceData, ContextKind.JAVASCRIPT);
			TrackedSessionConfig adSessionConfiguration = TrackedSessionConfig.create(creativeType, parseImpressionType(impressionType.value), impAdOwner, videoAdOwner, true);
			if (!SdkState.omidActivation.activated) {
				throw new IllegalStateException("Method called before OM SDK activation");
			}
			WebTrackedSession adSession = new WebTrackedSession(adSessionConfiguration, adSessionContext);

			return new ObjectHolder<WebTrackedSession>(adSession);
		}
		return null;
	}

	@Override
	public final void accept(Object obj) {
		((Updatable) obj).update();
	}

	@Override
	public final void registerAdView(ObjectHandle handle, View view) {
		if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.OMID_ENABLED).booleanValue() && SdkState.omidActivation.activated) {
			Object unwrapped = ObjectHolder.unwrap(handle);
			if (unwrapped instanceof TrackedSession) {
				TrackedSession session = (TrackedSession) unwrapped;
				session.registerAdView(view);
			}
		}
	}

	@Override
	public final Object get() {
		// Reads the default flag set so its class is initialised first.
		FlagLoader defaults = FlagLoaders.DEFAULT_LOADER;
		// The value returned is whatever FeatureFlags.INSTANCE currently yields.
		return FeatureFlags.INSTANCE.get().value();
	}

	/** Converts an L* value to an ARGB colour; values below 1 give black and above 99 give white. */
	public static int argbFromLstar(float lstar) {
		if (lstar < 1.0F) {
			return Color.BLACK;
		}
		if (lstar > 99.0F) {
			return Color.WHITE;
		}
		// Example: for lstar 50, fy = 66/116 ≈ 0.569 and cube ≈ 0.1842, so X ≈ 17.51, Y ≈ 18.42
		// and Z ≈ 20.06 are passed on.
		float fy = (lstar + 16.0F) / 116.0F;
		// Above L* 8 the cubic form is used; at or below it a linear form gives Y directly from
		// L*.
		float yNormalized = lstar > 8.0F ? fy * fy * fy : lstar / 903.2963F;
		float cube = fy * fy * fy;
		boolean cubeAboveEpsilon = cube > 0.008856452F;
		// X and Z switch on the cube exceeding its threshold, while Y switches on L* itself.
		float xNormalized = cubeAboveEpsilon ? cube : (fy * 116.0F - 16.0F) / 903.2963F;
		float zNormalized = !cubeAboveEpsilon ? (fy * 116.0F - 16.0F) / 903.2963F : cube;
		return ColorConversions.argbFromXyz(xNormalized * WHITE_POINT_D65[0], yNormalized * WHITE_POINT_D65[1], zNormalized * WHITE_POINT_D65[2]);
	}

	/** Converts an 8-bit sRGB channel to a linear value in the range 0..100. */
	public static float linearized(int component) {
		// Example: 255 normalizes to 1.0 and returns 100; 0 returns 0. Values at or below 0.04045
		// use the linear segment.
		float normalized = component / 255.0F;
		return (normalized <= 0.04045F ? normalized / 12.92F : (float) Math.pow((normalized + 0.055F) / 1.055F, 2.4F)) * 100.0F;
	}

	/** Converts an L* value to the relative luminance Y in the range 0..100. */
	public static float yFromLstar(float lstar) {
		float luminance;
		// Example: lstar 50 gives (66/116)³ ≈ 0.1842, returned as about 18.42. The power is
		// computed in double and narrowed to float.
		if (lstar > 8.0F) {
			luminance = (float) Math.pow((lstar + 16.0) / 116.0, 3.0);
		} else {
			luminance = lstar / 903.2963F;
		}
		return luminance * 100.0F;
	}

	public static boolean isAndroidRuntime() {
		// Calling equals on the literal means a missing java.vendor property yields false rather
		// than throwing.
		return "The Android Project".equals(System.getProperty("java.vendor"));
	}

	/**
	 * Calls the function for each present element and stores its results; stops early once a result equals
	 * {@code stopOn}, and keeps only results equal to {@code keepOn} when that is given.
	 */
	public static ArrayValue applyToElements(ArrayValue array, Scope scope, FunctionValue function, Boolean stopOn, Boolean keepOn) {
		// Results are stored at their source indices, so filtered-out or absent elements leave
		// gaps in the result.
		ArrayValue result = new ArrayValue();
		Iterator<Integer> iterator = array.indices();
		while (iterator.hasNext()) {
			int index = iterator.next();
			// Indices the iterator yields but the array does not hold are skipped without calling
			// the function.
			if (array.has(index)) {
				DataValue value = function.call(scope, Arrays.asList(array.get(index), new DataNumber((double) index), array));
				// A null stopOn never matches, so iteration runs to the end. The result that
				// triggers the stop is not stored.
				if (value.toBoolean().equals(stopOn)) {
					return result;
				}
				// A null keepOn keeps every result; otherwise only results whose boolean form
				// equals keepOn are kept.
				if (keepOn != null && !value.toBoolean().equals(keepOn)) {
					continue;
				}
				result.set(index, value);
			}
		}
		return result;
	}

	/**
	 * Matching is exact and case-sensitive; null or any other string yields EventOwner.NONE.
	 */
	public static EventOwner parseAdOwnerType(String str) {
		if ("native".equals(str)) {
			return EventOwner.NATIVE;
		}
		if ("javascript".equals(str)) {
			return EventOwner.JAVASCRIPT;
		}
		return EventOwner.NONE;
	}

	/** Reduces the array with the callback in the first argument, left to right or right to left. */
	public static DataValue reduceArray(ArrayValue array, Scope scope, List arguments, boolean leftToRight) {
		// Accepts one or two arguments: the callback, then an optional initial value.
		ArgumentChecks.requireAtLeast("reduce", 1, arguments);
		ArgumentChecks.requireAtMost("reduce", 2, arguments);
		DataValue callback = scope.evaluate((DataValue) arguments.get(0));
		if (!(callback instanceof FunctionValue)) {
			throw new IllegalArgumentException("Callback should be a method");
		}
		DataValue accumulator;
		if (arguments.size() == 2) {
			accumulator = scope.evaluate((DataValue) arguments.get(1));
			if (accumulator instanceof InvalidValue) {
				throw new IllegalArgumentException("Failed to parse initial value");
			}
		} else {
			// Without an initial value, an empty array cannot seed the accumulator, so it fails
			// here.
			if (array.length() == 0) {
				throw new IllegalStateException("Empty array with no initial value error");
			}
			accumulator = null;
		}
		FunctionValue function = (FunctionValue) callback;
		int length = array.length();
		int index;
		if (leftToRight) {
			index = 0;
		} else {
			index = length - 1;
		}
		// Example: length 3 and left to right gives index 0, step 1, end 2. With no seed, element
		// 0 seeds the accumulator and the loop visits 1 and 2. Right to left gives index 2, step
		// -1, end 0; element 2 seeds it and the loop visits 1 and 0.
		int step = -1;
		int end = leftToRight ? length - 1 : 0;
		if (leftToRight) {
			step = 1;
		}
		if (accumulator == null) {
			accumulator = array.get(index);
			index += step;
		}
		// Multiplying by step makes a single test work in both directions: it stays non-negative
		// while index has not passed end.
		for (; (end - index) * step >= 0; index += step) {
			if (array.has(index)) {
				accumulator = function.call(scope, Arrays.asList(accumulator, array.get(index), new DataNumber((double) index), array));
				// An InvalidValue from any callback aborts the whole reduction.
				if (accumulator instanceof InvalidValue) {
					throw new IllegalStateException("Reduce operation failed");
				}
			}
		}
		return accumulator;
	}

	public static void addIfNotEmpty(List list, ConfigFlag flag) {
		// The flag's value must be a String. Both null and "" are skipped, since TextUtils.isEmpty
		// is true for either.
		String value = (String) flag.get();
		if (!TextUtils.isEmpty(value)) {
			list.add(value);
		}
	}

	public static final Set listenersIfEnabled(Object listener, Executor executor) {
		// Returns an immutable singleton or an immutable empty set, so callers cannot add to the
		// result.
		if ((Boolean) ListenerFlags.ENABLED.get()) {
			return Collections.singleton(new ListenerWithExecutor<>(listener, executor));
		}
		return Collections.emptySet();
	}

	/**
	 * Returns null for unknown creative types; a null input throws.
	 */
	public static CreativeKind parseCreativeType(String str) {
		// Matching is exact and case-sensitive. A null string throws NullPointerException from the
		// String switch.
		switch (str) {
		case "htmlDisplay":
			return CreativeKind.HTML_DISPLAY;
		case "nativeDisplay":
			return CreativeKind.NATIVE_DISPLAY;
		case "video":
			return CreativeKind.VIDEO;
		default:
			return null;
		}
	}

	/**
	 * Unknown names give UNSPECIFIED, while a null input throws.
	 */
	public static ImpressionKind parseImpressionType(String str) {
		switch (str) {
		case "beginToRender":
			return ImpressionKind.BEGIN_TO_RENDER;
		case "definedByJavascript":
			return ImpressionKind.DEFINED_BY_JAVASCRIPT;
		case "onePixel":
			return ImpressionKind.ONE_PIXEL;
		default:
			return ImpressionKind.UNSPECIFIED;
		}
	}

	@Override
	public void finishSession(ObjectHandle handle) {
		// The same guard as startSession applies: nothing happens unless OM is enabled, activated
		// and the handle holds a TrackedSession.
		if (ExperimentRegistry.INSTANCE.values.get(ExperimentFlags.OMID_ENABLED).booleanValue() && SdkState.omidActivation.activated) {
			Object unwrapped = ObjectHolder.unwrap(handle);
			if (unwrapped instanceof TrackedSession) {
				TrackedSession session = (TrackedSession) unwrapped;
				session.finish();
			}
		}
	}

	/**
	 * The body is empty, so calling it through NO_OP_CALLBACK or any other instance has no effect.
	 */
	@Override
	public final void invoke() {
	}
}
