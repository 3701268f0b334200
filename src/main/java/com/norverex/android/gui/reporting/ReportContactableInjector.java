/*
 * One static method writes a ViewModelProvider.Factory directly into the viewModelFactory field of
 * an ActivityReportContactable. An instance only stores a provider of that factory type.
 */
package com.norverex.android.gui.reporting;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class ReportContactableInjector {
	public static void injectViewModelFactory(ActivityReportContactable instance,
			ViewModelProvider.Factory viewModelFactory) {
		instance.viewModelFactory = viewModelFactory;
	}

	private final Provider<ViewModelProvider.Factory> navigatorProvider;

  public ReportContactableInjector(Provider<ViewModelProvider.Factory> navigatorProvider) {
	  this.navigatorProvider = navigatorProvider;
  }
}
