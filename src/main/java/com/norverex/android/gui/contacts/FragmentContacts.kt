/*
 * Shows the contact list screen and turns view-model streams into navigation, toasts, dialogs and
 * a selection action mode. The view is inflated and its toolbar set up in onCreateView; only in
 * onActivityCreated is the view model obtained, the adapter and scroll listener attached, and the
 * event observers registered. Selection flows from selectedItems into updateSelection, which
 * starts, refreshes or finishes the ActionMode. The action mode callback records the mode in
 * actionMode and clears the view-model selection when the mode is destroyed. onResume reloads the
 * data and onPause clears it.
 */
package com.norverex.android.gui.contacts

import app.analytics.InfoSheetCallbacks
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.MenuRes
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.ContactListBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.blocked.BlockedListFragment
import com.norverex.android.gui.chatsdisplay.ChatsDisplayRefreshListener
import com.norverex.android.gui.chatsdisplay.ChatsDisplaySelectionListener
import com.norverex.android.gui.contacts.adapter.ContactsAdapter
import com.norverex.android.gui.dialog.AddContactDialog
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.SingleLineTextView
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.AndroidProfileMiniView
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.util.UiHelper
import com.norverex.core.controller.contactlist.ContactListService
import dialogs.DialogHelper
import host.NavigationListener
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.launch

class FragmentContacts : BaseFragment(), ChatsDisplayRefreshListener, ChatsDisplaySelectionListener {

    companion object

