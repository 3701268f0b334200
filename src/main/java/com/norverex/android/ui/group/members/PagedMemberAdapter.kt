/*
 * Is the paged counterpart of MemberListAdapter. Items arrive in pages from PagingData and may be
 * null placeholders. They go through the same type-id lookup and holder creation. Both adapters
 * share GroupMemberDiffCallback and build the same three holders over one Compose host layout.
 */
package com.norverex.android.ui.group.members

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.group.members.presentation.MemberListItem as MemberListItemViewState
import com.norverex.android.ui.group.members.MemberListViewHolder.MemberItemType

class PagedMemberAdapter(
  private val onHeaderClick: (type: MemberListItemViewState.HeaderViewState.HeaderType) -> Unit,
  private val onMemberClick: (memberId: Long) -> Unit,
) : PagingDataAdapter<MemberListItemViewState, MemberListViewHolder>(GroupMemberDiffCallback) {

  /**
   * getItem returns null for placeholders, and typeOf receives that null. MemberListAdapter
   * throws instead.
   */
  override fun getItemViewType(position: Int) =
    MemberItemType.typeOf(getItem(position)).toTypeId()

  override fun onBindViewHolder(holder: MemberListViewHolder, position: Int) {
    // A placeholder's null is passed unchanged to whichever holder typeOf(null) selected.
    holder.bind(getItem(position))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberListViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val binding = ComposeHostBinding2.inflate(layoutInflater, parent, false)
    // fromTypeId turns the id from getItemViewType back into a type, so the two mappings must
    // agree.
    return when (MemberItemType.fromTypeId(viewType)) {
      MemberItemType.MEMBER -> MemberViewHolder(binding, onMemberClick)
      MemberItemType.HEADER -> MembersHeaderViewHolder(binding, onHeaderClick)
      MemberItemType.LOADING -> LoadingViewHolder(binding)
    }
  }
}
