package com.norverex.android.di;

import com.norverex.android.featureflags.ActivityFeatureFlagsSummary;
import dagger.android.AndroidInjector;

/**
 * Injects members into one ActivityFeatureFlagsSummary; the nested factory creates the injector
 * per instance.
 */
public interface ActivityFeatureFlagsSummarySubcomponent extends AndroidInjector<ActivityFeatureFlagsSummary> {

    interface ActivityFeatureFlagsSummarySubcomponentBuilder extends AndroidInjector.Factory<ActivityFeatureFlagsSummary> {
    }

    /** The same builder under the name the component also gives it. */
    interface Builder extends ActivityFeatureFlagsSummarySubcomponentBuilder {
    }
}
