/*
 * Declares an injector for NotificationClickInterceptorActivity and a nested factory type that
 * builds one from an activity instance.
 */
package com.norverex.android.di;

import com.norverex.android.notification.NotificationClickInterceptorActivity;
import dagger.android.AndroidInjector;

public interface NotificationClickInterceptorSubcomponent extends AndroidInjector<NotificationClickInterceptorActivity> {

    interface NotificationClickInterceptorSubcomponentBuilder extends AndroidInjector.Factory<NotificationClickInterceptorActivity> {
    }

}
