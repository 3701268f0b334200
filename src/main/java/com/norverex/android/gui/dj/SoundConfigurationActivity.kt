/*
 * Hosts the sound configuration screen as an injected activity whose layout is set in onCreate,
 * while the static start helper launches it from any Context.
 */
package com.norverex.android.gui.dj

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.ResourceIds
import dagger.android.AndroidInjection
import javax.inject.Inject
import app.ui.BaseThemedActivity

class SoundConfigurationActivity : BaseThemedActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun getKey(): String {
        return "SoundConfigurationActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the factory is set before the base class or any
        // restored fragment can use it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.activitySoundConfiguration)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(context, SoundConfigurationActivity::class.java)
            )
        }
    }
}
