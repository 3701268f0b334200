package com.norverex.android.personalization

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder of pending/.../PersonalizationActivity.kt (its screens wait for the
 * personalization view models), for the sign-in screen's `start`; deleted when the real file comes in.
 */
class PersonalizationActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity, email: String, requestCode: Int) {
            val intent = Intent(activity, PersonalizationActivity::class.java)
            intent.putExtra("email.string", email)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
