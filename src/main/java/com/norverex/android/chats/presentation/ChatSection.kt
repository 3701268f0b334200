/*
 * Enumerates the two chat list sections, pairing each with a string resource, a favorite flag and
 * a stored section id.
 */
package com.norverex.android.chats.presentation

import com.norverex.android.StringResources
import com.norverex.android.datastore.AccountDataStore.SectionId

enum class ChatSection(
    val resId: Int,
    val favorite: Boolean,
    val sectionId: SectionId
) {
    FAVORITES(StringResources.favourites, true, SectionId.FAVORITES),
    CHATS(StringResources.chats, false, SectionId.CHATS),
}
