/*
 * Hosts a `FragmentPageContainer` built from the `pageName` extra inside a frame layout, applying
 * the theme from `ThemeHelper` first unless it returns -1. The fragment is added only on first
 * creation, since after recreation the fragment manager restores it.
 */
package com.norverex.android.gui.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.norverex.android.R
import com.norverex.android.databinding.FrameLayoutBinding
import com.norverex.android.gui.ThemeHelper

class ActivityPageContainer : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before `setContentView` so the inflated views use the chosen theme; -1 keeps
        // the manifest theme.
        ThemeHelper.getThemeResId(this).let {
            if (it != -1) setTheme(it)
        }
        val pageName = intent.getStringExtra("pageName")
        FrameLayoutBinding.inflate(LayoutInflater.from(this)).also {
            setContentView(it.root)

            if (savedInstanceState == null) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(
                            R.id.fragmentDisplay,
                            FragmentPageContainer.newInstance(pageName),
                            "FragmentDiscovery"
                    )
                    .commit()
            }

        }

    }

    /**
     * Every menu item, not only Up, acts as back before the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    companion object {
    }
}
