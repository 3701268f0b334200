/*
 * Turns a paged list of IdentifiedItem entries into RecyclerView rows for groups, events, users,
 * products and live events, in several sizes, each with a loading placeholder type. Each item's
 * viewType indexes ItemType, onCreateViewHolder inflates the matching binding and holder, and both
 * onBindViewHolder overloads dispatch on the item's runtime class and cast the holder with as? to
 * the class built for it. ItemDiffCallback hands the old item back as the change payload, so the
 * payload overload lets the event and group holders compare old and new fields and touch only the
 * views that differ. Loading holders call the item's loadMoreCallback whenever they are bound, and
 * the medium, large and table event holders run the subscription toggle in a coroutine launched
 * from the row view's auto-dispose scope.
 */
package com.norverex.android.gui.pages.nested

import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.InfoSheetCallbacks
import app.pages.display.EventLargeHorizontalDisplayItem
import app.pages.display.EventLargeHorizontalLoadingDisplayItem
import app.pages.display.EventMediumHorizontalDisplayItem
import app.pages.display.EventMediumHorizontalLoadingDisplayItem
import app.pages.display.EventSmallHorizontalDisplayItem
import app.pages.display.EventSmallHorizontalLoadingDisplayItem
import app.pages.display.EventTableDisplayItem
import app.pages.display.EventTableLoadingDisplayItem
import app.pages.display.GroupLargeHorizontalDisplayItem
import app.pages.display.GroupLargeHorizontalLoadingDisplayItem
import app.pages.display.GroupMediumHorizontalDisplayItem
import app.pages.display.GroupMediumHorizontalLoadingDisplayItem
import app.pages.display.GroupSmallHorizontalDisplayItem
import app.pages.display.GroupSmallHorizontalLoadingDisplayItem
import app.pages.display.GroupTableDisplayItem
import app.pages.display.GroupTableLoadingDisplayItem
import app.pages.display.IdentifiedItem
import app.pages.display.LiveEventLargeHorizontalDisplayItem
import app.pages.display.LiveEventLargeHorizontalLoadingDisplayItem
import app.pages.display.ProductMediumHorizontalDisplayItem
import app.pages.display.ProductMediumHorizontalLoadingDisplayItem
import app.pages.display.ProductSmallHorizontalDisplayItem
import app.pages.display.ProductSmallHorizontalLoadingDisplayItem
import app.pages.display.ProductTableDisplayItem
import app.pages.display.ProductTableLoadingDisplayItem
import app.pages.display.UnsupportedDisplayItem
import app.pages.display.UserMediumHorizontalDisplayItem
import app.pages.display.UserMediumHorizontalLoadingDisplayItem
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.base.profiles.Group
import com.norverex.android.databinding.ComposeBinding2
import com.norverex.android.databinding.ComposeBinding3
import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.databinding.ComposeItemBinding
import com.norverex.android.databinding.ComposeOverlayBinding
import com.norverex.android.databinding.ComposeViewBinding2
import com.norverex.android.databinding.ContactItemBinding
import com.norverex.android.databinding.EmptyStateBinding
import com.norverex.android.databinding.HeaderCardBinding
import com.norverex.android.databinding.IconTextRowBinding
import com.norverex.android.databinding.ListItemBinding2
import com.norverex.android.databinding.ProgressBarBinding2
import com.norverex.android.databinding.ProgressBarBinding3
import com.norverex.android.databinding.ProgressBarBinding4
import com.norverex.android.databinding.ProgressBarBinding5
import com.norverex.android.databinding.ProgressBarBinding6
import com.norverex.android.databinding.ProgressBarBinding7
import com.norverex.android.databinding.ProgressBarBinding8
import com.norverex.android.databinding.ProgressBarBinding9
import com.norverex.android.databinding.ProgressBarBinding12
import com.norverex.android.databinding.ProgressBarItemBinding
import com.norverex.android.databinding.ProgressBinding3
import com.norverex.android.databinding.ProgressBinding7
import com.norverex.android.databinding.SectionBinding
import com.norverex.android.databinding.TippingItemBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.bindingadapter.loadAvatarOrDefault
import com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.applyState
import com.norverex.android.gui.util.autoDispose.getAutoDisposeScope
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.util.DeepLinkRouter
import com.norverex.common.Logger
import kotlinx.coroutines.launch

/**
 * The five constructor values are handed unchanged to the holders that need them, and each holder
 * uses every value it receives. isDarkTheme stays nullable all the way to setThemedContent and
 * setGroupName. toggleEventSubscriptionState is a suspend function, which is why the event holders
 * must launch a coroutine before calling it from a click listener.
 */
