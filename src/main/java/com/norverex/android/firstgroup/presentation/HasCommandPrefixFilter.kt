/*
 * Predicate that is true when an inbound message's text begins with '!' or with the ME or ALERT
 * text style prefix.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.message2.Message2

internal object HasCommandPrefixFilter : (Message2.Inbound) -> Boolean {
    override fun invoke(it: Message2.Inbound) = it.text.startsWith('!')
            || it.text.startsWith(Message2.TextStyle.ME.prefix)
            || it.text.startsWith(Message2.TextStyle.ALERT.prefix)
}
