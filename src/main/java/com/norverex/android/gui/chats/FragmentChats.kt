/*
 * Shows the chats list in Compose, with a notification permission banner above it, and links the
 * toolbar menu and view model events to navigation, toasts, bottom sheets and the permission flow.
 * Fields are injected in onAttach. onCreateView then inflates the binding, obtains both view
 * models, registers every observer and sets up the toolbar. onViewCreated sets the Compose content
 * that reads those view models. The fields set in onCreateView are lateinit and shared by all
 * handlers, so the selection callbacks check that viewModel exists before using it.
 */
package com.norverex.android.gui.chats

import app.analytics.InfoSheetCallbacks
import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.Toolbar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.norverex.android.MenuRes
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment
import com.norverex.android.chats.presentation.ChatsViewModel
import com.norverex.android.databinding.ComposeFrameBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chatsdisplay.ChatsDisplaySelectionListener
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.ThemedDialogBuilder
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.AndroidProfileMiniView
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.notification.NotificationBanner
import com.norverex.android.notification.NotificationPermissionActivity
import com.norverex.android.notification.NotificationPermissionBannerViewModelImpl
import com.norverex.android.ui.chats.ChatsScreen
import com.norverex.android.ui.component.NotificationPermissionBanner
import com.norverex.android.util.PermissionUtils
import com.norverex.android.util.UiHelper
import filters.ChatFilter
import injection.FragmentInjector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.notifications.ClientService

