/*
 * Shows a loading row by filling the inflated Compose host with the slot composable from
 * MemberListViewHolderComposables.
 */
package com.norverex.android.ui.group.members

import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.group.members.presentation.MemberListItem as MemberListItemViewState
import com.norverex.android.gui.util.setThemedContent

class LoadingViewHolder(private val binding: ComposeHostBinding2) : MemberListViewHolder(binding.root) {

  /**
   * The item is never read, so null binds the same as any other item.
   */
  override fun bind(item: MemberListItemViewState?) {
    binding.composeView.setThemedContent {
      MemberListViewHolderComposables.viewHolderSlot()
    }
  }
}
