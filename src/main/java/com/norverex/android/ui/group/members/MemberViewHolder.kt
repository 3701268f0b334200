/*
 * Hosts a Compose member row in a view holder. bind draws the item into the binding's compose view
 * and routes taps to onClick with the member's id.
 */
package com.norverex.android.ui.group.members

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.group.members.presentation.MemberListItem as MemberListItemViewState
import com.norverex.android.gui.util.setThemedContent

class MemberViewHolder(
  private val binding: ComposeHostBinding2,
  private val onClick: (memberId: Long) -> Unit
) : MemberListViewHolder(binding.root) {

  override fun bind(item: MemberListItemViewState?) {
    binding.composeView.setThemedContent {
      // The cast throws unless item is a non-null MemberViewState. It also smart-casts item, so
      // item.id and the MemberItem call below accept it.
      item as MemberListItemViewState.MemberViewState
      MemberItem(
        item,
        modifier = Modifier
          .padding(defaultPadding)
          .clickable { onClick(item.id) },
          onClick = onClick
      )
    }
  }
}
