/*
 * Shows a plain section heading: the title goes into the subtitle view and the title view is
 * hidden.
 */
package com.norverex.android.gui.search.models

import android.view.View
import com.norverex.android.databinding.TwoTextBinding

data class SuggestionTitleSection(
    private val title: String
) : SearchSection<TwoTextBinding> {
    override val sectionType: SectionType
        get() = SectionType.TITLE_SECTION

    override fun bind(binding: TwoTextBinding) {
        binding.subtitleView.text = title
        binding.titleView.visibility = View.GONE
    }
}
