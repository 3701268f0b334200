package io.lookback.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.lookback.sdk.app.AppContainer;
import io.lookback.sdk.ui.recording.AcceptPolicyActivity;
import io.lookback.sdk.ui.recording.RecordingActivity;

/**
 * Use {@link Lookback#init(android.app.Application, String)} to initialize the library and
 * {@link Lookback#show(android.app.Activity, java.lang.String)} to show the SDK activity.
 */
public class Lookback {
    /**
     * Set only by init and read by show, both synchronized; it is never reset, so the SDK
     * initializes at most once per process.
     */
    private static boolean initialized;
    private static Endpoint endpoint;

    /**
     * Below Lollipop the SDK is inert: init returns silently and show does nothing.
     */
    private static boolean hasRequiredApiLevel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * To use the SDK, it needs to be initialized and library specific data,
     * objects and settings needs to be set.
     *
     * @param application An {@link android.app.Application} object used to
     *                    initialize library specific data and objects.
     * @param apiUrl      Value used to create the endpoint.
     */
    public static synchronized void init(Application application, String apiUrl) {
        // A repeat call is ignored, so the first apiUrl is kept for the whole process.
        if (!hasRequiredApiLevel() || initialized) {
            return;
        }

        // This is set before the container and endpoint are built, so a later init never retries,
        // even if a step below throws.
        initialized = true;

        // Initialize data and objects.
        AppContainer.initialize(application);

        // Initialize the endpoint.
        endpoint = new Endpoint(apiUrl);
        // The same Endpoint is kept here so that show can set the app token on the object the
        // container holds.
        AppContainer.get().setEndpoint(endpoint);
    }

    /**
     * @param context The context to read package name from.
     * @return true if this is an awesome build.
     */
    public static boolean isAwesomeMode(Context context) {
        // Exact match on the package name; any other package, such as a suffixed build variant,
        // returns false.
        return context.getPackageName().equals("io.lookback.awesome");
    }

    /**
     * Show the SDK user interface by starting either the recording activity or,
     * if the policy has not been accepted yet, the {@link io.lookback.sdk.ui.recording.AcceptPolicyActivity}.
     *
     * @param activity The {@link android.app.Activity} used when needing to call
     *                 {@link android.app.Activity#startActivity(android.content.Intent)}.
     * @param appToken App token passed to the endpoint.
     *
     * @throws IllegalStateException if {@link #init(android.app.Application, String)} method has
     *                               not first been called.
     */
    public static synchronized void show(Activity activity, String appToken) {
        show(activity, appToken, null);
    }

    /**
     * Show the SDK user interface by starting either the recording activity or,
     * if the policy has not been accepted yet, the {@link io.lookback.sdk.ui.recording.AcceptPolicyActivity}.
     *
     * @param activity The {@link android.app.Activity} used when needing to call
     *                 {@link android.app.Activity#startActivity(android.content.Intent)}.
     * @param appToken App token passed to the endpoint.
     * @param token    Optional token passed to the started activity as the "token" extra.
     *
     * @throws IllegalStateException if {@link #init(android.app.Application, String)} method has
     *                               not first been called.
     */
    public static synchronized void show(Activity activity, String appToken, String token) {
        // Below Lollipop this returns before the init check, so it never throws there, even
        // without init.
        if (!hasRequiredApiLevel()) {
            return;
        }

        if (!initialized) {
            throw new IllegalStateException("Lookback.init(...) must be called first.");
        }

        // The app token is set on every call, so the most recent show replaces any earlier token.
        endpoint.setAppToken(appToken);
        // Both branches pass the same optional "token" extra; whether the policy was accepted only
        // decides which activity starts.
        if (AppContainer.get().getUserState().isPolicyAccepted()) {
            Intent intent = new Intent(activity, RecordingActivity.class);
            if (token != null) {
                intent.putExtra("token", token);
            }
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, AcceptPolicyActivity.class);
            if (token != null) {
                intent.putExtra("token", token);
            }
            activity.startActivity(intent);
        }
    }
}
