/*
 * Predicate, usable as a plain function value, that accepts only inbound messages whose category
 * is MESSAGE.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageCategory

internal object IsMessageFilter : (Message2.Inbound) -> Boolean {
    override fun invoke(it: Message2.Inbound) = it.category == MessageCategory.MESSAGE
}
