package com.norverex.android;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.norverex.android.service.NorverexEnvironment;

/**
 * The application: the one instance that the app's classes reach through {@link #getInstance()} or
 * {@link #from(Context)}. Its fields are filled by {@link ApplicationInjector}.
 */
public class NorverexApplication extends Application {

    private static NorverexApplication instance;

    /** The environment that connects the app to the chat server (injected). */
    NorverexEnvironment backgroundService;

    public static NorverexApplication getInstance() {
        return instance;
    }

    public static NorverexApplication getInstance(Context context) {
        return from(context);
    }

    public static NorverexApplication from(Context context) {
        return (NorverexApplication) context.getApplicationContext();
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // What FirebaseInitProvider does in a device build: Firebase (Crashlytics) from the values in strings_firebase.
        FirebaseApp.initializeApp(this);
        // The start hands the connection on to the environment: it connects to the chosen server.
        if (backgroundService != null) {
            backgroundService.connectIfDisconnected();
        }
    }
}
