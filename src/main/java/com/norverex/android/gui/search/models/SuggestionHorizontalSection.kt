/*
 * Shows a titled, horizontally scrolling row of discoverable groups and keeps their audio activity
 * status current while the row is bound. bind creates a fresh adapter, fills it with the groups
 * and shows either the header or the loading view depending on whether there are any groups. It
 * then starts a refresh loop in the binding's lifecycle scope. The loop rebuilds the list from
 * audioProfileRepo and pushes it to the adapter on the main thread. adapters and refreshJobs
 * collect what each bind creates, so that recycle can cancel the loops and empty the adapters.
 */
package com.norverex.android.gui.search.models

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.base.model.DiscoverableGroup
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.util.ActivityState
import com.norverex.android.databinding.RecyclerListBinding
import com.norverex.android.gui.search.adapter.DiscoverableClickListener
import com.norverex.android.gui.search.adapter.DiscoverablesAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class SuggestionHorizontalSection(
    private val title: String,
    val groups: Collection<DiscoverableGroup>,
    private val discoverableSelectedCallbacks: DiscoverableClickListener,
    private val audioProfileRepo: GroupAudioRepository
) : SearchSection<RecyclerListBinding> {
    override val sectionType: SectionType
        get() = SectionType.HORIZONTAL_SECTION

    /**
     * One adapter is added for each bind call, and recycle empties and drops them all.
     */
    private val adapters = mutableListOf<DiscoverablesAdapter>()

    /**
     * Holds the refresh loop jobs started by bind. A bind without a lifecycle owner adds no job
     * here.
     */
    private val refreshJobs = mutableListOf<Job>()

    override fun recycle() {
        refreshJobs.forEach { it.cancel() }
        refreshJobs.clear()
        adapters.forEach(DiscoverablesAdapter::clearDiscoverables)
        adapters.clear()
    }

    override fun bind(binding: RecyclerListBinding) {
        binding.secondaryText.text = title
        binding.primaryText.visibility = View.GONE

        val horizontal = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = horizontal

        val adapter = DiscoverablesAdapter(emptyList(), discoverableSelectedCallbacks)
        adapters.add(adapter)
        binding.recyclerView.adapter = adapter
        adapter.replaceDiscoverables(groups)
        // With groups the header shows. With none the loading container shows and the header
        // hides. The footer stays hidden either way.
        if (groups.isNotEmpty()) {
            binding.run {
                footerLayout.visibility = View.GONE
                loadingContainer.visibility = View.GONE
                headerLayout.visibility = View.VISIBLE
            }
        } else {
            binding.run {
                footerLayout.visibility = View.GONE
                loadingContainer.visibility = View.VISIBLE
                headerLayout.visibility = View.GONE
            }
        }

        // Periodically refreshes the audio activity state of the shown groups.
        binding.lifecycleOwner?.lifecycleScope?.launch {
            // Without a lifecycle owner nothing refreshes. The loop ends when recycle cancels it
            // or that lifecycle scope is cancelled.
            withContext(Dispatchers.IO) {
                delay(2L)
                while (true) {
                    val result = getActivityGroups()
                    withContext(Dispatchers.Main) {
                        // The loop runs on IO, so the adapter update switches back to the main
                        // thread.
                        adapter.updateWithDiff(result)
                    }
                    delay(2L)
                }
            }
        }?.let { refreshJobs.add(it) }
    }

    /**
     * Returns one entry per group, in the same order. A group whose repository value is null is
     * passed through unchanged.
     */
    private fun getActivityGroups(): List<DiscoverableGroup> = buildList {
        groups.forEach { discoverableGroup ->
            val result = audioProfileRepo.getItem(discoverableGroup.id).value
            // For example, an enabled profile with broadcasterCount 3 gives ACTIVE, and an enabled
            // one with a count of 0 or null gives INACTIVE. A null resource or a disabled or null
            // profile gives DISABLED.
            if (result != null) {
                val audio = result.resource
                val enabled = audio?.profile?.enabled ?: false
                add(
                    discoverableGroup.copy(
                        audioActivity = when {
                            enabled && (audio?.count?.broadcasterCount ?: 0) > 0 -> ActivityState.ACTIVE
                            enabled -> ActivityState.INACTIVE
                            else -> ActivityState.DISABLED
                        }
                    )
                )
            } else {
                add(discoverableGroup)
            }

        }
    }
}
