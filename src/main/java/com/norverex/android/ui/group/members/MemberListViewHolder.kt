package com.norverex.android.ui.group.members

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.group.members.presentation.MemberListItem

sealed class MemberListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    enum class MemberItemType {
        MEMBER,
        HEADER,
        LOADING;

        /**
         * The id is the enum ordinal, so reordering constants changes every view type id.
         */
        fun toTypeId() = ordinal

        companion object {
            fun typeOf(viewState: MemberListItem?) =
                when (viewState) {
                    is MemberListItem.MemberViewState -> memberTypeOf(viewState)
                    is MemberListItem.HeaderViewState -> HEADER
                    // A null item is treated as still loading, not as an error.
                    MemberListItem.LoadingItem, null -> LOADING
                }

            /**
             * An id outside 0 until 3 throws an index exception.
             */
            fun fromTypeId(id: Int) = values()[id]

            private fun memberTypeOf(memberItem: MemberListItem.MemberViewState) =
                when (memberItem.id) {
                    // A member with id 0 is rejected with an exception and is never bound.
                    0L -> throw UnsupportedOperationException("Unsupported id = 0")

                    else -> MEMBER
                }
        }
    }

    abstract fun bind(item: MemberListItem?)
}
