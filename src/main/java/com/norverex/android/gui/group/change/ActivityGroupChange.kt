/*
 * Hosts one fragment that either creates a new group or modifies an existing one, chosen from the
 * launching intent's extras. The companion builders put either a group name or a group id into the
 * intent. onCreate reads them back and installs GroupModifyFragment when an id is present,
 * otherwise GroupCreateFragment. The fragment is stored under a fixed tag so onBackPressed can
 * find it again and let it decide whether the screen may close.
 */
package com.norverex.android.gui.group.change

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norverex.android.ResourceIds3
import com.norverex.android.ViewIds
import com.norverex.android.gui.group.change.create.GroupCreateFragment
import com.norverex.android.gui.group.change.modify.GroupModifyFragment
import com.norverex.common.Logger
import app.ui.BaseThemedActivity

class ActivityGroupChange : BaseThemedActivity() {

    override fun getKey(): String {
        return "ActivityGroupEdit"
    }

    override fun onBackPressed() {
        // The lookup uses the same tag as the transaction in onCreate. If no matching fragment is
        // found, the safe call yields null, the comparison is false, and back does nothing.
        val fragment = supportFragmentManager.findFragmentByTag("FragmentGroupChange") as? GroupChangeFragment
        if (fragment?.confirmDiscardChanges() == true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ResourceIds3.activity_group_change)

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val args = intent.extras
            if (args == null) {
                Logger.debug("ActivityGroupEdit", "No valid arguments found, closing activity")
                finish()
            } else {
                val groupName = args.getString("groupName", null)
                // -1 marks a missing id. For example, an intent from startWithGroupName carries no
                // id, so the create fragment is chosen.
                val groupId = args.getLong("CONTACTABLE_ID", -1L)

                // An existing group is modified, otherwise a new one is created
                val fragment = if (groupId != -1L) {
                    GroupModifyFragment.newInstance(groupId)
                } else {
                    GroupCreateFragment.newInstance(groupName)
                }
                supportFragmentManager.beginTransaction()
                    .replace(ViewIds.fragment_container, fragment, "FragmentGroupChange")
                    .commit()
            }
        }
    }

    companion object {

        fun startWithGroupName(context: Context, groupName: String?) {
            val intent = Intent(context, ActivityGroupChange::class.java)
            intent.putExtra("groupName", groupName)
            context.startActivity(intent)
        }

        @JvmStatic
        fun createIntent(context: Context?, groupId: Long): Intent {
            val intent = Intent(context, ActivityGroupChange::class.java)
            intent.putExtra("CONTACTABLE_ID", groupId)
            return intent
        }
    }
}
