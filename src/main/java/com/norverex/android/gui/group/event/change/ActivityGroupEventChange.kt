/*
 * Hosts one fragment that either creates a group event or modifies an existing one, picked from
 * the launch intent's extras. The two factory methods build intents with the "group_id" and
 * "group_event_id" keys that onCreate reads back, with -1 marking a missing id. The fragment is
 * added under the tag "FragmentGroupEventChange", and back handling, including the toolbar button,
 * finds it by that tag and asks whether leaving is allowed.
 */
package com.norverex.android.gui.group.event.change

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import app.ui.BaseThemedActivity
import com.norverex.android.ViewIds
import com.norverex.android.databinding.AppBarContentBinding2
import com.norverex.android.gui.group.event.change.create.GroupEventCreateFragment
import com.norverex.android.gui.group.event.change.modify.GroupEventModifyFragment
import com.norverex.android.util.UiHelper
import com.norverex.common.Logger

class ActivityGroupEventChange : BaseThemedActivity() {
    companion object {
        private val TAG = ActivityGroupEventChange::class.java.simpleName

        fun createIntent(context: Context, groupId: Long): Intent {
            return Intent(context, ActivityGroupEventChange::class.java).apply {
                putExtra("group_id", groupId)
            }
        }

        fun createEventIntent(context: Context, groupEventId: Long, groupId: Long): Intent {
            return Intent(context, ActivityGroupEventChange::class.java).apply {
                putExtra("group_event_id", groupEventId)
                putExtra("group_id", groupId)
            }
        }
    }

    /**
     * The view is only set up as the action bar if it is a Toolbar; any other view is left as it
     * is.
     */
    private fun setupToolbar(view: View) {
        (view as? Toolbar)?.apply {
            setSupportActionBar(this)
            UiHelper.setDefaultAndroidxToolbarNavigationIcon(this@ActivityGroupEventChange, this)
            setNavigationOnClickListener { onToolbarNavigationClick(this@ActivityGroupEventChange, it) }
        }
    }

    /**
     * Goes through onBackPressed so the toolbar arrow gets the same unsaved-changes check as the
     * system back key.
     */
    private fun onToolbarNavigationClick(activity: ActivityGroupEventChange, view: View) {
        activity.onBackPressed()
    }

    override fun getKey(): String {
        return TAG
    }

    override fun onBackPressed() {
        // This tag must match the one used when the fragment is committed in onCreate.
        val fragment = supportFragmentManager.findFragmentByTag("FragmentGroupEventChange")

        // Only leave when the change fragment allows it
        if (fragment is FragmentGroupEventChange) {
            if (fragment.checkUnsavedChanges()) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AppBarContentBinding2.inflate(layoutInflater)

        setContentView(binding.root)
        setupToolbar(binding.divider)

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would duplicate it.
        if (savedInstanceState != null) {
            return
        }

        val groupId = intent.getLongExtra("group_id", -1L)
        val groupEventId = intent.getLongExtra("group_event_id", -1L)
        if (groupId == -1L && groupEventId == -1L) {
            Logger.debug(TAG, "No valid arguments found, closing activity")
            finish()
            return
        }

        // An event id selects modify mode; for example, an intent from createIntent(context, 7)
        // carries only group id 7 and opens the create fragment.
        val fragment = if (groupEventId == -1L) {
            GroupEventCreateFragment.newInstance(groupId)
        } else {
            GroupEventModifyFragment.newInstance(groupEventId, groupId)
        }

        supportFragmentManager.commit { replace(ViewIds.fragment_container, fragment, "FragmentGroupEventChange") }
    }
}
