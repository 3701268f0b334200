/*
 * Runs a debug page picker in which the user types or picks a page name, opens it through
 * PageActivity, and can set which page stands in for Discover. The typed name comes from the
 * inflated chat-input layout, with the Go controls shown in its emoji slot and the page list in
 * its sticker slot. Custom page names sit in selectedPages and the Discover override in
 * currentPage, and each mirrors a UserPreferences value. onResume reloads both from preferences,
 * and every edit writes back at once, so the stored values and the Compose UI stay in step.
 */
package com.norverex.android.gui.pages

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.norverex.android.base.model.setting.storage.UserPreferences
import com.norverex.android.base.pages.sample.SamplePages.SamplePage
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.isStaff
import com.norverex.android.databinding.ChatInputBinding
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.pages.PageType as DefaultPage
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.pages.PageActivity
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.util.thenIf
import icons.activeIcon
import icons.inactiveIcon
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The fragment is built only through newInstance, and its injected fields are set in onAttach.
 */
class PagePickerFragment : BaseFragment() {
    companion object {
        fun newInstance() = PagePickerFragment()
    }

    /**
     * Read once in onCreateView to decide whether the page list is shown at all.
     */
    @Inject lateinit var loggedInUser: ProfileStateSource
    @Inject lateinit var userPreferences: UserPreferences

    /**
     * Assigned in onCreateView, so any handler that reaches messageInput before then would throw.
     */
    private lateinit var binding: ChatInputBinding
    /**
     * Holds only the user-added custom names, not the built-in ones, and stays null until the
     * first onResume.
     */
    private val selectedPages = MutableLiveData<Set<String>>()
    /**
     * A null value means no Discover override is set. Both composables collect this flow, so they
     * redraw when it changes.
     */
    private val currentPage = MutableStateFlow<String?>(null)
    /**
     * Reads preferences on every access rather than caching the value.
     */
    private val storedPage: String?
        get() = userPreferences.getDebugPageDiscoverOverride()

    private fun refreshSelectedPages() {
        selectedPages.value = userPreferences.getDebugPageNames()
    }
    /**
     * The view argument exists only to match the click-listener signature and is not used.
     */
    private fun clearSearchText(view: View) {
        binding.messageInput.setText("")    }
    /**
     * Fills the input only when it is blank, so text the user typed is never overwritten. The
     * cursor then moves to the end of the name before the activity launches.
     */
    private fun openPage(page: String) {
        if (binding.messageInput.text.isBlank()) {
            binding.messageInput.setText(page)
            binding.messageInput.setSelection(page.length)
        }

        PageActivity.launch(requireContext(), page)
    }
    /**
     * Writes the preference first and then updates the flow, so the stored and shown overrides
     * match.
     */
    private fun selectPage(page: String) {
        userPreferences.setDebugPageDiscoverOverride(page)
        currentPage.value = page
    }
    /**
     * Does nothing while selectedPages has no value yet, which leaves the stored set untouched.
     */
    private fun savePages() {
        selectedPages.value?.let {
            userPreferences.setDebugPageNames(it)
        }
    }

