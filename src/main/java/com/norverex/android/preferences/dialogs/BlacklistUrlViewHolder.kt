/*
 * Binds one BlacklistUrlListItem into a DialogBinding row. Data binding fills the views first,
 * then the holder replaces the id and display texts with highlighted spans and wires the
 * listeners. Clicking any of the three views toggles negativeButton's visibility, and
 * long-clicking the display or regex view copies that string to the clipboard. Every bind starts
 * the row with the detail hidden.
 */
package com.norverex.android.preferences.dialogs

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.R
import com.norverex.android.databinding.DialogBinding
import com.norverex.android.util.copyTextToClipboard

/**
 * ViewHolder for individual blacklist URL entries in the RecyclerView.
 * Highlights where the filter matches the id and the display URL.
 */
class BlacklistUrlViewHolder(
    private val binding: DialogBinding
) : RecyclerView.ViewHolder(binding.getRoot()) {

    fun bind(item: BlacklistUrlListItem) {
        binding.viewModel = item
        // Must run before highlightMatches, which reads positiveButton's text. Without it that
        // text could still belong to the item previously bound to this recycled holder.
        binding.executePendingBindings()
        setClickListeners()
        highlightMatches(item)
        setLongClickListeners(item)
    }

    private fun setClickListeners() {
        binding.apply {
            titleText.setOnClickListener(::onIdClicked)
            positiveButton.setOnClickListener(::onDisplayClicked)
            negativeButton.setOnClickListener(::onRegexClicked)
        }
        // Resets on every bind so a recycled holder never carries over another item's expanded
        // state.
        updateDetailVisibility(false)
    }

    private fun onIdClicked(view: View) {
        updateDetailVisibility(null)
    }

    private fun onDisplayClicked(view: View) {
        updateDetailVisibility(null)
    }

    private fun onRegexClicked(view: View) {
        updateDetailVisibility(null)
    }

    // Shows or hides the regex row; null toggles the current state.
    private fun updateDetailVisibility(set: Boolean?) {
        binding.negativeButton.apply {
            // set=false gives true and hides the row, set=true shows it. With null, a VISIBLE row
            // gives true and becomes GONE, and a GONE row gives false and becomes VISIBLE.
            visibility = if (set?.not() ?: (visibility != View.GONE)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private fun setLongClickListeners(item: BlacklistUrlListItem) {
        binding.apply {
            positiveButton.setOnLongClickListener { view ->
                copyDisplayOnLongClick(item, view)
            }
            negativeButton.setOnLongClickListener { view ->
                copyRegexOnLongClick(item, view)
            }
        }
    }

    private fun highlightMatches(item: BlacklistUrlListItem) {
        val context = binding.root.context
        // With an empty filter no spans are applied, and the bound texts are kept as plain text.
        if (item.filter.isEmpty()) {
            // Reassigning plain strings drops spans left by an earlier bind with a non-empty
            // filter.
            binding.titleText.text = binding.titleText.text.toString()
            binding.positiveButton.text = binding.positiveButton.text.toString()
        } else {
            // Highlight matching id
            val id = SpannableString(item.blacklistUrl.id.toString())
            // The id is highlighted only when the filter parses as an Int equal to it, and then in
            // full: filter "42" lights all of "42", while "4" lights nothing.
            val filterAsId = item.filter.toIntOrNull()
            if ((filterAsId != null) && (item.blacklistUrl.id == filterAsId)) {
                id.applyHighlight(context, id.indices)
            }
            binding.titleText.text = id
            // Highlight matching display urls
            val display = SpannableString(binding.positiveButton.text.toString())
            // Escaping makes the filter a literal, case-insensitive search, so "." matches only
            // dots. For display "xAbyab" and filter "ab", the matches are 1..2 and 4..5.
            val pattern = Regex(Regex.escape(item.filter), RegexOption.IGNORE_CASE)
            pattern.findAll(item.blacklistUrl.display)
                .forEach { match ->
                    display.applyHighlight(context, match.range)
                }
            binding.positiveButton.text = display
        }
    }

    private fun SpannableString.applyHighlight(context: Context, range: IntRange) = apply {
        // IntRange is inclusive but setSpan's end is exclusive, hence last + 1: range 1..2 becomes
        // span 1 to 3.
        setSpan(context.createHighlightSpan(), range.first, range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * A fresh span per call, since setting an already attached span instance again would move it
     * rather than add a second highlight.
     */
    private fun Context.createHighlightSpan(): HighlightSpan =
        HighlightSpan(
            getColorStateList(R.color.blacklist_url_highlight)
        )

    /**
     * Bold text in the highlight colour list. Size -1 and the null family and link colour leave
     * those attributes unchanged.
     */
    private class HighlightSpan(colorStateList: ColorStateList) :
        TextAppearanceSpan(
            /* family = */ null,
            /* style = */ Typeface.BOLD,
            /* size = */ -1,
            /* color = */ colorStateList,
            /* linkColor = */ null
        )

    private fun copyRegexOnLongClick(item: BlacklistUrlListItem, view: View): Boolean {
        view.context.copyTextToClipboard(item.blacklistUrl.regex)
        // Returning true consumes the long press, so no ordinary click, and hence no detail
        // toggle, follows it.
        return true
    }

    private fun copyDisplayOnLongClick(item: BlacklistUrlListItem, view: View): Boolean {
        view.context.copyTextToClipboard(item.blacklistUrl.display)
        return true
    }
}
