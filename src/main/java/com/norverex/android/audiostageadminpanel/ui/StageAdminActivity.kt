package com.norverex.android.audiostageadminpanel.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import app.ui.BaseThemedActivity
import com.norverex.android.StringResources
import com.norverex.android.audiostageadminpanel.presentation.AudioStageAdminViewModel
import com.norverex.android.audiostageadminpanel.presentation.StageAdminViewModelImpl
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.ui.theme.WolfTheme as AppTheme
import com.norverex.android.util.ContactableScreenRegistry
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class StageAdminActivity : BaseThemedActivity() {

    override fun getKey(): String = "StageAdminActivity"

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var messageNotificationBouncer: ContactableScreenRegistry

    private lateinit var viewModel: AudioStageAdminViewModel

    private var groupId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)

        groupId = intent.getLongExtra(GROUP_ID_KEY, -1)
        if (groupId == -1L) {
            throw IllegalStateException("You must create StageAdminActivity via the show API")
        }

        viewModel = ViewModelProvider(
            this, viewModelFactory
        ).get(StageAdminViewModelImpl::class.java)

        viewModel.start(groupId)

        setupNavigation()

        setContent {
            navController = rememberNavController()
            AppTheme {
                NavHost(navController = navController, startDestination = "/") {
                    composable("/") {
                        StageAdminScreen(viewModel) {
                            finish()
                        }
                    }
                    dialog(route = "confirmClear?message={message}&title={title}") { navigationBackStackEntry ->
                        val message = navigationBackStackEntry.arguments?.getString("message") ?: ""
                        val title = navigationBackStackEntry.arguments?.getString("title") ?: ""
                        ConfirmationDialog(
                            title = title,
                            message = message,
                            dismissAction = stringResource(id = StringResources.confirmClearPrimaryText),
                            confirmAction = stringResource(id = StringResources.confirmClearSecondaryText),
                            onDismiss = viewModel.getAvatarAction(),
                            onConfirm = viewModel.getSecondaryAction()
                        )
                    }
                    dialog(route = "confirmOverride?title={title}&message={message}") { navigationBackStackEntry ->
                        val message = navigationBackStackEntry.arguments?.getString("message") ?: ""
                        val title = navigationBackStackEntry.arguments?.getString("title") ?: ""
                        ConfirmationDialog(
                            title = title,
                            message = message,
                            dismissAction = stringResource(id = StringResources.confirmOverridePrimaryText),
                            confirmAction = stringResource(id = StringResources.confirmOverrideSecondaryText),
                            onDismiss = viewModel.getPrimaryAction(),
                            onConfirm = viewModel.getTertiaryAction()
                        )
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        updateMessageNotification(true)
    }

    override fun onStop() {
        updateMessageNotification(false)
        super.onStop()
    }

    private fun updateMessageNotification(opened: Boolean) {
        if (groupId != -1L) {
            val identifier = ContactableIdentifier(groupId, true)
            if (opened) {
                messageNotificationBouncer.addActivity(identifier, this)
            } else {
                messageNotificationBouncer.removeActivity(identifier, this)
            }
        }
    }

    // Routes emitted by the view model; "back" pops the stack or closes the screen.
    private fun setupNavigation() {
        viewModel.observeSpeakers()
            .onEach { route ->
                if (route == "back") {
                    if (!navController.popBackStack()) {
                        finish()
                    }
                } else {
                    navController.navigate(route)
                }
            }
            .launchIn(lifecycleScope)
    }

    private lateinit var navController: NavHostController

    companion object Launcher {

        private const val GROUP_ID_KEY = "GroupId"

        fun launch(context: Context, groupId: Long) {
            Intent(context, StageAdminActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .also {
                    it.putExtra(GROUP_ID_KEY, groupId)
                    context.startActivity(it)
                }
        }
    }
}
