/*
 * Shows a leaderboard snapshot as a list of mixed cards, where each item's spanSize picks the
 * layout: 0 is a title row, 1 a credit total, 2 the top three tipped users and 3 the top three
 * charms. getItemViewType reads spanSize, onCreateViewHolder turns that number into a matching
 * view holder, and onBindViewHolder passes the item and the shared AvatarUtil to that holder's
 * bind. Each holder casts the item to the type it expects and does nothing if the cast fails.
 * Clickable holders report the bound item to the onSnapshotSelected callback, and list updates are
 * diffed by uniqueId.
 */
package com.norverex.android.gui.leaderboards.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.ResourceIds2
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.databinding.AvatarListItemBinding
import com.norverex.android.databinding.CardSummaryBinding
import com.norverex.android.databinding.ConstraintCardBinding
import com.norverex.android.databinding.TextRowBinding
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import app.leaderboard.SelectableSnapshotEntry
import app.leaderboard.SnapshotCharms
import app.leaderboard.SnapshotCredits
import app.leaderboard.SnapshotItem
import app.leaderboard.SnapshotTitle
import app.leaderboard.SnapshotUsers
import java.text.NumberFormat

internal class LeaderboardSnapshotAdapter(
    private val avatarUtilExtension: AvatarUtil,
    private val onSnapshotSelected: (SelectableSnapshotEntry) -> Unit
) : ListAdapter<SnapshotItem, LeaderboardSnapshotAdapter.SnapshotViewHolder>(SnapshotDiffCallback()), SelectableItems {

    /**
     * Positions outside the current list return false instead of throwing, so callers may ask
     * about any index.
     */
    override fun isSelectable(position: Int): Boolean = currentList.getOrNull(position)?.isSelectable ?: false

    /**
     * The item's spanSize is the view type, so it must be one of the values 0 to 3 that
     * onCreateViewHolder handles; a position outside the list throws here.
     */
    override fun getItemViewType(position: Int): Int = currentList.getOrNull(position)?.spanSize
        ?: throw IllegalArgumentException("LeaderboardSnapshotAdapter does not have a view type for $position")

    override fun onBindViewHolder(holder: SnapshotViewHolder, position: Int) {
        holder.bind(getItem(position), avatarUtilExtension)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnapshotViewHolder {
        // Each case inflates its binding without attaching it to the parent, because RecyclerView
        // attaches item views itself.
        return when (viewType) {
            0 -> {
                val binding = TextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TitleViewHolder(binding)
            }
            1 -> {
                val binding = CardSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CountSnapshotViewHolder(binding, onSnapshotSelected)
            }
            2 -> {
                val binding = AvatarListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TipSnapshotViewHolder(binding, onSnapshotSelected)
            }
            3 -> {
                val binding = ConstraintCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CharmSnapshotViewHolder(binding, onSnapshotSelected)
            }
            else -> throw IllegalArgumentException(
                "LeaderboardSnapshotAdapter does not support views of type $viewType"
            )
        }
    }

    /**
     * Binds a SnapshotCharms item as a titled card with up to three charm images, and the whole
     * card is clickable.
     */
    private class CharmSnapshotViewHolder(
        val binding: ConstraintCardBinding,
        private val onSelected: (SelectableSnapshotEntry) -> Unit
    ) : SnapshotViewHolder(binding) {

        override fun bind(item: SnapshotItem, avatarUtilExtension: AvatarUtil) {
            (item as? SnapshotCharms)?.run {
                binding.labelView.text = title
                // All three slots are set on every bind, using the placeholder when a slot is
                // empty, because a recycled holder would otherwise keep the previous item's image.
                // Only the first slot uses the loader's fallback variant.
                topCharms.first?.also {
                    AvatarImageLoader.loadCharmImageWithFallback(binding.iconView, it, true)
                } ?: run {
                    binding.iconView
                        .setImageDrawable(binding.root.context.getDrawable(ResourceIds2.avatarPlaceholder))
                }
                topCharms.second?.also {
                    AvatarImageLoader.loadCharmImage(binding.startIcon, it, true)
                } ?: run {
                    binding.startIcon
                        .setImageDrawable(binding.root.context.getDrawable(ResourceIds2.avatarPlaceholder))
                }
                topCharms.third?.also {
                    AvatarImageLoader.loadCharmImage(binding.endIcon, it, true)
                } ?: run {
                    binding.endIcon
                        .setImageDrawable(binding.root.context.getDrawable(ResourceIds2.avatarPlaceholder))
                }
                // Inside run, this is the SnapshotCharms item, so a click reports the item that
                // was bound. The listener is replaced on each bind for the same recycling reason.
                binding.root.setOnClickListener { onSelected(this) }
            }
        }
    }

    /**
     * Binds a SnapshotCredits item as a number card, with its title shown underneath as the
     * subtitle.
     */
    private class CountSnapshotViewHolder(
        val binding: CardSummaryBinding,
        private val onSelected: (SelectableSnapshotEntry) -> Unit
    ) : SnapshotViewHolder(binding) {

        override fun bind(item: SnapshotItem, avatarUtilExtension: AvatarUtil) {
            (item as? SnapshotCredits)?.run {
                binding.subtitleText.text = title
                binding.root.setOnClickListener { onSelected(this) }
                // Uses the default locale's grouping and no fraction digits, so for example
                // 1234567 becomes 1,234,567 in an English locale.
                binding.titleText.text = NumberFormat.getIntegerInstance().format(creditSum)
            }
        }
    }

    /**
     * Identity is uniqueId and change detection is equals. No payload is given, so a changed item
     * gets a full bind.
     */
    private class SnapshotDiffCallback : DiffUtil.ItemCallback<SnapshotItem>() {

        override fun areItemsTheSame(oldItem: SnapshotItem, newItem: SnapshotItem): Boolean =
            oldItem.uniqueId == newItem.uniqueId

        override fun areContentsTheSame(oldItem: SnapshotItem, newItem: SnapshotItem): Boolean =
            oldItem == newItem
    }

    /**
     * Base class for all four holders. It only hands the binding's root to RecyclerView and leaves
     * the binding work to subclasses.
     */
    abstract class SnapshotViewHolder(
        private val binding: ViewDataBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        abstract fun bind(item: SnapshotItem, avatarUtilExtension: AvatarUtil)
    }

    /**
     * Title row. It sets no click listener.
     */
    private class TitleViewHolder(
        val binding: TextRowBinding
    ) : SnapshotViewHolder(binding) {

        override fun bind(item: SnapshotItem, avatarUtilExtension: AvatarUtil) {
            (item as? SnapshotTitle)?.run {
                binding.labelView.text = title
            }
        }
    }

    private class TipSnapshotViewHolder(
        val binding: AvatarListItemBinding,
        private val onSelected: (SelectableSnapshotEntry) -> Unit
    ) : SnapshotViewHolder(binding) {

        // Index 0, 1 and 2 select the first, second and third podium avatar
        private fun bindAvatar(subscriber: Subscriber?, index: Int, avatarUtilExtension: AvatarUtil) {
            // Any index other than 0 or 1 falls through to the third avatar.
            val charmed = when(index) {
                0 -> binding.firstAvatar
                1 -> binding.secondAvatar
                else -> binding.thirdAvatar
            }
            // A missing subscriber shows the placeholder, so a recycled avatar slot does not keep
            // an old image. The charm is applied only when a subscriber is present.
            subscriber?.also {
                AvatarImageLoader.loadSubscriber(charmed.avatarImageView, it, false)
                avatarUtilExtension.applyCharm(charmed, it)
            } ?: run {
                charmed.avatarImageView
                    .setImageDrawable(binding.root.context.getDrawable(ResourceIds2.avatarPlaceholder))
            }
        }

        override fun bind(item: SnapshotItem, avatarUtilExtension: AvatarUtil) {
            (item as? SnapshotUsers)?.run {
                binding.nameText.text = title

                // This when is an expression over TipDirection, so it must cover every value. A
                // new direction needs its own icon here.
                binding.badgeImage.setImageDrawable(
                    when(tipDirection) {
                        TipDirection.SENT -> binding.root.context.getDrawable(ResourceIds2.tipSentIcon)
                        TipDirection.RECEIVED -> binding.root.context.getDrawable(ResourceIds2.tipReceivedIcon)
                    }
                )

                // A slot that is null or not a Subscriber is shown as the placeholder.
                bindAvatar(topUsers.first as? Subscriber, 0, avatarUtilExtension)
                bindAvatar(topUsers.second as? Subscriber, 1, avatarUtilExtension)
                bindAvatar(topUsers.third as? Subscriber, 2, avatarUtilExtension)

                binding.root.setOnClickListener { onSelected(this) }
            }

        }
    }
}
