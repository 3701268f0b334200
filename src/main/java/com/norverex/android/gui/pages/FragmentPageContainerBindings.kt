/*
 * Fills a view binding's ComposeView with a themed, full-width Banner. The public setBannerContent
 * passes its two callbacks to a private extension on the binding. The banner's content, leading
 * and icon slots are filled from fixed ComposableSingletons lambdas.
 */
package com.norverex.android.gui.pages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import com.norverex.android.databinding.DialogQueueBinding
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.Banner

object FragmentPageContainerBindings {
    fun setBannerContent(binding: DialogQueueBinding, dismissBanner: () -> Unit, requestAndroidHelp: () -> Unit) {
        // The first callback becomes the banner's onClick and the second becomes its onDismiss.
        binding.bindSignUpBanner(dismissBanner = dismissBanner, requestPlaystoreReview = requestAndroidHelp)
    }

    private fun DialogQueueBinding.bindSignUpBanner(dismissBanner: () -> Unit, requestPlaystoreReview: () -> Unit) {
        composeView.setThemedContent {
            Banner(
                modifier = Modifier.fillMaxWidth(),
                onClick = dismissBanner,
                onDismiss = requestPlaystoreReview,
                content = ComposableSingletons.lambda1,
                leading = ComposableSingletons.lambda2,
                icon = ComposableSingletons.lambda3
            )
        }
    }
}
