/*
 * Hosts the group members feature: it gets five feature view models and a navigation view model
 * from the injected factory, passes the group id from the launching intent to them, and shows a
 * Compose NavHost with members, restricted and search destinations. Navigation events from
 * MembersScreenViewModel drive the NavController. Member events from four view models all open the
 * same contact bottom sheet. onCreate must create the view models before loading the group, and
 * setContent assigns navController, which the navigation collector uses. A missing or non-positive
 * group id is recorded to Crashlytics and ends the activity.
 */
package com.norverex.android.group.members

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.ui.BaseThemedActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.gui.dialog.ContactBottomSheetDialog
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.group.members.presentation.CrewViewModelImpl
import com.norverex.android.group.members.presentation.MemberListAction
import com.norverex.android.group.members.presentation.MemberListController
import com.norverex.android.group.members.presentation.MemberListSearchMembersViewModelImpl
import com.norverex.android.group.members.presentation.MemberListViewModel
import com.norverex.android.group.members.presentation.MembersFilterViewModelImpl
import com.norverex.android.group.members.presentation.MembersNavigator
import com.norverex.android.group.members.presentation.MembersScreen
import com.norverex.android.group.members.presentation.MembersScreenViewModel
import com.norverex.android.group.members.presentation.MembersStateSource
import com.norverex.android.group.members.presentation.MembersViewModel
import com.norverex.android.group.members.presentation.MembersViewModelImpl
import com.norverex.android.group.members.presentation.RestrictedMembersViewModelImpl
import com.norverex.android.ui.group.members.MemberListScreen
import com.norverex.android.ui.group.members.MemberListSearchMembersScreen
import com.norverex.android.ui.group.members.RestrictedMembersScreen
import com.norverex.android.ui.theme.WolfTheme as AppTheme
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ActivityMembers : BaseThemedActivity() {

    /**
     * AndroidInjection.inject sets this in onCreate. Every ViewModelProvider lookup here uses it,
     * so it must be set before any view model is requested.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Set in setUpNavigation rather than with the other view models; all three screens share it as
     * the source of navigation events.
     */
    private lateinit var navigationViewModel: MembersNavigator

    /**
     * The five feature view models are scoped to this activity, so the composables and the
     * observers all work with the same instances.
     */
    private lateinit var restrictedMembersViewModel: MembersViewModel
    private lateinit var membersViewModel: MembersScreen
    private lateinit var searchViewModel: MemberListViewModel
    private lateinit var filterViewModel: MembersStateSource
    private lateinit var crewViewModel: MemberListController

    /**
     * Assigned inside setContent; rememberNavController keeps the same controller across
     * recompositions.
     */
    private lateinit var navController: NavHostController

    private fun recordException(e: MembersListGroupIdException) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Sends the one id to every feature view model. The Crashlytics log line adds context to any
     * later crash report from this screen.
     */
    private fun loadMembers(groupId: Long) {
        FirebaseCrashlytics.getInstance().log("Loading Members screen for group $groupId")
        membersViewModel.setGroupId(groupId)
        filterViewModel.setGroupId(groupId)
        restrictedMembersViewModel.selectMember(groupId)
        searchViewModel.selectMember(groupId)
        crewViewModel.selectMember(groupId)
    }

    private fun setUpNavigation() {
        // The provider is keyed by class and scoped to this activity, so it returns the same
        // instance each time, also after a configuration change.
        navigationViewModel = ViewModelProvider(this, viewModelFactory)[MembersScreenViewModel::class.java]
        navigationViewModel.getNavigationEvents().onEach { destination ->
            when (destination) {
                MembersNavigator.MembersDestination.BACK -> {
                    // popBackStack returns false when nothing is left to pop, as on the members
                    // start destination, so BACK there closes the activity.
                    if (!navController.popBackStack()) {
                        finish()
                    }
                }
                MembersNavigator.MembersDestination.RESTRICTED -> {
                    // Resetting before navigating clears state left over from an earlier visit to
                    // the restricted screen.
                    restrictedMembersViewModel.reset()
                    navController.navigate(destination.path)
                }
                else -> {
                    navController.navigate(destination.path)
                }
            }
        }.launchIn(lifecycleScope)
    }

    private fun setUpViewModelObservers() {
        // One handler serves every event source. The ?.let only opens the sheet when
        // getContentIfNotHandled returns content for the event.
        val onEvent: (SingleEvent<MemberDialogArgs>) -> Unit = { event ->
            event.getContentIfNotHandled()?.let {
                ContactBottomSheetDialog.show(
                    supportFragmentManager,
                    it.groupId,
                    true,
                    it.memberId
                )
            }
        }
        // These LiveData observers are bound to this activity's lifecycle and stop delivering once
        // it is destroyed.
        restrictedMembersViewModel.pagingData.observe(this, onEvent)
        membersViewModel.memberClicks.observe(this, onEvent)
        searchViewModel.liveState.observe(this, onEvent)
        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            // Unhandled crew events are wrapped again so the shared handler can consume them
            crewViewModel.eventFlow.collect { value ->
                value.getContentIfNotHandled()?.let { onEvent(SingleEvent(it)) }
            }
        }
        navigationViewModel.uiState.onEach {
            if (it !is MemberListAction.RefreshAction) {
                membersViewModel.refresh()
            }
        }
            .launchIn(lifecycleScope)
    }

    /**
     * Returns "ActivityMembers", the class's simple name.
     */
    override fun getKey(): String = ActivityMembers::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and the view model lookups, because both rely on
        // viewModelFactory already being set.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        restrictedMembersViewModel =
            ViewModelProvider(this, viewModelFactory)[RestrictedMembersViewModelImpl::class.java]
        membersViewModel = ViewModelProvider(this, viewModelFactory)[MembersViewModelImpl::class.java]
        searchViewModel = ViewModelProvider(this, viewModelFactory)[MemberListSearchMembersViewModelImpl::class.java]
        filterViewModel = ViewModelProvider(this, viewModelFactory)[MembersFilterViewModelImpl::class.java]
        crewViewModel = ViewModelProvider(this, viewModelFactory)[CrewViewModelImpl::class.java]

        // New view models read the group id: a fresh start, or a restore after process death.
        // After a configuration change the same view models are handed back, so loading is not
        // repeated.
        if (lastNonConfigurationInstance == null) {
            // Null extras give null here, and a missing GROUP_ID key gives the default -1.
            // Example: no extras takes the null branch, an absent key gives -1 and takes the else
            // branch, and 42 leads to loadMembers(42).
            val groupId = intent.extras?.getLong("GROUP_ID", -1)
            when {
                groupId == null -> {
                    recordException(MembersListGroupIdException())
                    // Returning skips navigation setup and setContent, so no observers or UI are
                    // created for an activity that is finishing.
                    finish()
                    return
                }
                groupId > 0 -> loadMembers(groupId)
                else -> {
                    recordException(MembersListGroupIdException(groupId))
                    finish()
                    return
                }
            }
        }
        setUpNavigation()
        setUpViewModelObservers()

        // Every chip selection goes to the navigation view model, and filter chips also pass their
        // filter on to filterViewModel.
        val onChipSelected: (MemberListAction) -> Unit = { chipToSelect ->
            navigationViewModel.selectMember(chipToSelect)

            if (chipToSelect is MemberListAction.FilterAction) {
                filterViewModel.onMemberUpdate(chipToSelect.filter)
            }
        }

        setContent {
            navController = rememberNavController()

            AppTheme {
                NavHost(
                    navController = navController,
                    startDestination = MembersNavigator.MembersDestination.MEMBERS.path,
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Outside the members destination, these calls run each time the content
                    // composes, not just once per navigation.
                    composable(MembersNavigator.MembersDestination.RESTRICTED.path) {
                        restrictedMembersViewModel.reset()
                        membersViewModel.refresh()
                        RestrictedMembersScreen(navigationViewModel, restrictedMembersViewModel)
                    }
                    composable(MembersNavigator.MembersDestination.MEMBERS.path) {
                        // rememberSaveable keeps this flag while the members entry stays on the
                        // back stack and across recreation. LaunchedEffect runs again each time
                        // the destination re-enters composition, so the flag limits refreshGroup
                        // and filterViewModel.reset to the first entry rather than every return
                        // from search or restricted.
                        val groupRefreshed = rememberSaveable { mutableStateOf(false) }
                        LaunchedEffect(Unit) {
                            if (!groupRefreshed.value) {
                                groupRefreshed.value = true
                                membersViewModel.refreshGroup()
                                filterViewModel.reset()
                            }
                        }
                        MemberListScreen(
                            navigationViewModel,
                            membersViewModel,
                            filterViewModel,
                            crewViewModel,
                            onChipSelected
                        )
                    }
                    composable(MembersNavigator.MembersDestination.SEARCH.path) {
                        searchViewModel.reset()
                        membersViewModel.refresh()
                        MemberListSearchMembersScreen(navigationViewModel, searchViewModel)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, groupId: Long) {
            val intent = Intent(activity, ActivityMembers::class.java)
            intent.putExtra("GROUP_ID", groupId)
            activity.startActivity(intent)
        }
    }
}
