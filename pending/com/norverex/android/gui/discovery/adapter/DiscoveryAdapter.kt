/*
 * Shows a discovery screen as a vertical list of sections, giving each section class one of six
 * view types and binding it into a matching holder. Horizontal group rows each get a new nested
 * HorizontalGroupsAdapter and load their groups from the repository in pages of 10, on a
 * background thread shared by all adapters. Results come back to the main thread through a
 * GroupsListener, and an EndlessScrollListener asks for the next page as the row scrolls.
 * updateDiscoverables swaps the whole section list through a DiffUtil diff, and clearSections
 * empties the sections, the pending listeners and the nested adapters.
 */
package com.norverex.android.gui.discovery.adapter

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.discovery.repository.DiscoverableGroupRepository
import core.discovery.model.CardsSection
import core.discovery.model.DiscoverableSection
import core.discovery.model.GroupSection
import core.discovery.model.HeaderSection
import core.discovery.model.HorizontalGroupsSection
import core.discovery.model.LinkSection
import core.discovery.model.SeparatorSection
import core.discovery.model.SpacerSection
import core.discovery.model.TextSection
import core.discovery.model.TitleSection
import com.norverex.android.gui.common.recycler.EndlessRecyclerListener
import com.norverex.android.gui.util.AvatarUtils
import com.norverex.android.databinding.CardsSectionBinding
import com.norverex.android.databinding.GroupCardBinding
import com.norverex.android.databinding.LinkCardBinding
import com.norverex.android.databinding.TextSectionBinding
import com.norverex.android.databinding.TitleSectionBinding

