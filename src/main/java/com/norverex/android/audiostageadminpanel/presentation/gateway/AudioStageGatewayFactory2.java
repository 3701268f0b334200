/*
 * Builds AudioStageGatewayImpl objects. Each one pairs a chat taken from an injected Provider with
 * a CoroutineScope that the caller passes at build time, so the scope never comes from the
 * dependency graph.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway;

import com.norverex.android.gui.chat.audiostage.AudioStageInternal;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AudioStageGatewayFactory2 {
  private final Provider<AudioStageInternal> chatProvider;

  public AudioStageGatewayFactory2(
      Provider<AudioStageInternal> chatProvider) {
    this.chatProvider = chatProvider;
  }

  public static AudioStageGatewayFactory2 create(
      Provider<AudioStageInternal> chatProvider) {
    return new AudioStageGatewayFactory2(chatProvider);
  }

  public static AudioStageGatewayImpl newInstance(AudioStageInternal chat, CoroutineScope scope) {
    return new AudioStageGatewayImpl(chat, scope);
  }

  /**
   * Calls chatProvider.get() on every call, then passes that result and the given scope to
   * newInstance.
   */
  public AudioStageGatewayImpl provideGateway(CoroutineScope scope) {
    return newInstance(chatProvider.get(), scope);
  }
}
