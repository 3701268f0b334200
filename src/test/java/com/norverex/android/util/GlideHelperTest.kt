package com.norverex.android.util

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Image loads go through the app's generated Glide API: Glide must hand out its request manager and builders. */
@RunWith(RobolectricTestRunner::class)
class GlideHelperTest {
    @Test
    fun glideHandsOutTheAppsRequestManagerAndBuilders() {
        val glide = GlideHelper.getGlideForContext(RuntimeEnvironment.getApplication() as Application)
        assertTrue(glide.load("https://127.0.0.1/a.png") is ImageRequestBuilder<*>)
        assertTrue(glide.asBitmap() is ImageRequestBuilder<*>)
    }
}
