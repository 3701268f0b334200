package com.norverex.android.gui.chat

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norverex.android.base.profiles.Profile

/**
 * Temporary placeholder of pending/.../gui/chat/FragmentChatComposables.kt and its piece .2.kt (the
 * chat's app bar with its menu actions; the two pieces, one class, wait to be merged with the
 * ChatComposables they use): the app bar the chat screen sets, under the .2 piece's name and
 * arguments, a row with the back button and the chat's name; no menu. Deleted when the real file
 * comes in.
 */
internal object FragmentChatComposables {

    @Composable
    fun AppBarForChatScreen(
        profile: Profile?,
        onBack: () -> Unit,
        menuViewState: ViewStateHolder,
        audioBarAnimating: State<Boolean>,
        uiActions: ChatAppBarUiActions,
        modifier: Modifier = Modifier
    ) {
        Row(modifier = Modifier.then(modifier), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
            }
            profile?.let { Text(it.name) }
        }
    }
}
