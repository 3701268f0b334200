/*
 * Shows the first-group guide Compose screen in its own activity. onCreate injects the view-model
 * factory and dialog queue, then draws FirstGroupGuideScreen inside WolfTheme. The screen's close
 * callback calls finish, which also empties the dialog queue. The companion start method opens the
 * activity from any Context.
 */
package com.norverex.android.firstgroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.ui.firstgroup.FirstGroupGuideScreen
import com.norverex.android.ui.theme.WolfTheme
import dagger.android.AndroidInjection
import javax.inject.Inject

class FirstGroupGuideActivity : ComponentActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dialogQueue: DialogQueueController

    override fun finish() {
        super.finish()
        dialogQueue.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit fields are set before the content
        // uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContent {
            WolfTheme {
                FirstGroupGuideScreen(viewModelFactory) { finish() }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FirstGroupGuideActivity::class.java))
        }
    }
}
