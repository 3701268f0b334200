package com.norverex.android.ui.group.members

import androidx.recyclerview.widget.DiffUtil
import com.norverex.android.group.members.presentation.MemberListItem

/** The member lists' rows: a member is the same row by its id, a header by its section, the loading row always. */
object GroupMemberDiffCallback : DiffUtil.ItemCallback<MemberListItem>() {
    override fun areItemsTheSame(oldItem: MemberListItem, newItem: MemberListItem) = when {
        oldItem is MemberListItem.MemberViewState && newItem is MemberListItem.MemberViewState -> oldItem.id == newItem.id
        oldItem is MemberListItem.HeaderViewState && newItem is MemberListItem.HeaderViewState -> oldItem.type == newItem.type
        else -> oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: MemberListItem, newItem: MemberListItem) = oldItem == newItem
}
