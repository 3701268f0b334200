/*
 * Builds a search screen from one inflated layout and shows one of four views: a progress bar, a
 * suggestions list, an empty state or the results list, depending on the SearchViewModel's state.
 * Text typed into a SearchView, which is added to a container in the host activity, is delayed and
 * then written to the view model's query. Scrolling the results list advances the view model's
 * pageOffset. Choosing a result opens a chat, saving share data first when both share extras were
 * given, or opens the contact profile after setting the activity-scoped FlagViewModel's flag.
 * Instances must come from newInstance so that the query argument exists, and onDestroyView takes
 * the SearchView back out of the activity.
 */
package com.norverex.android.gui.search.fragment

import app.analytics.InfoSheetCallbacks
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.ChatItemSelectedCallbacks
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.databinding.EmptyListBinding2
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.group.change.ActivityGroupChange
import com.norverex.android.gui.search.adapter.SearchAdapter
import com.norverex.android.gui.search.adapter.SuggestionsAdapter
import com.norverex.android.gui.search.models.SearchState
import com.norverex.android.gui.search.viewmodel.FlagViewModel
import com.norverex.android.gui.search.viewmodel.SearchViewModel
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.storage.NorverexPreferences
import injection.FragmentInjector
import javax.inject.Inject
import paging.PagingListener

class SearchFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var profileStorage: GroupAudioRepository

    @Inject
    lateinit var norverexSettings: NorverexPreferences

    /**
     * Assigned near the end of onCreateView, after all observers are attached. The debounce
     * runnable and the paging listener read the view model through this field, not through the
     * local copy.
     */
    lateinit var viewModel: SearchViewModel
    /**
     * Obtained with the activity as owner, so the flag set in openContact is shared with the host
     * activity.
     */
    private lateinit var activityViewModel: FlagViewModel
    /**
     * Kept so that onDestroyView can detach the view from the activity's container.
     */
    private var searchView: SearchView? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before onCreate and
        // onCreateView use them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalStateException when the query argument is missing. newInstance always
        // stores it, even when the query is an empty string.
        check(arguments?.getString(EXTRA_SEARCH_QUERY) != null) { "FragmentSearch was not created through the newInstance method" }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val searchQuery = arguments?.getString(EXTRA_SEARCH_QUERY) ?: ""
        // Both share values stay null when newInstance received no ShareData.
        val sharingUri = arguments?.getString(EXTRA_SHARE_URI)
        val sharingData = arguments?.getString(EXTRA_SHARE_DATA)
        val binding = EmptyListBinding2.inflate(inflater).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager

        activity?.run {
            activityViewModel = ViewModelProvider(this, viewModelFactory).get(FlagViewModel::class.java)
        }
        // This local shadows the field, and the observer lambdas below capture it.
        val viewModel = ViewModelProvider(this, viewModelFactory).get(SearchViewModel::class.java).apply {
            query = searchQuery
            // Each state shows exactly one of the four views and hides the other three. A null
            // state is drawn the same as POPULATED.
            stateLiveData.observe(viewLifecycleOwner) { state ->
                when (state) {
                    SearchState.LOADING -> {
                        binding.progressBar.visibility = View.VISIBLE
                        binding.emptyState.visibility = View.GONE
                        binding.secondaryRecyclerView.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                    }
                    SearchState.SUGGESTED_AND_RECENT_CONTACTS -> {
                        binding.progressBar.visibility = View.GONE
                        binding.emptyState.visibility = View.GONE
                        binding.secondaryRecyclerView.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE
                    }
                    SearchState.EMPTY -> {
                        binding.progressBar.visibility = View.GONE
                        binding.emptyState.visibility = View.VISIBLE
                        binding.secondaryRecyclerView.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                    }
                    SearchState.POPULATED, null -> {
                        binding.progressBar.visibility = View.GONE
                        binding.emptyState.visibility = View.GONE
                        binding.secondaryRecyclerView.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                    }
                }
            }
        }
        binding.emptyState.setDetails(StringResources.emptySearchDetails)
        // Tapping the empty state starts group creation with the current query as the group name,
        // then finishes the host activity.
        binding.emptyState.setOnClickListener {
            activity?.let {
                ActivityGroupChange.startWithGroupName(it, viewModel.query)
                it.finish()
            }
        }
        // Both callbacks log the pick under the RESULTS tab with the current query. A row tap
        // opens the chat, and a profile tap only opens the profile.
        val searchAdapter = SearchAdapter(object : ChatItemSelectedCallbacks {
            override fun onChatSelected(item: ChatsDisplayItem) {
                val contactID = ContactableIdentifier(item.id, item.isGroup)
                selectAndOpenContact(contactID, sharingUri, sharingData)
                viewModel.trackSelection(
                    InfoSheetCallbacks.SearchTab.RESULTS,
                    item.id,
                    item.isGroup,
                    viewModel.query
                )
            }

            override fun onChatProfileSelected(item: ChatsDisplayItem) {
                val contactID = ContactableIdentifier(item.id, item.isGroup)
                openContact(contactID)
                viewModel.trackSelection(
                    InfoSheetCallbacks.SearchTab.RESULTS,
                    item.id,
                    item.isGroup,
                    viewModel.query
                )
            }
        })
        binding.recyclerView.adapter = searchAdapter
        viewModel.resultsLiveData.observe(viewLifecycleOwner) { list ->
            searchAdapter.submitList(list)
        }
        // A picked suggestion opens the chat the same way a result does, share data included. A
        // picked recent contact opens only the profile.
        viewModel.suggestionSelectionLiveData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { selectAndOpenContact(it, sharingUri, sharingData) }
        })
        viewModel.recentSelectionLiveData.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { openContact(it) }
        })
        binding.secondaryRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val suggestionsAdapter = SuggestionsAdapter(viewLifecycleOwner)
        binding.secondaryRecyclerView.adapter = suggestionsAdapter
        viewModel.suggestionsLiveData.observe(viewLifecycleOwner) { list ->
            // Scroll back to the top once the new list has been committed
            suggestionsAdapter.submitList(list) {
                binding.secondaryRecyclerView.scrollToPosition(0)
            }
        }
        this.viewModel = viewModel

        // Created already expanded and focusable, so the text field shows at once instead of a
        // search icon.
        val searchView = SearchView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setIconifiedByDefault(false)
            isFocusable = true
            isFocusableInTouchMode = true
            isIconified = false
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                // Runs on the main looper, so the delayed query assignment happens on the UI
                // thread.
                private val handler = Handler(Looper.getMainLooper())

                private var pendingQuery: Runnable? = null

                // Submitting adds nothing, because every text change already reaches the view
                // model through the delayed runnable.
                override fun onQueryTextSubmit(query: String): Boolean = true

                // Debounces query changes before handing them to the view model
                override fun onQueryTextChange(newText: String): Boolean {
                    // For example, typing "a" and then "b" 50 ms later cancels the runnable for
                    // "a". Only "ab" is written, 200 ms after the second key.
                    pendingQuery?.let { handler.removeCallbacks(it) }
                    val runnable = Runnable { this@SearchFragment.viewModel.query = newText }
                    handler.postDelayed(runnable, 200L)
                    pendingQuery = runnable
                    // Returning false leaves the SearchView to apply its own default handling of
                    // the change.
                    return false
                }
            })
        }
        // If the activity has no view with this container id, the SearchView is never attached and
        // stays hidden.
        activity?.run { findViewById<ViewGroup>(ViewIds.searchViewContainer)?.addView(searchView) }
        this.searchView = searchView
        // Drops the focus requested while the view was set up.
        searchView.clearFocus()

        // Each next page raises pageOffset by one, for example from 0 to 1. isEndReached and
        // isLoading give the two checks the listener asks for.
        binding.recyclerView.addOnScrollListener(object : PagingListener(layoutManager) {
            override fun loadNextPage() {
                val searchViewModel = this@SearchFragment.viewModel
                searchViewModel.pageOffset = searchViewModel.pageOffset + 1
            }

            override fun hasMorePages() = !this@SearchFragment.viewModel.isEndReached

            override fun isNotLoading() = !this@SearchFragment.viewModel.isLoading
        })

        return binding.root
    }

    override fun onDestroyView() {
        // The SearchView lives in the activity's hierarchy, not in the fragment's view. Removing
        // it here stops a recreated view from adding a second one.
        searchView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        searchView = null
        super.onDestroyView()
    }

    private fun openContact(contactID: ContactableIdentifier) {
        // The flag is set on the shared view model before the profile opens, using
        // "universal_search" as the source.
        activityViewModel.flag = true
        ProfileNavigator.openContactProfile(
            context,
            contactID,
            "universal_search",
        )
    }

    /**
     * The share is saved before the chat starts, and then the host activity finishes, so the
     * search screen closes after any pick.
     */
    private fun selectAndOpenContact(contactId: ContactableIdentifier, sharingUri: String?, sharingData: String?) {
        recordSearchSelection(contactId, sharingUri, sharingData)
        ActivityMain.startChatWith(context, contactId)
        activity?.finish()
    }

    private fun recordSearchSelection(contactId: ContactableIdentifier, sharingUri: String?, sharingData: String?) {
        // Nothing is saved unless both values are present. newInstance stores them together or not
        // at all.
        if(sharingUri != null && sharingData != null) {
            norverexSettings.saveShare(sharingUri, sharingData, contactId.id, contactId.isGroup)
        }
    }

    /**
     * Returns the class's simple name as the fragment key.
     */
    override fun getKey(): String {
        return TAG
    }

    companion object {

        private val TAG = SearchFragment::class.java.simpleName
        private const val EXTRA_SEARCH_QUERY = "SearchQuery"
        private const val EXTRA_SHARE_URI = "SharingUri"
        private const val EXTRA_SHARE_DATA = "SharingData"

        /**
         * The query is always put in the arguments. The two share extras are added only when
         * shareData is not null.
         */
        fun newInstance(
            searchQuery: String,
            shareData: ShareData?
        ): SearchFragment = SearchFragment().also {
            it.arguments = Bundle().apply {
                putString(EXTRA_SEARCH_QUERY, searchQuery)
                if(shareData != null) {
                    putString(EXTRA_SHARE_URI, shareData.uri)
                    putString(EXTRA_SHARE_DATA, shareData.data)
                }
            }
        }
    }

    /**
     * Holds the URI and data that are saved for the chosen contact when a chat is opened from
     * search.
     */
    data class ShareData(
        val uri: String,
        val data: String
    )

}
