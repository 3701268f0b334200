/*
 * Hosts the user profile navigation graph for one user, whose id arrives as an intent extra. The
 * builders add extras in layers: the charm-inventory intent adds a flag to the profile intent, and
 * the select-charm intent adds a charm id on top of that. onCreate injects dependencies and starts
 * both profile view models with the id. It closes the activity when there is no id. On a first
 * launch with the inventory flag set, it goes straight to the charms screen.
 */
package com.norverex.android.gui.userprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.ui.BaseThemedActivity
import com.norverex.android.ResourceIds3
import com.norverex.android.ViewIds
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.widget.ViewModelFactoryProvider
import com.norverex.android.util.UiHelper
import com.norverex.common.Logger
import dagger.android.AndroidInjection

class ActivityUserProfileNavHost : BaseThemedActivity(), ViewModelFactoryProvider {
    companion object {
        private val TAG = ActivityUserProfileNavHost::class.java.simpleName
        private const val KEY_USER_ID = "USER_ID"
        private const val KEY_SHOW_CHARM_INVENTORY = "SHOW_CHARM_INVENTORY"
        private const val KEY_SELECT_CHARM_ID = "SELECT_CHARM_ID"

        @JvmStatic
        fun createProfileIntent(context: Context, userId: Long): Intent {
            return Intent(context, ActivityUserProfileNavHost::class.java).apply {
                putExtra(KEY_USER_ID, userId)
            }
        }

        @JvmStatic
        fun createShowCharmInventoryIntent(context: Context, userId: Long): Intent {
            return createProfileIntent(context, userId)
                    .apply {
                        putExtra(KEY_SHOW_CHARM_INVENTORY, true)
                    }
        }

        @JvmStatic
        fun createSelectCharmIntent(context: Context, userId: Long, selectCharmId: Int): Intent {
            return createShowCharmInventoryIntent(context, userId)
                    .apply {
                        putExtra(KEY_SELECT_CHARM_ID, selectCharmId)
                    }
        }
    }

    override fun getKey(): String = TAG

    /**
     * AndroidInjection.inject fills this in onCreate before super.onCreate, and reading it before
     * then throws.
     */
    override lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(ResourceIds3.activityUserProfileNavHost)
        UiHelper.setActivityTaskDescription(this)
        setTheme(ThemeHelper.getThemeResId(this))

        // The value -1 marks a missing id, both when there are no extras and when the key is
        // absent.
        val recipientId = intent.extras?.getLong(KEY_USER_ID, -1) ?: -1
        if (recipientId != -1L) {
            ViewModelProvider(this, viewModelFactory)[UserProfileViewModelImpl::class.java].start(recipientId)
            ViewModelProvider(this, viewModelFactory)[WolfstarProfileViewModelImpl::class.java].loadSubscriber(recipientId)
        } else {
            Logger.debug(TAG, "Unable to open user profile for unknown user")
            finish()
            return
        }

        // This is skipped when restoring from saved state, so the restored back stack doesn't get
        // the charms screen pushed a second time.
        if (savedInstanceState == null && intent.extras?.getBoolean(KEY_SHOW_CHARM_INVENTORY) == true) {
            val action = UserProfileFragmentDirections.actionToMyCharms().apply {
                // If there is no selected charm extra, the argument is -1.
                setSelectedCharmId(intent.extras?.getInt(KEY_SELECT_CHARM_ID, -1) ?: -1)
            }
            // The host's view doesn't exist yet in onCreate, so its NavController is asked for directly.
            (supportFragmentManager.findFragmentById(ViewIds.userProfileNavHost) as NavHostFragment).navController.navigate(action)
        }
    }



}
