/*
 * Pairs an icon resource id with a label resource id for each moderation role. The companion
 * offers four shared, prebuilt instances for moderator, admin, owner and silenced.
 */
package com.norverex.android.ui.composable

import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources

data class AdminStatusViewState(
    val iconResId: Int,
    val textResId: Int
) {
    companion object {
        /**
         * Each getter returns the same private instance every time. Equality checks such as the
         * owner test in AdminStatus therefore always match these values.
         */
        val moderator get() = Moderator
        val admin get() = Admin
        val owner get() = Owner
        val silenced get() = Silenced

        private val Moderator = AdminStatusViewState(ResourceIds2.moderatorIcon, StringResources.moderatorLabel)
        private val Admin = AdminStatusViewState(ResourceIds2.adminIcon, StringResources.adminLabel)
        private val Owner = AdminStatusViewState(ResourceIds2.ownerIcon, StringResources.ownerLabel)
        private val Silenced = AdminStatusViewState(ResourceIds2.silencedIcon, StringResources.silencedLabel)
    }
}
