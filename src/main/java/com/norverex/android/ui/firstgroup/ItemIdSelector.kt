/*
 * A function object that maps a message to its id.
 */
package com.norverex.android.ui.firstgroup

import com.norverex.android.firstgroup.presentation.PreviewViewState.Message

internal object ItemIdSelector : Function1<Message, Any> {
    override fun invoke(item: Message): Any = item.id
}
