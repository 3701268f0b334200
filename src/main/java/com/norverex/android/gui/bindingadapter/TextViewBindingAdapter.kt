/*
 * Binding adapters that fill TextViews with role labels, badges, reputation numbers and status
 * icons, mostly by delegating to UiHelper. They also switch visibility based on nullable inputs.
 * Null numbers are replaced with defaults before the UiHelper call. setAudioSlotVisibility does
 * nothing when the theme object is unchanged.
 */
package com.norverex.android.gui.bindingadapter

import android.view.View
import android.widget.TextView
import com.norverex.android.ResourceIds
import com.norverex.android.gui.chat.audiostage.audioslot.StatefulSlotTheme
import com.norverex.android.util.UiHelper
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.PresenceStatus2.Status
import com.norverex.core.constants.UserStatuses.UserStatus
import java.util.Locale

object TextViewBindingAdapter {
    @JvmStatic
    fun setCapitalizedStatusText(view: TextView, status: Status?) {
        // Only the first character is capitalized, using the default locale; for example, the
        // label "away" becomes "Away". An empty label is shown unchanged.
        val statusText = view.context.getString(UiHelper.getRoleLabelRes(status, false))
        val capitalizedStatus = if (statusText.isNotEmpty()) {
            buildString {
                val firstChar = statusText[0]
                val firstCapital =
                    if (firstChar.isLowerCase()) firstChar.titlecase(Locale.getDefault()) else firstChar.toString()
                append(firstCapital)
                append(statusText.substring(1))
            }
        } else statusText
        view.text = capitalizedStatus
    }

    @JvmStatic
    fun setPrivilegesAndReputation(view: TextView, privileges: Int?, reputation: Int?) {
        // Missing privileges and reputation are passed on as 0.
        UiHelper.setBadgeAndStatus(
            privileges ?: 0,
            reputation?.toFloat() ?: 0f,
            true,
            view,
            null,
            null
        )
    }

    @JvmStatic
    fun setOnlineStatusVisibility(view: TextView, isGroup: Boolean?, onlineStatus: Status?) {
        // The text shows only for a non-group with a known status. A null isGroup is treated like
        // a group and hides the view. An ONLINE status hides the view but still sets its text.
        if (isGroup == false && onlineStatus != null) {
            val tierStringId = UiHelper.getRoleLabelRes(onlineStatus)
            view.visibility = if (onlineStatus == PresenceStatus2.ONLINE) View.GONE else View.VISIBLE
            view.setText(tierStringId)
        } else {
            view.visibility = View.GONE
        }
    }


    @JvmStatic
    fun setStatusIcon(view: TextView, status: UserStatus?) {
        // The view is hidden first, so a null status leaves it gone.
        view.visibility = View.GONE
        status?.apply {
            val levelIconInfo = UiHelper.getTierInfo(view.context, this)
            val color = UiHelper.getThemeColor(ResourceIds.levelIconColor, view.context)
            UiHelper.setTextWithColor(view, levelIconInfo.iconText, color)
        }
    }

    @JvmStatic
    fun setPrivilegesAndReputationStyle(view: TextView, privileges: Int?, reputation: Int?) {
        // Makes the same call, with the same arguments, as setPrivilegesAndReputation.
        UiHelper.setBadgeAndStatus(
            privileges ?: 0,
            reputation?.toFloat() ?: 0f,
            true,
            view,
            null,
            null
        )
    }

    @JvmStatic
    fun setReputationText(view: TextView, reputation: Int?) {
        // A null reputation is passed as -10.
        UiHelper.setBadgeNumber(
            reputation ?: -10,
            view
        )
    }

    @JvmStatic
    fun setAudioSlotVisibility(
        view: TextView,
        oldTheme: StatefulSlotTheme?,
        newTheme: StatefulSlotTheme?
    ) {
        if (oldTheme == newTheme) return

        // Visible only when state is true and the label ratio is not 0.0. A null slotStateTheme
        // turns the comparison into null != 0.0f, so the view also shows when state is true and
        // slotStateTheme is null.
        view.visibility =
            if (newTheme?.state == true && newTheme.slotStateTheme?.labelYAsRatioOfStageHeight != 0.0f) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The text color changes only when a slot theme is present; otherwise the previous color
        // stays.
        newTheme?.slotStateTheme?.apply {
            view.setTextColor(labelColor)
        }

    }
}
