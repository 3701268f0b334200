/*
 * Shows the blocked contacts as a full-style dialog whose list and subtitle come from
 * BlockedListViewModel through data binding. The fragment is injected on attach, gets its view
 * model from the injected factory in onCreateView, then in onViewCreated wires the adapter, a
 * scroll listener and three observers. Selection changes drive a contextual action bar:
 * updateActionMode starts, refreshes or finishes it, and the callback asks the view model which
 * menu items to show and what a tapped item does. Scrolling writes canScrollDown back into the
 * view model.
 */
package com.norverex.android.gui.blocked

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.MenuRes
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.BlockedListBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.contacts.adapter.ContactsAdapter
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.widget.SingleLineTextView
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import javax.inject.Inject

class BlockedListFragment : DialogFragment() {
    companion object {
        fun show(fragmentManager: FragmentManager) {
            // The tag identifies this dialog in the FragmentManager.
            BlockedListFragment().show(fragmentManager, "FragmentBlockedList")
        }
    }

    /**
     * Set by FragmentInjector in onAttach; it must be assigned before onCreateView reads it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: BlockedListViewModel
    private lateinit var binding: BlockedListBinding
    /**
     * Non-null only while the action bar is shown; set by onCreateActionMode and cleared by
     * onDestroyActionMode.
     */
    private var actionMode: ActionMode? = null
    /**
     * Computed in updateActionMode before the bar starts or is invalidated, so onPrepareActionMode
     * can display it.
     */
    private var actionModeTitle: String? = null

    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            val context = context ?: return false
            mode ?: return false
            run {
                actionMode = mode
                // The mode is stored here rather than from the return value of startActionMode;
                // returning false instead would cancel the bar.
                mode.menuInflater?.inflate(MenuRes.blockedActionMenu, menu)
                // A custom title view replaces the default title, and onPrepareActionMode fills in
                // its text.
                mode.customView = SingleLineTextView(context)
                UiHelper.tintMenu(context, menu)
                return true
            }
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            menu ?: return false
            val textView = mode?.customView as? SingleLineTextView
            textView?.setText(actionModeTitle)

            // Each entry maps a menu item id to its visibility; with one selected contact only the
            // unblock item is made visible, and with none no item is changed.
            val itemStates = viewModel.getItemStates()
            itemStates.forEach { (key, value) ->
                menu.findItem(key).isVisible = value
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            // The view model performs the action itself; true tells the mode the click was
            // handled, false leaves it unhandled.
            return viewModel.isItemSelected(item?.itemId)
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            // Closing the bar in any way, including the back button, also drops the selection.
            viewModel.clearSelection()
        }
    }

    /**
     * Called with each selection value: a non-empty set shows or refreshes the bar, while null or
     * empty ends it. For example one selected contact gives a title from SELECTED_COUNT formatted
     * with "1", and invalidate then reruns onPrepareActionMode.
     */
    private fun updateActionMode(selected: Set<ContactableIdentifier>?) {
        val actionMode: ActionMode? = actionMode
        if ((selected != null) && (selected.isNotEmpty())) {
            context?.let { actionModeTitle = it.getString(StringResources.SELECTED_COUNT, selected.size.toString()) }
            if (actionMode == null) {
                // The callback's onCreateActionMode stores the new mode, so the field is not set
                // here.
                binding.root.startActionMode(actionModeCallback)
            } else {
                actionMode.invalidate()
            }
        } else {
            actionModeTitle = null
            if (actionMode != null) {
                // finish leads to onDestroyActionMode, which nulls the field and clears the
                // selection.
                actionMode.finish()
            }
        }
    }

    /**
     * Starts a chat with the contact through ActivityMain; does nothing once the fragment has no
     * activity.
     */
    private fun openProfile(identifier: ContactableIdentifier) {
        activity?.let { ActivityMain.startChatWith(it, identifier) }
    }

    private fun openChat(identifier: ContactableIdentifier) {
        // Opens the contact's profile, passing "blocked_list" as the source.
        ProfileNavigator.openContactProfile(context, identifier, "blocked_list")
    }

    /**
     * Feeds the view model's canScrollDown, which decides whether the subtitle is shown.
     */
    private fun updateCanScrollDown() {
        // 1 checks the downward direction
        viewModel.canScrollDown.value = binding.recyclerView.canScrollVertically(1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BlockedListBinding.inflate(inflater, container, false)
        // Lets LiveData bound in the layout follow the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        // Scoped to this fragment, so the same view model outlives recreation of the view;
        // viewModelFactory must already be injected.
        viewModel = ViewModelProvider(this, viewModelFactory).get(BlockedListViewModelImpl::class.java)
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.setHasFixedSize(true)

        // The title is set only when the divider view really is a Toolbar.
        binding.divider.let { if (it is Toolbar) it.setTitle(StringResources.blockedListTitle) }
        binding.recyclerView.adapter = ContactsAdapter(viewModel)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Rechecked on every scroll so canScrollDown tracks whether the bottom has been
                // reached.
                updateCanScrollDown()
            }
        })

        // Every selection change reshapes the action bar.
        viewModel.selectedItems.observe(viewLifecycleOwner, Observer { updateActionMode(it) })
        // errorEvents are routed to openChat, which opens the contact profile.
        viewModel.errorEvents
            .observe(viewLifecycleOwner, Observer<SingleEvent<ContactableIdentifier>> { event ->
                event.getContentIfNotHandled()?.let { identifier -> openChat(identifier) }
            })
        // openChatEvents are routed to openProfile, which starts the chat.
        viewModel.openChatEvents
            .observe(viewLifecycleOwner, Observer<SingleEvent<ContactableIdentifier>> { event ->
                event.getContentIfNotHandled()?.let { identifier -> openProfile(identifier) }
            })
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before any later
        // lifecycle step uses it.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NORMAL, UiHelper.getThemeResource(ResourceIds.dialogTheme, activity))
    }
}
