package com.norverex.android.store

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.norverex.android.base.model.ContactableIdentifier

/**
 * Temporary placeholder of pending/.../store/StorePurchaseProductActivity.kt (the store's product
 * screen; cycle with the Discover page container, which opens it for a product): the member the page
 * container calls, with the real file's extras; not in the manifest. Deleted when the store's Compose
 * screens come in.
 */
class StorePurchaseProductActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startWithRecipient(
            context: android.content.Context,
            productId: Int,
            subscriberIdentifier: ContactableIdentifier? = null,
        ) {
            Intent(context, StorePurchaseProductActivity::class.java).apply {
                putExtra("productId", productId)
                subscriberIdentifier?.let { putExtra("recipientId", it) }
            }.also { context.startActivity(it) }
        }
    }
}
