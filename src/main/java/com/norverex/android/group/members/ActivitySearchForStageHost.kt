/*
 * Hosts a Compose screen for picking one member of a group and returns the chosen id to the caller
 * as an OK result. onCreate injects dependencies, fetches the view model and collects its filtered
 * results while resumed; each emitted id sets the result and finishes the activity. On a fresh
 * start the group id from the launching intent is checked and passed to the view model, or the
 * activity logs to Crashlytics and finishes.
 */
package com.norverex.android.group.members

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.group.members.presentation.FilteredMemberListSource
import com.norverex.android.group.members.presentation.MemberListItem
import com.norverex.android.group.members.presentation.MemberSearchViewModel
import com.norverex.android.ui.group.members.ChooseSingleMemberSearchMembersScreen
import com.norverex.android.ui.theme.WolfTheme
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class ActivitySearchForStageHost : ComponentActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var searchViewModel: FilteredMemberListSource<MemberListItem.MemberViewState>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the factory is already set when the view model is fetched
        // below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        searchViewModel = ViewModelProvider(
            owner = this,
            factory = viewModelFactory
        ).get(MemberSearchViewModel::class.java)
        lifecycleScope.launch {
            // Collection pauses outside RESUMED, so an id is only returned while the screen is in
            // front.
            repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
                searchViewModel.filteredResultsFlow.collect { subId ->
                    setResultWithSubId(subId)
                    finish()
                }
            }
        }

        // Only on a fresh start, so selectMember is not called again when the activity is
        // recreated.
        if (savedInstanceState == null) {
            // This is null only when the intent has no extras; a missing key yields -1, which
            // falls into the non-positive branch.
            val groupId: Long? = intent.extras?.getLong("GROUP_ID", -1)
            when {
                groupId == null -> {
                    logException(GroupIdMissingException())
                    finish()
                    return
                }

                groupId <= 0 -> {
                    logException(GroupIdMissingException(groupId = groupId))
                    finish()
                    return
                }
            }
            // Reached only with a positive id, such as 42.
            searchViewModel.selectMember(groupId)
        }

        setContent {
            WolfTheme {
                // Closing from the screen finishes without setting a result, so the caller gets
                // the default cancelled result.
                ChooseSingleMemberSearchMembersScreen(searchViewModel) { finish() }
            }
        }
    }

    private fun logException(exception: GroupIdMissingException) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * Sets an OK result carrying the selected subscriber id.
     */
    private fun setResultWithSubId(subId: Long) {
        val resultData = Intent()
        // Callers must read the selected id under this key.
        resultData.putExtra("extra_subId", subId)
        setResult(Activity.RESULT_OK, resultData)
    }

    private class GroupIdMissingException : RuntimeException {
        constructor() : super("Cannot open members search without being provided the group id")
        constructor(groupId: Long) : super("Cannot open members search with id: $groupId")
    }

    companion object {

        fun createIntent(context: Context, groupId: Long): Intent {
            val intent = Intent(context, ActivitySearchForStageHost::class.java)
            // Same key that onCreate reads the group id from.
            intent.putExtra("GROUP_ID", groupId)
            return intent
        }
    }
}
