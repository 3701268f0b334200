package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust SDK's configuration (see Adjust): the app token, environment and deep link listener. */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    final boolean allowSuppressLogLevel;
    LogLevel logLevel;
    OnDeeplinkResponseListener onDeeplinkResponseListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this(context, appToken, environment, false);
    }

    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
        this.allowSuppressLogLevel = allowSuppressLogLevel;
    }

    /** SUPRESS holds only where the configuration allows it (the four-argument constructor's flag). */
    public void setLogLevel(LogLevel logLevel) {
        if (logLevel != LogLevel.SUPRESS || allowSuppressLogLevel) {
            this.logLevel = logLevel;
        }
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        this.onDeeplinkResponseListener = listener;
    }
}
