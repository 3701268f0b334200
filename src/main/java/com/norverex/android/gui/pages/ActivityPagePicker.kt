/*
 * Shows `PagePickerFragment` under an app bar titled with `pageConfigChooseTitle`, with Up
 * navigation enabled. The theme is resolved before inflation, and -1 keeps the default theme. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * it under the `"FragmentPagePicker"` tag.
 */
package com.norverex.android.gui.pages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norverex.android.R
import com.norverex.android.databinding.AppBarContentBinding
import com.norverex.android.gui.ThemeHelper

class ActivityPagePicker : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.getThemeResId(this).let {
            if (it != -1) setTheme(it)
        }
        AppBarContentBinding
                .inflate(LayoutInflater.from(this))
                .also {
            // The app bar becomes the action bar only if it is a `Toolbar`; when no action bar
            // exists, the safe-call title and Up settings below are skipped.
            setContentView(it.root)
            (it.appBar as? Toolbar)?.let { toolbar -> setSupportActionBar(toolbar) }
            supportActionBar?.title = getString(R.string.pageConfigChooseTitle)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            if (savedInstanceState == null) {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame,
                                PagePickerFragment.newInstance(),
                                "FragmentPagePicker")
                        .commit()
            }

        }
    }

    /**
     * Every menu item, including Up, closes the screen and is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onBackPressed()
        return true
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ActivityPagePicker::class.java)
            context.startActivity(intent)
        }
    }
}
