/*
 * Sets five dependencies on an EditHistoryDialogFragment by assigning its fields directly, with
 * one static method per field. The methods take already-resolved values and share no state, so
 * they can be called in any order, and a repeated call replaces the earlier value. The constructor
 * only stores the five providers.
 */
package com.norverex.android.gui.chat.edithistory;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.gui.util.EmoticonParser;
import com.norverex.core.model.message.MessagePreviewService;

import javax.inject.Provider;

public final class EditHistoryFragmentMembersInjector {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<EmoticonParser> dateFormatterProvider;

  private final Provider<ContextTracker> userDataProvider;

  private final Provider<UrlBlacklistRepo> metadataStoreProvider;

  private final Provider<MessagePreviewService> messageStoreProvider;

  public EditHistoryFragmentMembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<EmoticonParser> dateFormatterProvider, Provider<ContextTracker> userDataProvider,
      Provider<UrlBlacklistRepo> metadataStoreProvider,
      Provider<MessagePreviewService> messageStoreProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.userDataProvider = userDataProvider;
    this.metadataStoreProvider = metadataStoreProvider;
    this.messageStoreProvider = messageStoreProvider;
  }

  /**
   * The EmoticonParser, passed as dateFormatter, is stored in the field emoticonParser.
   */
  public static void injectDateFormatter(EditHistoryDialogFragment instance,
      EmoticonParser dateFormatter) {
    instance.emoticonParser = dateFormatter;
  }

  public static void injectUserData(EditHistoryDialogFragment instance, ContextTracker userData) {
    instance.contextTracker = userData;
  }

  public static void injectMessageStore(EditHistoryDialogFragment instance,
      MessagePreviewService messageStore) {
    instance.messagePreviewService = messageStore;
  }

  /**
   * The UrlBlacklistRepo is stored in the field metadataStorage; that field needs at least package
   * access for this assignment to compile.
   */
  public static void injectMetadataStore(EditHistoryDialogFragment instance,
      UrlBlacklistRepo metadataStore) {
    instance.metadataStorage = metadataStore;
  }

  /**
   * There is no null check: a null factory is stored as given and overwrites any earlier one.
   */
  public static void injectViewModelFactory(EditHistoryDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