class FragmentChats : BaseFragment(), ChatsDisplaySelectionListener {
    /**
     * Returns true for the refresh, reset and search ids and false for any other id, so the
     * toolbar can treat that item as not handled here.
     */
    private val menuItemClickListener =
        Toolbar.OnMenuItemClickListener { item ->
            when (item?.itemId) {
                ViewIds.refresh -> viewModel.refresh()

                // If the fragment has no context, no dialog is shown but the click still counts as
                // handled.
                ViewIds.reset ->
                    context?.let { ctx ->
                        val title =
                            when (viewModel.filter.value) {
                                ChatFilter.GROUP_AND_PM -> StringResources.reset_group_and_pm_chats
                                ChatFilter.GROUP -> StringResources.reset_group_chats
                                ChatFilter.PM -> StringResources.reset_pm_chats
                                ChatFilter.REQUESTS -> StringResources.reset_requests
                            }
                        ThemedDialogBuilder(ctx)
                            .setTitle(title)
                            .setNegativeButton(StringResources.cancel) { dialog: DialogInterface, _ -> dialog.dismiss() }
                            .setPositiveButton(StringResources.confirm) { dialog: DialogInterface, _ ->
                                viewModel.reset()
                                dialog.dismiss()
                            }.create()
                            .show()
                    }

                ViewIds.search -> openSearch()

                else -> return@OnMenuItemClickListener false
            }
            true
        }
    /**
     * Registered as a property initializer so the launcher exists before the fragment starts,
     * which the Activity Result API requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onPermissionResult(isGranted)
        }
    /**
     * Set by FragmentInjector in onAttach, like the next three fields; reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var analytics: InfoSheetCallbacks

    lateinit var infoSheetsManager: InfoSheetsManager

    lateinit var permissionMonitor: ClientService

    private lateinit var binding: ComposeFrameBinding
    private lateinit var viewModel: ChatsView
    private lateinit var bannerViewModel: NotificationBanner

    override fun getKey(): String = "FragmentChats"

    override fun onAttach(context: Context) {
        // Injection runs first so the injected fields are ready before any later lifecycle step
        // reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Binding to viewLifecycleOwner ties binding observers to the view, not to the fragment,
        // which can outlive its view.
        binding =
            ComposeFrameBinding
                .inflate(inflater, container, false)
                .apply { lifecycleOwner = viewLifecycleOwner }
        // Runs here because it needs both the injected factory and viewLifecycleOwner, which
        // exists only once onCreateView has started.
        setupViewModel()
        setupToolbar(inflater)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.composeView.setThemedContent {
            Column {
                NotificationPermissionBanner(bannerViewModel = bannerViewModel, modifier = Modifier.fillMaxWidth())
                ChatsScreen(viewModel = viewModel)
            }
        }
        // The info sheet request runs in the view's lifecycle scope and is cancelled if the view
        // is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            infoSheetsManager.requestInfoSheet(InfoSheetScreen.CHATS)
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.filterBy("chats_list")
        // set up banner content
        bannerViewModel.setListener(PermissionUtils.getNotificationPermissionState(requireActivity()))
    }

    override fun onSelectionStarted() {
        // Selection events may arrive before onCreateView has run; they are then ignored. Starting
        // a selection sets events to false and ending it sets it back to true.
        if (::viewModel.isInitialized) viewModel.events.value = false
    }

    override fun onSelectionEnded() {
        if (::viewModel.isInitialized) viewModel.events.value = true
    }

    private fun setupToolbar(inflater: LayoutInflater) {
        // If dividerView is not a Toolbar, no menu is set up, and the later menu visibility
        // updates also do nothing.
        val toolbar = binding.dividerView as? Toolbar
        if (toolbar != null) {
            toolbar.addView(AndroidProfileMiniView.create(this, viewModelFactory))
            toolbar.inflateMenu(MenuRes.chats)
            toolbar.setOnMenuItemClickListener(menuItemClickListener)
            toolbar.menu?.let {
                UiHelper.tintMenu(toolbar.context, it)
            }
        }
    }

    private fun setupViewModel() {
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(ChatsViewModelImpl::class.java)
        bannerViewModel =
            ViewModelProvider(this, viewModelFactory).get(NotificationPermissionBannerViewModelImpl::class.java)
        viewModel.messages.observe(
            viewLifecycleOwner,
            { message -> message.getContentIfNotHandled()?.let { message -> showToast(message) } },
        )
        viewModel
            .isEmpty()
            .observe(
                viewLifecycleOwner,
            ) { isEmpty ->
                updateEmptyMenuItem(isEmpty)
            }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is resumed and restarts on each resume, so the
            // refresh item is set again from the current filter every time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.filter.onEach { filter -> updateMenuForFilter(filter) }.collect()
            }
        }

        viewModel.observeSections().observe(viewLifecycleOwner) {
            // Each unhandled identifier opens that chat once.
            it.getContentIfNotHandled()?.let { identifier -> openChat(identifier) }
        }
        viewModel.observeEmpty().observe(viewLifecycleOwner) { it.getContentIfNotHandled()?.let { params -> showSheet(params) } }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that this observer
        // is never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bannerViewModel.bannerTitle.observeEvent(viewLifecycleOwner) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        bannerViewModel.bannerBody.observeEvent(viewLifecycleOwner) {
            NotificationPermissionActivity.start(requireActivity())
        }
        bannerViewModel.bannerAction.observeEvent(viewLifecycleOwner) {
            // Opens this app's system details page, built from its own package name.
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:" + requireActivity().packageName)
            }.also { startActivity(it) }
        }
    }

    private fun openSearch() {
        // Opens search with an empty query.
        activity?.let { ActivitySearch.startWithQuery(it, "") }
    }

    /**
     * Handles permission result.
     *
     * @param isGranted if permission is granted
     */
    private fun onPermissionResult(isGranted: Boolean) {
        // The result is used only on API 33 and up, matching the API level at which the launcher
        // is ever used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            analytics.setRefreshing(isGranted)
            permissionMonitor.storeSystemPermission()
            // Denial is recorded only when the permission is not granted; a grant only updates
            // analytics and the stored permission state.
            if (!isGranted) {
                PermissionUtils.markNotificationPermissionDenied(requireActivity())
            }
        }
    }

    private fun updateMenuForFilter(filter: ChatFilter) {
        (binding.dividerView as? Toolbar)?.menu?.findItem(ViewIds.refresh)?.isVisible =
            filter != ChatFilter.REQUESTS
    }

    private fun updateEmptyMenuItem(isEmpty: Boolean) {
        (binding.dividerView as? Toolbar)?.menu?.findItem(ViewIds.reset)?.isVisible = !isEmpty
    }

    private fun openChat(identifier: ContactableIdentifier) {
        activity?.let {
            // Inside ActivityMain the chat opens in place; from any other activity a new
            // ActivityMain is started for that identifier.
            if (it is ActivityMain) {
                it.openContact(identifier)
            } else {
                ActivityMain.startChatWith(it, identifier)
            }
        }
    }

    private fun showToast(msg: CharSequence) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    private fun showSheet(params: ChatsViewModel.BottomSheetParams) {
        val fragmentManager = parentFragmentManager
        // Of the params, only chatId is passed on, along with the same "chats_list" string used
        // for analytics in onResume.
        ContactableBottomSheetDialogFragment.show(
            fragmentManager,
            params.chatId,
            "chats_list",
        )
    }

    companion object
}
