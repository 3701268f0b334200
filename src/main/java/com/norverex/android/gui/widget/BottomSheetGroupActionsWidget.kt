/*
 * Fills five fixed action slots of the inflated layout from my permissions over a member. Each
 * slot is shown or hidden by one permission check and gets a label and a click callback. Slots
 * two, three and five swap between an action and its reverse, depending on the member's current
 * rank, silence or ban. Each bind() call replaces every slot's visibility, label and listener, so
 * it can be called again.
 */
package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.norverex.android.StringResources
import com.norverex.android.base.profiles.TargetPermissions
import com.norverex.android.databinding.BottomSheetBinding
import com.norverex.android.gui.dialog.DialogCallbacks

/**
 * The contact sheet's group actions (`BottomSheetBinding4.groupActions`): what my permissions over
 * the member allow, one action each (layout widget_bottom_sheet_group_actions): make admin (asks
 * first), make moderator or take the rank back, silence or lift it, kick, ban or lift it.
 */
class BottomSheetGroupActionsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = BottomSheetBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(permissions: TargetPermissions, callbacks: DialogCallbacks) {
        // A member with admin or moderator rank gets demote in slot two instead of make moderator.
        val ranked = permissions.targetHasAdminCapability || permissions.targetHasModCapability
        binding.actionOne!!.show(permissions.canPromote && !permissions.targetHasAdminCapability,
            StringResources.groupActionAdmin) { callbacks.onSelect() }
        if (ranked) {
            // Demote, unsilence and unban all report through onRetry, so the callback alone does
            // not tell them apart.
            binding.actionTwo!!.show(permissions.canDemote, StringResources.groupActionDemote) { callbacks.onRetry() }
        } else {
            binding.actionTwo!!.show(permissions.canPromote, StringResources.groupActionModerator) { callbacks.onBack() }
        }
        if (permissions.targetHasSilenceCapability) {
            binding.actionThree!!.show(permissions.canUnban, StringResources.groupActionUnsilence) { callbacks.onRetry() }
        } else {
            binding.actionThree!!.show(permissions.canRevoke, StringResources.groupActionSilence) { callbacks.onConfirm() }
        }
        binding.actionFour!!.show(permissions.canKick, StringResources.groupActionKick) { callbacks.onClose() }
        if (permissions.targetHasBanCapability) {
            binding.actionFive!!.show(permissions.canUnban, StringResources.groupActionUnban) { callbacks.onRetry() }
        } else {
            binding.actionFive!!.show(permissions.canBan, StringResources.groupActionBan) { callbacks.onDismiss() }
        }
    }

    private fun BottomSheetActionWidget.show(allowed: Boolean, label: Int, action: () -> Unit) {
        // GONE rather than INVISIBLE, so a hidden slot takes no room.
        visibility = if (allowed) View.VISIBLE else View.GONE
        setActionLabel(context.getString(label))
        setOnClickListener { action() }
    }
}
