/*
 * Gives the load-state row that Paging adds around the list a LoadingViewHolder, whatever the
 * state.
 */
package com.norverex.android.ui.group.members

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import com.norverex.android.databinding.ComposeHostBinding2

class MemberLoadStateAdapter : LoadStateAdapter<LoadingViewHolder>() {
  override fun onBindViewHolder(holder: LoadingViewHolder, loadState: LoadState) {
    // The load state is not passed on, so loading and error states draw the same slot.
    holder.bind(null)
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    loadState: LoadState
  ): LoadingViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return LoadingViewHolder(ComposeHostBinding2.inflate(inflater, parent, false))
  }
}
