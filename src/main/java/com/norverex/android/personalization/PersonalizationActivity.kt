/*
 * Runs a three-screen Compose navigation flow (personalization, permission upsell, group category)
 * and connects view model events to navigation, permission requests and closing the activity.
 * onCreate injects dependencies, builds the NavHost, then subscribes to flows in a fixed setup
 * order. The nav view model's route drives the NavController. Events from the nickname,
 * permissions and group category view models are fed back into the nav view model, which decides
 * the next step. The notification permission result goes to analytics and the permissions view
 * model, and onResume reports the current permission state on every return.
 */
package com.norverex.android.personalization

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.analytics.InfoSheetCallbacks
import com.norverex.android.groupcategory.presentation.GroupCategoryViewModel
import com.norverex.android.groupcategory.presentation.GroupCategoryViewModelImpl
import com.norverex.android.gui.util.mvvm.collectEventInLifecycle
import com.norverex.android.gui.util.mvvm.collectLatestInLifecycle
import com.norverex.android.navigation.GroupCategoryNavigationRoute
import com.norverex.android.navigation.PermissionUpsellNavigationRoute
import com.norverex.android.navigation.PersonalizationNavigationRoute
import com.norverex.android.personalization.presentation.NicknameViewModel
import com.norverex.android.personalization.presentation.NicknameViewModelImpl
import com.norverex.android.personalization.presentation.PermissionsViewModel
import com.norverex.android.personalization.presentation.PermissionsViewModelImpl
import com.norverex.android.personalization.presentation.PersonalizationNavViewModel
import com.norverex.android.personalization.presentation.PersonalizationNavViewModelImpl
import com.norverex.android.ui.groupcategory.GroupCategoryScreen
import com.norverex.android.ui.personalization.PermissionUpsellScreen
import com.norverex.android.ui.personalization.PersonalizationScreen
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.android.util.PermissionUtils
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Key shared by start, which writes the email, and onCreate, which reads it back.
 */
private const val EMAIL_EXTRA = "email.string"

class PersonalizationActivity : AppCompatActivity() {

    /**
     * Filled by AndroidInjection.inject in onCreate; every view model lookup below uses it, so
     * none may run before injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    /**
     * Assigned eagerly in onCreate, right after injection and before super.onCreate, unlike the
     * lazy view models below.
     */
    private lateinit var groupCategoryViewModel: GroupCategoryViewModel
    /**
     * Created on first access, which happens inside onCreate after injection. ViewModelProvider
     * scoped to this activity returns the same instance across configuration changes.
     */
    private val interestsViewModel: PersonalizationNavViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[PersonalizationNavViewModelImpl::class.java]
    }
    private val emailViewModel: NicknameViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[NicknameViewModelImpl::class.java]
    }
    private val notificationViewModel: PermissionsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[PermissionsViewModelImpl::class.java]
    }

    private lateinit var navController: NavHostController

    /**
     * Registered in a property initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        onNotificationPermissionResult(isGranted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and any view model access, since viewModelFactory is
        // lateinit.
        AndroidInjection.inject(this)
        groupCategoryViewModel =
            ViewModelProvider(
                this,
                viewModelFactory
            )[GroupCategoryViewModelImpl::class.java]

        super.onCreate(savedInstanceState)

        // Back presses are consumed and ignored while this flow is shown
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })

        // When the activity is launched without the extra, no account is loaded.
        val email = intent.getStringExtra(EMAIL_EXTRA)
        if (email != null) {
            emailViewModel.loadAccount(email)
        }

        setContent {
            // Set during the first composition, so it is not available synchronously after
            // setContent returns.
            navController = rememberNavController()
            WolfTheme {
                NavHost(
                    navController = navController,
                    startDestination = PersonalizationNavigationRoute.route,
                    modifier = Modifier.fillMaxSize()
                ) {
                    composable(PersonalizationNavigationRoute.route) {
                        Scaffold { paddingValues ->
                            PersonalizationScreen(emailViewModel, Modifier.padding(paddingValues))
                        }
                    }
                    composable(PermissionUpsellNavigationRoute.route) {
                        Scaffold { paddingValues ->
                            PermissionUpsellScreen(notificationViewModel, Modifier.padding(paddingValues))
                        }
                    }
                    composable(GroupCategoryNavigationRoute.route) {
                        GroupCategoryScreen(
                            categoryListFlow = groupCategoryViewModel.groupCategoryList,
                            backEnabled = true,
                            onCategorySelected = groupCategoryViewModel::selectCategory,
                            continueClicked = groupCategoryViewModel::updateGroupCategory
                        )
                    }
                }
            }
        }

        // A route emitted before the controller is assigned is skipped, not queued; only later
        // emissions navigate.
        interestsViewModel.route.collectLatestInLifecycle(this) { route ->
            // The controller only exists once the content has been composed
            if (::navController.isInitialized) {
                navController.navigate(route)
            }
        }

        // Any event from the nav view model closes the activity.
        interestsViewModel.events.collectEventInLifecycle(this, ::finish)

        // When the nickname view model emits, the nav view model picks the next step. The current
        // enabled state of group categories is passed in, read at the moment of the event.
        emailViewModel.events.collectEventInLifecycle(this) {
            interestsViewModel.onLaunchChecked(groupCategoryViewModel.groupCategoriesEnabled.value)
        }

        // Permission-screen events advance the flow the same way, through onAccountChecked.
        notificationViewModel.events.collectEventInLifecycle(this) {
            interestsViewModel.onAccountChecked(groupCategoryViewModel.groupCategoriesEnabled.value)
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). On older
        // versions, requests are never collected, so the launcher is never launched.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            notificationViewModel.requests.collectLatestInLifecycle(this) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // Subscription events dismiss through the nav view model. Error events carry a message
        // shown as a short toast.
        groupCategoryViewModel.subscriptionEvents.collectEventInLifecycle(this, interestsViewModel::onDismiss)
        groupCategoryViewModel.errorEvents.collectEventInLifecycle(this, ::showToastMessage)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a permission changed in system settings while the activity
        // was in the background is reported.
        interestsViewModel.onPermissionStateChanged(PermissionUtils.getNotificationPermissionState(this))
    }

    /**
     * The version check mirrors the one that gates launching. A denial is recorded through
     * PermissionUtils before requestPermission is called, and requestPermission is called for both
     * outcomes.
     */
    private fun onNotificationPermissionResult(isGranted: Boolean) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            analytics.setRefreshing(isGranted)
            if (!isGranted) {
                PermissionUtils.markNotificationPermissionDenied(this)
            }
            notificationViewModel.requestPermission()
        }
    }

    private fun showToastMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Launches for result under requestCode, passing the email through EMAIL_EXTRA so that
         * onCreate can load the account.
         */
        fun start(activity: Activity, email: String, requestCode: Int) {
            val intent = Intent(activity, PersonalizationActivity::class.java)
            intent.putExtra(EMAIL_EXTRA, email)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
