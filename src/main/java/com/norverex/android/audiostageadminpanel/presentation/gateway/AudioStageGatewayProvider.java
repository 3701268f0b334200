/*
 * Adapts AudioStageGatewayFactory2 to the AudioStageGatewayFactory interface. create(scope)
 * forwards straight to provideGateway, and the static create wraps one adapter in a Dagger
 * InstanceFactory.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AudioStageGatewayProvider implements AudioStageGatewayFactory {
  private final AudioStageGatewayFactory2 chatProvider;

  AudioStageGatewayProvider(AudioStageGatewayFactory2 chatProvider) {
    this.chatProvider = chatProvider;
  }

  /**
   * InstanceFactory returns this same adapter from every get(), so all callers share it.
   */
  public static Provider<AudioStageGatewayFactory> create(AudioStageGatewayFactory2 chatProvider) {
    return InstanceFactory.create(new AudioStageGatewayProvider(chatProvider));
  }

  @Override
  public AudioStageGatewayImpl create(CoroutineScope scope) {
    return chatProvider.provideGateway(scope);
  }
}
