package com.norverex.android.gui.reporting;

import androidx.lifecycle.o1_2;

import q8.a_2;

public final class ReportContactableInjector {
	/**
	 * Overwrites the viewModelFactory field of ActivityReportContactable directly, so that field
	 * must stay visible to this package.
	 */
	public static void injectViewModelFactory(ActivityReportContactable instance,
			o1_2.b_2 viewModelFactory) {
		instance.viewModelFactory = viewModelFactory;
	}

	private final a_2<o1_2.b_2> navigatorProvider;

  public ReportContactableInjector(a_2<o1_2.b_2> navigatorProvider) {
	  this.navigatorProvider = navigatorProvider;
  }
}
