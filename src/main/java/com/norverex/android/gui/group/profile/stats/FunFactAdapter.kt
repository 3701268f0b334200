/*
 * Shows DisplayableFunFact items in a RecyclerView, inflating one CharmedAvatarBinding2 row per
 * item. Submitted lists are diffed by whole-item equality. Each bind loads the presence avatar and
 * charm, then builds the title by filling the item's string resource with a colour-highlighted
 * nickname, the value and the percentage. It shows an optional quote subtitle and makes the row
 * open the contact's profile.
 */
package com.norverex.android.gui.group.profile.stats

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.databinding.CharmedAvatarBinding2
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.EmoticonParser
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.util.TextCleaner
import com.norverex.android.util.UiHelper
import spans.SpanFormatter

class FunFactAdapter : ListAdapter<DisplayableFunFact, FunFactAdapter.FunFactViewHolder>(FunFactDiffCallback()) {

    override fun onBindViewHolder(holder: FunFactViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunFactViewHolder {
        val binding = CharmedAvatarBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return FunFactViewHolder(binding)
    }


    private class FunFactDiffCallback : DiffUtil.ItemCallback<DisplayableFunFact>() {
        /**
         * Both checks use data-class equality, so any changed field is treated as a removed and
         * inserted item rather than an in-place update.
         */
        override fun areItemsTheSame(oldItem: DisplayableFunFact, newItem: DisplayableFunFact) = newItem == oldItem
        override fun areContentsTheSame(oldItem: DisplayableFunFact, newItem: DisplayableFunFact) = newItem == oldItem
    }

    class FunFactViewHolder(private val binding: CharmedAvatarBinding2) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: DisplayableFunFact) {
            bindAvatar(item)
            bindStats(item)
            // The listener is reset on every bind, so a recycled row opens the profile of the item
            // it now shows.
            itemView.setOnClickListener { openProfile(this, item, it) }
        }

        private fun bindAvatar(item: DisplayableFunFact) {
            AvatarUtil.loadPresenceAvatar(
                binding.avatarView.avatarImageView,
                item.subId,
                item.avatarIconInfo,
                item.isBot
            )
            AvatarImageLoader.loadCharm(binding.avatarView, item.charm, false)
        }

        private fun bindStats(item: DisplayableFunFact) {
            val fun_value = itemView.context.getString(item.stringResId)

            // Bidi control characters are stripped before colouring, and the span runs from 0 to
            // the cleaned nickname's length.
            val highlightedNickname = SpannableString(TextCleaner.stripBidiControls(item.nickname)).apply {
                setSpan(
                    ForegroundColorSpan(UiHelper.getThemeColor(ResourceIds.nicknameHighlightColor, itemView.context)),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // The template gets three arguments in order: the styled nickname, the value in the
            // locale integer format, and the percentage in the decimal format.
            val parsedValue = SpanFormatter.format(
                fun_value,
                highlightedNickname,
                LanguageRegistry.integerFormat.format(item.value),
                LanguageRegistry.decimalFormat.format(item.percentage)
            )

            binding.titleTextView.text = parsedValue

            // Visibility is set on every bind, so a recycled row hides its subtitle when the new
            // item has no quote, even though the old text stays set.
            binding.subtitleTextView.visibility = if (item.randomQuote.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

            if (!item.randomQuote.isNullOrEmpty()) {
                // Emoticons in the quote are first replaced with images, and the result is then
                // wrapped in the randomQuoteFormat template.
                val quoteFormat = itemView.context.getString(StringResources.randomQuoteFormat)
                val formattedQuote = SpanFormatter.format(
                    quoteFormat,
                    SpannableString(
                        EmoticonParser.getInstance().replaceWithImages(
                            binding.subtitleTextView.resources,
                            item.randomQuote
                        )
                    )
                )
                binding.subtitleTextView.text = formattedQuote
            }
        }

        companion object {
            private fun openProfile(
                viewHolder: FunFactViewHolder,
                item: DisplayableFunFact,
                view: View
            ) {
                // Navigation uses only the item's subId and the holder's context, tagged with the
                // group_profile origin.
                ProfileNavigator.openContactProfile(
                    viewHolder.itemView.context,
                    ContactableIdentifier(item.subId, false),
                    "group_profile"
                )
            }
        }
    }
}
