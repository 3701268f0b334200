/*
 * Hosts the personal lineup screen: after dependency injection it inflates a layout with an app
 * bar, sets up the toolbar and places the lineup fragment in the content frame on a fresh start.
 * The injected view model factory is exposed through ViewModelFactoryProvider, and createIntent is
 * the entry point other screens use to open this activity.
 */
package com.norverex.android.gui.group.event.lineup.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.ui.BaseThemedActivity
import com.norverex.android.R
import com.norverex.android.StringResources
import com.norverex.android.databinding.AppBarContentBinding
import com.norverex.android.gui.widget.ViewModelFactoryProvider
import com.norverex.android.util.UiHelper
import dagger.android.AndroidInjection
import javax.inject.Inject

class ActivityPersonalLineup : BaseThemedActivity(), ViewModelFactoryProvider {

    override fun getKey() = TAG

    @Inject
    override lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is set before any fragment
        // restored by the superclass can ask for it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        val binding = AppBarContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.toolbar)

        // On recreation the fragment manager restores the existing fragment itself, so adding one
        // again here would stack a second lineup fragment.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.content_frame, FragmentPersonalLineup.createFragment())
                .commit()

        }
    }

    private fun setupToolbar(toolbarView: View) {
        // If the inflated toolbar view is not a Toolbar, the action bar, navigation icon and title
        // are all left unset.
        val myEventsToolbar = (toolbarView as? Toolbar) ?: return
        setSupportActionBar(myEventsToolbar)
        UiHelper.setDefaultAndroidxToolbarNavigationIcon(this, myEventsToolbar)
        myEventsToolbar.setNavigationOnClickListener {
            // Toolbar navigation is routed through the normal back handling rather than finishing
            // the activity directly.
            onBackPressed()
        }
        supportActionBar?.setTitle(StringResources.PERSONAL_LINEUP_TITLE)
    }

    companion object {
        private val TAG = ActivityPersonalLineup::class.java.simpleName

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ActivityPersonalLineup::class.java)
        }
    }

}
