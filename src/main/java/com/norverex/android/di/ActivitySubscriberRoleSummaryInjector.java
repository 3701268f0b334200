/*
 * Dagger Android injector for ActivitySubscriberRoleSummary; the nested Factory builds one
 * injector for each instance.
 */
package com.norverex.android.di;

import com.norverex.android.group.grouprole.ActivitySubscriberRoleSummary;
import dagger.android.AndroidInjector;

public interface ActivitySubscriberRoleSummaryInjector extends AndroidInjector<ActivitySubscriberRoleSummary> {

    public interface Factory extends AndroidInjector.Factory<ActivitySubscriberRoleSummary> {
    }
}
