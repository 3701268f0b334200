package com.norverex.android.di;

import com.norverex.android.service.NorverexService;
import dagger.android.AndroidInjector;

/**
 * Member injector for NorverexService; its nested Factory builds one per service instance.
 */
public interface NorverexServiceSubcomponent extends AndroidInjector<NorverexService> {

    interface NorverexServiceSubcomponentBuilder extends AndroidInjector.Factory<NorverexService> {
    }

}
