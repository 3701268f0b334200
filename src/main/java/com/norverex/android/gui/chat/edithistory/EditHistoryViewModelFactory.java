/*
 * Builds EditHistoryViewModelImpl objects from six providers. The constructor and create() only
 * store the providers; get() resolves one value from each and passes them, in the same order, to
 * newInstance, which calls the view model constructor. Nothing is cached, so each get() yields a
 * new view model.
 */
package com.norverex.android.gui.chat.edithistory;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.chat.presentation.ChatPresenterFactory;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.core.model.message.MessagePreviewService;

import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import app.playback.PlaybackListener;

public final class EditHistoryViewModelFactory implements Factory<EditHistoryViewModelImpl> {
  /**
   * The provider fields here are named without a Provider suffix, but they hold providers, not the
   * values themselves; get() must be called on them to obtain a value.
   */
  private final Provider<SettingsDataStore> settingsDataStore;

  private final Provider<MessageStore> messageStore;

  private final Provider<PlaybackListener> playbackListener;

  private final Provider<MessagePreviewService> messagePreviewService;

  private final Provider<ChatPresenterFactory> chatPresenterFactory;

  /**
   * Supplies the CoroutineDispatcher value, which is passed last to the view model. Its provider is asked again
   * on every get().
   */
  private final Provider<CoroutineDispatcher> coroutineDispatcher;

  public EditHistoryViewModelFactory(Provider<SettingsDataStore> settingsDataStore,
      Provider<MessageStore> messageStore, Provider<PlaybackListener> playbackListener,
      Provider<MessagePreviewService> messagePreviewService,
      Provider<ChatPresenterFactory> chatPresenterFactory,
      Provider<CoroutineDispatcher> coroutineDispatcher) {
    this.settingsDataStore = settingsDataStore;
    this.messageStore = messageStore;
    this.playbackListener = playbackListener;
    this.messagePreviewService = messagePreviewService;
    this.chatPresenterFactory = chatPresenterFactory;
    this.coroutineDispatcher = coroutineDispatcher;
  }

  /**
   * This is a static alternative to the constructor and takes the same six providers in the same
   * order.
   */
  public static EditHistoryViewModelFactory create(Provider<SettingsDataStore> settingsDataStore,
      Provider<MessageStore> messageStore, Provider<PlaybackListener> playbackListener,
      Provider<MessagePreviewService> messagePreviewService,
      Provider<ChatPresenterFactory> chatPresenterFactory,
      Provider<CoroutineDispatcher> coroutineDispatcher) {
    return new EditHistoryViewModelFactory(settingsDataStore, messageStore, playbackListener, messagePreviewService, chatPresenterFactory, coroutineDispatcher);
  }

  /**
   * Usable without a factory instance when the six values are already at hand; it does no checks,
   * so nulls reach the view model constructor unchanged.
   */
  public static EditHistoryViewModelImpl newInstance(SettingsDataStore settingsDataStore,
      MessageStore messageStore, PlaybackListener playbackListener,
      MessagePreviewService messagePreviewService, ChatPresenterFactory chatPresenterFactory,
      CoroutineDispatcher coroutineDispatcher) {
    return new EditHistoryViewModelImpl(settingsDataStore, messageStore, playbackListener, messagePreviewService, chatPresenterFactory, coroutineDispatcher);
  }

  @Override
  public EditHistoryViewModelImpl get() {
    // The providers are called left to right in parameter order; an exception from any of them
    // stops the call before later providers are asked and before the view model is built.
    return newInstance(settingsDataStore.get(), messageStore.get(), playbackListener.get(), messagePreviewService.get(), chatPresenterFactory.get(), coroutineDispatcher.get());
  }
}
