package com.norverex.android.ui.group.members

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import com.norverex.android.databinding.ComposeHostBinding
import com.norverex.android.group.members.presentation.MemberListItemViewState
import com.norverex.android.gui.util.setThemedContent

class MemberViewHolder(
  private val binding: ComposeHostBinding,
  private val onClick: (memberId: Long) -> Unit
) : MemberListViewHolder(binding.root) {

  override fun bind(item: MemberListItemViewState?) {
    binding.content.setThemedContent {
      // The cast throws on null or any other item type. The adapters only create this holder for
      // items whose view type maps to MEMBER.
      item as MemberListItemViewState.MemberViewState
      MemberItem2(
        item,
        modifier = Modifier
          .padding(MembersListDefaults.defaultPadding)
          .clickable { onClick(item.id) },
          onClick = onClick
      )
    }
  }
}
