/*
 * Keeps the ids of groups with alerts enabled. The list is seeded from ChatPushUtils at
 * construction, and later lists from its alert-group live data arrive in AlertGroupsListener,
 * which applies each one on a single worker thread and publishes a copy through groupIdsLiveData.
 */
package com.norverex.android.gui.fragment.expandablelists

import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.push.ChatPushUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.Executors
import javax.inject.Inject

class GroupsListViewModel
@Inject constructor(application : NorverexApplication) : AndroidViewModel(application) {
    // One thread runs updates in order, so a clear and addAll never interleave with another
    // update.
    private val executor = Executors.newSingleThreadExecutor()
    private var groupIds: MutableList<Long>
    val groupIdsLiveData = MutableLiveData<List<Long>>()

    init {
        groupIds = mutableListOf<Long>().apply {
            addAll(ChatPushUtils.getAlertEnabledGroups())
        }

        ChatPushUtils.getAlertEnabledGroupsLiveData().a(AlertGroupsListener(this))
    }

    override fun onCleared() {
        super.onCleared()
        executor.shutdown()
    }

    private class AlertGroupsListener(model: GroupsListViewModel) : android.arch.lifecycle.Observer<List<Long>> {
        private val viewModelRef = WeakReference<GroupsListViewModel>(model)

        override fun onChanged(t: List<Long>?) {
            // Updates stop once the view model is collected or onCleared has shut the executor; a
            // null list is also skipped.
            viewModelRef.get()?.takeIf { !it.executor.isShutdown }?.let { model ->
                t?.also {
                    model.executor.execute {
                        model.groupIds.clear()
                        model.groupIds.addAll(it)
                        model.groupIdsLiveData.b(ArrayList(model.groupIds))
                    }
                }
            }
        }

    }
}
