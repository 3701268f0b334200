/*
 * Declares what the mini profile needs from its view model: a tap callback plus observable profile
 * data, offered as LiveData for the user id, avatar, charm, reputation, icon info and click
 * events, and as StateFlows for the subscriber and a nullable avatar.
 */
package com.norverex.android.gui.widget.chatswitchprofile.profilemini

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.flow.StateFlow

interface ProfileMiniViewModel {
    fun onViewProfile()

    val userId: LiveData<Long>
    val avatar: LiveData<AvatarUrl>
    val charm: LiveData<Charm?>
    val reputation: LiveData<Int>
    val iconInfo: LiveData<ContactableAvatar>
    val profileClick: LiveData<SingleEvent<ContactableIdentifier>>

    val subscriber: StateFlow<Subscriber>

    val avatarFlow: StateFlow<AvatarUrl?>

}
