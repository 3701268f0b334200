package com.norverex.android.ui.store

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norverex.android.store.presentation.Subscriber2

/**
 * Temporary placeholder (GUIDE §3) of pending/.../ui/store/ContactableItem.kt, the store's contactable row (P14's,
 * pending): only what the built member search calls, the row's name and its click. The commit that brings the real
 * file in deletes this one.
 */
@Composable
fun ContactableItem(
    contactable: Subscriber2,
    showDivider: Boolean,
    highlighted: Boolean,
    onClick: ((Subscriber2) -> Unit)?,
    checked: Boolean,
    subtitle: String?,
    selectable: Boolean,
    modifier: Modifier = Modifier
) {
    Text(contactable.name.orEmpty(), modifier.clickable(selectable && onClick != null) { onClick?.invoke(contactable) })
}
