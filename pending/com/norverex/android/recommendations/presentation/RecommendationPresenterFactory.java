/*
 * Builds RecommendationsViewModelImpl instances for Dagger from four stored providers. The
 * constructor and create only keep the providers, so nothing is resolved until get() runs. get()
 * then asks each provider for a value and passes the four values in order to newInstance, which
 * calls the view model's constructor. newInstance can also be called directly with values that are
 * already at hand.
 */
package com.norverex.android.recommendations.presentation;

import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

public final class RecommendationPresenterFactory implements Factory<RecommendationsViewModelImpl> {
  private final q8.a_2<CoroutineScopeProvider> utilsProvider;

  private final q8.a_2<i0_2> dispatcherProvider;

  private final q8.a_2<GroupEventStore> groupEventsProvider;

  private final q8.a_2<j5.a_2> apiProvider;

  public RecommendationPresenterFactory(q8.a_2<CoroutineScopeProvider> utilsProvider,
      q8.a_2<i0_2> dispatcherProvider,
      q8.a_2<GroupEventStore> groupEventsProvider,
      q8.a_2<j5.a_2> apiProvider) {
    this.utilsProvider = utilsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.groupEventsProvider = groupEventsProvider;
    this.apiProvider = apiProvider;
  }

  public static RecommendationPresenterFactory create(
      q8.a_2<CoroutineScopeProvider> utilsProvider,
      q8.a_2<i0_2> dispatcherProvider,
      q8.a_2<GroupEventStore> groupEventsProvider,
      q8.a_2<j5.a_2> apiProvider) {
    return new RecommendationPresenterFactory(utilsProvider, dispatcherProvider, groupEventsProvider, apiProvider);
  }

  public static RecommendationsViewModelImpl newInstance(CoroutineScopeProvider utils,
      i0_2 dispatcher, GroupEventStore groupEvents, j5.a_2 api) {
    return new RecommendationsViewModelImpl(utils, dispatcher, groupEvents, api);
  }

  @Override
  public RecommendationsViewModelImpl get() {
    // Each call resolves all four providers again and builds a new view model; no instance is
    // cached here.
    return newInstance(utilsProvider.get(), dispatcherProvider.get(), groupEventsProvider.get(), apiProvider.get());
  }
}
