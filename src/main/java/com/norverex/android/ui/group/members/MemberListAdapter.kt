/*
 * Adapts a fully loaded list of member list items to rows. Each position's item picks a type id,
 * the id picks which holder to create, and that holder draws the item. Every holder is built on
 * the same inflated Compose host layout and differs only in what it renders. The click callbacks
 * given to the adapter pass straight into the member and header holders.
 */
package com.norverex.android.ui.group.members

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.group.members.presentation.MemberListItem as MemberListItemViewState
import com.norverex.android.ui.group.members.MemberListViewHolder.MemberItemType

class MemberListAdapter(
  private val onHeaderClick: (type: MemberListItemViewState.HeaderViewState.HeaderType) -> Unit,
  private val onMemberClick: (memberId: Long) -> Unit,
) :
  ListAdapter<MemberListItemViewState, MemberListViewHolder>(GroupMemberDiffCallback) {

  /**
   * A null item at a position throws here, before it can reach typeOf or bind.
   */
  private fun getItemAt(position: Int) = getItem(position) ?: throw IllegalArgumentException("item in position($position) is not found")

  override fun getItemViewType(position: Int) = MemberItemType.typeOf(getItemAt(position)).toTypeId()

  override fun onBindViewHolder(holder: MemberListViewHolder, position: Int) {
    holder.bind(getItemAt(position))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberListViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val binding = ComposeHostBinding2.inflate(layoutInflater, parent, false)
    return when (MemberItemType.fromTypeId(viewType)) {
      MemberItemType.MEMBER -> MemberViewHolder(binding, onMemberClick)
      MemberItemType.HEADER -> MembersHeaderViewHolder(binding, onHeaderClick)
      MemberItemType.LOADING -> LoadingViewHolder(binding)
    }
  }
}
