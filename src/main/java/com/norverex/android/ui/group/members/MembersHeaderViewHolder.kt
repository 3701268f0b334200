/*
 * Draws a section header row, with an optional divider above it, and reports taps to the callback
 * as the header's type.
 */
package com.norverex.android.ui.group.members

import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.group.members.presentation.MemberListItem as MemberListItemViewState
import com.norverex.android.gui.util.setThemedContent

class MembersHeaderViewHolder(
  private val binding: ComposeHostBinding2,
  private val onClick: (type: MemberListItemViewState.HeaderViewState.HeaderType) -> Unit
) : MemberListViewHolder(binding.root) {

  override fun bind(item: MemberListItemViewState?) {
    binding.composeView.setThemedContent {
      // The cast throws for any other item, null included, and smart-casts item below.
      item as MemberListItemViewState.HeaderViewState
      // No divider above the first header; otherwise only next to an expanded section
      if (this.bindingAdapterPosition != 0 && (item.sectionIsExpanded || item.previousSectionIsExpanded)) {
        MembersSectionDivider()
      }
      MembersSectionHeader(
        title = item.titleText,
        expanded = item.sectionIsExpanded,
        onClick = { onClick(item.type) }
      )
    }
  }
}
