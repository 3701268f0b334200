/*
 * Shows a ranked list of group members in a RecyclerView, capped at three rows when collapsed and
 * 25 when expanded. Setting items rebinds every row. Toggling expanded inserts or removes only the
 * rows beyond the cap, and on collapse it later asks the host, through a weakly held RecyclerView,
 * to bring the whole list back on screen. Each holder binds the avatar, name, an optional quote
 * and a 1-based rank, and opens the member's profile when tapped.
 */
package com.norverex.android.gui.group.profile.stats

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.AnimRes
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.databinding.ProfileStatsBinding
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.EmoticonParser
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.util.UiHelper
import spans.SpanFormatter
import java.lang.ref.WeakReference

class TopMembersAdapter : RecyclerView.Adapter<TopMembersAdapter.MemberViewHolder>() {

    /**
     * Held weakly so the adapter does not keep a detached RecyclerView alive; set in
     * onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView.
     */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null

    private val recyclerView: RecyclerView?
        get() = recyclerViewRef?.get()

    /**
     * Any assignment triggers a full notifyDataSetChanged with no diffing, even when the new list
     * equals the old one.
     */
    var items: List<DisplayableSubscriber> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Counts are read through getItemCount before and after the flip, so only the difference is
     * announced: with 10 items, expanding inserts 7 rows at position 3 and collapsing removes the
     * same 7; with 2 items the range is empty.
     */
    var expanded = false
        set(value) {
            // Assigning the same value again notifies nothing and schedules no scroll.
            if (field == value) return
            val oldCount = itemCount
            field = value
            val newCount = itemCount
            if (field) {
                notifyItemRangeInserted(oldCount, newCount - oldCount)
            } else {
                notifyItemRangeRemoved(newCount, oldCount - newCount)
                // Posted to the main looper so the scroll request runs after this setter returns,
                // not in the middle of the removal notification.
                Handler(Looper.getMainLooper()).post {
                    // Ensure that the remaining TopMember is fully visible.
                    requestFullViewOnScreen()
                }
            }
        }

    /**
     * Asks the ancestors to scroll the RecyclerView's full rectangle, in its own coordinates, into
     * view; when detached, nothing happens.
     */
    private fun requestFullViewOnScreen() {
        val recyclerView = recyclerView
        recyclerView?.requestRectangleOnScreen(
            Rect(
                0,
                0,
                recyclerView.width,
                recyclerView.height
            )
        )
    }

    /**
     * Example: 40 items show 25 rows when expanded and 3 when collapsed; 2 items show 2 either
     * way.
     */
    override fun getItemCount(): Int {
        return if (expanded) {
            // No more than 25
            minOf(items.size, 25)
        } else {
            // No more than 3
            minOf(items.size, 3)
        }
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        // Positions stay below getItemCount, which never exceeds items.size, so the index is in
        // range.
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder =
        MemberViewHolder(
            ProfileStatsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    /**
     * Every attach plays the enter animation, including when a recycled row scrolls back into
     * view.
     */
    override fun onViewAttachedToWindow(holder: MemberViewHolder) {
        super.onViewAttachedToWindow(holder)
        val animation = AnimationUtils.loadAnimation(holder.itemView.context, AnimRes.listItemEnter)
        holder.itemView.startAnimation(animation)
    }

    override fun onViewDetachedFromWindow(holder: MemberViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val animation = AnimationUtils.loadAnimation(holder.itemView.context, AnimRes.listItemExit)
        holder.itemView.startAnimation(animation)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewRef = WeakReference(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerViewRef?.clear()
        recyclerViewRef = null
    }

    class MemberViewHolder(private val binding: ProfileStatsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Builds a ContactableIdentifier from the member's subId with false as its second
         * argument, and passes the fixed source tag group_profile.
         */
        private fun openProfile(item: DisplayableSubscriber, view: View) {
            ProfileNavigator.openContactProfile(
                view.context,
                ContactableIdentifier(item.subId, false),
                "group_profile"
            )
        }

        private fun bindAvatar(item: DisplayableSubscriber) {
            AvatarUtil.loadPresenceAvatar(
                binding.avatarView.avatarImageView, item.subId, item.avatarIconInfo, item.isBot
            )
            AvatarImageLoader.loadCharm(binding.avatarView, item.charm, false)
        }

        /**
         * The nickname goes into levelText, coloured from the theme attribute resolved against
         * that view's context.
         */
        private fun bindName(item: DisplayableSubscriber) {
            binding.levelText.text = item.nickname
            binding.levelText.setTextColor(
                UiHelper.getThemeColor(
                    ResourceIds.memberNameTextColor,
                    binding.levelText.context
                )
            )
        }

        fun bind(item: DisplayableSubscriber) {
            binding.setViewModel(item)
            bindAvatar(item)
            bindName(item)

            val quote = item.randomQuote
            // A non-empty quote has its emoticons replaced with images, is inserted into the
            // localized quote format through SpanFormatter, and the view gets a closing quote as
            // its end string; a null or empty quote gives empty text.
            val parsed = if (!quote.isNullOrEmpty()) {
                val prefix = binding.bioText.context.getString(StringResources.memberQuoteFormat)
                binding.bioText.setCustomEndString("\"")
                SpanFormatter.format(
                    prefix,
                    SpannableString(
                        EmoticonParser
                            .getInstance()
                            .replaceWithImages(
                                binding.bioText.resources, quote
                            )
                    )
                )
            } else ""
            binding.bioText.text = parsed

            // When layoutPosition is below 3, its 1-based value goes into scoreText and rankText is hidden.
            // Otherwise the value goes into rankText and scoreText is hidden.
            if (layoutPosition < 3) {
                binding.scoreText.text =
                    LanguageRegistry.integerFormat.format(layoutPosition + 1)
                binding.scoreText.visibility = View.VISIBLE
                binding.rankText.visibility = View.GONE
            } else {
                binding.rankText.text =
                    LanguageRegistry.integerFormat.format(layoutPosition + 1)
                binding.rankText.visibility = View.VISIBLE
                binding.scoreText.visibility = View.GONE
            }

            binding.nameText.visibility = View.VISIBLE

            // Replaced on every bind so a recycled row opens the profile of the member it now
            // shows.
            itemView.setOnClickListener {
                openProfile(item, it)
            }
        }
    }
}
