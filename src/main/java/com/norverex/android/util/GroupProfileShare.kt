package com.norverex.android.util

import android.content.Context
import android.content.Intent
import com.norverex.android.base.profiles.Group

/**
 * Shares a group's link through the system's share sheet (the group profile's share action): the link
 * is the router's group URL, by id when [forcedUseId], with the referrer when [useReferrer]; [source]
 * names the screen that shares it.
 */
fun shareGroupProfile(
    context: Context,
    deepLinkRouter: DeepLinkRouter,
    group: Group,
    forcedUseId: Boolean,
    useReferrer: Boolean,
    source: String
) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, group.name)
        .putExtra(Intent.EXTRA_TEXT, deepLinkRouter.buildGroupUrl(group, forcedUseId, false, useReferrer))
    context.startActivity(Intent.createChooser(send, group.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
