/*
 * Opens the achievements directory for one contactable and hosts AchievementsDirectoryFragment in
 * it. show packs the contactable ID and group flag into the intent, and onCreate reads them back
 * on first creation to build the fragment. The activity also acts as a ViewModelFactoryProvider:
 * Dagger injects a ViewModelProvider.Factory that its fragments can reach through that interface.
 * Because of this, injection has to happen before anything that might use the factory.
 */
package com.norverex.android.gui.achievements.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.databinding.AppBarFrameBinding2
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.achievements.fragment.AchievementsDirectoryFragment
import com.norverex.android.gui.widget.ViewModelFactoryProvider
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * This activity provides a simple way to launch and display [AchievementsDirectoryFragment]
 */
class ActivityAchievementsDirectory : AppCompatActivity(), ViewModelFactoryProvider {

    companion object {

        /**
         * This function navigates to [ActivityAchievementsDirectory], passing the required arguments in an intent
         *
         * @param context The context used to start activity
         * @param contactableId The contactableID of the contactable
         * @param isGroup Whether the contactable represents a group
         */
        @JvmStatic
        fun show(context: Context, contactableId: Long, isGroup: Boolean) {

            // Unlike the detail screen, show does not check contactableId here, so zero or
            // negative values reach the fragment. Only a missing extra is rejected, in onCreate.
            val intent = Intent(context, ActivityAchievementsDirectory::class.java).apply {
                putExtra("ContactableId", contactableId)
                putExtra("IsGroup", isGroup)
            }

            context.startActivity(intent)
        }
    }

    /**
     * This is filled by AndroidInjection in onCreate and exposed through ViewModelFactoryProvider.
     * Reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject override lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate because restored fragments are re-attached during
        // super.onCreate and may ask this activity for the factory straight away.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        val theme = ThemeHelper.getThemeResId(this)
        if(theme != -1) setTheme(theme)

        val binding = AppBarFrameBinding2.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        val toolbar = binding.divider as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(StringResources.achievementsDirectoryTitle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Only on first creation, so the fragment the manager restores after recreation is not
        // replaced and its state is kept.
        if(savedInstanceState == null) {
            val contactableId = intent.getLongExtra("ContactableId", -1L)
            // If the group flag is absent it defaults to false.
            val isGroup = intent.getBooleanExtra("IsGroup", false)

            // -1 is the default for a missing extra. It signals that the activity was started
            // without show.
            if(contactableId == -1L)
                throw IllegalStateException("You must create ActivityAchievements via the show API")

            val fragment = AchievementsDirectoryFragment.newInstance(contactableId, isGroup)

            supportFragmentManager.beginTransaction()
                .replace(ViewIds.app_bar_container_content, fragment, "FragmentAchievementsDirectory")
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu selection, including the up arrow, behaves like the back button.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

}
