/*
 * Opens a detail screen for one achievement of a contactable and hosts MultiAchievementFragment in
 * it. Callers go through show, which checks both IDs, sends an invalid one to Crashlytics instead
 * of navigating, and otherwise passes the achievement ID, contactable ID and group flag as intent
 * extras. onCreate applies the theme, sets up the toolbar with an up arrow, and on first creation
 * reads those extras back to build the fragment. After recreation the fragment manager restores
 * the fragment itself.
 */
package com.norverex.android.gui.achievements.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.databinding.AppBarSimpleBinding
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.achievements.fragment.MultiAchievementFragment

class ActivityAchievementDetail : AppCompatActivity() {

    companion object {

        /**
         * Only IDs above zero start the activity. A zero or negative ID is recorded as a non-fatal
         * exception and the call returns silently, so the caller gets no signal that nothing
         * opened.
         */
        fun show(context: Context, achievementId: Long, contactableId: Long, isGroup: Boolean) {

            // If the achievement ID is invalid report it
            if (achievementId <= 0) {
                FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("achievementId cannot be $achievementId"))
                return
            }

            // If the contactable ID is invalid report it
            if (contactableId <= 0) {
                FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("contactableId cannot be $contactableId"))
                return
            }

            // These extra keys must match the ones read in onCreate.
            val intent = Intent(context, ActivityAchievementDetail::class.java).apply {
                putExtra("AchievementId", achievementId)
                putExtra("ContactableId", contactableId)
                putExtra("IsGroup", isGroup)
            }

            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val theme = ThemeHelper.getThemeResId(this)
        // ThemeHelper returns -1 when there is no theme override, so the manifest theme stays. The
        // theme is set before the layout is inflated so the views pick it up.
        if(theme != -1) setTheme(theme)

        val binding = AppBarSimpleBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // The toolbar is reached through the binding's toolbarDivider view and cast, so that view
        // must be a Toolbar in the layout.
        val toolbar = binding.toolbarDivider as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(StringResources.achievementDetailTitle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The fragment is added only on first creation. On rotation or process restore the
        // fragment manager re-attaches the existing one, and replacing it again would discard its
        // state.
        if(savedInstanceState == null) {
            val achievementId = intent.getLongExtra("AchievementId", -1L)
            val contactableId = intent.getLongExtra("ContactableId", -1L)
            // If the group flag is absent it defaults to true.
            val isGroup = intent.getBooleanExtra("IsGroup", true)

            // A -1 default means the extra was never set, which happens when the activity is
            // started without show. The activity then crashes on purpose rather than showing an
            // empty screen.
            if(achievementId == -1L || contactableId == -1L)
                throw IllegalStateException("You must create ActivityAchievementDetail via the show API")

            val fragment = MultiAchievementFragment.newInstance(
                achievementId,
                contactableId,
                isGroup
            )

            supportFragmentManager.beginTransaction()
                .replace(ViewIds.fragment_container, fragment, "FragmentAchievementDetail")
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the up arrow, closes the screen like the back button.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
