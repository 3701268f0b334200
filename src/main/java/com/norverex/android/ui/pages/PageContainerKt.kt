/*
 * Embeds a view-based paged list in Compose. It reads the view model, URL, analytics and video
 * cache factory from the dependency object and keeps a flow that tracks whether the host lifecycle
 * is resumed. It builds one remembered PagesAdapter wired to view model callbacks. It then
 * inflates a layout whose loading, error and list views are switched by the view model's title
 * state. The pageName parameter is accepted but never read.
 */
package com.norverex.android.ui.pages

import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.databinding.DialogQueueBinding
import com.norverex.android.gui.pages.PagesAdapter
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun PageContainer(
    @Suppress("UNUSED_PARAMETER") pageName: String,
    pageContainerDependency: PageContainerDependency,
    modifier: Modifier = Modifier,
) {
    val pageViewModel = pageContainerDependency.pageViewModel
    val wolfUrl = pageContainerDependency.wolfUrl
    val analytics = pageContainerDependency.analytics
    val videoCacheDataSourceFactory = pageContainerDependency.videoCacheDataSourceFactory

    // Tracks whether the host lifecycle is at least RESUMED; the adapter receives it as a flow.
    val resumedLifecycle = LocalLifecycleOwner.current.lifecycle
    // Seeding from the current state gives the adapter a correct value before any event arrives.
    // remember keeps this same flow object across recompositions, so the adapter's reference to it
    // stays valid.
    val resumed = remember { MutableStateFlow(resumedLifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) }
    // Keyed on the lifecycle, so a new owner gets a fresh observer and the old one is detached.
    DisposableEffect(resumedLifecycle) {
        // Every event recomputes the value from currentState instead of reading the event type.
        // For example, ON_PAUSE leaves the state at STARTED, so the flow becomes false.
        val resumedObserver = LifecycleEventObserver { _, _ ->
            resumed.value = resumedLifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
        resumedLifecycle.addObserver(resumedObserver)
        // Without removal the observer would outlive the composition and keep writing to the flow.
        onDispose { resumedLifecycle.removeObserver(resumedObserver) }
    }
    // remember has no keys, so the adapter is built once per composition entry and later changes
    // to the dependency are not picked up. sortState is passed as a lambda so the adapter reads
    // its latest value on each call.
    val adapter: PagesAdapter = remember {
        PagesAdapter(
            analytics,
            pageViewModel.nestedPages,
            wolfUrl,
            pageViewModel::onPageRefreshed,
            pageViewModel::onPageInvalidated,
            resumed,
            pageViewModel::updateEventListState,
            { pageViewModel.sortState },
            videoCacheDataSourceFactory,
            pageContainerDependency,
        )
    }
    // LiveData stops delivering updates to this observer once this owner is destroyed.
    val lifecycleOwner = LocalLifecycleOwner.current
    AndroidView(
        factory = { context ->
            // All the findViewById() stuff gets turned into accessing properties on the binding object
            DialogQueueBinding.inflate(LayoutInflater.from(context), null, false).run {
                appBarLayout.visibility = View.GONE
                recyclerView.adapter = adapter
                // The observer is registered inside the factory, so it is added once per created
                // view. States other than the three below leave the visibility unchanged.
                pageViewModel.titleState.observe(
                    lifecycleOwner,
                    Observer { state ->
                        when (state.state) {
                            // Each branch leaves exactly one of the loading view, the queueItem
                            // view and the list visible.
                            ResourceState.LOADING -> {
                                loading.root.visibility = View.VISIBLE
                                queueItem.root.visibility = View.GONE
                                recyclerView.visibility = View.GONE
                            }
                            // The queueItem layout serves as the error display here.
                            ResourceState.ERROR -> {
                                loading.root.visibility = View.GONE
                                queueItem.root.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            }
                            ResourceState.SUCCESS -> {
                                loading.root.visibility = View.GONE
                                queueItem.root.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE
                                val pagedList = state.resource
                                // A null resource still shows the list but keeps whatever page
                                // list was submitted before.
                                if (pagedList != null) {
                                    adapter.submitList(pagedList)
                                }
                            }
                            else -> Unit
                        }
                    },
                )
                // Lets the inflated root take part in nested scrolling with its parent container.
                ViewCompat.setNestedScrollingEnabled(root, true)
                // AndroidView needs the factory to return the view itself.
                root
            }
        },
        modifier = modifier,
    )
}
