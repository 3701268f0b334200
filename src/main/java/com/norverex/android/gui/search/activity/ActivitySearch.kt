/*
 * Hosts the search screen. onCreate injects dependencies, gets the FlagViewModel and sets up the
 * toolbar with an up arrow. On a fresh start it gives a SearchFragment the query from the
 * launching intent plus any shared text or image. Callers launch it through start or
 * startWithQuery, which write the query extra that onCreate reads back. Back and the toolbar home
 * button share one path, which calls analytics.onPause unless the view model's flag is set.
 */
package com.norverex.android.gui.search.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.R
import com.norverex.android.gui.search.fragment.SearchFragment
import com.norverex.android.gui.search.viewmodel.FlagViewModel
import com.norverex.android.provider.FileProvider
import com.norverex.common.Logger
import app.analytics.InfoSheetCallbacks
import app.ui.BaseThemedActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

class ActivitySearch : BaseThemedActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: FlagViewModel

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    override fun getKey(): String {
        return TAG
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // When the view model flag is set, the analytics pause callback is skipped; the back
        // navigation from super has already run either way.
        if (viewModel.flag) return

        analytics.onPause()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory and analytics are set before
        // any restored fragment is attached, as dagger-android expects.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // viewModel is assigned only here and read in onBackPressed, so back handling relies on
        // onCreate having run.
        viewModel = ViewModelProvider(this,viewModelFactory )[FlagViewModel::class.java]

        setContentView(R.layout.activity_search)

        findViewById<View>(R.id.fragment_container).apply {
            setPadding(0, 0, 0, 0)
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        when {
            // Runs only on a first creation; after recreation the FragmentManager restores the
            // existing SearchFragment, and replacing it again would discard that fragment's state.
            savedInstanceState == null -> {

                // Missing extras and a missing key both give an empty query.
                val searchQuery = intent.extras?.getString("DISCOVERY_SEARCH_QUERY", "") ?: ""
                val w = parseShareIntent()

                val fragment = SearchFragment.newInstance(searchQuery, w)

                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit()
            }
        }
    }

    /**
     * Returns share data only for ACTION_SEND with a "text/plain" or "image/..." type; any other
     * action, an unknown type, or a send without its text or stream yields null. For an image such
     * as "image/png", the EXTRA_STREAM uri is copied to a temp file and the file's string form
     * stands in as the shared text.
     */
    private fun parseShareIntent(): SearchFragment.ShareData? {
        val intent = intent

        if(Intent.ACTION_SEND == intent.action){
            intent.type?.let{

                val textToShare = when {
                    "text/plain" == it ->
                        intent.getStringExtra(Intent.EXTRA_TEXT)

                    it.startsWith("image/") -> {
                        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        uri?.let {
                            FileProvider.copyUriToTempFile(applicationContext, it)?.toString()
                        }
                    }

                    else -> {
                        Logger.info( TAG, "Unknown Uri type")
                        null
                    }
                }

                if (textToShare != null){
                    // toUri(0) turns the whole incoming intent into a string that travels with the
                    // shared text.
                    val uri = intent.toUri(0)
                    return SearchFragment.ShareData(uri, textToShare)
                }
            }
        }

        return null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home goes through onBackPressed so up navigation gets the same analytics check as
            // the back button.
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {

        private val TAG: String = ActivitySearch::class.java.simpleName

        @JvmStatic
        fun start(context: Context) {
            startWithQuery(context)
        }

        @JvmStatic
        fun startWithQuery(context: Context, searchQuery :String = "") {
            val intent = Intent(context, ActivitySearch::class.java)
            intent.putExtra("DISCOVERY_SEARCH_QUERY", searchQuery)
            context.startActivity(intent)
        }
    }
}
