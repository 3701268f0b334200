package com.norverex.android.tipping

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import com.norverex.android.gui.tipping.TipStartParams

/**
 * Temporary placeholder of pending/.../tipping/TippingMoreActivity.kt (the tipping screen, P14): the
 * launcher the message action sheet calls, under the real file's name and arguments. Deleted when the
 * real file comes in.
 */
class TippingMoreActivity : ComponentActivity() {
    companion object Launcher {
        fun launch(context: Context, params: TipStartParams) {
            context.startActivity(Intent(context, TippingMoreActivity::class.java))
        }
    }
}
