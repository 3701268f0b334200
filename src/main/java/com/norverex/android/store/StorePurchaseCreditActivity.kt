package com.norverex.android.store

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../store/StorePurchaseCreditActivity.kt (buying credits,
 * P14): only what the home tab and the link routers call; not in the manifest. The commit that brings
 * the real file in deletes this one.
 */
class StorePurchaseCreditActivity : FragmentActivity() {
    companion object {
        @JvmStatic
        fun launch(context: Context) = context.startActivity(Intent(context, StorePurchaseCreditActivity::class.java))
    }
}
