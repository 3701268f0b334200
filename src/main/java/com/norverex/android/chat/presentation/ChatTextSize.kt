/*
 * Lists the three chat text sizes, each tied to a string resource, with Medium as the default.
 */
package com.norverex.android.chat.presentation

import android.content.Context
import com.norverex.android.StringResources

enum class ChatTextSize(
    val valueRes: Int,
) {
    Small(StringResources.chatTextSizeSmall),
    Medium(StringResources.chatTextSizeMedium),
    Large(StringResources.chatTextSizeLarge),
    ;

    companion object {
        private val default = Medium

        fun fromValue(
            value: String?,
            context: Context,
        ): ChatTextSize {
            // A null or unmatched value falls back to Medium through resolve.
            return value.resolve(context)
        }

        fun getDefault() = default
    }
}