    /**
     * Used both by the toolbar profile view in onCreateView and by the ViewModelProvider, so it
     * must be injected before the view is created.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var contactCommands: ContactListService

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    @Inject
    lateinit var infoSheetsManager: InfoSheetsManager

    /**
     * Assigned in onCreateView; onActivityCreated and updateScrollState both depend on it.
     */
    lateinit var binding: ContactListBinding
    /**
     * Obtained as ContactListViewModel in onActivityCreated. Until then it is unset, which is why
     * the selection listener callbacks check isInitialized.
     */
    lateinit var viewModel: ContactsViewModel
    /**
     * Set only in onCreateActionMode and reset in onDestroyActionMode. updateSelection uses null
     * here to choose between starting a new mode and invalidating the current one.
     */
    private var actionMode: ActionMode? = null
    /**
     * Written by updateSelection before a mode is started or invalidated, then read in
     * onPrepareActionMode.
     */
    private var actionModeTitle: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContactListBinding.inflate(inflater, container, false)
        // Lets LiveData bindings in the layout follow the view lifecycle rather than the fragment
        // lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.contactList.setHasFixedSize(true)
        setupToolbar(inflater)
        return binding.root
    }

    private fun setupToolbar(inflater: LayoutInflater) {
        // Only a divider that is a platform Toolbar gets the profile view and menu; any other view
        // is left untouched.
        binding.divider.let { toolbar ->
            if (toolbar is Toolbar) {
                toolbar.addView(AndroidProfileMiniView.create(this, viewModelFactory))
                toolbar.inflateMenu(MenuRes.TOOLBAR)
                toolbar.setOnMenuItemClickListener(menuItemClickListener)
                toolbar.menu?.let { menu ->
                    UiHelper.tintMenu(toolbar.context, menu)
                }
            }
        }
    }

    /**
     * Any data change drops the selection, which finishes the action mode.
     */
    override fun onDataChanged() {
        updateSelection(emptySet())
    }

    override fun onPause() {
        super.onPause()
        // Items dropped here are rebuilt by reload in onResume.
        viewModel.clearItems()
    }

    override fun onResume() {
        super.onResume()
        analytics.filterBy("contacts")
        viewModel.reload()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Runs on both hide and show, so no action mode outlives a visibility change.
        super.onHiddenChanged(hidden)
        updateSelection(emptySet()) //Clear selection
    }

    override fun onSelectionStarted() {
        // Selection callbacks may arrive before onActivityCreated has assigned viewModel.
        if (::viewModel.isInitialized) {
            viewModel.setVisible(false)
        }
    }

    override fun onSelectionEnded() {
        if (::viewModel.isInitialized) {
            viewModel.setVisible(true)
        }
    }

    override fun getKey(): String {
        return "FragmentContacts"
    }

    fun dismissDialogs() {
        // The add-contact tag must match the one used in showAddContactDialog. Only fragments
        // still added are removed.
        childFragmentManager.findFragmentByTag("FragmentBlockedList")?.let {
            if (it.isAdded) childFragmentManager.beginTransaction().remove(it).commit()
        }

        childFragmentManager.findFragmentByTag("fAddContactDialog")?.let {
            if (it.isAdded) childFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory)[ContactListViewModel::class.java]
        binding.setContactsViewModel(viewModel)
        // The adapter reads the view model directly, so it can only be built after viewModel is
        // assigned.
        binding.contactList.adapter = ContactsAdapter(viewModel)
        binding.contactList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateScrollState()
            }
        })
        // getContentIfNotHandled makes each event fire at most once, even when a new view
        // lifecycle observes again.
        viewModel.openChatEvents.observe(viewLifecycleOwner, {
            it.getContentIfNotHandled()?.let { openProfile(it) }
        })
        viewModel.errorEvents.observe(viewLifecycleOwner, {
            it.getContentIfNotHandled()?.let { openChat(it) }
        })
        viewModel.actionEvents.observe(viewLifecycleOwner, {
            it.getContentIfNotHandled()?.let { showToast(it) }
        })
        viewModel.leaveEvents.observeEvent(viewLifecycleOwner, ::onEmptyStateClick)

        viewModel.removeClickEvents.observe(viewLifecycleOwner, {
            it.getContentIfNotHandled()?.let { showRemoveConfirmDialog(it) }
        })

        // A null or empty set finishes the action mode.
        viewModel.selectedItems.observe(viewLifecycleOwner, {updateSelection(it)})

        // Launched in the view's lifecycleScope, so the request is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            infoSheetsManager.requestInfoSheet(InfoSheetScreen.CONTACTS)
        }
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach makes every lateinit dependency available for all later
        // lifecycle steps.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    private fun openSearch() {
        activity?.let { ActivitySearch.startWithQuery(it, "") }
    }

    private fun updateScrollState() {
        viewModel.canScrollUp.value = binding.contactList.canScrollVertically(1) // True while the list can still scroll down
    }

    /**
     * For a set of 3 ids, the title is built from "3". A new mode is then started if none exists;
     * otherwise invalidate reruns onPrepareActionMode to show the new title. A null or empty set
     * gives count 0, clears the title and finishes any current mode.
     */
    private fun updateSelection(selection: Set<ContactableIdentifier>?) {
        with(actionMode) {
            val count = selection?.size ?: 0
            if (count > 0) {
                // With no context the previous title stays in place.
                context?.let { actionModeTitle = it.getString(StringResources.SELECTED_COUNT, count.toString()) }
                if (this == null) {
                    activity?.startActionMode(actionModeCallback)
                } else {
                    invalidate()
                }
            } else {
                actionModeTitle = null
                this?.finish()
            }
        }
    }

    private fun onEmptyStateClick() {
        (activity as? NavigationListener)?.showDiscover()
    }

    private fun showAddContactDialog() {
        AddContactDialog().show(childFragmentManager, "fAddContactDialog")
    }

    private fun showRemoveConfirmDialog(click: ContactsViewModel.RemoveClick) {
        // contactCommands deletes the clicked id only after the positive button is pressed; the
        // negative button has no listener.
        DialogHelper.createConfirmDialog(context, StringResources.REMOVE_CONTACT_TITLE, StringResources.REMOVE_CONTACT_MESSAGE, DialogInterface.OnClickListener { dialog, _ ->
            contactCommands.deleteContact(click.id)
            dialog.dismiss()
        }, null).show()
    }

    private fun openProfile(contact: ContactableIdentifier) {
        activity?.let {
            // Inside ActivityMain the contact opens in place; from any other host a new
            // ActivityMain is started for it.
            if (it is ActivityMain) {
                it.openContact(contact)
            } else {
                ActivityMain.startChatWith(it, contact)
            }
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun openChat(contactId: ContactableIdentifier) {
        ProfileNavigator.openContactProfile(context, contactId, "contacts")
    }

    /**
     * Returns true only for the three handled ids, marking the click consumed; any other item
     * yields false.
     */
    private val menuItemClickListener = Toolbar.OnMenuItemClickListener { item: MenuItem? ->
        return@OnMenuItemClickListener when (item?.itemId) {
            ViewIds.BLOCKED -> {
                BlockedListFragment.show(childFragmentManager)
                true
            }
            ViewIds.SEARCH -> {
                openSearch()
                true
            }
            ViewIds.ADD_CONTACT -> {
                showAddContactDialog()
                true
            }
            else -> false
        }
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // With no context or no mode the action mode is refused and actionMode stays null.
            val ctx = context ?: return false
            mode ?: return false
            actionMode = mode

            mode.menuInflater?.inflate(MenuRes.ACTION_MODE, menu)
            // The custom view replaces the default title so onPrepareActionMode can write
            // actionModeTitle into it.
            mode.customView = SingleLineTextView(ctx)
            UiHelper.tintMenu(ctx, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            menu ?: return false

            (mode?.customView as? SingleLineTextView)?.text = actionModeTitle
            // Each id reported by getItemStates is looked up in the ACTION_MODE menu inflated in
            // onCreateActionMode.
            viewModel.getItemStates().forEach { (itemId, isVisible) ->
                menu.findItem(itemId).isVisible = isVisible
            }

            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // Whether the click counts as handled is decided by the view model; a null item passes
            // a null id.
            return viewModel.isItemSelected(item?.itemId)
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            // Resetting actionMode first means that, if clearSelection leads back to
            // updateSelection with an empty set, there is no mode left to finish.
            viewModel.clearSelection()
        }
    }
}
