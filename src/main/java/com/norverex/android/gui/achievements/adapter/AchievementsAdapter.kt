/*
 * Shows a mixed list of achievement items in a RecyclerView. Each item is a HeaderItem,
 * AchievementRowItem or AchievementGridItem, and each kind has its own view holder and layout,
 * chosen by the item's viewType. ListAdapter diffs new lists by item id and equality. When a
 * payload carrying the previous item arrives, the holder compares old and new fields and rewrites
 * only the views whose inputs changed; otherwise it binds every view. Every holder forwards taps
 * to the single onItemClicked callback given to the adapter, passing the bound item.
 */
package com.norverex.android.gui.achievements.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.achievements.directory.AchievementGridItem
import app.achievements.directory.AchievementListItem
import app.achievements.directory.AchievementRowItem
import app.achievements.directory.AchievementViewBinder
import app.achievements.directory.HeaderItem
import com.norverex.android.DimenResources
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.base.achievements.AchievementType
import com.norverex.android.databinding.IconTextBinding2
import com.norverex.android.databinding.ImageTextItemBinding
import com.norverex.android.databinding.ProfileDetailsBinding
import com.norverex.android.util.formatMediumDate
import com.norverex.core.util.toLocalDateTime

/**
 * onItemClicked is shared by all holders and receives the item that was bound when the holder last
 * set its click listener.
 */
class AchievementsAdapter(private val onItemClicked: (AchievementListItem) -> Unit) : ListAdapter<AchievementListItem, RecyclerView.ViewHolder>(AchievementDiffCallback()) {

    /**
     * The holder type comes from the item itself, so the numbers in onCreateViewHolder must match
     * what each item kind reports.
     */
    override fun getItemViewType(position: Int) = getItem(position).viewType

