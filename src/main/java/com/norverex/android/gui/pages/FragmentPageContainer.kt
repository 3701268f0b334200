/*
 * Shows a list of page sections in a RecyclerView, fed by PageContainerViewModelImpl, and switches
 * between loading, error and list views as the title state changes. newInstance writes the
 * "pageName" and "isSubPage" arguments, and later callbacks read them back to choose between a
 * root page and a sub-page. onCreateView adds the sign-up button and profile view to the toolbar
 * and tracks sign-in changes; onViewCreated then builds the view model, the adapter and the
 * observers, and opens the first page. onResume sets a foreground flag and onPause clears it; the
 * adapter reads this flag as a StateFlow. On the discover page it also asks for an info sheet and
 * refreshes the first-group guide when a valid subscriber id arrives while the fragment is
 * resumed.
 */
package com.norverex.android.gui.pages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import android.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics.InfoSheetCallbacks
import com.norverex.android.R
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.isValidSubscriberId
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.databinding.DialogQueueBinding
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.firstgroup.presentation.FirstGroupGuideActivationViewModelImpl
import com.norverex.android.firstgroup.presentation.ViewActions
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.gui.pages.viewmodel.PageContainerViewModelImpl
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.AndroidProfileMiniView
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.store.StorePurchaseProductActivity
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

