/*
 * Submits a PagedList to the RecyclerView's adapter only if that adapter is a ChatDisplayAdapter;
 * with any other adapter, or none, the call does nothing.
 */
@file:JvmName("RecyclerViewBindingAdaptersKt")

package com.norverex.android.gui.bindingadapter

import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.gui.chatsdisplay.adapter.ChatDisplayAdapter

fun <T : Any> RecyclerView.submitPagingData(pagingData: PagedList<T>?) {
    // Does not handle anything not using a ChatDisplayAdapter
    @Suppress("UNCHECKED_CAST")
    (adapter as? ChatDisplayAdapter as? PagedListAdapter<T, *>)?.submitList(pagingData)
}
