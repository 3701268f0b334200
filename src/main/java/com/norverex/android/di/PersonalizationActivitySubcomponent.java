/*
 * Dagger Android injector for PersonalizationActivity; the nested Factory builds one injector for
 * each activity instance.
 */
package com.norverex.android.di;

import com.norverex.android.personalization.PersonalizationActivity;
import dagger.android.AndroidInjector;

public interface PersonalizationActivitySubcomponent extends AndroidInjector<PersonalizationActivity> {

    public interface Factory extends AndroidInjector.Factory<PersonalizationActivity> {
    }
}
