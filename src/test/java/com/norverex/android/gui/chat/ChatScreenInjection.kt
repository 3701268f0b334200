package com.norverex.android.gui.chat

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.subscriptions.BlockedListRepo
import com.norverex.android.gui.chats.ChatsTabWiring
import com.norverex.android.gui.group.profile.AmLegitMemberInteractorImpl
import com.norverex.android.gui.group.profile.BecameMemberInteractorImpl
import com.norverex.android.gui.group.profile.ProfileViewModelFactory
import com.norverex.android.util.ContactableScreenRegistry
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.message.MultiMediaMessageController
import com.norverex.core.controller.group.GroupService
import kotlinx.coroutines.Dispatchers

/** The chat screen's members, set through its members injector as the graph sets them. */
fun injectChatScreen(fragment: FragmentChat, chats: ChatsTabWiring, profile: ProfileStateSource, membership: BlockedListRepo,
                     uploads: MultiMediaMessageController, router: DeepLinkRouter, factory: ViewModelProvider.Factory) {
    FragmentChatMembersInjector.injectSubscriberSource(fragment, profile)
    FragmentChatMembersInjector.injectSubscriptionManager(fragment, chats.groups)
    FragmentChatMembersInjector.injectGroupMembership(fragment, membership)
    FragmentChatMembersInjector.injectSpamFilter(fragment, chats.spamFilter)
    FragmentChatMembersInjector.injectGroupProfileLoader(fragment, chats.groupRepo)
    FragmentChatMembersInjector.injectGroupMessageController(fragment, chats.controller)
    FragmentChatMembersInjector.injectContactProfileLoader(fragment, chats.subscribers)
    FragmentChatMembersInjector.injectPresenceController(fragment, ContactableScreenRegistry())
    FragmentChatMembersInjector.injectMessageSender(fragment, uploads)
    FragmentChatMembersInjector.injectContactableDialogs(fragment, router)
    FragmentChatMembersInjector.injectAudioStageScope(fragment, Dispatchers.Main)
    FragmentChatMembersInjector.injectViewModelFactory(fragment, factory)
}

/** The chat view model's group join, as the graph makes it (ProfileViewModelFactory) for the chat's factory. */
internal fun chatJoin(app: Application, chats: ChatsTabWiring, profile: ProfileStateSource, commands: GroupService) =
    ProfileViewModelFactory.newInstance(app, chats.groupRepo, profile, object : StringResolver {
        override fun getString(resId: Int) = app.getString(resId)
        override fun format(resId: Int, vararg formatArgs: Any) = app.getString(resId, *formatArgs)
    }, commands, chats.groups, AmLegitMemberInteractorImpl(chats.groups), BecameMemberInteractorImpl())
