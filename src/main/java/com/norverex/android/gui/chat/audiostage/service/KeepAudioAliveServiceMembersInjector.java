/*
 * Fills three fields of a KeepAudioAliveService: application, audioStage and binder. Each static
 * inject method writes one field from a value the caller has already resolved, so the three calls
 * are independent and can run in any order. The providers given to the constructor are only
 * stored.
 */
package com.norverex.android.gui.chat.audiostage.service;

import com.norverex.android.NorverexApplication;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;

import javax.inject.Provider;

public final class KeepAudioAliveServiceMembersInjector {
  private final Provider<StageBinder> audioSessionProvider;

  private final Provider<AudioStageInternal> audioStageProvider;

  private final Provider<NorverexApplication> applicationProvider;

  public KeepAudioAliveServiceMembersInjector(
      Provider<StageBinder> audioSessionProvider,
      Provider<AudioStageInternal> audioStageProvider,
      Provider<NorverexApplication> applicationProvider) {
    this.audioSessionProvider = audioSessionProvider;
    this.audioStageProvider = audioStageProvider;
    this.applicationProvider = applicationProvider;
  }

  public static void injectApplication(KeepAudioAliveService instance,
      NorverexApplication application) {
    instance.application = application;
  }

  public static void injectAudioStage(KeepAudioAliveService instance,
      AudioStageInternal audioStage) {
    instance.audioStage = audioStage;
  }

  public static void injectAudioSession(KeepAudioAliveService instance,
      StageBinder audioSession) {
    // The StageBinder passed as audioSession is stored in the field named binder.
    instance.binder = audioSession;
  }
}
