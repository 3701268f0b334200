/*
 * Shows a spam-filter message list and can open a chat for a chosen contact or group on top of it.
 * onCreate adds the list as the first back-stack entry, and showChat adds a chat fragment under
 * the tag "ActivitySpamMessages.FragmentChat" as a second entry. The back key and the toolbar home
 * button both go through onBackPressed, which removes the chat entry or finishes the screen. The
 * toolbar branch is picked by whether that tagged chat fragment exists.
 */
package com.norverex.android.gui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.norverex.android.Layouts
import com.norverex.android.ViewIds
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.activity.base.BaseActivity
import com.norverex.android.gui.fragment.FragmentChat
import com.norverex.android.gui.fragment.FragmentSpamFilterMessages

class ActivitySpamMessages: BaseActivity() {
    companion object Launcher {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivitySpamMessages::class.java))
        }
    }

    override fun getLogTag(): String = "aAchievements"

    override fun getNavigationId() = 4

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.pal8_activity_toolbar))
        supportActionBar?.let {
            it.d(true)
            // After recreation the fragment manager restores a chat that was open, so the tag
            // lookup picks the branch.
            if (supportFragmentManager.findFragmentByTag("ActivitySpamMessages.FragmentChat") != null) {
                it.o()
            } else {
                it.k()
            }
        }
    }

    public fun showChat(contactableIdentifier: ContactableIdentifier) {
        // Skips committing a fragment transaction while the activity is finishing.
        if (isFinishing) return
        val fragment: FragmentChat = FragmentChat.newInstance(contactableIdentifier.isGroup, contactableIdentifier.id)
        supportFragmentManager.beginTransaction().apply {
            a(ViewIds.pal8_fragment_container, fragment, "ActivitySpamMessages.FragmentChat")
            addToBackStack(null)
            a()
        }
        supportActionBar?.o()
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // The list entry alone gives a count of 1, so back finishes; list plus chat gives 2, so
        // the chat is popped.
        if (fm.backStackEntryCount > 1) {
            val fc: FragmentChat? = fm.findFragmentByTag("ActivitySpamMessages.FragmentChat") as? FragmentChat
            // The chat gets the back event first; if onBackPressed2 returns true, nothing is
            // popped.
            if (fc == null || !fc.onBackPressed2()) {
                fm.popBackStack()
                supportActionBar?.k()
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(Layouts.pal8_activity_with_toolbar)

        // Only on first creation, because recreation restores fragments and the back stack, and
        // adding again would duplicate the list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                a(ViewIds.pal8_fragment_container, FragmentSpamFilterMessages())
                addToBackStack("ActivitySpamMessages.FragmentSpamFilterMessages")
                a()
            }
        }

        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
