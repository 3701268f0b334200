/*
 * Dagger factory that builds VMRecordViewModelImpl from five providers, one per constructor
 * argument. get asks every provider for a value on each call, so every call yields a new instance.
 * create only wraps the providers, and newInstance constructs directly from ready values without
 * any providers.
 */
package com.norverex.android.android.widget.recordbutton;

import android.app.Application;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.sound.SoundManager;
import com.norverex.android.util.message.MultiMediaMessageController;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Suppresses unchecked and raw-type warnings across the class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RecordButtonFactory implements Factory<VMRecordViewModelImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<ProfileStateSource> profileProvider;

  private final Provider<SoundManager> soundProvider;

  private final Provider<MultiMediaMessageController> messageProvider;

  private final Provider<DialogQueueController> dialogQueueProvider;

  public RecordButtonFactory(Provider<Application> applicationProvider,
      Provider<ProfileStateSource> profileProvider, Provider<SoundManager> soundProvider,
      Provider<MultiMediaMessageController> messageProvider,
      Provider<DialogQueueController> dialogQueueProvider) {
    this.applicationProvider = applicationProvider;
    this.profileProvider = profileProvider;
    this.soundProvider = soundProvider;
    this.messageProvider = messageProvider;
    this.dialogQueueProvider = dialogQueueProvider;
  }

  @Override
  public VMRecordViewModelImpl get() {
    return newInstance(applicationProvider.get(), profileProvider.get(), soundProvider.get(), messageProvider.get(), dialogQueueProvider.get());
  }

  // Static entry point equivalent to the constructor, which holds the providers without resolving
  // any of them.
  public static RecordButtonFactory create(Provider<Application> applicationProvider,
      Provider<ProfileStateSource> profileProvider, Provider<SoundManager> soundProvider,
      Provider<MultiMediaMessageController> messageProvider,
      Provider<DialogQueueController> dialogQueueProvider) {
    return new RecordButtonFactory(applicationProvider, profileProvider, soundProvider, messageProvider, dialogQueueProvider);
  }

  // Builds the view model from already-resolved values, with no providers involved.
  public static VMRecordViewModelImpl newInstance(Application application,
      ProfileStateSource profileState, SoundManager soundMgr, MultiMediaMessageController messages,
      DialogQueueController dialogQueue) {
    return new VMRecordViewModelImpl(application, profileState, soundMgr, messages, dialogQueue);
  }
}
