/*
 * Defines the data models for a demo chat screen (rooms, message previews, message records and
 * subscribers) and a screen that shows a demo room in a centered top app bar. The screen keeps a
 * sheet size in Compose state and changes it from an app bar action. It passes that size, along
 * with the Scaffold's inner padding, to ChatContent, which draws nothing. Demo messages are
 * grouped by calendar day once, when this file's top-level values are first initialized.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.norverex.android.base.model.avatar.AvatarUrl
import java.time.Instant
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.theme.AppDimens
import java.time.temporal.ChronoUnit

object Chat {
    /**
     * Puts the caller's content in a Column padded by paddingValues and passes room and color back
     * to it as arguments, so the lambda runs in ColumnScope. The defaults give no padding and an
     * unspecified color.
     */
    @Composable
    private fun CardContentHack(
        room: Room,
        color: Color = Color.Unspecified,
        paddingValues: PaddingValues = PaddingValues(),
        content: @Composable ColumnScope.(Room, Color) -> Unit
    ) {
        Column(modifier = Modifier
            .padding(paddingValues)) {
            content(room, color)
        }
    }

    /**
     * Header information for a chat. ChatDemo passes id and avatarUrl to Avatar and shows name as
     * the title.
     */
    data class Room(
        val id: Long,
        val isGroup: Boolean,
        val avatarUrl: AvatarUrl?,
        val name: String,
    )

    /**
     * Has no members, so implementations such as GroupPreview and ImagePreview can only be told
     * apart by their type.
     */
    interface Preview

    data class GroupPreview(
        val id: Long,
        val avatarUrl: AvatarUrl?,
        val name: String,
        val tagline: String,
    ) : Preview

    data class ImagePreview(val url: String) : Preview

    /**
     * One chat message. Only privileges (0), preview (null), decoration (NORMAL) and outbound
     * (false) have defaults, so every other field must be given.
     */
    data class Data(
        val id: Long,
        val name: String,
        val avatarUrl: AvatarUrl?,
        val charmUrl: String?,
        val reputation: Int,
        val mimeType: MessageKind,
        val content: String,
        val timestamp: Instant,
        val privileges: Int = 0,
        val uuid: String,
        val preview: Preview? = null,
        val decoration: MessageDecoration = MessageDecoration.NORMAL,
        val outbound: Boolean = false,
    )

    data class Subscriber(
        val id: Long,
        val avatarUrl: AvatarUrl?,
        val name: String,
    )
}


/**
 * The Instant is truncated to DAYS, so days are split at UTC midnight, not local midnight. For
 * example, messages at 23:30 UTC and 00:10 UTC the next day fall into different groups. groupBy
 * keeps keys in order of first appearance and keeps input order within each list, so the sorted
 * order carries over.
 */
private val messagesByDay = DemoData.sortedMessages
    .groupBy { it.timestamp.truncatedTo(ChronoUnit.DAYS) }


@Suppress("unused")
@Composable
fun ChatContent(
    sheetSize: SheetSize = SheetSize.NORMAL,
    modifier: Modifier = Modifier
) {
    // Intentionally renders nothing.
}


@OptIn(ExperimentalMaterial3Api::class)
@Suppress("unused")
@Composable
internal fun ChatDemo(
    chatId: ContactableIdentifier?,
    onBack: () -> Unit = {}
) {
    // The header is always DemoData.header, and its id, avatarUrl and name fill the title row.
    val room = DemoData.header

    // remember keeps the size across recompositions. Writing it in the action recomposes the
    // Scaffold content with the new size. Because the write comes before the Toast reads the
    // value, the toast names the size just chosen, for example LARGE after a tap from NORMAL.
    var sheetState by remember {
        mutableStateOf(SheetSize.NORMAL)
    }

    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    // The Scaffold's nestedScroll uses the same scrollBehavior that is passed to the app bar, so
    // content scrolling reaches the bar, and the pinned behavior keeps the bar on screen. Zero
    // contentWindowInsets makes the inner padding cover only the top bar, not the system bars.
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(AppDimens.Gaps.medium),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Avatar(
                            size = DemoDimens.SmallSpacing,
                            id = room.id,
                            isFemale = false,
                            avatarUrl = room.avatarUrl
                        )
                        Text(text = room.name)
                    }
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        content = ChatDemoComposables.backIcon
                    )
                },
                actions = {
                    val context = LocalContext.current
                    IconButton(
                        onClick = {
                            // Cycles NORMAL -> LARGE -> SMALL -> NORMAL
                            sheetState = when (sheetState) {
                                SheetSize.NORMAL -> SheetSize.LARGE
                                SheetSize.SMALL -> SheetSize.NORMAL
                                SheetSize.LARGE -> SheetSize.SMALL
                            }
                            Toast.makeText(
                                context, sheetState.toString(), Toast.LENGTH_SHORT
                            ).show()
                        },
                        content = ChatDemoComposables.sheetSizeIcon
                    )
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(),
                scrollBehavior = scrollBehavior
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { paddingValues ->
        ChatContent(
            sheetSize = sheetState,
            modifier = Modifier.padding(paddingValues)
        )
    }
}
