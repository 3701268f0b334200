package com.norverex.android.ui.demo

/** How a demo chat message is decorated: plain, a "/me" action or an "/alert". */
enum class MessageDecoration {
    NORMAL,
    ME,
    ALERT,
}