    /**
     * 0 is used for category headers and 1 for achievement rows. Any other value, not just 2,
     * falls through to the grid-style holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType) {
        0 -> {
            val binding = IconTextBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
            CategoryViewHolder(binding, onItemClicked)
        }
        1 -> {
            val binding = ProfileDetailsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AchievementItemViewHolder(binding, onItemClicked)
        }
        else -> {
            val binding = ImageTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AchievementHeaderViewHolder(binding, onItemClicked)
        }
    }

    /**
     * The type checks guard against a view-type mismatch. If an item's viewType does not match its
     * class, the holder is left unbound instead of causing a cast failure.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(val item = getItem(position)) {
            is HeaderItem -> {
                if (holder is CategoryViewHolder) holder.bind(item)
            }
            is AchievementRowItem -> {
                if (holder is AchievementItemViewHolder) holder.bind(item)
            }
            is AchievementGridItem -> {
                if (holder is AchievementHeaderViewHolder) holder.bind(item)
            }
        }
    }

    /**
     * With no payload this is a full bind. Otherwise the first payload is treated as the previous
     * version of the item, and the holder diffs against it. A payload of any other type fails the
     * cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            getItem(position)?.let {
                val oldItem = payloads.first() as AchievementListItem
                (holder as? BaseViewHolder<AchievementListItem>)?.bind(it, oldItem)
            }
        }
    }

    private class AchievementDiffCallback : DiffUtil.ItemCallback<AchievementListItem>() {

        /**
         * Identity is the item id, so an item whose id stays the same across lists is treated as
         * the same row and animated as a change, not a remove and insert.
         */
        override fun areItemsTheSame(oldItem: AchievementListItem, newItem: AchievementListItem) = oldItem.id == newItem.id
        /**
         * Content equality uses equals. An item that compares equal is not rebound at all, even if
         * view-relevant fields differ outside equals.
         */
        override fun areContentsTheSame(oldItem: AchievementListItem, newItem: AchievementListItem): Boolean = oldItem == newItem
    }

    /**
     * This base type lets the payload path call bind with an old item without knowing which
     * concrete holder it has.
     */
    private abstract class BaseViewHolder<T : AchievementListItem>(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * A null oldItem means bind every view. A non-null one limits the work to views whose
         * source fields differ.
         */
        abstract fun bind(latestItem: T, oldItem: T? = null)

    }

    private class AchievementHeaderViewHolder(private val binding: ImageTextItemBinding, private val onItemClicked: (AchievementListItem) -> Unit) : BaseViewHolder<AchievementGridItem>(binding) {

        /**
         * The holder is for AchievementGridItem and fills two images plus a label.
         */
        override fun bind(latestItem: AchievementGridItem, oldItem: AchievementGridItem?) {
            if(oldItem != null) {
                val oldContactableInfo = oldItem.achievementItem.achievementContactableInfo
                val oldAchievement = oldItem.achievementItem.achievement
                val contactableInfo = latestItem.achievementItem.achievementContactableInfo
                val achievement = latestItem.achievementItem.achievement
                // awardedAt is one of the image inputs alongside imageUrl, so a change in award
                // state reloads both images even when the URL is the same.
                if(contactableInfo.awardedAt != oldContactableInfo.awardedAt || achievement.imageUrl != oldAchievement.imageUrl) bindImages(latestItem)
                if(achievement.name != oldAchievement.name) bindName(latestItem)
                // The click listener captures the item passed here. It is replaced only when the
                // id changes, so after a partial rebind with the same id the callback still
                // receives the earlier item instance.
                if(latestItem.id != oldItem.id) bindClickListener(latestItem)
            } else {
                bindImages(latestItem)
                bindName(latestItem)
                bindClickListener(latestItem)
            }
        }

        private fun bindImages(item: AchievementGridItem) {
            AchievementViewBinder.loadAchievementImage(
                item.achievementItem.achievementContactableInfo,
                item.achievementItem.achievement,
                binding.primaryImage,
                binding.secondaryImage
            )
        }

        private fun bindClickListener(item: AchievementGridItem) {
            binding.root.setOnClickListener {
                onItemClicked(item)
            }
        }

        private fun bindName(item: AchievementGridItem) {
            binding.label.text = item.achievementItem.achievement.name
        }
    }

    /**
     * Binds the full row layout: images, name, award date, description, level badge and name,
     * progress text and bar, divider, and the bottom margin that depends on type.
     */
    private class AchievementItemViewHolder(private val binding: ProfileDetailsBinding, private val onItemClicked: (AchievementListItem) -> Unit) : BaseViewHolder<AchievementRowItem>(binding) {

        override fun bind(latestItem: AchievementRowItem, oldItem: AchievementRowItem?) {
            if(oldItem != null) {
                val oldContactableInfo = oldItem.achievementItem.achievementContactableInfo
                val oldAchievement = oldItem.achievementItem.achievement
                val contactableInfo = latestItem.achievementItem.achievementContactableInfo
                val achievement = latestItem.achievementItem.achievement
                if(contactableInfo.awardedAt != oldContactableInfo.awardedAt || achievement.imageUrl != oldAchievement.imageUrl) bindImages(latestItem)
                if(achievement.name != oldAchievement.name) bindName(latestItem)
                if(contactableInfo.awardedAt != oldContactableInfo.awardedAt) bindDate(latestItem)
                if(achievement.description != oldAchievement.description) bindDescription(latestItem)
                if(achievement.levelId != oldAchievement.levelId) bindRarityIcon(latestItem)
                if(achievement.levelName != oldAchievement.levelName) bindLevelName(latestItem)
                if(contactableInfo.steps != oldContactableInfo.steps || contactableInfo.total != oldContactableInfo.total) bindProgressText(latestItem)
                // The progress bar is refreshed on every partial bind, with no field comparison.
                bindProgress(latestItem)
                // The margin layout depends on both the achievement type and whether the row ends
                // its category, so a change in either re-runs it.
                if(latestItem.isLastInCategory != oldItem.isLastInCategory || achievement.type != oldAchievement.type) bindRarity(latestItem)
                if(latestItem.isLastInCategory != oldItem.isLastInCategory) bindLockedVisibility(latestItem)
                if(latestItem.id != oldItem.id) bindClickListener(latestItem)
            } else {
                bindImages(latestItem)
                bindName(latestItem)
                bindDate(latestItem)
                bindDescription(latestItem)
                bindRarityIcon(latestItem)
                bindLevelName(latestItem)
                bindProgressText(latestItem)
                bindProgress(latestItem)
                bindRarity(latestItem)
                bindLockedVisibility(latestItem)
                bindClickListener(latestItem)
            }
        }

        private fun bindImages(item: AchievementRowItem) {
            AchievementViewBinder.loadAchievementImage(
                item.achievementItem.achievementContactableInfo,
                item.achievementItem.achievement,
                binding.avatarView,
                binding.iconView
            )
        }

        private fun bindClickListener(item: AchievementRowItem) {
            binding.root.setOnClickListener {
                onItemClicked(item)
            }
        }

        private fun bindName(item: AchievementRowItem) {
            binding.nameView.text = item.achievementItem.achievement.name
        }

        private fun bindDate(item: AchievementRowItem) {
            // Each row shows a medium-format award date only when awardedAt is set. A null date
            // hides the status view and clears it so a reused view shows no stale text.
            item.achievementItem.achievementContactableInfo.awardedAt?.let {
                binding.statusView.visibility = View.VISIBLE
                binding.statusView.text = it.toLocalDateTime().formatMediumDate(binding.root.context)
            } ?: run {
                binding.statusView.visibility = View.GONE
                binding.statusView.text = ""
            }
        }

        private fun bindDescription(item: AchievementRowItem) {
            binding.detailOne.text = item.achievementItem.achievement.description
        }

        private fun bindRarityIcon(item: AchievementRowItem) {
            AchievementViewBinder.setRarityIcon(item.achievementItem, binding.badgeView)
        }

        private fun bindLevelName(item: AchievementRowItem) {
            binding.titleView.text = item.achievementItem.achievement.levelName
        }

        private fun bindProgressText(item: AchievementRowItem) {
            val contactableInfo = item.achievementItem.achievementContactableInfo

            // The progress line needs both total and steps. It shows the clamped values, so for
            // example steps 12 of total 10 would display as the clamped pair, not the raw numbers.
            // If either value is null, the line is hidden and cleared.
            if(contactableInfo.total != null && contactableInfo.steps != null) {
                binding.detailTwo.visibility = View.VISIBLE
                binding.detailTwo.text = binding.root.context.getString(
                    StringResources.achievementProgress,
                    contactableInfo.clampedSteps,
                    contactableInfo.clampedTotal
                )
            } else {
                binding.detailTwo.visibility = View.GONE
                binding.detailTwo.text = ""
            }
        }

        private fun bindProgress(item: AchievementRowItem) {
            AchievementViewBinder.updateProgressBar(
                item.achievementItem.achievementContactableInfo,
                binding.detailsLayout,
                binding.dividerTop,
                binding.footerView,
                binding.dividerBottom
            )
        }

        private fun bindLockedVisibility(item: AchievementRowItem) {
            // The divider is hidden on the last row of a category.
            binding.dividerView.visibility = if(item.isLastInCategory) View.GONE else View.VISIBLE
        }

        private fun bindRarity(item: AchievementRowItem) {
            // An inset is applied only to the last row in a category. Every other row gets 0, so
            // both margins end up reset.
            val dividerInset = if(item.isLastInCategory) {
                binding.root.resources.getDimension(DimenResources.achievementDividerInset).toInt()
            } else {
                0
            }

            // Both margins are reset first because holders are reused. Without this, a margin set
            // for an earlier item would stay on whichever layout is not set below.
            binding.actionsLayout.setBottomMargin(0)
            binding.detailsLayout.setBottomMargin(0)
            // Example: the last MULTI row with a parentId gets the inset on actionsLayout, and a
            // MULTI row without a parent gets it on detailsLayout. SCALABLE and SINGLE rows use
            // actionsLayout. Any other type keeps both margins at 0.
            when(item.achievementItem.achievement.type) {
                AchievementType.MULTI -> {
                    if (item.achievementItem.achievement.parentId != null) {
                        binding.actionsLayout.setBottomMargin(dividerInset)
                    } else {
                        binding.detailsLayout.setBottomMargin(dividerInset)
                    }
                }

                AchievementType.SCALABLE, AchievementType.SINGLE -> binding.actionsLayout.setBottomMargin(dividerInset)

                else -> {/* do nothing */}
            }
        }

        private fun View.setBottomMargin(bottomMargin: Int) {
            // The margin is changed on the existing params, which are then reassigned, because
            // assigning layoutParams is what makes the view request a new layout.
            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply { this.bottomMargin = bottomMargin }
        }

    }

    private class CategoryViewHolder(private val binding: IconTextBinding2, private val onItemClicked: (AchievementListItem) -> Unit) : BaseViewHolder<HeaderItem>(binding) {

        /**
         * Binds a category header: text and title together, the selection icon, and the click
         * listener.
         */
        override fun bind(latestItem: HeaderItem, oldItem: HeaderItem?) {
            if(oldItem != null) {
                // bindText writes both the subtitle and the title built from unlockedCount, so
                // either input changing rewrites both views.
                if(latestItem.text != oldItem.text || latestItem.itemCount != oldItem.itemCount) bindText(latestItem)
                if(latestItem.selected != oldItem.selected) bindIcon(latestItem)
                if(latestItem.id != oldItem.id) bindClickListener(latestItem)
            } else {
                bindText(latestItem)
                bindIcon(latestItem)
                bindClickListener(latestItem)
            }
        }

        private fun bindIcon(item: HeaderItem) {
            // The icon reflects only the selected flag, choosing between the two icon resources.
            binding.icon.setImageResource(
                if (item.selected) {
                    ResourceIds2.iconSelected
                } else {
                    ResourceIds2.iconUnselected
                }
            )
        }

        private fun bindClickListener(item: HeaderItem) {
            binding.root.setOnClickListener {
                onItemClicked(item)
            }
        }

        private fun bindText(item: HeaderItem) {
            binding.subtitleText.text = item.text
            // The title string is formatted with the header's unlockedCount as its argument.
            binding.titleText.text = binding.root.context.getString(StringResources.achievementCategoryTitle, item.unlockedCount)
        }

    }

}
