package com.norverex.android.gui.chat

import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.gui.chats.ChatsTabWiring
import com.norverex.android.util.ContactableScreenRegistry
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.message.MultiMediaMessageController
import kotlinx.coroutines.Dispatchers

/** The chat screen's members (package-private) from another package's test, as its members injector (P18) is to set them. */
fun injectChatScreen(fragment: FragmentChat, chats: ChatsTabWiring, profile: ProfileStateSource, membership: BlockedListRepo,
                     uploads: MultiMediaMessageController, router: DeepLinkRouter, factory: ViewModelProvider.Factory) {
    fragment.subscriberSource = profile
    fragment.subscriptionManager = chats.groups
    fragment.groupMembership = membership
    fragment.spamFilter = chats.spamFilter
    fragment.groupProfileLoader = chats.groupRepo
    fragment.groupMessageController = chats.controller
    fragment.contactProfileLoader = chats.subscribers
    fragment.presenceController = ContactableScreenRegistry()
    fragment.messageSender = uploads
    fragment.contactableDialogs = router
    fragment.audioStageScope = Dispatchers.Main
    fragment.viewModelFactory = factory
}
