package com.norverex.android;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.google.firebase.FirebaseApp;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.common.Logger;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.android.storage.NorverexPreferencesFactory;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The application: the one instance that the app's classes reach through {@link #getInstance()} or
 * {@link #from(Context)}. Its fields are filled by {@link ApplicationInjector}.
 */
public class NorverexApplication extends Application implements HasAndroidInjector {

    private static NorverexApplication instance;

    /** The environment that connects the app to the chat server (injected). */
    NorverexEnvironment backgroundService;

    private NorverexPreferences norverexPreferences;

    /** Injects the activities that call {@code AndroidInjection.inject} (injected). */
    AndroidInjector<Object> androidInjector;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    public static NorverexApplication getInstance() {
        return instance;
    }

    public static NorverexApplication getInstance(Context context) {
        return from(context);
    }

    public static NorverexApplication from(Context context) {
        return (NorverexApplication) context.getApplicationContext();
    }

    /** The app's own preferences (share-in, web links, launch state), made on first use. */
    public synchronized NorverexPreferences getNorverexPreferences() {
        if (norverexPreferences == null) {
            norverexPreferences = NorverexPreferencesFactory.newInstance(this);
        }
        return norverexPreferences;
    }

    /** Whether the chat server connection is up (a push is then left to the socket). */
    public boolean isConnected() {
        return backgroundService != null && backgroundService.isConnected();
    }

    /** The stage's keep-alive service (KeepAudioAliveService) has ended: nothing keeps the stage's audio in the foreground now. */
    public void onAudioServiceDestroyed() {
        Logger.info("NorverexApplication", "The audio stage's keep-alive service ended");
    }

    /** Whether the credits' other purchase flow is on (the credit store reads it for its bundles and buy button). */
    public boolean isCreditsEnabled() {
        return getResources().getBoolean(AppBools.creditsEnabled);
    }

    /** Whether a voice message may be played now: not while the device is in a call (its audio is the call's). */
    public boolean canPlayAudio() {
        return ((AudioManager) getSystemService(AUDIO_SERVICE)).getMode() == AudioManager.MODE_NORMAL;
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
