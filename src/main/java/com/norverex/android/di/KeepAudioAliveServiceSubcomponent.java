/*
 * Declares an injector for KeepAudioAliveService and a nested factory type that builds one from a
 * service instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveService;
import dagger.android.AndroidInjector;

public interface KeepAudioAliveServiceSubcomponent extends AndroidInjector<KeepAudioAliveService> {

    interface KeepAudioAliveServiceSubcomponentBuilder extends AndroidInjector.Factory<KeepAudioAliveService> {
    }

}
