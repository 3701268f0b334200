package com.norverex.android.store

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.norverex.android.base.model.ContactableIdentifier

/**
 * Temporary placeholder (GUIDE §3) of pending/.../store/StorePurchaseProductActivity.kt (a store product,
 * P14): only what the link routers call, under the real file's extras; not in the manifest. The commit
 * that brings the real file in deletes this one.
 */
class StorePurchaseProductActivity : FragmentActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, productId: Int) = startWithRecipient(context, productId)

        @JvmStatic
        fun startWithRecipient(context: Context, productId: Int, subscriberIdentifier: ContactableIdentifier? = null) {
            val intent = Intent(context, StorePurchaseProductActivity::class.java).putExtra("productId", productId)
            subscriberIdentifier?.let { intent.putExtra("recipientId", it) }
            context.startActivity(intent)
        }
    }
}