internal class PagedItemAdapter(
    private val isDarkTheme: Boolean?,
    private val toggleEventSubscriptionState: suspend (entityId: Long, isSubscribed: Boolean) -> Boolean,
    private val analytics: InfoSheetCallbacks,
    private val wolfUrl: DeepLinkRouter,
    private val pageContainerDependency: PageContainerDependency
) : PagedListAdapter<IdentifiedItem, RecyclerView.ViewHolder>(ItemDiffCallback()) {

    /**
     * The value comes straight from the item, and onCreateViewHolder uses it as an index into
     * ItemType.entries, so every item's viewType must equal the ordinal of an ItemType entry. When
     * getItem returns null, as PagedList does for a placeholder position, the result is -1.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.viewType ?: -1
    }

    /**
     * Creates one holder per ItemType, inflating its binding against parent with attachToParent
     * false because RecyclerView attaches the row itself. The when is exhaustive over the enum, so
     * a new ItemType entry needs a branch here, and the holder class chosen must match the as?
     * cast for that item class in both onBindViewHolder overloads; otherwise the cast yields null
     * and the row is never filled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType must lie in 0 until ItemType.entries.size; entries is indexed directly with no
        // range check.
        return when (ItemType.entries[viewType]) {
            // Small group rows host Compose content in SectionBinding, so they take the theme flag
            // and pageContainerDependency but no analytics or URL router.
            ItemType.SMALL_HORIZONTAL_GROUP -> SmallGroupViewHolder(
                SectionBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                isDarkTheme,
                pageContainerDependency
            )

            // Medium group rows are built from classic views; analytics and wolfUrl feed the click
            // handler that opens the group chat and reports the open.
            ItemType.MEDIUM_HORIZONTAL_GROUP -> MediumGroupViewHolder(
                TippingItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                isDarkTheme,
                analytics,
                wolfUrl
            )

            // The large group row uses the same parameters as the medium one; only the binding
            // class and the views it fills differ.
            ItemType.LARGE_HORIZONTAL_GROUP -> LargeGroupViewHolder(
                ComposeItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                isDarkTheme,
                analytics,
                wolfUrl
            )

            // The table group row also gets the theme flag, which its bindGroupName passes to
            // setGroupName.
            ItemType.TABLE_GROUP -> TableGroupViewHolder(
                ComposeOverlayBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                isDarkTheme,
                analytics,
                wolfUrl
            )

            // LOADING_MEDIUM_HORIZONTAL_USER and LOADING_LARGE_HORIZONTAL_LIVE_EVENT both inflate
            // ProgressBarBinding4; the holder class, not the layout, is what the bind casts tell
            // apart.
            ItemType.LOADING_MEDIUM_HORIZONTAL_USER -> LoadingMediumUserViewHolder(
                ProgressBarBinding4.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                )
            )

            // MEDIUM_HORIZONTAL_USER and LARGE_HORIZONTAL_LIVE_EVENT both inflate
            // ComposeHostBinding2 and differ in holder class and in whether the theme flag is
            // passed.
            ItemType.MEDIUM_HORIZONTAL_USER -> MediumUserViewHolder(
                ComposeHostBinding2.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                isDarkTheme,
                pageContainerDependency
            )

            // Small event rows have no subscribe control, so unlike the other event rows they get
            // no toggle function.
            ItemType.SMALL_HORIZONTAL_EVENT -> SmallEventViewHolder(
                IconTextRowBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                analytics,
                wolfUrl
            )

            // Medium, large and table event rows receive toggleEventSubscriptionState so a tap on
            // their icon can change the event's subscription from the list.
            ItemType.MEDIUM_HORIZONTAL_EVENT -> MediumEventViewHolder(
                ContactItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                toggleEventSubscriptionState,
                analytics,
                wolfUrl
            )

            // Same parameters as the medium event row, with ListItemBinding2 as the layout.
            ItemType.LARGE_HORIZONTAL_EVENT -> LargeEventViewHolder(
                ListItemBinding2.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ), toggleEventSubscriptionState, analytics, wolfUrl
            )

            // The table event row uses HeaderCardBinding, whose nested headerBinding acts as the
            // pending indicator during a toggle.
            ItemType.TABLE_EVENT -> TableEventViewHolder(
                HeaderCardBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ), toggleEventSubscriptionState, analytics, wolfUrl
            )

            // The live event holder gets no isDarkTheme; its bindItem calls setThemedContent
            // without that argument.
            ItemType.LARGE_HORIZONTAL_LIVE_EVENT -> LiveEventViewHolder(
                ComposeHostBinding2.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ),
                pageContainerDependency
            )

            // Loading holders keep no reference to their binding after construction; the layout
            // only has to be shown, and their one job on bind is to fire loadMoreCallback.
            ItemType.LOADING_SMALL_HORIZONTAL_GROUP -> LoadingSmallGroupViewHolder(
                ProgressBarItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            // Each loading type has its own binding class, so a placeholder can match the size of
            // the rows it stands in for.
            ItemType.LOADING_MEDIUM_HORIZONTAL_GROUP -> LoadingMediumGroupViewHolder(
                ProgressBarBinding7.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            ItemType.LOADING_LARGE_HORIZONTAL_GROUP -> LoadingLargeGroupViewHolder(
                ProgressBinding3.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            ItemType.LOADING_SMALL_HORIZONTAL_EVENT -> LoadingSmallEventViewHolder(
                ProgressBarBinding9.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            ItemType.LOADING_MEDIUM_HORIZONTAL_EVENT -> LoadingMediumEventViewHolder(
                ProgressBarBinding6.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            ItemType.LOADING_LARGE_HORIZONTAL_EVENT -> LoadingLargeEventViewHolder(
                ProgressBarBinding5.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            // Table placeholders follow the same pattern for group, event and product tables.
            ItemType.LOADING_TABLE_GROUP -> LoadingTableGroupViewHolder(
                ProgressBarBinding2.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            ItemType.LOADING_TABLE_EVENT -> LoadingTableEventViewHolder(
                ProgressBarBinding12.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            // Product rows are all Compose-hosted and take only the theme flag and
            // pageContainerDependency.
            ItemType.SMALL_HORIZONTAL_PRODUCT -> SmallProductViewHolder(
                ComposeBinding2.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                isDarkTheme,
                pageContainerDependency
            )

            ItemType.MEDIUM_HORIZONTAL_PRODUCT -> MediumProductViewHolder(
                ComposeBinding3.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                isDarkTheme,
                pageContainerDependency
            )

            ItemType.TABLE_PRODUCT -> TableProductViewHolder(
                ComposeViewBinding2.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                ),
                isDarkTheme,
                pageContainerDependency
            )

            ItemType.LOADING_SMALL_HORIZONTAL_PRODUCT -> LoadingSmallProductViewHolder(
                ProgressBinding7.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            ItemType.LOADING_MEDIUM_HORIZONTAL_PRODUCT -> LoadingMediumProductViewHolder(
                ProgressBarBinding8.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            ItemType.LOADING_TABLE_PRODUCT -> LoadingTableProductViewHolder(
                ProgressBarBinding3.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            // Reuses ProgressBarBinding4, already inflated for the user placeholder, inside a
            // separate holder class.
            ItemType.LOADING_LARGE_HORIZONTAL_LIVE_EVENT -> LoadingLargeLiveEventViewHolder(
                ProgressBarBinding4.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                )
            )

            // UNSUPPORTED rows show EmptyStateBinding; the full bind reports such items through
            // Logger.fatal, while the payload bind calls the empty UnsupportedViewHolder.bind.
            ItemType.UNSUPPORTED -> UnsupportedViewHolder(
                EmptyStateBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Full bind, used on first display and whenever no payload arrives. The branch is chosen by
     * the item's class and the holder is cast with as?, so a holder of another class is left as it
     * was. Event and group holders get no old item on this path, which makes them set every view
     * and install every listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // PagedListAdapter.getItem also tells the PagedList which position is being accessed, so
        // binding can trigger loading around it; a null here is a not-yet-loaded placeholder.
        when (val item = getItem(position)) {
            is GroupSmallHorizontalDisplayItem -> {
                (holder as? SmallGroupViewHolder)?.bindItem(item)
            }

            is GroupMediumHorizontalDisplayItem -> {
                (holder as? MediumGroupViewHolder)?.bindItem(item)
            }

            is GroupLargeHorizontalDisplayItem -> {
                (holder as? LargeGroupViewHolder)?.bindItem(
                    item
                )
            }

            is GroupTableDisplayItem -> {
                (holder as? TableGroupViewHolder)?.bindItem(
                    item
                )
            }

            is UserMediumHorizontalLoadingDisplayItem -> {
                (holder as? LoadingMediumUserViewHolder)?.bind(
                    item
                )
            }

            is UserMediumHorizontalDisplayItem -> {
                (holder as? MediumUserViewHolder)?.bindItem(
                    item
                )
            }

            is EventSmallHorizontalDisplayItem -> {
                (holder as? SmallEventViewHolder)?.bindItem(item)
            }

            is EventMediumHorizontalDisplayItem -> {
                (holder as? MediumEventViewHolder)?.bindItem(item)
            }

            is EventLargeHorizontalDisplayItem -> {
                (holder as? LargeEventViewHolder)?.bindItem(
                    item
                )
            }

            is EventTableDisplayItem -> {
                (holder as? TableEventViewHolder)?.bindItem(
                    item
                )
            }

            is GroupSmallHorizontalLoadingDisplayItem -> {
                (holder as? LoadingSmallGroupViewHolder)?.bind(item)
            }

            is GroupMediumHorizontalLoadingDisplayItem -> {
                (holder as? LoadingMediumGroupViewHolder)?.bind(
                    item
                )
            }

            is GroupLargeHorizontalLoadingDisplayItem -> {
                (holder as? LoadingLargeGroupViewHolder)?.bind(item)
            }

            is EventSmallHorizontalLoadingDisplayItem -> {
                (holder as? LoadingSmallEventViewHolder)?.bind(
                    item
                )
            }

            is EventMediumHorizontalLoadingDisplayItem -> {
                (holder as? LoadingMediumEventViewHolder)?.bind(
                    item
                )
            }

            is EventLargeHorizontalLoadingDisplayItem -> {
                (holder as? LoadingLargeEventViewHolder)?.bind(item)
            }

            is GroupTableLoadingDisplayItem -> {
                (holder as? LoadingTableGroupViewHolder)?.bind(item)
            }
            is EventTableLoadingDisplayItem -> {
                (holder as? LoadingTableEventViewHolder)?.bind(
                    item
                )
            }

            is ProductMediumHorizontalDisplayItem -> {
                (holder as? MediumProductViewHolder)?.bindItem(item)
            }

            is ProductMediumHorizontalLoadingDisplayItem -> {
                (holder as? LoadingMediumProductViewHolder)?.bind(
                    item
                )
            }

            is ProductSmallHorizontalDisplayItem -> {
                (holder as? SmallProductViewHolder)?.bindItem(item)
            }

            is ProductSmallHorizontalLoadingDisplayItem -> {
                (holder as? LoadingSmallProductViewHolder)?.bind(
                    item
                )
            }

            is ProductTableDisplayItem -> {
                (holder as? TableProductViewHolder)?.bindItem(
                    item
                )
            }

            is ProductTableLoadingDisplayItem -> {
                (holder as? LoadingTableProductViewHolder)?.bind(
                    item
                )
            }

            is LiveEventLargeHorizontalLoadingDisplayItem -> {
                (holder as? LoadingLargeLiveEventViewHolder)?.bind(
                    item
                )
            }

            is LiveEventLargeHorizontalDisplayItem -> {
                (holder as? LiveEventViewHolder)?.bindItem(item)
            }

            is UnsupportedDisplayItem, null -> Logger.fatal(
                TAG,
                "item of type $item"
            )
        }
    }

    /**
     * Partial bind. RecyclerView passes the payloads collected since the row was last bound; an
     * empty list asks for a full rebind, and otherwise each payload is the old item returned by
     * ItemDiffCallback.getChangePayload.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

        // Without a payload there is no old item to compare against, so the full bind does the
        // work.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only payloads.first() is read, cast to the same class as the new item; if that cast
            // fails, old is null and the holder falls back to a full bind. Example: a medium event
            // whose title went from A to B arrives with the version holding A as payload, so only
            // nameText is rewritten. Compose, loading and small group or product holders take no
            // old item and simply bind again, and unsupported or null items reach the empty
            // UnsupportedViewHolder.bind instead of the fatal log.
            when (val item = getItem(position)) {
                is GroupSmallHorizontalDisplayItem -> (holder as? SmallGroupViewHolder)?.bindItem(
                    item
                )

                is GroupMediumHorizontalDisplayItem -> (holder as? MediumGroupViewHolder)?.bindItem(
                    item, payloads.first() as? GroupMediumHorizontalDisplayItem
                )

                is GroupLargeHorizontalDisplayItem -> (holder as? LargeGroupViewHolder)?.bindItem(
                    item, payloads.first() as? GroupLargeHorizontalDisplayItem
                )

                is GroupTableDisplayItem -> (holder as? TableGroupViewHolder)?.bindItem(
                    item, payloads.first() as? GroupTableDisplayItem
                )

                is UserMediumHorizontalLoadingDisplayItem -> (holder as? LoadingMediumUserViewHolder)?.bind(
                    item
                )

                is UserMediumHorizontalDisplayItem -> (holder as? MediumUserViewHolder)?.bindItem(
                    item
                )

                is EventSmallHorizontalDisplayItem -> (holder as? SmallEventViewHolder)?.bindItem(
                    item, payloads.first() as? EventSmallHorizontalDisplayItem
                )

                is EventMediumHorizontalDisplayItem -> (holder as? MediumEventViewHolder)?.bindItem(
                    item, payloads.first() as? EventMediumHorizontalDisplayItem
                )

                is EventLargeHorizontalDisplayItem -> (holder as? LargeEventViewHolder)?.bindItem(
                    item, payloads.first() as? EventLargeHorizontalDisplayItem
                )

                is EventTableDisplayItem -> (holder as? TableEventViewHolder)?.bindItem(
                    item, payloads.first() as? EventTableDisplayItem
                )

                is GroupSmallHorizontalLoadingDisplayItem -> (holder as? LoadingSmallGroupViewHolder)?.bind(
                    item
                )

                is GroupMediumHorizontalLoadingDisplayItem -> (holder as? LoadingMediumGroupViewHolder)?.bind(
                    item
                )

                is GroupLargeHorizontalLoadingDisplayItem -> (holder as? LoadingLargeGroupViewHolder)?.bind(
                    item
                )

                is EventSmallHorizontalLoadingDisplayItem -> (holder as? LoadingSmallEventViewHolder)?.bind(
                    item
                )

                is EventMediumHorizontalLoadingDisplayItem -> (holder as? LoadingMediumEventViewHolder)?.bind(
                    item
                )

                is EventLargeHorizontalLoadingDisplayItem -> (holder as? LoadingLargeEventViewHolder)?.bind(
                    item
                )

                is GroupTableLoadingDisplayItem -> (holder as? LoadingTableGroupViewHolder)?.bind(
                    item
                )

                is EventTableLoadingDisplayItem -> (holder as? LoadingTableEventViewHolder)?.bind(
                    item
                )

                is ProductMediumHorizontalDisplayItem -> (holder as? MediumProductViewHolder)
                    ?.bindItem(
                        item
                    )

                is ProductMediumHorizontalLoadingDisplayItem -> (holder as? LoadingMediumProductViewHolder)
                    ?.bind(
                        item
                    )

                is ProductSmallHorizontalDisplayItem -> (holder as? SmallProductViewHolder)?.bindItem(
                    item
                )

                is ProductSmallHorizontalLoadingDisplayItem -> (holder as? LoadingSmallProductViewHolder)
                    ?.bind(
                        item
                    )

                is ProductTableDisplayItem -> (holder as? TableProductViewHolder)?.bindItem(
                    item
                )

                is ProductTableLoadingDisplayItem -> (holder as? LoadingTableProductViewHolder)?.bind(
                    item
                )

                is LiveEventLargeHorizontalLoadingDisplayItem -> (holder as? LoadingLargeLiveEventViewHolder)
                    ?.bind(
                        item
                    )

                is LiveEventLargeHorizontalDisplayItem -> (holder as? LiveEventViewHolder)?.bindItem(
                    item
                )

                is UnsupportedDisplayItem, null -> (holder as? UnsupportedViewHolder)?.bind()
            }
        }
    }

    /**
     * Binding is the signal to fetch the next page: loadMoreCallback runs on every bind of this
     * holder, payload rebinds included, so it can run more than once for the same placeholder
     * item.
     */
    private class LoadingSmallEventViewHolder(binding: ProgressBarBinding9) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: EventSmallHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Same placeholder behaviour for medium event rows; the item's own loadMoreCallback decides
     * what gets loaded.
     */
    private class LoadingMediumEventViewHolder(binding: ProgressBarBinding6) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: EventMediumHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Large event placeholder; nothing is drawn beyond the inflated progress layout.
     */
    private class LoadingLargeEventViewHolder(binding: ProgressBarBinding5) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: EventLargeHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * User placeholder; its layout class is shared with the live event placeholder, but the
     * callback comes from the user loading item.
     */
    private class LoadingMediumUserViewHolder(binding: ProgressBarBinding4) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: UserMediumHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Medium event row: formatted start time or removed label with a status colour, title, short
     * description, event image and a subscribe icon in avatarImage, with statusView shown while a
     * toggle runs. The binding's views are reached with !!, so every one of them must exist in the
     * inflated ContactItemBinding layout or the bind throws.
     */
    private class MediumEventViewHolder(
        private val binding: ContactItemBinding,
        private val toggleEventSubscriptionState: suspend (entityId: Long, isSubscribed: Boolean) -> Boolean,
        private val analytics: InfoSheetCallbacks,
        private val wolfUrl: DeepLinkRouter
    ) :
        RecyclerView.ViewHolder(binding.getRoot()) {

        /**
         * With old == null every view and both listeners are set. With an old item, each group of
         * views is refreshed only when the fields it reads differ, which spares image reloads and
         * listener replacement when most of the item is unchanged.
         */
        fun bindItem(
            item: EventMediumHorizontalDisplayItem,
            old: EventMediumHorizontalDisplayItem? = null,
        ) {
            // Built on every bind but installed only when needed. It captures this item, so the
            // profile opens for item.eventId and analytics gets item.analyticsContext, with null
            // sent as an empty string.
            val navigateToEventProfile = View.OnClickListener {
                // Both the activity start and the analytics call run only when the root view
                // yields a context.
                binding.getRoot().context?.let { context ->
                    context.startActivity(ActivityGroupEventProfile.createIntentForId(context, item.eventId))
                    // Reports the open as a collection entry targeting an event, with the event
                    // URL built by wolfUrl from the same id.
                    analytics.openEntity(
                        item.analyticsContext ?: "",
                        InfoSheetCallbacks.ContentType.COLLECTION,
                        InfoSheetCallbacks.TargetType.EVENT,
                        wolfUrl.buildEventUrl(item.eventId)
                    )
                }
            }

            // First bind or fallback bind: the order below does not matter because each call
            // writes separate views.
            if (old == null) {
                bindItemTitleAndColor(item)
                binding.nameText!!.text = item.title
                binding.timeText!!.text = item.shortDescription
                bindIconImage(item)
                bindState(item)
                // A tap swaps the icon for statusView, awaits the toggle with the event id and
                // this item's isInMyList, then bindState hides statusView and shows the icon
                // again. The coroutine is launched from the scope returned by the root view's
                // getAutoDisposeScope.
                binding.avatarImage!!.setOnClickListener {
                    binding.statusView!!.root.visibility = View.VISIBLE
                    binding.avatarImage!!.visibility = View.INVISIBLE
                    binding.getRoot().getAutoDisposeScope().launch {
                        toggleEventSubscriptionState(item.eventId, item.isInMyList)
                        // The icon is redrawn from the captured item, so the changed subscription
                        // shows once an updated item is submitted and the partial bind sees a
                        // different isInMyList.
                        bindState(item)
                    }
                }
                binding.getRoot().setOnClickListener(navigateToEventProfile)
            } else {
                // startsAt and isRemoved both feed bindItemTitleAndColor: removal changes the
                // label and fade, and a new startsAt changes the formatted time and possibly the
                // colour.
                if (item.startsAt != old.startsAt || item.isRemoved != old.isRemoved)
                    bindItemTitleAndColor(item)

                if (item.title != old.title)
                    binding.nameText!!.text = item.title

                if (item.shortDescription != old.shortDescription)
                    binding.timeText!!.text = item.shortDescription

                // The click listener captures item, so it is replaced whenever isInMyList or id
                // changes; keeping the old one would toggle with the previous item's subscribed
                // flag.
                if (item.isInMyList != old.isInMyList || item.id != old.id) {
                    bindState(item)
                    binding.avatarImage!!.setOnClickListener {
                        binding.statusView!!.root.visibility = View.VISIBLE
                        binding.avatarImage!!.visibility = View.INVISIBLE
                        binding.getRoot().getAutoDisposeScope().launch {
                            toggleEventSubscriptionState(item.eventId, item.isInMyList)
                            bindState(item)
                        }
                    }
                }

                // The profile listener is replaced only on an eventId change, since that is the id
                // it opens.
                if (item.eventId != old.eventId)
                    binding.getRoot().setOnClickListener(navigateToEventProfile)

                // eventId is passed to loadAvatarOrDefault along with the URL, so a change in
                // either one reloads the image.
                if (item.imageUrl != old.imageUrl || item.eventId != old.eventId)
                    bindIconImage(item)
            }
        }

        /**
         * Writes detailText and the row alpha together: a removed event shows the removed label at
         * 0.4 alpha, any other shows LineupAdapter.formatStartsAt at full alpha. The colour then
         * comes from comparing the text just set to StringResources.eventStarted ignoring case, so
         * the live colour is requested exactly when the displayed label equals that string in some
         * letter case.
         */
        private fun bindItemTitleAndColor(item: EventMediumHorizontalDisplayItem) {
            val context = binding.getRoot().context
            binding.detailText!!.text = when {
                item.isRemoved -> {
                    binding.getRoot().alpha = 0.4f
                    context.getString(StringResources.removedEventLabel)
                }

                else -> {
                    // Resetting alpha to 1 matters for recycled rows, which may still carry 0.4
                    // from a removed event they showed before.
                    binding.getRoot().alpha = 1f
                    LineupAdapter.formatStartsAt(
                        context,
                        item.startsAt
                    )
                }
            }

            // The comparison reads the text back from the view, so it sees the removed label or
            // the formatted time, whichever branch above ran.
            binding.detailText!!.setTextColor(
                LineupAdapter.getLiveStatusColor(
                    context,
                    binding.detailText!!.text.toString().equals(
                        context.getString(StringResources.eventStarted),
                        ignoreCase = true
                    )
                )
            )
        }

        /**
         * Ends the pending state of a subscribe tap and shows the current flag: statusView hidden,
         * avatarImage visible with the subscribed or unsubscribed drawable. It runs on first bind,
         * on a change of isInMyList or id, and after each toggle finishes.
         */
        private fun bindState(item: EventMediumHorizontalDisplayItem) {
            binding.statusView!!.root.visibility = View.INVISIBLE
            binding.avatarImage!!.visibility = View.VISIBLE
            binding.avatarImage!!.setImageDrawable(
                when (item.isInMyList) {
                    true -> ContextCompat.getDrawable(
                        binding.avatarImage!!.context,
                        ResourceIds2.subscribedIcon
                    )

                    false -> ContextCompat.getDrawable(
                        binding.avatarImage!!.context,
                        ResourceIds2.unsubscribedIcon
                    )
                }
            )
        }

        /**
         * Loads into iconImage from imageUrl, falling back to the helper's default keyed by the
         * event id.
         */
        private fun bindIconImage(item: EventMediumHorizontalDisplayItem) {
            binding.iconImage!!.loadAvatarOrDefault(item.imageUrl, item.eventId)
        }
    }

    /**
     * Large event row with the same scheme as the medium one on ListItemBinding2: subtitle holds
     * the time or removed label, title and count hold title and short description, image holds the
     * picture, avatar the subscribe icon and badge the pending indicator. These binding fields are
     * non-null, so no !! is needed.
     */
    private class LargeEventViewHolder(
        private val binding: ListItemBinding2,
        private val toggleEventSubscriptionState: suspend (entityId: Long, isSubscribed: Boolean) -> Boolean,
        private val analytics: InfoSheetCallbacks,
        private val wolfUrl: DeepLinkRouter
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * old is the item this row showed before the change, taken from the payload; null means
         * draw everything.
         */
        fun bindItem(
            item: EventLargeHorizontalDisplayItem,
            old: EventLargeHorizontalDisplayItem? = null,
        ) {
            // Captures item for the event id and analytics context, exactly like the medium row's
            // listener.
            val navigateToEventProfile = View.OnClickListener {
                binding.root.context?.let { context ->
                    context.startActivity(ActivityGroupEventProfile.createIntentForId(context, item.eventId))
                    analytics.openEntity(
                        item.analyticsContext ?: "",
                        InfoSheetCallbacks.ContentType.COLLECTION,
                        InfoSheetCallbacks.TargetType.EVENT,
                        wolfUrl.buildEventUrl(item.eventId)
                    )
                }
            }

            // Full path: sets time, texts, image, icon state and both listeners.
            if (old == null) {
                bindItemTitleAndColor(item)
                binding.title.text = item.title
                binding.count.text = item.shortDescription
                bindIconImage(item)
                bindState(item)
                // badge is shown and avatar hidden until the awaited toggle returns and bindState
                // restores them.
                binding.avatar.setOnClickListener {
                    binding.badge.root.visibility = View.VISIBLE
                    binding.avatar.visibility = View.INVISIBLE
                    binding.root.getAutoDisposeScope()
                        .launch {
                            toggleEventSubscriptionState(item.eventId, item.isInMyList)
                            bindState(item)
                        }
                }
                binding.root.setOnClickListener(navigateToEventProfile)
            } else {
                // Refreshes subtitle text, colour and alpha only when the removal flag or start
                // time differ.
                if (item.startsAt != old.startsAt || item.isRemoved != old.isRemoved)
                    bindItemTitleAndColor(item)

                if (item.title != old.title)
                    binding.title.text = item.title

                if (item.shortDescription != old.shortDescription)
                    binding.count.text = item.shortDescription

                // Re-installs the toggle listener so it captures the new item's isInMyList and
                // eventId.
                if (item.isInMyList != old.isInMyList || item.id != old.id) {
                    bindState(item)
                    binding.avatar.setOnClickListener {
                        binding.badge.root.visibility = View.VISIBLE
                        binding.avatar.visibility = View.INVISIBLE
                        binding.root.getAutoDisposeScope()
                            .launch {
                                toggleEventSubscriptionState(item.eventId, item.isInMyList)
                                bindState(item)
                            }
                    }
                }

                // Only an eventId change makes the old profile listener point at the wrong event.
                if (item.eventId != old.eventId)
                    binding.root.setOnClickListener(navigateToEventProfile)

                // Both the URL and the event id feed the image load, so either change reloads it.
                if (item.imageUrl != old.imageUrl || item.eventId != old.eventId)
                    bindIconImage(item)
            }
        }

        /**
         * Writes into binding.image from the item's URL and event id.
         */
        private fun bindIconImage(item: EventLargeHorizontalDisplayItem) {
            binding.image.loadAvatarOrDefault(item.imageUrl, item.eventId)
        }

        /**
         * Called after a toggle as well as on bind, which is what clears the badge shown by the
         * tap.
         */
        private fun bindState(item: EventLargeHorizontalDisplayItem) {
            binding.badge.root.visibility = View.INVISIBLE
            binding.avatar.visibility = View.VISIBLE
            binding.avatar.setImageDrawable(
                when (item.isInMyList) {
                    true -> ContextCompat.getDrawable(
                        binding.avatar.context,
                        ResourceIds2.subscribedIcon
                    )

                    false -> ContextCompat.getDrawable(
                        binding.avatar.context,
                        ResourceIds2.unsubscribedIcon
                    )
                }
            )
        }

        /**
         * Removed events get the removed label and 0.4 alpha on root; others get the formatted
         * start and full alpha, and the colour follows from whether the resulting text matches
         * StringResources.eventStarted ignoring case.
         */
        private fun bindItemTitleAndColor(item: EventLargeHorizontalDisplayItem) {
            val context = binding.root.context
            binding.subtitle.text = when {
                item.isRemoved -> {
                    binding.root.alpha = 0.4f
                    context.getString(StringResources.removedEventLabel)
                }

                else -> {
                    // Full alpha is restored here so a recycled row that showed a removed event
                    // does not stay faded.
                    binding.root.alpha = 1f
                    LineupAdapter.formatStartsAt(
                        context,
                        item.startsAt
                    )
                }
            }

            // Colour is derived from the text set just above, so it must run after the subtitle is
            // written.
            binding.subtitle.setTextColor(
                LineupAdapter.getLiveStatusColor(
                    context,
                    binding.subtitle.text.toString().equals(
                        context.getString(StringResources.eventStarted),
                        ignoreCase = true
                    )
                )
            )
        }
    }

    /**
     * Table event row. It shows no short description, so its partial path checks one field fewer
     * than the medium and large rows, and the removed fade goes on rootLayout rather than root.
     * headerBinding serves as the pending indicator while a toggle runs.
     */
    private class TableEventViewHolder(
        private val binding: HeaderCardBinding,
        private val toggleEventSubscriptionState: suspend (entityId: Long, isSubscribed: Boolean) -> Boolean,
        private val analytics: InfoSheetCallbacks,
        private val wolfUrl: DeepLinkRouter
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Same full versus partial scheme as the other event rows, with title in titleText and
         * time in subtitleText.
         */
        fun bindItem(item: EventTableDisplayItem, old: EventTableDisplayItem? = null) {
            // Captures item, so the profile it opens and the analytics it sends follow the item of
            // the bind that installed it.
            val navigateToEventProfile = View.OnClickListener {
                binding.root.context?.let { context ->
                    context.startActivity(ActivityGroupEventProfile.createIntentForId(context, item.eventId))
                    analytics.openEntity(
                        item.analyticsContext ?: "",
                        InfoSheetCallbacks.ContentType.COLLECTION,
                        InfoSheetCallbacks.TargetType.EVENT,
                        wolfUrl.buildEventUrl(item.eventId)
                    )
                }
            }

            // Full path: time, title, image, icon state and both listeners.
            if (old == null) {
                bindItemTitleAndColor(item)
                binding.titleText.text = item.title
                bindIconImage(item)
                bindState(item)
                // headerBinding is made visible and avatarImage hidden until the toggle returns.
                binding.avatarImage.setOnClickListener {
                    binding.headerBinding.root.visibility = View.VISIBLE
                    binding.avatarImage.visibility = View.INVISIBLE
                    binding.root.getAutoDisposeScope()
                        .launch {
                            toggleEventSubscriptionState(item.eventId, item.isInMyList)
                            bindState(item)
                        }
                }
                binding.root.setOnClickListener(navigateToEventProfile)
            } else {
                // Start time or removal flag changes redraw subtitleText, its colour and the fade.
                if (item.startsAt != old.startsAt || item.isRemoved != old.isRemoved)
                    bindItemTitleAndColor(item)

                if (item.title != old.title)
                    binding.titleText.text = item.title

                // The toggle listener is rebuilt whenever the subscribed flag or id changes,
                // because it captures item.
                if (item.isInMyList != old.isInMyList || item.id != old.id) {
                    bindState(item)
                    binding.avatarImage.setOnClickListener {
                        binding.headerBinding.root.visibility = View.VISIBLE
                        binding.avatarImage.visibility = View.INVISIBLE
                        binding.root.getAutoDisposeScope()
                            .launch {
                                toggleEventSubscriptionState(item.eventId, item.isInMyList)
                                bindState(item)
                            }
                    }
                }

                // The profile listener only needs replacing when the event id changes.
                if (item.eventId != old.eventId)
                    binding.root.setOnClickListener(navigateToEventProfile)

                // A new URL or a new event id reloads badgeImage.
                if (item.imageUrl != old.imageUrl || item.eventId != old.eventId)
                    bindIconImage(item)
            }
        }

        /**
         * Unlike the medium and large rows, the fade is applied to rootLayout, not to the binding
         * root.
         */
        private fun bindItemTitleAndColor(item: EventTableDisplayItem) {
            val context = binding.root.context
            binding.subtitleText.text = when {
                item.isRemoved -> {
                    // 0.4 marks removed events; the else branch restores 1 for recycled rows.
                    binding.rootLayout.alpha = 0.4f
                    context.getString(StringResources.removedEventLabel)
                }

                else -> {
                    binding.rootLayout.alpha = 1f
                    LineupAdapter.formatStartsAt(
                        context,
                        item.startsAt
                    )
                }
            }

            // Must follow the text assignment, since it compares the displayed subtitle with
            // StringResources.eventStarted.
            binding.subtitleText.setTextColor(
                LineupAdapter.getLiveStatusColor(
                    context,
                    binding.subtitleText.text.toString().equals(
                        context.getString(StringResources.eventStarted),
                        ignoreCase = true
                    )
                )
            )
        }

        /**
         * Hides headerBinding, shows avatarImage and sets the drawable from item.isInMyList; also
         * runs when a toggle finishes.
         */
        private fun bindState(item: EventTableDisplayItem) {
            binding.headerBinding.root.visibility = View.INVISIBLE
            binding.avatarImage.visibility = View.VISIBLE
            binding.avatarImage.setImageDrawable(
                when (item.isInMyList) {
                    true -> ContextCompat.getDrawable(
                        binding.avatarImage.context,
                        ResourceIds2.subscribedIcon
                    )

                    false -> ContextCompat.getDrawable(
                        binding.avatarImage.context,
                        ResourceIds2.unsubscribedIcon
                    )
                }
            )
        }

        /**
         * The event image goes into badgeImage; the subscribe icon lives in avatarImage.
         */
        private fun bindIconImage(item: EventTableDisplayItem) {
            binding.badgeImage.loadAvatarOrDefault(item.imageUrl, item.eventId)
        }
    }

    /**
     * Renders the whole row through Compose; every bind, full or partial, resets the content with
     * the current item, so no field comparison is made here.
     */
    private class MediumUserViewHolder(
        private val binding: ComposeHostBinding2,
        private val isDarkTheme: Boolean?,
        private val pageContainerDependency: PageContainerDependency
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: UserMediumHorizontalDisplayItem) {
            // The theme flag is passed on unchanged, null included.
            binding.composeView.setThemedContent(
                isDarkTheme = isDarkTheme
            ) {
                // The content object is built with the item and dependency and then invoked inside
                // the themed content block.
                MediumHorizontalUserContent(
                    item = item,
                    pageContainerDependency = pageContainerDependency,
                )()
            }
        }
    }

    /**
     * Small event row with title, image, a fade for removed events and a click that opens the
     * event profile; no subscribe control and no start time.
     */
    private class SmallEventViewHolder(
        private val binding: IconTextRowBinding,
        private val analytics: InfoSheetCallbacks,
        private val wolfUrl: DeepLinkRouter
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * old == null means a full bind; otherwise only fields that differ from old are rewritten.
         */
        fun bindItem(
            item: EventSmallHorizontalDisplayItem,
            old: EventSmallHorizontalDisplayItem? = null,
        ) {
            // Captures item, so it opens item.eventId and reports item.analyticsContext, null
            // becoming an empty string.
            val navigateToEventProfile = View.OnClickListener {
                binding.root.context?.let { context ->
                    context.startActivity(ActivityGroupEventProfile.createIntentForId(context, item.eventId))

                    analytics.openEntity(
                        item.analyticsContext ?: "",
                        InfoSheetCallbacks.ContentType.COLLECTION,
                        InfoSheetCallbacks.TargetType.EVENT,
                        wolfUrl.buildEventUrl(item.eventId)
                    )
                }
            }

            // Full path: title, image, fade and click listener.
            if (old == null) {
                binding.labelView.text = item.title
                bindIconImage(item)
                bindAlpha(item)
                binding.root.setOnClickListener(navigateToEventProfile)
            } else {
                // The listener is replaced on an eventId change because it captures the event to
                // open.
                if (item.eventId != old.eventId)
                    binding.root.setOnClickListener(navigateToEventProfile)

                // Only the removal flag affects the fade, so nothing else triggers bindAlpha.
                if (item.isRemoved != old.isRemoved)
                    bindAlpha(item)

                if (item.title != old.title)
                    binding.labelView.text = item.title

                // The image load uses both URL and event id, so a change in either reloads it.
                if (item.imageUrl != old.imageUrl || item.eventId != old.eventId)
                    bindIconImage(item)
            }
        }

        /**
         * 0.4 alpha for removed events, 1 otherwise; the explicit 1 matters when a recycled row
         * last showed a removed event.
         */
        private fun bindAlpha(item: EventSmallHorizontalDisplayItem) {
            when {
                item.isRemoved -> binding.rootLayout.alpha = 0.4f
                else -> binding.rootLayout.alpha = 1f
            }
        }

        /**
         * Loads into iconView from imageUrl and eventId.
         */
        private fun bindIconImage(item: EventSmallHorizontalDisplayItem) {
            binding.iconView.loadAvatarOrDefault(item.imageUrl, item.eventId)
        }
    }

    /**
     * Compose-hosted small group row; the payload path calls bindItem without an old item, so the
     * content is always set again.
     */
    private class SmallGroupViewHolder(
        private val binding: SectionBinding,
        private val isDarkTheme: Boolean?,
        private val pageContainerDependency: PageContainerDependency
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Replaces the Compose content each time with the current item and dependency.
         */
        fun bindItem(item: GroupSmallHorizontalDisplayItem) {
            binding.content.setThemedContent(
                isDarkTheme = isDarkTheme
            ) {
                SmallHorizontalGroupContent(
                    item = item,
                    pageContainerDependency = pageContainerDependency,
                )()
            }
        }
    }

    /**
     * Classic view group row: name and verification through setGroupName into composeView,
     * description, member count, audio indicator, avatar, and one icon each for premium and
     * peekable. A tap opens the group's chat through ActivityMain.startChat and reports the open
     * as a group target.
     */
    private class MediumGroupViewHolder(
        private val binding: TippingItemBinding,
        private val isDarkTheme: Boolean?,
        private val analytics: InfoSheetCallbacks,
        private val wolfUrl: DeepLinkRouter
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * As in the event rows, a non-null old limits the update to the views whose source fields
         * differ.
         */
        fun bindItem(
            item: GroupMediumHorizontalDisplayItem,
            old: GroupMediumHorizontalDisplayItem? = null,
        ) {
            // Captures item, so it is re-installed when groupId changes. The analytics URL comes
            // from wolfUrl.buildGroupUrl with a Group built from item.groupId.
            val navigateToGroupProfile = View.OnClickListener {
                ActivityMain.startChat(binding.root.context, item.groupId, true)
                analytics.openEntity(
                    item.analyticsContext ?: "",
                    InfoSheetCallbacks.ContentType.COLLECTION,
                    InfoSheetCallbacks.TargetType.GROUP,
                    wolfUrl.buildGroupUrl(
                        group = Group(item.groupId, "")
                    )
                )
            }

            // Full path: name, description, members, audio state, avatar, both flag icons and the
            // click listener.
            if (old == null) {
                bindGroupName(item)
                binding.titleText.text = item.description
                // members is shown through toString with no formatting, so a count of 1200 reads
                // "1200".
                binding.subtitleText.text = item.members.toString()
                // applyState sets the badge from the item's audio indicator state on both paths.
                binding.badgeImage.applyState(item.audioIndicatorState)
                bindIconImage(item)
                bindVisibilityJ(item)
                bindVisibilityI(item)
                binding.root.setOnClickListener(navigateToGroupProfile)
            } else {
                // name and verification are both arguments to setGroupName, so a change in either
                // redraws the name.
                if (item.name != old.name || item.verification != old.verification)
                    bindGroupName(item)

                if (item.description != old.description)
                    binding.titleText.text = item.description

                if (item.members != old.members)
                    binding.subtitleText.text = item.members.toString()

                // Only the group id is used by the click handler's chat and URL, so only its
                // change re-installs it.
                if (item.groupId != old.groupId)
                    binding.root.setOnClickListener(navigateToGroupProfile)

                if (item.audioIndicatorState != old.audioIndicatorState)
                    binding.badgeImage.applyState(item.audioIndicatorState)

                // premium drives leftIcon and peekable drives iconImage, each checked on its own.
                if (item.premium != old.premium)
                    bindVisibilityJ(item)

                if (item.peekable != old.peekable)
                    bindVisibilityI(item)

                // The avatar load takes the group id along with iconInfo, so either change reloads
                // it.
                if (item.iconInfo != old.iconInfo || item.groupId != old.groupId)
                    bindIconImage(item)
            }
        }

        /**
         * AvatarImageLoader.loadContactAvatar receives the target view, group id and iconInfo.
         */
        private fun bindIconImage(item: GroupMediumHorizontalDisplayItem) {
            AvatarImageLoader.loadContactAvatar(
                binding.avatarImage,
                item.groupId,
                item.iconInfo
            )
        }

        /**
         * GONE rather than INVISIBLE, so the peekable icon gives up its space when the flag is
         * false.
         */
        private fun bindVisibilityI(item: GroupMediumHorizontalDisplayItem) {
            binding.iconImage.visibility = if (item.peekable) View.VISIBLE else View.GONE
        }

        /**
         * premium decides leftIcon the same way: VISIBLE when true, GONE when false.
         */
        private fun bindVisibilityJ(item: GroupMediumHorizontalDisplayItem) {
            binding.leftIcon.visibility = if (item.premium) View.VISIBLE else View.GONE
        }

        /**
         * Delegates to setGroupName with the row's composeView and the adapter's theme flag.
         */
        private fun bindGroupName(item: GroupMediumHorizontalDisplayItem) {
            setGroupName(binding.composeView, item.name, item.verification, isDarkTheme)
        }
    }

    /**
     * Large group row on ComposeItemBinding: firstTextView holds the description, secondTextView
     * the member count, secondImageView the audio indicator, firstImageView the avatar,
     * thirdImageView the peekable icon and fourthImageView the premium icon.
     */
    private class LargeGroupViewHolder(
        private val binding: ComposeItemBinding,
        private val isDarkTheme: Boolean?,
        private val analytics: InfoSheetCallbacks,
        private val wolfUrl: DeepLinkRouter
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Same compare-and-update scheme as the medium group row.
         */
        fun bindItem(
            item: GroupLargeHorizontalDisplayItem,
            old: GroupLargeHorizontalDisplayItem? = null,
        ) {
            // Captures item; opens the chat for item.groupId and reports a group open with its
            // analytics context.
            val navigateToGroupProfile = View.OnClickListener {
                ActivityMain.startChat(binding.root.context, item.groupId, true)

                analytics.openEntity(
                    item.analyticsContext ?: "",
                    InfoSheetCallbacks.ContentType.COLLECTION,
                    InfoSheetCallbacks.TargetType.GROUP,
                    wolfUrl.buildGroupUrl(
                        group = Group(item.groupId, "")
                    )
                )
            }

            // Full path sets every view and the click listener.
            if (old == null) {
                bindGroupName(item)
                binding.firstTextView.text = item.description
                binding.secondTextView.text = item.members.toString()
                binding.secondImageView.applyState(item.audioIndicatorState)
                bindIconImage(item)
                bindVisibilityJ(item)
                bindVisibilityI(item)
                binding.root.setOnClickListener(navigateToGroupProfile)
            } else {
                // Name and verification together decide the name rendering, so either one triggers
                // a redraw.
                if (item.name != old.name || item.verification != old.verification)
                    bindGroupName(item)

                if (item.description != old.description)
                    binding.firstTextView.text = item.description

                // Member count text is rewritten only when the number differs.
                if (item.members != old.members)
                    binding.secondTextView.text = item.members.toString()

                if (item.groupId != old.groupId)
                    binding.root.setOnClickListener(navigateToGroupProfile)

                // The audio badge is re-applied only on a state change.
                if (item.audioIndicatorState != old.audioIndicatorState)
                    binding.secondImageView.applyState(item.audioIndicatorState)

                if (item.premium != old.premium)
                    bindVisibilityJ(item)

                if (item.peekable != old.peekable)
                    bindVisibilityI(item)

                // Avatar reloads on a new iconInfo or a new group id.
                if (item.iconInfo != old.iconInfo || item.groupId != old.groupId)
                    bindIconImage(item)
            }
        }

        /**
         * Loads into firstImageView.
         */
        private fun bindIconImage(item: GroupLargeHorizontalDisplayItem) {
            AvatarImageLoader.loadContactAvatar(
                binding.firstImageView,
                item.groupId,
                item.iconInfo
            )
        }

        /**
         * peekable toggles thirdImageView between VISIBLE and GONE.
         */
        private fun bindVisibilityI(item: GroupLargeHorizontalDisplayItem) {
            binding.thirdImageView.visibility = if (item.peekable) View.VISIBLE else View.GONE
        }

        /**
         * premium toggles fourthImageView between VISIBLE and GONE.
         */
        private fun bindVisibilityJ(item: GroupLargeHorizontalDisplayItem) {
            binding.fourthImageView.visibility = if (item.premium) View.VISIBLE else View.GONE
        }

        /**
         * Passes composeView, name, verification and the theme flag to setGroupName.
         */
        private fun bindGroupName(item: GroupLargeHorizontalDisplayItem) {
            setGroupName(binding.composeView, item.name, item.verification, isDarkTheme)
        }
    }

    /**
     * Table group row showing name, description, avatar and audio indicator only; members, premium
     * and peekable are not displayed, so the partial path never compares them.
     */
    private class TableGroupViewHolder(
        private val binding: ComposeOverlayBinding,
        private val isDarkTheme: Boolean?,
        private val analytics: InfoSheetCallbacks,
        private val wolfUrl: DeepLinkRouter
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * old comes from the payload; null leads to a full bind.
         */
        fun bindItem(item: GroupTableDisplayItem, old: GroupTableDisplayItem? = null) {
            // Captures item; re-installed only when groupId changes.
            val navigateToGroupProfile = View.OnClickListener {
                ActivityMain.startChat(binding.root.context, item.groupId, true)

                analytics.openEntity(
                    item.analyticsContext ?: "",
                    InfoSheetCallbacks.ContentType.COLLECTION,
                    InfoSheetCallbacks.TargetType.GROUP,
                    wolfUrl.buildGroupUrl(
                        group = Group(item.groupId, "")
                    )
                )
            }

            // Full path: name, description, avatar, audio state and listener.
            if (old == null) {
                bindGroupName(item)
                binding.titleView.text = item.description
                bindIconImage(item)
                binding.badgeIcon.applyState(item.audioIndicatorState)
                binding.root.setOnClickListener(navigateToGroupProfile)
            } else {
                // Either name or verification changing redraws the name in composeContainer.
                if (item.name != old.name || item.verification != old.verification)
                    bindGroupName(item)

                if (item.description != old.description)
                    binding.titleView.text = item.description

                if (item.groupId != old.groupId)
                    binding.root.setOnClickListener(navigateToGroupProfile)

                // iconInfo and groupId both feed the avatar load.
                if (item.iconInfo != old.iconInfo || item.groupId != old.groupId)
                    bindIconImage(item)

                if (item.audioIndicatorState != old.audioIndicatorState)
                    binding.badgeIcon.applyState(item.audioIndicatorState)
            }
        }

        /**
         * Loads into iconView.
         */
        private fun bindIconImage(item: GroupTableDisplayItem) {
            AvatarImageLoader.loadContactAvatar(
                binding.iconView,
                item.groupId,
                item.iconInfo
            )
        }

        /**
         * Uses composeContainer where the other group rows use composeView.
         */
        private fun bindGroupName(item: GroupTableDisplayItem) {
            setGroupName(binding.composeContainer, item.name, item.verification, isDarkTheme)
        }
    }

    /**
     * Small group placeholder; each bind, including repeated binds of the same item, calls its
     * loadMoreCallback.
     */
    private class LoadingSmallGroupViewHolder(binding: ProgressBarItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GroupSmallHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Medium group placeholder with the same bind-triggers-load behaviour.
     */
    private class LoadingMediumGroupViewHolder(binding: ProgressBarBinding7) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GroupMediumHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Large group placeholder.
     */
    private class LoadingLargeGroupViewHolder(binding: ProgressBinding3) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GroupLargeHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Table group placeholder.
     */
    private class LoadingTableGroupViewHolder(binding: ProgressBarBinding2) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GroupTableLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Table event placeholder.
     */
    private class LoadingTableEventViewHolder(binding: ProgressBarBinding12) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: EventTableLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Compose-hosted small product row; every bind replaces the content with the current item.
     */
    private class SmallProductViewHolder(
        private val binding: ComposeBinding2,
        private val isDarkTheme: Boolean?,
        private val pageContainerDependency: PageContainerDependency
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: ProductSmallHorizontalDisplayItem) {

            // composeView is reached with !!, so ComposeBinding2's layout must contain it.
            binding.composeView!!.setThemedContent(
                isDarkTheme = isDarkTheme
            ) {
                ProductSmallHorizontalContent(
                    item = item,
                    pageContainerDependency = pageContainerDependency
                )()
            }
        }
    }

    /**
     * Medium product row; the payload path also just calls bindItem with the new item.
     */
    private class MediumProductViewHolder(
        private val binding: ComposeBinding3,
        private val isDarkTheme: Boolean?,
        private val pageContainerDependency: PageContainerDependency
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: ProductMediumHorizontalDisplayItem) {
            binding.composeView.setThemedContent(
                isDarkTheme = isDarkTheme
            ) {
                ProductMediumHorizontalContent(
                    item = item,
                    pageContainerDependency = pageContainerDependency
                )()
            }
        }
    }

    /**
     * Table product row, Compose-hosted like the other product rows.
     */
    private class TableProductViewHolder(
        private val binding: ComposeViewBinding2,
        private val isDarkTheme: Boolean?,
        private val pageContainerDependency: PageContainerDependency
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: ProductTableDisplayItem) {
            binding.composeView.setThemedContent(
                isDarkTheme = isDarkTheme
            ) {
                ProductTableContent(
                    item = item,
                    pageContainerDependency = pageContainerDependency,
                )()
            }
        }
    }

    /**
     * Small product placeholder; fires loadMoreCallback on each bind.
     */
    private class LoadingSmallProductViewHolder(binding: ProgressBinding7) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ProductSmallHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Medium product placeholder.
     */
    private class LoadingMediumProductViewHolder(binding: ProgressBarBinding8) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ProductMediumHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Table product placeholder.
     */
    private class LoadingTableProductViewHolder(binding: ProgressBarBinding3) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ProductTableLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Live event placeholder; its layout class is shared with the user placeholder.
     */
    private class LoadingLargeLiveEventViewHolder(binding: ProgressBarBinding4) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: LiveEventLargeHorizontalLoadingDisplayItem) {
            item.loadMoreCallback.invoke()
        }
    }

    /**
     * Compose-hosted live event row; it gets no theme flag from the adapter.
     */
    private class LiveEventViewHolder(
        private val binding: ComposeHostBinding2,
        private val pageContainerDependency: PageContainerDependency
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindItem(item: LiveEventLargeHorizontalDisplayItem) {
            // Called without isDarkTheme, so setThemedContent uses its own default for that
            // parameter.
            binding.composeView.setThemedContent {
                LiveEventLargeContent(
                    item = item,
                    pageContainerDependency = pageContainerDependency,
                )()
            }
        }
    }

    /**
     * Shows the empty-state layout and binds nothing; bind exists so the payload path has a call
     * for unsupported and null items.
     */
    private class UnsupportedViewHolder(binding: EmptyStateBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
        }
    }

    /**
     * Lets DiffUtil match rows by id and choose between leaving a row alone and rebinding it with
     * the old item as payload.
     */
    private class ItemDiffCallback() : DiffUtil.ItemCallback<IdentifiedItem>() {
        /**
         * Two entries count as the same when their ids match.
         */
        override fun areItemsTheSame(oldItem: IdentifiedItem, newItem: IdentifiedItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Empty entries never count as unchanged, so DiffUtil always reports a change for them;
         * for every other item the result is IdentifiedItem equality. Example: two items with the
         * same id and equal fields return true and are not rebound, while an item whose title
         * differs returns false and gets a payload.
         */
        override fun areContentsTheSame(oldItem: IdentifiedItem, newItem: IdentifiedItem): Boolean {
            return newItem !is IdentifiedItem.Empty && oldItem == newItem
        }

        /**
         * Return the complete old item when there is a change to show in viewHolder.bindItem()
         */
        override fun getChangePayload(oldItem: IdentifiedItem, newItem: IdentifiedItem): Any =
            oldItem

    }
}
