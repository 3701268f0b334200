/*
 * Dagger factory for BecameMemberInteractorImpl, which takes no dependencies. One shared factory
 * instance hands out a brand-new interactor on every get() call.
 */
package com.norverex.android.gui.group.profile;

import dagger.internal.Factory;

public final class EmptyFactory implements Factory<BecameMemberInteractorImpl> {
  @Override
  public BecameMemberInteractorImpl get() {
    return newInstance();
  }

  public static EmptyFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static BecameMemberInteractorImpl newInstance() {
    return new BecameMemberInteractorImpl();
  }

  /**
   * Holder idiom: the JVM initializes INSTANCE only when getInstance first touches this nested
   * class, which gives lazy, thread-safe creation without locking.
   */
  private static final class InstanceHolder {
    private static final EmptyFactory INSTANCE = new EmptyFactory();
  }
}
