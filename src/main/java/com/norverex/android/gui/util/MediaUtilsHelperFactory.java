package com.norverex.android.gui.util;

import dagger.internal.InstanceFactory;

import kotlinx.coroutines.CoroutineScope;

/**
 * The graph's PresenceChangerFactory: each changer is made by the delegate in the scope given to
 * create().
 */
public final class MediaUtilsHelperFactory implements PresenceChanger.PresenceChangerFactory {
  private final MediaUtils delegateFactory;

  MediaUtilsHelperFactory(MediaUtils delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PresenceChanger create(CoroutineScope parentScope) {
    return delegateFactory.get(parentScope);
  }

  public static dagger.internal.Provider<PresenceChanger.PresenceChangerFactory> create(MediaUtils delegateFactory) {
    return InstanceFactory.create(new MediaUtilsHelperFactory(delegateFactory));
  }
}
