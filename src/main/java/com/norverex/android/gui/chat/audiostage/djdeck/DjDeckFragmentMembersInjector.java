/*
 * Sets two dependencies on a DJDeckFragment by writing its fields directly: a
 * ViewModelProvider.Factory into mViewModelFactory and a StageSessionOwner into stageSessionOwner.
 * The constructor only keeps the two providers, and the static inject methods take values the
 * caller has already resolved.
 */
package com.norverex.android.gui.chat.audiostage.djdeck;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.gui.chat.audiostage.StageSessionOwner;

import javax.inject.Provider;

public final class DjDeckFragmentMembersInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<StageSessionOwner> deckProvider;

  public DjDeckFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<StageSessionOwner> deckProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.deckProvider = deckProvider;
  }

  public static void injectViewModelFactory(DJDeckFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  /**
   * The deck value goes into the field stageSessionOwner and overwrites any earlier value; a null
   * is stored as given.
   */
  public static void injectDeck(DJDeckFragment instance, StageSessionOwner deck) {
    instance.stageSessionOwner = deck;
  }
}
