/*
 * Builds AvatarFetcherInteractorImpl objects for dependency injection. On each get() it resolves a
 * Context and a ContactableInteractor from its two providers and passes them, in that order, to
 * the constructor via newInstance.
 */
package com.norverex.android.util.interactor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextInteractorFactory implements Factory<AvatarFetcherInteractorImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<ContactableInteractor> analyticsProvider;

  public ContextInteractorFactory(
          Provider<Context> contextProvider,
          Provider<ContactableInteractor> analyticsProvider) {
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static ContextInteractorFactory create(
          Provider<Context> contextProvider,
          Provider<ContactableInteractor> analyticsProvider) {
    return new ContextInteractorFactory(contextProvider, analyticsProvider);
  }

  public static AvatarFetcherInteractorImpl newInstance(Context context, ContactableInteractor analytics) {
    return new AvatarFetcherInteractorImpl(context, analytics);
  }

  @Override
  public AvatarFetcherInteractorImpl get() {
    // A new AvatarFetcherInteractorImpl is made on every call; the factory itself holds no
    // instance.
    return newInstance(contextProvider.get(), analyticsProvider.get());
  }
}
