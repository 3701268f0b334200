/*
 * Data binding adapters for charmed avatar views. Two overloads load a charm image into the view's
 * charm image view. Two more hide the view while the id is null and otherwise load the avatar,
 * with or without presence state. Nullable binding values are turned into concrete presence
 * arguments here before AvatarUtil is called.
 */
package com.norverex.android.gui.bindingadapter

import android.view.View
import androidx.databinding.BindingAdapter
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.storage.PresenceStatus
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed
import com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithProgress
import com.norverex.core.constants.PresenceStatus2

@BindingAdapter("charm")
fun bindCharm(
    view: AvatarViewCharmed,
    charm: Charm?
) {
    AvatarImageLoader.loadCharmImage(view.charmImageView, charm, false)
}

@BindingAdapter("charm")
fun bindCharm(
    view: AvatarViewCharmedWithProgress,
    charm: Charm?
) {
    AvatarImageLoader.loadCharmImage(view.charmImageView, charm, false)
}

@BindingAdapter(value = ["id", "iconInfo", "online"])
fun bindUserAvatar(view: AvatarViewCharmed, userId: Long?, userIconInfo: ContactableAvatar?, online: Boolean?) {
    // INVISIBLE rather than GONE keeps the view's space in the layout when there is no user.
    if (userId == null) {
        view.visibility = View.INVISIBLE
    } else {
        view.visibility = View.VISIBLE
        AvatarUtil.loadPresenceAvatar(
            view.avatarImageView,
            userId,
            userIconInfo,
            presenceStatus = if (online == true) {
                PresenceStatus.ONLINE
            } else {
                PresenceStatus.OFFLINE
            },
            showPresenceStatus = (online != null)
        )
    }
}

@BindingAdapter(value = ["id", "isGroupContact", "iconInfo", "isBot", "onlineStatus"])
fun bindAvatarWithStatus(
    view: AvatarViewCharmed,
    id: Long?,
    isGroup: Boolean?,
    iconInfo: ContactableAvatar?,
    isBot: Boolean?,
    onlineStatus: PresenceStatus2.Status?
) {
    if (id == null) {
        view.visibility = View.INVISIBLE
    } else {
        view.visibility = View.VISIBLE
        // Group contacts load by id and icon only, so the bot flag and onlineStatus are ignored
        // for them.
        if (isGroup == true) {
            AvatarUtil.loadAvatarById(view.avatarImageView, id, iconInfo)
        } else {
            // A null onlineStatus or a null code leaves presenceStatus null instead of defaulting
            // it to a status.
            val presenceStatus = onlineStatus?.code?.let { PresenceStatus.fromServerValue(it) }
            AvatarUtil.loadPresenceAvatar(
                view.avatarImageView,
                id,
                iconInfo,
                isBot == true,
                presenceStatus
            )
        }
    }
}