class FragmentPageContainer : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Set in onViewCreated. firstGroup reads it lazily, so firstGroup must not be touched before
     * onViewCreated, or the lateinit access throws.
     */
    private lateinit var viewModelProvider: ViewModelProvider

    @Inject
    lateinit var wolfUrl: DeepLinkRouter

    @Inject
    lateinit var loggedInUser: ProfileStateSource

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    @Inject
    lateinit var videoCacheDataSourceFactory: SimpleCacheDataSourceFactory

    @Inject
    lateinit var infoSheetsManager: InfoSheetsManager

    private lateinit var viewModel: PageContainerViewModelImpl

    /**
     * Built on first use, which is only inside the discover collector below. It is typed as
     * ViewActions, so only that interface is visible here.
     */
    private val firstGroup: ViewActions by lazy<FirstGroupGuideActivationViewModelImpl> {
        viewModelProvider.get(FirstGroupGuideActivationViewModelImpl::class.java)
    }

    private lateinit var binding: DialogQueueBinding

    /**
     * Replaced with a new adapter each time onViewCreated runs, so an adapter belongs to one view.
     */
    lateinit var adapter: PagesAdapter

    /**
     * Stays false until the first onResume. A StateFlow drops a value equal to the current one, so
     * setting the same value again emits nothing.
     */
    private val foregroundState = MutableStateFlow(false)

    private val foregroundStateFlow: StateFlow<Boolean> = foregroundState.asStateFlow()

    override fun getKey(): String = "FragmentPageContainer"

    /**
     * Does nothing unless separator is a Toolbar. Must run once per view, because inflateMenu adds
     * items to the menu that is already there. A sub-page hides search and lineup and gets a back
     * arrow. A root page shows both items only when loggedInUser.isActive() is true.
     */
    private fun configureToolbar(isSubPage: Boolean) {
        binding.separator.let {
            if (it is Toolbar) {
                it.inflateMenu(R.menu.menu_home)

                if (isSubPage) {
                    it.menu.findItem(R.id.action_personal_lineup).isVisible = false
                    it.menu.findItem(R.id.action_search).isVisible = false
                    UiHelper.setDefaultToolbarNavigationIcon(context, it)
                    it.setNavigationOnClickListener { activity?.onBackPressed() }
                } else {
                    val isAuthenticated = loggedInUser.isActive()

                    val searchItem = it.menu.findItem(R.id.action_search)
                    searchItem.isVisible = isAuthenticated

                    val personalLineupItem: MenuItem = it.menu.findItem(R.id.action_personal_lineup)
                    personalLineupItem.isVisible = isAuthenticated
                }
                // Unknown item ids return false so the event is not consumed. Search also returns
                // false when the fragment has no context.
                it.setOnMenuItemClickListener { menuItem ->
                    return@setOnMenuItemClickListener when (menuItem.itemId) {
                        R.id.action_search -> {
                            if (context == null) {
                                return@setOnMenuItemClickListener false
                            }

                            openSearch()

                            true
                        }
                        R.id.action_personal_lineup -> {
                            openPersonalLineup()

                            true
                        }
                        else -> false
                    }
                }
                // Tinting runs after the menu is inflated and the visibility is set, so every item
                // gets tinted.
                UiHelper.tintMenu(context, it.menu)
            }
        }
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is detached when the item is
     * tapped.
     */
    private fun openPersonalLineup() {
        val context = requireActivity()
        val activity = requireActivity()
        context.startActivity(ActivityPersonalLineup.createIntent(activity))
    }

    private fun openSearch() {
        context?.let {
            ActivitySearch.startWithQuery(it, "")
        }
    }

    /**
     * The button gets WRAP_CONTENT size, the id R.id.loginBtn, and a text colour and background
     * from theme attributes. A tap opens ActivityAuthenticate only while a context is present.
     */
    private fun createLoginButton() = Button(context).apply {
        layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text = this@FragmentPageContainer.context?.getString(R.string.sign_up)
        id = R.id.loginBtn
        setTextColor(UiHelper.getThemeColor(R.attr.loginButtonTextColor, this@FragmentPageContainer.context))
        setBackgroundResource(UiHelper.getThemeResource(R.attr.loginButtonBackground, this@FragmentPageContainer.context))
        setOnClickListener {
            this@FragmentPageContainer.context
                ?.let {
                    val i = Intent(it, ActivityAuthenticate::class.java)
                    it.startActivity(i)
                }
        }
    }

    /**
     * The view comes from AndroidProfileMiniView.create with this fragment and the injected
     * factory, so onAttach must have injected viewModelFactory first.
     */
    private fun createProfileMini(inflater: LayoutInflater, container: ViewGroup): View {
        return AndroidProfileMiniView.create(
            fragment = this,
            factory = viewModelFactory
        )
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so every @Inject field is set before any later
        // callback reads it.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogQueueBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // Both views are created on every page, so the sign-in observer below always has something
        // to toggle.
        val loginButton = createLoginButton()
        val profileMiniView = createProfileMini(inflater, binding.footerLayout)
        binding.separator.let {
            if (it is Toolbar) {

                // A missing arguments bundle counts as a root page here. Sub-pages never add the
                // two views to the toolbar, but they still get visibility updates.
                if (arguments?.getBoolean("isSubPage") != true) {
                    it.addView(loginButton)
                    it.addView(profileMiniView)
                }
            }
        }

        // The first callback opens ActivityAuthenticate. The second hides the banner, but the next
        // signed-out update shows it again.
        FragmentPageContainerBindings.setBannerContent(
            binding,
            {
                context?.let {
                    val i = Intent(it, ActivityAuthenticate::class.java)
                    it.startActivity(i)
                }
            },
            { binding.composeView.isVisible = false }
        )

        // An id other than -1L counts as signed in. That hides the sign-up button and banner,
        // shows the profile view and shows both menu items; any other id does the reverse. The
        // lookups use ?. because an update can arrive before configureToolbar has inflated the
        // menu. In that case findItem returns null and the step is skipped. The flow is collected
        // in the view's lifecycle scope, so it stops with the view.
        loggedInUser.observeUpdates()
            .onEach { user ->
                if (user.id != -1L) {
                    loginButton.isVisible = false
                    binding.composeView.isVisible = false
                    profileMiniView.isVisible = true
                    binding.separator.let {
                        if (it is Toolbar) {
                            it.menu.findItem(R.id.action_search)?.isVisible = true
                            it.menu.findItem(R.id.action_personal_lineup)?.isVisible = true
                        }
                    }
                } else {
                    loginButton.isVisible = true
                    binding.composeView.isVisible = true
                    profileMiniView.isVisible = false
                    binding.separator.let {
                        if (it is Toolbar) {
                            it.menu.findItem(R.id.action_search)?.isVisible = false
                            it.menu.findItem(R.id.action_personal_lineup)?.isVisible = false
                        }
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removing the adapter detaches the RecyclerView's observer from it, so the adapter kept
        // in the field does not point at the destroyed view.
        binding.recyclerView.adapter = null
    }

    override fun onPause() {
        super.onPause()

        foregroundState.value = false
    }

    override fun onResume() {
        super.onResume()

        foregroundState.value = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, not its view, so the view models survive when the view is
        // recreated.
        viewModelProvider = ViewModelProvider(this, viewModelFactory)
        viewModel = viewModelProvider[PageContainerViewModelImpl::class.java]

        val pageActions = viewModel.pageActions

        // Gathers the view model and the injected services into one object handed to the adapter.
        val pageContainerDependency =
            PageContainerDependency(
                pageViewModel = viewModel,
                pageActions = pageActions,
                loggedInUser = loggedInUser,
                wolfUrl = wolfUrl,
                analytics = analytics,
                videoCacheDataSourceFactory = videoCacheDataSourceFactory,
            )

        // sortState is a lambda, so the adapter reads the view model's current sortState on each
        // call rather than a copy taken now.
        adapter =
            PagesAdapter(
                analytics = analytics,
                nestedPages = viewModel.nestedPages,
                wolfUrl = wolfUrl,
                onPageRefreshed = viewModel::onPageRefreshed,
                onPageInvalidated = viewModel::onPageInvalidated,
                foregroundState = foregroundStateFlow,
                updateEventsState = viewModel::updateEventListState,
                sortState = { viewModel.sortState },
                vdsf = videoCacheDataSourceFactory,
                pageContainerDependency,
            )

        binding.recyclerView.adapter = adapter
        // With no item animator, submitList changes are drawn without change animations.
        binding.recyclerView.itemAnimator = null

        // LOADING, SUCCESS and ERROR each show exactly one of the spinner, the error view or the
        // list. Any other state leaves the views as they are. SUCCESS with a null resource shows
        // the list without submitting new items.
        viewModel.titleState.observe(viewLifecycleOwner) { stateFullResource ->
            when (stateFullResource.state) {
                ResourceState.LOADING -> {
                    binding.loading.root.visibility = View.VISIBLE
                    binding.queueItem.root.visibility = View.GONE
                    binding.recyclerView.visibility = View.GONE
                }
                ResourceState.SUCCESS -> {
                    binding.loading.root.visibility = View.GONE
                    binding.queueItem.root.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    stateFullResource.resource?.let {
                        adapter.submitList(it)
                    }
                }
                ResourceState.ERROR -> {
                    binding.loading.root.visibility = View.GONE
                    binding.queueItem.root.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
                else -> Unit
            }
        }

        viewModel.messages.observe(viewLifecycleOwner) {
            // Null content ends the handler without showing a toast.
            val message = it.getContentIfNotHandled() ?: return@observe
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        // Defaults to false when there are no arguments, which matches the onCreateView check.
        val isSubPage = arguments?.getBoolean("isSubPage") ?: false

        configureToolbar(isSubPage)
        if (isSubPage) {
            // Only sub-pages take their title from the view model; a root page keeps the toolbar
            // title it has.
            viewModel.pageTitle.observe(viewLifecycleOwner) { title ->
                binding.separator.let {
                    if (it is Toolbar) it.setTitle(title)
                }
            }
        }
        // The button lives in the error view that ERROR makes visible.
        binding.queueItem.btnRetry.setOnClickListener { viewModel.retry() }

        // Each event opens the contact's profile. The activity passed in may be null if the
        // fragment is detached.
        viewModel.items.observe(viewLifecycleOwner) {
            val contactModel = it.getContentIfNotHandled() ?: return@observe

            ProfileNavigator.openContactProfile(
                activity,
                contactModel,
                null
            )
        }

        // Each event opens the store purchase screen for that recipient. requireContext throws if
        // the fragment is detached.
        viewModel.pagingState.observe(viewLifecycleOwner) {
            val recepient = it.getContentIfNotHandled() ?: return@observe

            StorePurchaseProductActivity.startWithRecipient(requireContext(), recepient)
        }
        viewModel.emptyState.observeEvent(viewLifecycleOwner) {
            openSearch()
        }
        // The page name comes from the argument first, then from the debug override in
        // preferences, then from the discover page. For example, newInstance() with no name stores
        // no "pageName", so the debug override is used if one is set, and discover otherwise.
        val initialPageName = arguments?.getString("pageName")
            ?: userPreferences.getDebugPageDiscoverOverride()
            ?: DISCOVER_PAGE_NAME

        viewModel.openPage(initialPageName)

        if (initialPageName == DISCOVER_PAGE_NAME) {
            viewLifecycleOwner.lifecycleScope.launch {
                // The request runs in the view's scope, so destroying the view cancels it.
                infoSheetsManager.requestInfoSheet(InfoSheetScreen.DISCOVER)
            }
            binding.queueLayout.screen = DialogScreen.DISCOVER
            // Refresh the first-group guide for each valid subscriber id received while resumed
            viewLifecycleOwner.lifecycleScope.launch {
                // The debounce waits 250 ms for the id to settle. Each id is wrapped in a
                // SingleEvent and shared with replay 1, so a new collector still sees the latest
                // id. getContentIfNotHandled lets each event through once only. Lazily starts the
                // upstream at the first subscriber and keeps it running until the view scope ends.
                val subscriberIdEvents = loggedInUser.observeState()
                    .debounce(250)
                    .map { subscriberId -> SingleEvent(subscriberId) }
                    .shareIn(viewLifecycleOwner.lifecycleScope, SharingStarted.Lazily, replay = 1)
                // Collection is cancelled on pause and restarted on resume. An id that arrived
                // while paused is replayed then, and triggers onRefresh at most once.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    subscriberIdEvents
                        .mapNotNull { event -> event.getContentIfNotHandled() }
                        .filter { subscriberId ->
                            subscriberId.isValidSubscriberId()
                        }.collect {
                            firstGroup.onRefresh()
                        }
                }
            }
        }
    }

    companion object {
        /**
         * A non-null pageName makes a sub-page with that name. A null name makes a root page,
         * which then falls back to the chosen default page.
         */
        fun newInstance(pageName: String? = null): FragmentPageContainer {
            val fragment = FragmentPageContainer()
            fragment.arguments = Bundle().also { bundle ->
                if (pageName != null) {
                    bundle.putString("pageName", pageName)
                    bundle.putBoolean("isSubPage", true)
                } else {
                    bundle.putBoolean("isSubPage", false)
                }
            }
            return fragment
        }

        /**
         * Compared with the chosen page name to decide whether the discover-only steps run.
         */
        private val DISCOVER_PAGE_NAME = PageType.DISCOVER.pageName
    }
}
