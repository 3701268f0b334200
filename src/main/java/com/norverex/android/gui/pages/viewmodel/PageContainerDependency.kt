/*
 * Groups everything a page container is handed into one value: the pages view model, action
 * callbacks, logged-in profile source, deep-link router, analytics callbacks and video cache
 * factory. The tipping view state is null unless supplied.
 */
package com.norverex.android.gui.pages.viewmodel

import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.gui.pages.SimpleCacheDataSourceFactory
import com.norverex.android.tipping.presentation.TippingViewState
import com.norverex.android.util.DeepLinkRouter

data class PageContainerDependency(
    val pageViewModel: PagesViewModel,
    val pageActions: PageActions,
    val loggedInUser: ProfileStateSource,
    val wolfUrl: DeepLinkRouter,
    val analytics: InfoSheetCallbacks,
    val videoCacheDataSourceFactory: SimpleCacheDataSourceFactory,
    val tippingPresentationViewModel: TippingViewState? = null
)
