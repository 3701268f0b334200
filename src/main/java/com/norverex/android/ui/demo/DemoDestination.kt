/*
 * Lists the demo screens, each pairing a route string with a label resource id and an icon looked
 * up through ThemeAccessors when the enum is first loaded; start is Home.
 */
package com.norverex.android.ui.demo

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.StringResources
import com.norverex.android.ui.theme.ThemeAccessors

enum class DemoDestination(val route: String, val labelId: Int, val iconId: ImageVector) {
    Home("demoHome", StringResources.home, o.HomeIcon.get(ThemeAccessors.getSecondaryShape())),
    Page("demoPage", StringResources.page, o.PageIcon.get(ThemeAccessors.getSecondaryShape())),
    /**
     * Chats alone resolves its icon from ThemeAccessors.icons() instead of the secondary shape.
     */
    Chats("demoChats", StringResources.chats, m.ChatsIcon.get(ThemeAccessors.icons())),
    Chat("demoChat", StringResources.chat, o.ChatIcon.get(ThemeAccessors.getSecondaryShape())),
    Preview("demoPreview", StringResources.preview, o.PreviewIcon.get(ThemeAccessors.getSecondaryShape())),
    ;

    companion object {
        val start: DemoDestination = Home
    }
}
