/*
 * Shows a subscriber's role summary on a Compose screen and tells the caller whether its role data
 * should be reloaded. Callers start it through Launcher.launch with a subscriber id and a role id.
 * onCreate checks the role id, prepares the view model once, and then collects three view-model
 * streams: one-shot messages become toasts, assign-error events set the invalidate result, and the
 * role summary drives the UI. When the summary becomes null, the screen either closes at once or
 * shows a confirmation dialog that cannot be cancelled.
 */
package com.norverex.android.group.grouprole

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.norverex.android.StringResources
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.group.grouprole.presentation.GroupRoleContract
import com.norverex.android.group.grouprole.presentation.GroupRoleViewModelImpl
import com.norverex.android.group.grouprole.presentation.SubscriberRoleSummaryViewState
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.ui.theme.WolfTheme as AppTheme
import com.norverex.android.ui.user.grouprole.SubscriberViewRoleContent
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class ActivitySubscriberRoleSummary : ComponentActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var groupRoleViewModel: GroupRoleContract
    /**
     * Set when a rendered summary has exactly one entry in groupIdList. Together with invalidated,
     * it lets a null summary close the screen without showing the dialog.
     */
    private var hasSingleRole = false
    /**
     * Becomes true only after an assign-error event is handled and RESULT_OK with INVALIDATE has
     * been set.
     */
    private var invalidated = false

    companion object Launcher {
        fun launch(
            context: Context,
            launcher: ActivityResultLauncher<Intent>,
            subscriberId: Long,
            roleId: Int
        ) {
            val intent = Intent(context, ActivitySubscriberRoleSummary::class.java).apply {
                putExtra("SUBSCRIBER_ID", subscriberId)
                putExtra("ROLE_ID", roleId)
            }
            launcher.launch(intent)
        }
    }

    private fun showConfirmDialog() {
        ThemedDialogBuilder(this)
            .setTitle(StringResources.str_app_name)
            .setMessage(StringResources.str_added_role)
            .setPositiveButton(StringResources.str_ok, this::onConfirmClicked)
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Dialog button callback. It returns RESULT_OK with INVALIDATE=true to the launcher before
     * closing, so the caller sees the same flag as in the assign-error path.
     */
    private fun onConfirmClicked(dialogInterface: DialogInterface, which: Int) {
        setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("INVALIDATE", true)
            }
        )
        dialogInterface.dismiss()
        finish()
    }

    private fun loadSubscriberRole(subscriberId: Long, roleId: Int) {
        groupRoleViewModel.removeFromRole(subscriberId)
        groupRoleViewModel.onSeatsChanged(roleId)
    }

    private fun showToast(message: String) {
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        groupRoleViewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(
            GroupRoleViewModelImpl::class.java
        )

        // Runs only on a fresh start, so a recreated activity does not repeat these view-model
        // calls. The ViewModelProvider instance survives configuration changes.
        if (savedInstanceState == null) {
            // If extras exist, getInt returns 0 for a missing key, so a missing ROLE_ID also ends
            // in finish(). The value is null only when there are no extras at all.
            val roleId: Int? = intent.extras?.getInt("ROLE_ID")
            val subscriberId: Long? = intent.extras?.getLong("SUBSCRIBER_ID")
            if (roleId == null || roleId <= 0) {
                finish()
                return
            } else if (subscriberId != null) {
                loadSubscriberRole(subscriberId, roleId)
            }
        }

        lifecycleScope.launch {
            groupRoleViewModel.observeState().collect { event ->
                event.getContentIfNotHandled()?.let {
                    showToast(it)
                }
            }
        }

        lifecycleScope.launch {
            // An assign-error event is not shown as an error. It confirms through the view model
            // and records the invalidate result, so a later null summary with a single group can
            // close without the dialog.
            groupRoleViewModel.observeAssignErrors().collect { event ->
                event.getContentIfNotHandled()?.let {
                    groupRoleViewModel.onConfirm()
                    invalidated = true
                    setResult(
                        Activity.RESULT_OK,
                        Intent().apply {
                            putExtra("INVALIDATE", true)
                        }
                    )
                }
            }
        }

        setContent {
            AppTheme {
                // Until the flow emits, the initial state has role id -1. The branch below treats
                // that as not loaded and renders nothing.
                val roleSummary = groupRoleViewModel.role.collectAsState(
                    initial = SubscriberRoleSummaryViewState(
                        GroupRole(-1, "", "", "", -1),
                        emptyList()
                    )
                )
                roleSummary.value?.let {
                    if (it.role.id == -1) {
                        return@let
                    } else {
                        // Runs on every recomposition that has a loaded summary, so the view model
                        // gets this call each time the block recomposes.
                        groupRoleViewModel.addRoleToSubscriber("channel profile", it.role.name)
                        if (it.groupIdList.size == 1) hasSingleRole = true
                        SubscriberViewRoleContent(
                            viewState = it,
                            viewModel = groupRoleViewModel,
                            topBarBackPressed = { finish() },
                            onResignFromGroupRole = { subscriberId: Long ->
                                groupRoleViewModel.removeSubscriber(
                                    subscriberId
                                )
                            },
                            analyticsEventRoleDescription = { location: String, roleName: String ->
                                groupRoleViewModel.addSubscriberByName(location, roleName)
                            }
                        )
                    }
                } ?: run {
                    // No summary left: close directly or ask the user to confirm first
                    if (hasSingleRole && invalidated) {
                        // Single-group case where the assign-error handler has already set the
                        // result, so the screen closes without asking.
                        finish()
                    } else {
                        showConfirmDialog()
                    }
                }
            }
        }
    }
}
