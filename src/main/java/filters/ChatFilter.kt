package filters

import com.norverex.android.StringResources

/** The chat list's filters, one chip each in declaration order; text is the chip's label. */
enum class ChatFilter(val text: Int) {
    GROUP_AND_PM(StringResources.chatFilterAll),
    GROUP(StringResources.chatFilterGroups),
    PM(StringResources.chatFilterPrivate),
    REQUESTS(StringResources.chatFilterRequests),
}
