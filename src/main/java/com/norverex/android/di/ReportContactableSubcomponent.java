package com.norverex.android.di;

import com.norverex.android.gui.reporting.ActivityReportContactable;

import dagger.android.AndroidInjector;

/**
 * Members injector for ActivityReportContactable, created through the nested factory.
 */
public interface ReportContactableSubcomponent extends AndroidInjector<ActivityReportContactable> {

    interface ReportContactableSubcomponentFactory extends AndroidInjector.Factory<ActivityReportContactable> {
    }

}
