package com.norverex.android.gui.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.DimenResources
import com.norverex.android.databinding.ChatsDisplayItemBinding2
import com.norverex.android.databinding.RecyclerListBinding
import com.norverex.android.databinding.TwoTextBinding
import com.norverex.android.gui.search.models.SearchSection
import com.norverex.android.gui.search.models.SectionType
import com.norverex.android.gui.search.models.SuggestionChatDisplayItem
import com.norverex.android.gui.util.ItemSizing

/**
 * Adapter for search suggestion sections.
 */
class SuggestionsAdapter(
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<SearchSection<ViewDataBinding>, SuggestionsAdapter.SuggestionViewHolder>(SuggestionDiffCallback()) {

    /**
     * Suggestion chats match by chat id. Any other section matches only when it is equal to the
     * old one.
     */
    private class SuggestionDiffCallback : DiffUtil.ItemCallback<SearchSection<ViewDataBinding>>() {

        // Suggested chats are the same item when their chat ids match
        override fun areItemsTheSame(oldItem: SearchSection<ViewDataBinding>, newItem: SearchSection<ViewDataBinding>) =
                when (newItem) {
                    is SuggestionChatDisplayItem -> (oldItem as? SuggestionChatDisplayItem)?.let { newItem.chatsDisplayItem.id == it.chatsDisplayItem.id }
                    else -> null
                } ?: (newItem == oldItem)

        override fun areContentsTheSame(oldItem: SearchSection<ViewDataBinding>, newItem: SearchSection<ViewDataBinding>) =
            oldItem == newItem
    }

    abstract class SuggestionViewHolder(open val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The section last bound to this holder, or null if it has not been bound yet.
         */
        var boundSection: SearchSection<ViewDataBinding>? = null
    }

    private class TitleSectionViewHolder(override val binding: TwoTextBinding) :
        SuggestionViewHolder(binding)

    private class HorizontalSectionViewHolder(override val binding: RecyclerListBinding) :
        SuggestionViewHolder(binding)

    private class ChatDisplayViewHolder(override val binding: ChatsDisplayItemBinding2) :
        SuggestionViewHolder(binding)

    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.sectionType?.value
            ?: throw IllegalArgumentException("SuggestionsAdapter does not have a view type for $position")
    }

    /**
     * Binds the section at the given position, recycling the section previously bound to this holder.
     */
    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val suggestion = getItem(position) ?: return
        // Recycles the section last bound to this holder before binding the new one. The first
        // bind has no section to recycle.
        holder.boundSection?.recycle()
        // Stores the section itself, so the next bind recycles it even if the list has changed.
        holder.boundSection = suggestion
        suggestion.bind(holder.binding)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        return when (viewType) {
            SectionType.TITLE_SECTION.value -> {
                val binding = TwoTextBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    // Needed so LiveData used in binding expressions updates the views while the
                    // owner is active.
                    lifecycleOwner = this@SuggestionsAdapter.lifecycleOwner
                }
                TitleSectionViewHolder(binding)
            }
            SectionType.HORIZONTAL_SECTION.value -> {
                val binding = RecyclerListBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    lifecycleOwner = this@SuggestionsAdapter.lifecycleOwner
                }

                // Expand the title view to -2 (wrap content)
                val titleView = binding.summaryItem.itemTitle
                val titleLayoutParams = titleView.layoutParams
                titleLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // Assigning the params again makes the view request a new layout.
                titleView.layoutParams = titleLayoutParams

                // Size the subtitle to a screen column plus the section padding on both sides
                val cell = ItemSizing.computeItemWidth(parent)
                // getDimension is truncated before doubling. For example, a 100px column with
                // 16.5px padding gives 100 + 16 * 2 = 132px.
                val finalWidth = cell + (parent.context.resources.getDimension(DimenResources.sectionPadding).toInt() * 2)

                // Expand the sub title view
                val subtitleView = binding.summaryItem.itemSubtitle
                val subtitleLayoutParams = subtitleView.layoutParams
                // The subtitle view is a square of finalWidth on each side.
                subtitleLayoutParams.height = finalWidth
                subtitleLayoutParams.width = finalWidth
                subtitleView.layoutParams = subtitleLayoutParams

                HorizontalSectionViewHolder(binding)
            }
            SectionType.CHAT_DISPLAY_ITEM.value -> {
                // Unlike the other two types, this is inflated without a parent, so its XML layout
                // params are dropped.
                val binding = ChatsDisplayItemBinding2.inflate(LayoutInflater.from(parent.context)).apply {
                    lifecycleOwner = this@SuggestionsAdapter.lifecycleOwner
                }
                ChatDisplayViewHolder(binding)
            }
            else -> throw IllegalArgumentException("SuggestionsAdapter does not support views of type $viewType")
        }
    }
}
