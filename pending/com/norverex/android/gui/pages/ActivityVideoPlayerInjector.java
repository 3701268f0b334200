package com.norverex.android.gui.pages;

import app.analytics.InfoSheetCallbacks;

import q8.a_2;

/**
 * Writes dependencies straight into ActivityExoVideoPlayer fields, so those fields must stay
 * visible to this package.
 */
public final class ActivityVideoPlayerInjector {
	public static void injectAnalytics(ActivityExoVideoPlayer instance, InfoSheetCallbacks analytics) {
		instance.analytics = analytics;
	}

	/**
	 * Sets videoCacheDataSourceFactory, whatever the method name says.
	 */
	public static void injectSettings(ActivityExoVideoPlayer instance,
			SimpleCacheDataSourceFactory settings) {
		instance.videoCacheDataSourceFactory = settings;
	}

	private final a_2<InfoSheetCallbacks> analyticsProvider;

	private final a_2<SimpleCacheDataSourceFactory> settingsProvider;

  public ActivityVideoPlayerInjector(a_2<InfoSheetCallbacks> analyticsProvider, a_2<SimpleCacheDataSourceFactory> settingsProvider) {
	  this.analyticsProvider = analyticsProvider;
		this.settingsProvider = settingsProvider;
  }
}
