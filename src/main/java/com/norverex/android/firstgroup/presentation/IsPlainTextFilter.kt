/*
 * Predicate, usable as a plain function value, that accepts only inbound messages whose MIME type
 * is plain text.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MimeType

internal object IsPlainTextFilter : (Message2.Inbound) -> Boolean {
    override fun invoke(it: Message2.Inbound) = it.mimeType == MimeType.PLAIN_TEXT
}
