/*
 * Holds fixed composable content for a push-notification prompt: an icon, a title line and a
 * description line, each stored once as a property so the same lambda instance is reused on every
 * composition. Three Banner compositions each wire their own title, icon and description trio. Two
 * pass a full-width modifier and two empty lambdas positionally, while the middle one uses named
 * arguments and omits those two lambdas.
 */
package com.norverex.android.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.k_2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norverex.android.ui.theme.appIcons
import icons.bannerIcon
import icons.notificationIcon

internal object ComposableSingletonsBannerKt {
    /**
     * Uses bannerIcon rather than the notificationIcon shown inside the banners. A null
     * contentDescription leaves the icon without an accessibility label.
     */
    public val `lambda-1`: @Composable () -> Unit = {
        Icon(imageVector = appIcons.bannerIcon, contentDescription = null)
    }
    public val `lambda-2`: @Composable () -> Unit = {
        Text("Enable Push Notifications?")
    }
    /**
     * Has a k_2 receiver, unlike the text blocks, so it can only be invoked with a k_2 instance.
     */
    public val `lambda-3`: @Composable k_2.() -> Unit = {
        Icon(imageVector = appIcons.notificationIcon, contentDescription = null)
    }
    public val `lambda-4`: @Composable () -> Unit = {
        Text("You're not getting notifications about incoming messages on your device.")
    }
    /**
     * Arguments in order: modifier, two no-op lambdas, then title, icon and description.
     */
    public val `lambda-5`: @Composable () -> Unit = {
        Banner(Modifier.fillMaxWidth(), {}, {}, `lambda-2`, `lambda-3`, `lambda-4`)
    }
    public val `lambda-6`: @Composable () -> Unit = {
        Text("Enable Push Notifications?")
    }
    public val `lambda-7`: @Composable k_2.() -> Unit = {
        Icon(imageVector = appIcons.notificationIcon, contentDescription = null)
    }
    public val `lambda-8`: @Composable () -> Unit = {
        Text("You're not getting notifications about incoming messages on your device.")
    }
    // Leaves both action callbacks at their defaults
    public val `lambda-9`: @Composable () -> Unit = {
        Banner(modifier = Modifier.fillMaxWidth(), title = `lambda-6`, icon = `lambda-7`, description = `lambda-8`)
    }
    public val `lambda-10`: @Composable () -> Unit = {
        Text("Enable Push Notifications?")
    }
    public val `lambda-11`: @Composable k_2.() -> Unit = {
        Icon(imageVector = appIcons.notificationIcon, contentDescription = null)
    }
    public val `lambda-12`: @Composable () -> Unit = {
        Text("You're not getting notifications about incoming messages on your device.")
    }
    /**
     * Same wiring as lambda-5, but drawing on lambda-10 to lambda-12.
     */
    public val `lambda-13`: @Composable () -> Unit = {
        Banner(Modifier.fillMaxWidth(), {}, {}, `lambda-10`, `lambda-11`, `lambda-12`)
    }
}
