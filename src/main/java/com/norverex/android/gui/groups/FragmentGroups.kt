/*
 * Shows the user's groups in a RecyclerView and turns the view model's one-shot events into
 * navigation, toasts, a leave dialog and a host refresh. Injection happens in onAttach, the
 * binding and toolbar are built in onCreateView, and the view model only exists after
 * onActivityCreated. The selected items LiveData drives a contextual action mode: updateActionMode
 * starts, invalidates or finishes it, and the callback keeps the mode, its title and item
 * visibility in step with the view model.
 */
package com.norverex.android.gui.groups

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.analytics.InfoSheetCallbacks
import com.norverex.android.MenuRes
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.EmptyListBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chatsdisplay.ChatsDisplayRefreshListener
import com.norverex.android.gui.chatsdisplay.ChatsDisplaySelectionListener
import com.norverex.android.gui.dialog.LeaveGroupDialog
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.group.change.ActivityGroupChange
import com.norverex.android.gui.groups.adapter.GroupAdapter
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.SingleLineTextView
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.AndroidProfileMiniView
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.util.UiHelper
import javax.inject.Inject
import injection.FragmentInjector
import host.NavigationListener
import host.HostRefreshable
import kotlinx.coroutines.launch

class FragmentGroups : BaseFragment(),
    ChatsDisplayRefreshListener,
    ChatsDisplaySelectionListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    @Inject
    lateinit var infoSheetsManager: InfoSheetsManager

    lateinit var binding: EmptyListBinding
    lateinit var viewModel: GroupsViewModelContract
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode, so null means no contextual
     * mode is showing.
     */
    private var actionMode: ActionMode? = null
    /**
     * Built by updateActionMode and applied to the mode's custom view on each onPrepareActionMode.
     */
    private var actionModeTitle: String? = null

    companion object

    /**
     * Each known toolbar item reports the click as consumed; anything else returns false so
     * default handling can run.
     */
    private val menuItemClickListener = Toolbar.OnMenuItemClickListener { item ->
        return@OnMenuItemClickListener when (item?.itemId) {
            ViewIds.action_create_group -> openGroupChange().let { true }

            // If the search menu item is pressed then open the search activity
            ViewIds.action_search -> openSearch().let { true }

            else -> false
        }
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // Whether the action counts as handled is decided by the view model from the clicked
            // item id.
            return viewModel.isItemSelected(item?.itemId)
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val context = this@FragmentGroups.context ?: return false
            mode ?: return false
            actionMode = mode
            mode.menuInflater?.inflate(MenuRes.groups_selection, menu)
            // The mode's view is a SingleLineTextView so onPrepareActionMode can put the selection
            // count title into it.
            mode.customView = SingleLineTextView(context)
            UiHelper.tintMenu(context, menu)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            // Closing the mode any way, including the back button or finish in updateActionMode,
            // drops the whole selection.
            viewModel.clearSelection()
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            menu ?: return false
            val customView = mode?.customView as? SingleLineTextView
            customView?.text = actionModeTitle
            // Each entry maps a menu item id, stored as a number that is narrowed to Int, to
            // whether that item is shown for the current selection.
            for ((key, value) in viewModel.getItemStates()) {
                menu.findItem(key.toInt()).isVisible = value
            }
            return true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmptyListBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.recyclerView.setHasFixedSize(true)
        setupToolbar(inflater)
        return binding.root
    }

    /**
     * Passing an empty set ends any open action mode when the list data changes.
     */
    override fun onDataChanged() = updateActionMode(setOf<Any>())

    override fun onPause() {
        super.onPause()
        viewModel.clearItems()
    }

    override fun onResume() {
        super.onResume()
        analytics.filterBy("groups")
        viewModel.reload()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateActionMode(setOf<Any>())
    }

    override fun onSelectionStarted() {
        // These callbacks can arrive before onActivityCreated has created the view model, hence
        // the guard.
        if (::viewModel.isInitialized) {
            viewModel.setVisible(false)
        }
    }

    override fun onSelectionEnded() {
        if (::viewModel.isInitialized) {
            viewModel.setVisible(true)
        }
    }

    override fun getKey() = "FragmentGroups"

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are ready for onCreateView,
        // which already uses viewModelFactory.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory).get(GroupsViewModel::class.java)

        binding.setViewModel(viewModel)
        binding.recyclerView.adapter = GroupAdapter(viewModel)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Rechecked on every scroll so the view model's inProgress flag stays true only
                // while the list can still scroll further down.
                updateScrollFlag()
            }
        })

        viewModel.openChatEvents.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.apply {
                showContact(this)
            }
        })

        viewModel.errorEvents.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.apply {
                // Content from errorEvents is a contact identifier here and opens that contact's
                // profile, tagged with the "groups" source.
                openChat(this)
            }
        })

        viewModel.actionEvents.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.apply {
                showToast(this)
            }
        })

        viewModel.leaveEvents.observeEvent(viewLifecycleOwner, ::onEmptyStateClick)

        viewModel.completeEvents.observeEvent(viewLifecycleOwner, ::onAlertedItemsChanged)

        viewModel.leaveClick.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.apply {
                showInfoDialog(this)
            }
        })

        viewModel.selectedItems.observe(viewLifecycleOwner, Observer {
            // Each change of the selection starts, refreshes or ends the action mode through
            // updateActionMode.
            updateActionMode(it)
        })

        viewLifecycleOwner.lifecycleScope.launch {
            infoSheetsManager.requestInfoSheet(InfoSheetScreen.GROUPS)
        }
    }

    private fun showContact(identifier: ContactableIdentifier) {
        activity?.apply {
            // Inside ActivityMain the contact opens in place; from any other host a new
            // ActivityMain is started for that identifier.
            when (this) {
                is ActivityMain -> {
                    this.openContact(identifier)
                }
                else -> {
                    ActivityMain.startChatWith(this, identifier)
                }
            }
        }
    }

    private fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    private fun openChat(identifier: ContactableIdentifier) {
        ProfileNavigator.openContactProfile(context, identifier, "groups")
    }

    private fun setupToolbar(inflater: LayoutInflater) {
        (binding.divider as? Toolbar)?.let {
            it.addView(AndroidProfileMiniView.create(this, viewModelFactory))
            it.inflateMenu(MenuRes.groups_toolbar)
            it.setOnMenuItemClickListener(menuItemClickListener)
            it.menu?.let { m -> UiHelper.tintMenu(it.context, m) }
        }
    }

    private fun openSearch() {
        activity?.let {
            ActivitySearch.startWithQuery(it, "")
        }
    }

    private fun updateScrollFlag() {
        // canScrollVertically(1) checks downward scrolling, so the flag becomes false once the end
        // of the list is reached.
        viewModel.inProgress.value = binding.recyclerView.canScrollVertically(1)
    }

    private fun openGroupChange() {
        context?.let {
            ActivityGroupChange.startWithGroupName(it, null)
        }
    }

    private fun updateActionMode(set: Set<*>?) {
        val actionMode = this.actionMode
        val itemCount = set?.size ?: 0
        if (itemCount > 0) {
            // For example, three selected items give the selected_count string with "3" as its
            // argument, which becomes the title.
            context?.getString(StringResources.selected_count, itemCount.toString())?.apply {
                actionModeTitle = String.format(this)
            }
            if (actionMode == null) {
                // Starting a mode calls onCreateActionMode, which stores the mode; later changes
                // only invalidate it so onPrepareActionMode reapplies the title and item
                // visibility.
                activity?.startActionMode(actionModeCallback)
            } else {
                actionMode.invalidate()
            }
        } else {
            actionModeTitle = null
            // finish triggers onDestroyActionMode, which nulls actionMode and clears the view
            // model's selection.
            actionMode?.finish()
        }
    }

    private fun onAlertedItemsChanged() {
        (activity as? HostRefreshable)?.apply {
            // Only hosts implementing HostRefreshable are told to refresh messages; others ignore
            // the event.
            onMessagesRefresh()
        }
    }

    private fun onEmptyStateClick() {
        (activity as? NavigationListener)?.showDiscover()
    }

    private fun showInfoDialog(leaveClick: GroupsViewModelContract.LeaveClick) {
        // The first matching case wins: a last member who also owns the group gets the last-member
        // text.
        val strResId = when {
            leaveClick.lastMember -> StringResources.leave_group_last_member
            leaveClick.myGroup -> StringResources.leave_group_owner
            else -> StringResources.leave_group_confirm
        }
        activity?.apply {
            supportFragmentManager?.let {
                LeaveGroupDialog.newInstance(
                    strResId,
                    leaveClick.id,
                    leaveClick.name
                )
                    .show(it, LeaveGroupDialog::class.java.simpleName)
            }
        }
    }
}
