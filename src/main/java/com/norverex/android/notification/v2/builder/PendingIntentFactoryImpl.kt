package com.norverex.android.notification.v2.builder

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import v6.ChatIdMapper
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.ConversationIntents

internal class PendingIntentFactoryImpl(private val context: Context): PendingIntentFactory {

    override fun getContentIntent(contactableIdentifier: ContactableIdentifier): PendingIntent {
        val startIntent = ConversationIntents.createIntent(context, contactableIdentifier)
        // The request code comes from the contact, so each conversation keeps its own
        // PendingIntent and FLAG_UPDATE_CURRENT does not overwrite the others.
        return PendingIntent.getActivity(context, ChatIdMapper.toKey(contactableIdentifier), startIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    override fun getMainIntent(): PendingIntent {
        val startIntent = Intent(context, ActivityMain::class.java).apply {
            action = "VIEW_MESSAGES"
            // CLEAR_TOP finishes the activities above an existing ActivityMain instead of stacking
            // another one.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // The fixed request code keeps a single main-screen PendingIntent, which each call updates
        // in place.
        return PendingIntent.getActivity(context, 2_000_000_101, startIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
