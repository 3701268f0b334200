/*
 * Writes dependencies straight into fields of an ActivityExoVideoPlayer. One static method sets
 * the analytics callbacks and the other sets the video cache data-source factory, while an
 * instance only stores providers of the two matching types.
 */
package com.norverex.android.gui.pages;

import app.analytics.InfoSheetCallbacks;

import javax.inject.Provider;

public final class ActivityVideoPlayerInjector {
	public static void injectAnalytics(ActivityExoVideoPlayer instance, InfoSheetCallbacks analytics) {
		instance.analytics = analytics;
	}

	public static void injectSettings(ActivityExoVideoPlayer instance,
			SimpleCacheDataSourceFactory settings) {
		instance.videoCacheDataSourceFactory = settings;
	}

	private final Provider<InfoSheetCallbacks> analyticsProvider;

	private final Provider<SimpleCacheDataSourceFactory> settingsProvider;

  public ActivityVideoPlayerInjector(Provider<InfoSheetCallbacks> analyticsProvider, Provider<SimpleCacheDataSourceFactory> settingsProvider) {
	  this.analyticsProvider = analyticsProvider;
		this.settingsProvider = settingsProvider;
  }
}
