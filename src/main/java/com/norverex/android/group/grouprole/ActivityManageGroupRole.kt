/*
 * Hosts a Compose screen for managing a group role, started through launch with a role ID and a
 * group ID passed as intent extras. On first creation, onCreate validates those extras, seeds the
 * role view model and then builds a two-route navigation graph. The role view model feeds both
 * screens and emits messages that are shown as toasts. The navigation view model emits targets
 * that drive navController, and BACK closes the activity once the back stack is empty. Both view
 * models come from the injected factory, which is ready only after injection at the top of
 * onCreate.
 */
package com.norverex.android.group.grouprole

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.ui.BaseThemedActivity
import com.norverex.android.group.grouprole.presentation.GroupRoleContract
import com.norverex.android.group.grouprole.presentation.GroupRoleNavigation
import com.norverex.android.group.grouprole.presentation.GroupRoleViewModel
import com.norverex.android.group.grouprole.presentation.GroupRoleViewModelImpl
import com.norverex.android.ui.group.grouprole.ManageGroupRoleScreen
import com.norverex.android.ui.group.grouprole.SearchGroupRoleMemberScreen
import com.norverex.android.ui.theme.WolfTheme as AppTheme
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ActivityManageGroupRole : BaseThemedActivity() {

    companion object {
        private const val ROLE_ID = "ROLE_ID"
        private const val GROUP_ID = "GROUP_ID"

        /**
         * Puts the role ID in as an Int and the group ID as a Long, so onCreate must read them
         * back with getInt and getLong.
         */
        fun launch(context: Context, roleId: Int, groupId: Long) {
            val intent = Intent(context, ActivityManageGroupRole::class.java)
            intent.putExtra(ROLE_ID, roleId)
            intent.putExtra(GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned only inside setContent, so navigation handling relies on composition having run
     * before any target is handled.
     */
    private lateinit var navController: NavHostController
    private lateinit var navigationViewModel: GroupRoleNavigation
    private lateinit var groupRoleViewModel: GroupRoleContract

    override fun getKey(): String = ActivityManageGroupRole::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is set before any view model is
        // requested.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        groupRoleViewModel = ViewModelProvider(this, viewModelFactory)[GroupRoleViewModelImpl::class.java]

        // Extras are applied only on first creation; after recreation the retained view model
        // keeps its state.
        if (savedInstanceState == null) {
            val roleId = intent.extras?.getInt(ROLE_ID)
            val groupId = intent.extras?.getLong(GROUP_ID)

            // Null extras give a null roleId, and a missing key makes getInt return 0. Either way
            // the activity finishes without content, while a roleId of 3, for example, passes.
            if (roleId == null || roleId <= 0) {
                finish()
                return
            }

            // Non-null whenever extras exist; a missing key yields 0, which is still passed on.
            groupId?.let {
                // The group ID goes to onRemoveRole and the role ID goes to onSeatsChanged.
                updateRoleAndSeats(roleId, groupId)
                groupRoleViewModel.selectMember(groupId)
            }
        }

        // Must run before setContent, because both screens are handed navigationViewModel.
        setUpNavigation()
        lifecycleScope.launch {
            groupRoleViewModel.observeState().collect {
                // Toasts only the messages that getContentIfNotHandled returns.
                it.getContentIfNotHandled()?.let { message ->
                    showToast(message)
                }
            }
        }

        setContent {
            navController = rememberNavController()
            AppTheme {
                NavHost(
                    navController = navController,
                    startDestination = GroupRoleNavigation.NavigationTarget.SUBSCRIBERS.path,
                    modifier = Modifier.fillMaxSize()
                ) {
                    composable(route = GroupRoleNavigation.NavigationTarget.SUBSCRIBERS.path) {
                        ManageGroupRoleScreen(navigationViewModel, groupRoleViewModel)
                    }
                    composable(route = GroupRoleNavigation.NavigationTarget.SEARCH.path) {
                        // Runs every time this destination's content runs, so search state is
                        // reset before the search screen appears.
                        groupRoleViewModel.reset()
                        SearchGroupRoleMemberScreen(groupRoleViewModel) { navigationViewModel.onBackClicked() }
                    }
                }
            }
        }
    }

    private fun updateRoleAndSeats(roleId: Int, groupId: Long) {
        groupRoleViewModel.onRemoveRole(groupId)
        groupRoleViewModel.onSeatsChanged(roleId)
    }

    private fun setUpNavigation() {
        navigationViewModel = ViewModelProvider(this, viewModelFactory)[GroupRoleViewModel::class.java]

        navigationViewModel.events.onEach { navigationTarget ->
            when (navigationTarget) {
                // popBackStack returns false when nothing is left to pop, such as on the
                // SUBSCRIBERS start route, and the activity then finishes.
                GroupRoleNavigation.NavigationTarget.BACK -> if (!navController.popBackStack()) {
                    finish()
                }

                else -> navController.navigate(navigationTarget.path)
            }
        }.launchIn(lifecycleScope)
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
