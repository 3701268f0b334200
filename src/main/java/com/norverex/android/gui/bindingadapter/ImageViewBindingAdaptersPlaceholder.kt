@file:JvmName("ImageViewBindingAdaptersKt")

package com.norverex.android.gui.bindingadapter

import android.widget.ImageView
import com.norverex.android.util.UiHelper
import com.norverex.core.constants.PresenceStatus2

/*
 * Temporary placeholder of pending/.../gui/bindingadapter/ImageViewBindingAdaptersKt.kt (P10, which
 * waits for the WebRTC audio devices, Glide's transformations and the avatar art): only the member
 * the built user-profile bindings call, with its body. The commit that brings the real file in
 * deletes this one.
 */
fun ImageView.setOnlineStatus(onlineStatus: PresenceStatus2.Status?) {
    UiHelper.setRoleIcon(this, onlineStatus)
}
