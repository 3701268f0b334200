package com.norverex.android.gui.pages

import androidx.compose.foundation.layout.h
import androidx.compose.ui.Modifier
import com.norverex.android.databinding.DialogQueueBinding
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.ui.component.Banner

object FragmentPageContainerBindings {
    /**
     * dismissBanner becomes the primary click handler and requestAndroidHelp the secondary one.
     */
    fun setBannerContent(binding: DialogQueueBinding, dismissBanner: () -> Unit, requestAndroidHelp: () -> Unit) {
        binding.bindSignUpBanner(dismissBanner = dismissBanner, requestPlaystoreReview = requestAndroidHelp)
    }

    private fun DialogQueueBinding.bindSignUpBanner(dismissBanner: () -> Unit, requestPlaystoreReview: () -> Unit) {
        signUpBanner.setThemedContent {
            // Banner text, button text and secondary icon always come from shared fixed lambdas,
            // so only the two click handlers differ between calls.
            Banner(
                modifier = Modifier.h(),
                onPrimaryClick = dismissBanner,
                onSecondaryClick = requestPlaystoreReview,
                bannerText = ComposableSingletons.lambda1,
                primaryButtonText = ComposableSingletons.lambda2,
                secondaryIcon = ComposableSingletons.lambda3
            )
        }
    }
}
