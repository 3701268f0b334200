package com.norverex.android.store

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Temporary placeholder (GUIDE §3) of pending/.../store/StorePurchaseProductActivity.kt, the store's
 * purchase screen (P14's store): only the start the built profile screen calls, under the real
 * file's name and extra; the screen itself is not in the manifest yet. The commit that brings the
 * real file in deletes this one.
 */
class StorePurchaseProductActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, productId: Int) {
            context.startActivity(Intent(context, StorePurchaseProductActivity::class.java).putExtra("productId", productId))
        }
    }
}