    /**
     * Shows the current override with a reset button when one is set, and always shows the load
     * button beneath it.
     */
    @Composable
    private fun GoButton() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            val rememberedState = currentPage.collectAsState()
            if (rememberedState.value != null) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "Current page on Discover: ${rememberedState.value}",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge
                    )

                    IconButton(
                        onClick = { resetCurrentPage() },
                        content = FragmentPagePickerComposables.resetDiscoverLabelLambda
                    )
                }
            }
            // Trims the typed text, then stores it as a custom page before opening it. Because
            // selectedPages is a set, adding a name that is already there changes nothing.
            Button(
                onClick = {
                    val newPageValue = binding.messageInput.text.toString().trim()
                    addPageToSelection(newPageValue)
                    openPage(newPageValue)
                },
                modifier = Modifier.fillMaxWidth(),
                content = FragmentPagePickerComposables.loadPageButtonLambda
            )
        }
    }

    /**
     * Declaration order sets the list order through PageNameComparator: custom pages come first,
     * then default pages, then local sample pages.
     */
    private enum class PageType {
        CUSTOM,
        DEFAULT,
        LOCAL
    }

    private data class PageName(val name: String, val type: PageType)

    /**
     * Builds the full list from the custom, default and sample names and sorts it by type and then
     * by name.
     */
    @Composable
    private fun PageList() {
        val nameComparator = PageNameComparator()
        val pageSortComparator = FallbackNameComparator(nameComparator)
        /**
         * Rebuilt each time selectedPages emits, and the list stays empty until the first
         * emission. A custom name that matches a built-in name shows up once per source, because
         * the list is never deduplicated.
         */
        val allPages = selectedPages.map { custom ->
            val list = ArrayList<PageName>(DefaultPage.entries.size + SamplePage.entries.size + custom.size)
            list.addAll(custom.map { PageName(it, PageType.CUSTOM) })
            list.addAll(DefaultPage.entries.map { PageName(it.pageName, PageType.DEFAULT) })
            list.addAll(SamplePage.entries.map { PageName(it.pageName, PageType.LOCAL) })
            list.sortedWith(pageSortComparator)
        }.observeAsState(initial = listOf<PageName>())
        val rememberedState = currentPage.collectAsState()
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(space = AppDimens.Spacings.small)
        ) {
            items(allPages.value) { pageName ->
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // The button style shows where each name came from, and only custom entries
                    // get a remove button next to them.
                    when(pageName.type) {
                        PageType.LOCAL -> FilledTonalButton(onClick = { openPage(pageName.name) }, modifier = Modifier.weight(1f)) {
                            Text(pageName.name)
                        }
                        PageType.DEFAULT -> OutlinedButton(onClick = { openPage(pageName.name) }, modifier = Modifier.weight(1f)) {
                            Text(pageName.name)
                        }
                        PageType.CUSTOM -> {
                            TextButton(onClick = { openPage(pageName.name) }, modifier = Modifier.weight(1f)) {
                                Text(pageName.name)
                                Spacer(modifier = Modifier.weight(1f))
                            }
                            IconButton(
                                onClick = { removePageFromSelection(pageName.name) },
                                content = FragmentPagePickerComposables.blankIconLambda
                            )
                        }
                    }

                    // Each row gets an override control, which is passed the current override so
                    // the row can pick its state.
                    PublishButton(page = pageName.name, currentPage = rememberedState.value)
                }
            }
        }
    }

    /**
     * The Discover row can only clear the override. It looks enabled when no override is set, or
     * when the override is Discover itself. Every other row toggles between clearing the override,
     * when it is the current page, and setting itself as the override.
     */
    @Composable
    private fun PublishButton(page: String, currentPage: String?) {
        if (page == DefaultPage.DISCOVER.pageName) {
            val enabled = currentPage == null || currentPage == page
            IconButton(
                onClick = { resetCurrentPage() },
                modifier = Modifier.thenIf(!enabled, Modifier.alpha(ContentAlpha.medium)),
                content = {
                    Icon(
                        imageVector = if (enabled) {
                            ThemeAccessors.secondaryShape.activeIcon
                        } else ThemeAccessors.secondaryShape.inactiveIcon,
                        contentDescription = "Reset Discover"
                    )
                }
            )
        } else {
            if (page == currentPage) {
                IconButton(
                    onClick = { resetCurrentPage() },
                    content = FragmentPagePickerComposables.unsetDiscoverOverrideLambda
                )
            } else {
                IconButton(
                    onClick = { selectPage(page) },
                    content = FragmentPagePickerComposables.setDiscoverOverrideLambda
                )
            }
        }
    }

    /**
     * Copies the set with the page added, publishes the new set, then saves it.
     */
    private fun addPageToSelection(page: String) {
        selectedPages.apply {
            val currentSet: Set<String> = value.orEmpty()
            value = currentSet.plus(page)
        }
        savePages()
    }
    private fun resetCurrentPage() {
        userPreferences.setDebugPageDiscoverOverride(null)
        currentPage.value = null
    }
    /**
     * Removing a name that is not present leaves the set unchanged but still saves it.
     */
    private fun removePageFromSelection(page: String) {
        selectedPages.apply {
            val currentSet: Set<String> = value.orEmpty()
            value = currentSet.minus(page)
        }
        savePages()
    }
    /**
     * The isStaff check runs only when the view is created, so the list does not appear if staff
     * status changes while the fragment stays on screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChatInputBinding.inflate(inflater, container, false)
        binding.imageView.setOnClickListener(this::clearSearchText)
        binding.emojiPickerView.setThemedContent { GoButton() }
        // Clears the sticker slot's inflated children so that only Compose content, or nothing, is
        // left in it.
        binding.stickerPickerView.removeAllViews()
        if (loggedInUser.observeUpdates().value.isStaff()) {
            binding.stickerPickerView.setThemedContent { PageList() }
        }
        return binding.root
    }

    /**
     * Reloads both values each time the fragment resumes, which picks up preference changes made
     * elsewhere, such as in the launched PageActivity.
     */
    override fun onResume() {
        super.onResume()
        refreshSelectedPages()
        currentPage.value = storedPage
    }

    override fun getKey(): String = "FragmentPagePicker"
    /**
     * Injection runs before super.onAttach, so the injected fields are set before any later
     * lifecycle callback uses them.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    /**
     * Compares by enum order only, so two pages of the same type compare as equal here.
     */
    private class PageNameComparator : Comparator<PageName> {
        override fun compare(
            p1: PageName,
            p2: PageName
        ): Int = compareValues(p1.type, p2.type)
    }

    /**
     * Breaks ties with a case-sensitive string comparison. For example, ("b", CUSTOM), ("a",
     * DEFAULT) and ("a", CUSTOM) sort to a/CUSTOM, b/CUSTOM, a/DEFAULT.
     */
    private class FallbackNameComparator(private val comparator: Comparator<PageName>) : Comparator<PageName> {
        override fun compare(
            p1: PageName,
            p2: PageName
        ): Int = comparator.compare(p1, p2).takeIf { it != 0 } ?: compareValues(p1.name, p2.name)
    }

}