class DiscoveryAdapter(
    sections: Collection<DiscoverableSection>,
    private val callbacks: DiscoveryCallbacks,
    private val discoverableGroupRepository: DiscoverableGroupRepository
) : RecyclerView.Adapter<DiscoveryAdapter.SectionViewHolder>() {
    /**
     * toMutableList builds a new list that the adapter owns, so updateDiscoverables can clear and
     * refill it without touching the collection the caller passed in.
     */
    private val sections = sections.toMutableList()
    /**
     * Holds the listener of each group fetch that is still pending; a listener removes itself on
     * the main thread once its result or error arrives, and clearSections empties the whole list
     * at once.
     */
    private val groupsListeners = mutableListOf<GroupsListener>()
    // Background handler on which group pages are requested from the repository, on the one
    // looper thread that every adapter shares
    private val handler: Handler
    /**
     * Only the nested adapters of horizontal group rows are tracked here, and each is cleared when
     * clearSections runs; rebinding a holder swaps its old adapter for the new one, while cards
     * rows are not tracked.
     */
    private val horizontalAdapters = mutableListOf<HorizontalGroupsAdapter>()

    init {
        // Reading looper here creates and starts the shared thread the first time any adapter is
        // built, so every adapter posts its fetches onto the same queue.
        handler = Handler(looper.looper)
    }

    override fun getItemCount(): Int = sections.size

    /**
     * Header, spacer and separator all map to 0 and so use the title layout, but onBindViewHolder
     * fills type 0 only for a TitleSection instance. A position outside the list gives null from
     * getOrNull and reaches the throw.
     */
    override fun getItemViewType(position: Int): Int {
        return when(sections.getOrNull(position)) {
            is HeaderSection,
            is SpacerSection,
            is SeparatorSection -> 0
            is HorizontalGroupsSection -> 1
            is CardsSection -> 2
            is TextSection -> 3
            is GroupSection -> 4
            is LinkSection -> 5
            else -> throw IllegalArgumentException("DiscoveryAdapter does not have a view type for $position")
        }
    }

    /**
     * Each holder uses the root of its binding as the item view; some subclasses keep the binding,
     * others keep only the views they set.
     */
    abstract class SectionViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
    private class TitleViewHolder(val binding: TitleSectionBinding) : SectionViewHolder(binding)
    private class TextViewHolder(val binding: TextSectionBinding) : SectionViewHolder(binding)
    private class HorizontalGroupsViewHolder(val binding: CardsSectionBinding) : SectionViewHolder(binding)
    private class CardsSectionViewHolder(val binding: CardsSectionBinding) : SectionViewHolder(binding)
    private class GroupCardViewHolder(binding: GroupCardBinding) : SectionViewHolder(binding) {
        val avatar: ImageView = binding.groupAvatar
        val name: TextView = binding.groupName
        val description: TextView = binding.groupDescription
        val memberCount: TextView = binding.memberCountText
        val premiumIcon: ImageView = binding.premiumIcon
        val peekIcon: ImageView = binding.peekIcon
    }
    private class LinkViewHolder(binding: LinkCardBinding) : SectionViewHolder(binding) {
        val linkText: TextView = binding.linkText
    }

    /**
     * The diff has to be computed against the old contents before they are cleared, and the list
     * has to hold the new items before dispatchUpdatesTo runs, because the notifications it sends
     * make RecyclerView read items from sections.
     */
    fun updateDiscoverables(newDiscoverables: Collection<DiscoverableSection>) {
        DiscoverableDiffCallback(sections, newDiscoverables).let {
            DiffUtil.calculateDiff(it)
        }.also {
            sections.clear()
            sections.addAll(newDiscoverables)
            it.dispatchUpdatesTo(this)
        }
    }

    /**
     * No diff is computed here, so the whole list is invalidated; nested adapters are emptied
     * first so rows still on screen do not keep showing their groups.
     */
    fun clearSections() {
        sections.clear()
        groupsListeners.clear()
        horizontalAdapters.forEach { it.clearItems() }
        horizontalAdapters.clear()
        notifyDataSetChanged()
    }

    /**
     * Types 1 and 2 inflate the same cards layout but wrap it in different holder classes, and the
     * bind methods use the holder class to tell the two apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> TitleViewHolder(TitleSectionBinding.inflate(inflater, parent, false))
            1 -> HorizontalGroupsViewHolder(CardsSectionBinding.inflate(inflater, parent, false))
            2 -> CardsSectionViewHolder(CardsSectionBinding.inflate(inflater, parent, false))
            3 -> TextViewHolder(TextSectionBinding.inflate(inflater, parent, false))
            4 -> GroupCardViewHolder(GroupCardBinding.inflate(inflater, parent, false))
            5 -> LinkViewHolder(LinkCardBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("DiscoverableSectionsAdapter does not support views of type $viewType")
        }
    }

    /**
     * Each branch casts both the section and, inside the bind method, the holder with as?, so a
     * section whose class does not match its view type is skipped.
     */
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section = sections.getOrNull(position) ?: return
        when (getItemViewType(position)) {
            0 -> (section as? TitleSection)?.let { bindTitleSection(holder, it) }
            1 -> (section as? HorizontalGroupsSection)?.let { bindHorizontalGroupsSection(holder, it) }
            2 -> (section as? CardsSection)?.let { bindCardsSection(holder, it) }
            3 -> (section as? TextSection)?.let { bindTextSection(holder, it) }
            4 -> (section as? GroupSection)?.let { bindGroupSection(holder, it) }
            5 -> (section as? LinkSection)?.let { bindLinkSection(holder, it) }
        }
    }

    private fun bindTextSection(holder: SectionViewHolder, section: TextSection) {
        (holder as? TextViewHolder)?.let {
            it.binding.title.text = section.title
            if(section.subtitle.isNotEmpty()) {
                it.binding.subtitle.text = section.subtitle
                it.binding.subtitle.visibility = View.VISIBLE
            } else {
                it.binding.subtitle.visibility = View.GONE
            }
            it.binding.text.text = section.text
            // The whole row is hidden when the body text is empty, even when a title or subtitle
            // is present.
            it.binding.root.visibility = if (section.text.isNotEmpty()) {
                View.VISIBLE
            } else View.GONE
        }
    }

    /**
     * Cards rows already have all their items, so the loading and empty views are hidden at once
     * and a new nested adapter is filled with section.cards on every bind.
     */
    private fun bindCardsSection(holder: SectionViewHolder, section: CardsSection) {
        (holder as? CardsSectionViewHolder)?.let {
            it.binding.loadingView.visibility = View.GONE
            it.binding.emptyStateText.visibility = View.GONE
            it.binding.dataView.visibility = View.VISIBLE
            it.binding.title.text = section.title
            if(section.subtitle.isNotEmpty()) {
                it.binding.subtitle.text = section.subtitle
                it.binding.subtitle.visibility = View.VISIBLE
            } else {
                it.binding.subtitle.visibility = View.GONE
            }
            it.binding.discoverablesRecycler.layoutManager = LinearLayoutManager(it.binding.discoverablesRecycler.context, LinearLayoutManager.HORIZONTAL, false)
            it.binding.discoverablesRecycler.isHorizontalScrollBarEnabled = true

            val horizontalAdapter = HorizontalGroupsAdapter(listOf(), callbacks)
            it.binding.discoverablesRecycler.adapter = horizontalAdapter
            horizontalAdapter.updateDiscoverables(section.cards)
        }
    }

    /**
     * Only the avatar reacts to clicks here; the rest of the card does not. The member count is
     * shown as a plain number with no formatting.
     */
    private fun bindGroupSection(holder: SectionViewHolder, section: GroupSection) {
        (holder as? GroupCardViewHolder)?.let {
            it.name.text = section.title
            it.description.text = section.description
            it.memberCount.text = section.memberCount.toString()
            it.peekIcon.visibility = if (section.isPeek) View.VISIBLE else View.GONE
            it.premiumIcon.visibility = if (section.isPremium) View.VISIBLE else View.GONE
            AvatarUtils.loadAvatar(it.avatar, section.avatarUrl, section.avatarPlaceholder)
            it.avatar.setOnClickListener { _ ->
                callbacks.onDiscoverableClicked(section)
            }
        }
    }

    /**
     * The whole row is clickable and passes the link section itself to the callback.
     */
    private fun bindLinkSection(holder: SectionViewHolder, section: LinkSection) {
        (holder as? LinkViewHolder)?.let {
            it.linkText.text = section.title
            it.itemView.setOnClickListener { _ ->
                callbacks.onDiscoverableClicked(section)
            }
        }
    }

    /**
     * A fresh nested adapter, listener and scroll listener are made on every bind. The adapter
     * shown before is removed from horizontalAdapters and the old scroll listeners are cleared, so
     * an earlier section's endless listener cannot ask for more pages for a holder that now shows
     * something else.
     */
    private fun bindHorizontalGroupsSection(holder: SectionViewHolder, section: HorizontalGroupsSection) {
        (holder as? HorizontalGroupsViewHolder)?.let {
            it.binding.title.text = section.title
            if(section.subtitle.isNotEmpty()) {
                it.binding.subtitle.text = section.subtitle
                it.binding.subtitle.visibility = View.VISIBLE
            } else {
                it.binding.subtitle.visibility = View.GONE
            }
            val layoutManager = LinearLayoutManager(it.binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            it.binding.discoverablesRecycler.layoutManager = layoutManager

            val horizontalAdapter = HorizontalGroupsAdapter(listOf(), callbacks)
            (it.binding.discoverablesRecycler.adapter as? HorizontalGroupsAdapter)?.let { old -> horizontalAdapters.remove(old) }
            it.binding.discoverablesRecycler.clearOnScrollListeners()
            horizontalAdapters.add(horizontalAdapter)
            it.binding.discoverablesRecycler.adapter = horizontalAdapter
            // One flag captured by startLoading, both listener callbacks and the scroll listener's
            // lambda; it is set when a page is requested and reset when the posted result or error
            // runs on the main thread.
            var isLoading = false
            val groupListener = GroupsListener(
                onGroupsRetrieved = { newDiscoverableGroups ->
                    if(horizontalAdapter.itemCount + newDiscoverableGroups.size <= 0) {
                        it.binding.emptyStateView.visibility = View.VISIBLE
                        it.binding.loadingView.visibility = View.GONE
                        it.binding.dataView.visibility = View.GONE
                    } else {
                        it.binding.emptyStateView.visibility = View.GONE
                        it.binding.loadingView.visibility = View.GONE
                        it.binding.dataView.visibility = View.VISIBLE
                        horizontalAdapter.updateDiscoverables(newDiscoverableGroups)
                    }
                    isLoading = false
                }, onFailedToRetrieveGroups = {
                    if(horizontalAdapter.itemCount <= 0) {
                        it.binding.emptyStateView.visibility = View.VISIBLE
                        it.binding.loadingView.visibility = View.GONE
                        it.binding.dataView.visibility = View.GONE
                    }
                    isLoading = false
                }, listeners = groupsListeners
            )

            // The listener is registered before the first fetch is posted, so it is in the list
            // while its request is pending.
            groupsListeners.add(groupListener)

            // Requests the next page of 10 groups, starting after the ones already shown
            val startLoading: () -> Unit = {
                isLoading = true
                handler.post {
                    // The offset is read when the posted task runs on the background thread, not
                    // when startLoading is called; after 10 groups are shown it asks for offset
                    // 10, limit 10.
                    discoverableGroupRepository.fetchGroups(section.sourceId, section.sourceType, horizontalAdapter.itemCount, 10, groupListener)
                }
            }
            // The first page is requested as soon as the row is bound, before any scrolling.
            startLoading()
            // isLoading is passed as a lambda, not a value, so the scroll listener always reads
            // the flag's current state.
            it.binding.discoverablesRecycler.addOnScrollListener(EndlessScrollListener(startLoading, { isLoading }, layoutManager, section, horizontalAdapter))
        }
    }

    private fun bindTitleSection(holder: SectionViewHolder, section: TitleSection) {
        (holder as? TitleViewHolder)?.let {
            it.binding.title.text = section.title
            if(section.subtitle.isNotEmpty()) {
                it.binding.subtitle.text = section.subtitle
                it.binding.subtitle.visibility = View.VISIBLE
            } else {
                it.binding.subtitle.visibility = View.GONE
            }
        }
    }

    /**
     * Both repository callbacks are posted to the main looper, so the view changes in the lambdas
     * and the removal from the shared list happen on the main thread.
     */
    private class GroupsListener(
        private val onGroupsRetrieved: (Collection<GroupSection>) -> Unit,
        private val onFailedToRetrieveGroups: () -> Unit,
        private val listeners: MutableCollection<GroupsListener>
    ) : DiscoverableGroupRepository.Listener {
        private val handler = Handler(Looper.getMainLooper())

        override fun onError() {
            handler.post {
                onFailedToRetrieveGroups()
                // The listener is removed only after its callback has run, and it expects exactly
                // one result or one error per fetch.
                listeners.remove(this)
            }
        }

        override fun onGroupsFetched(newDiscoveryGroups: Collection<GroupSection>) {
            handler.post {
                onGroupsRetrieved(newDiscoveryGroups)
                listeners.remove(this)
            }
        }
    }

    /**
     * Both checks use equals on the whole section, so a section whose content changed counts as a
     * removal plus an insertion, not as an in-place change.
     */
    private class DiscoverableDiffCallback(
        private val oldData: Collection<DiscoverableSection>,
        private val newData: Collection<DiscoverableSection>
    ) : DiffUtil.Callback() {

        override fun getNewListSize(): Int = newData.size

        override fun getOldListSize(): Int = oldData.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldData.elementAt(oldItemPosition) == newData.elementAt(newItemPosition)

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldData.elementAt(oldItemPosition) == newData.elementAt(newItemPosition)
    }

    /**
     * Links the endless scrolling of one horizontal row to its section's total and to the row's
     * shared loading flag.
     */
    private class EndlessScrollListener(
        private val startLoading: () -> Unit,
        private val isLoading: () -> Boolean,
        layoutManager: LinearLayoutManager,
        private val section: HorizontalGroupsSection,
        private val adapter: HorizontalGroupsAdapter
    ) : EndlessRecyclerListener(layoutManager) {
        override fun onLoadMore() {
            startLoading()
        }

        override fun hasMoreItems(): Boolean {
            // With a totalCount of 25, more pages are requested after 10 and after 20 items, and
            // loading stops once 25 are shown.
            return adapter.itemCount < section.totalCount
        }

        override fun canLoadMore(): Boolean {
            // Blocks a second request while one is pending, so two scroll events cannot fetch the
            // same offset twice.
            return !isLoading()
        }
    }

    companion object {
        // Started once a process, on first use, and never quit: an adapter is made each time the
        // discovery screen is recreated, and a thread of its own would outlive it. start() must
        // run before looper is read, because HandlerThread.getLooper returns null for a thread
        // that is not alive.
        private val looper by lazy { HandlerThread("FragmentDiscoveryViewModelLooperThread").apply { start() } }
    }
}
