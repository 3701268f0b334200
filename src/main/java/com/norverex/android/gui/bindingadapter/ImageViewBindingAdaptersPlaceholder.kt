@file:JvmName("ImageViewBindingAdaptersKt")

package com.norverex.android.gui.bindingadapter

import android.widget.ImageView
import app.transform.RoundedCornersTransform
import com.norverex.android.util.GlideHelper
import com.norverex.android.util.UiHelper
import com.norverex.core.constants.PresenceStatus2

/*
 * Temporary placeholder of pending/.../gui/bindingadapter/ImageViewBindingAdaptersKt.kt (P10, which
 * waits for the WebRTC audio devices, Glide's transformations and the avatar art): only the members
 * the built user-profile and lineup bindings call (loadAvatarOrDefault without its default avatars,
 * which are missing art). The commit that brings the real file in
 * deletes this one.
 */
fun ImageView.setOnlineStatus(onlineStatus: PresenceStatus2.Status?) {
    UiHelper.setRoleIcon(this, onlineStatus)
}

fun ImageView.loadAvatarOrDefault(imgUrl: String?, id: Long) {
    if (imgUrl.isNullOrEmpty()) {
        setImageDrawable(null)
    } else {
        GlideHelper.getGlideForContext(context).load(imgUrl).transform(RoundedCornersTransform()).into(this)
    }
}
