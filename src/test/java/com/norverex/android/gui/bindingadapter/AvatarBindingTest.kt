package com.norverex.android.gui.bindingadapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import com.norverex.android.ResourceIds2
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.ContactableAvatarSizes
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.android.gui.util.AvatarUtil
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The group-icon binding loads an avatar through AvatarImageLoader and AvatarUtil into its image view: Glide
 * fetches the URL that GlideAvatarUrlBuilder builds from the avatar endpoint (here a folder on this machine),
 * and with no avatar it shows the group's placeholder, picked by the id's last digit.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarBindingTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The fixed 64×64 layout params give the view a non-zero size even though it is never laid
     * out.
     */
    private fun imageView() = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(64, 64) }

    /** The colour at the centre of what the view shows, once Glide has put the expected one there. */
    private fun waitForCentre(view: ImageView, expected: Int): Int {
        var centre = 0
        // At most 400 rounds of 25 ms each, so about ten seconds before giving up.
        repeat(400) {
            // Runs whatever the load has posted to the main looper, so a finished load can reach
            // the view.
            shadowOf(Looper.getMainLooper()).idle()
            // Stays null until the view shows a BitmapDrawable.
            val bitmap = (view.drawable as? BitmapDrawable)?.bitmap
            if (bitmap != null) centre = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
            if (centre == expected) return centre
            Thread.sleep(25)
        }
        // Returns the last centre seen, so a timed-out assert reports the actual colour rather
        // than a fixed value.
        return centre
    }

    /**
     * Only the top-left pixel is read, and it is compared with the view's centre pixel.
     */
    private fun colourOf(drawableId: Int) = BitmapFactory.decodeResource(app.resources, drawableId).getPixel(0, 0)

    @Test
    fun anAvatarLoadsFromTheAvatarEndpointAndItsPlaceholderShowsWithoutOne() {
        val folder = File(app.cacheDir, "avatars").apply { mkdirs() }
        val colour = Color.rgb(16, 32, 48)
        File(folder, "g5.png").outputStream().use {
            // PNG is lossless, so the decoded centre pixel equals the colour exactly.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The trailing slash makes "g5.png" resolve inside the folder; runBlocking is needed
        // because the setter is a suspend call.
        runBlocking { EndpointUrlHolder(app).setAvatarUrlOverride("file://" + folder.path + "/") }

        val withAvatar = imageView()
        // Only the first of the four size slots is set; the other three are null.
        withAvatar.loadGroupIcon(5, ContactableAvatar(ContactableAvatarSizes("g5.png", null, null, null)), null)
        assertEquals(colour, waitForCentre(withAvatar, colour))

        val without = imageView()
        // Id 1234 ends in 4, so groupAvatar4 is expected.
        val placeholder = colourOf(ResourceIds2.groupAvatar4)
        without.loadGroupIcon(1234, null, null)
        assertEquals(placeholder, waitForCentre(without, placeholder))
    }

    @Test
    fun placeholdersFollowTheIdsLastDigitAndNegativeIdsTakeTheDefault() {
        // 57 ends in 7, so groupAvatar7 is expected.
        assertEquals(ResourceIds2.groupAvatar7, AvatarUtil.getPlaceholderResId(app, Group.create(57, "")))
        // The negative id -3 gives the default rather than a digit's drawable.
        assertEquals(ResourceIds2.groupAvatarDefault, AvatarUtil.getPlaceholderResId(app, Group.create(-3, "")))
        // 120 ends in 0, which maps to subscriberAvatar0.
        assertEquals(ResourceIds2.subscriberAvatar0, AvatarUtil.getPlaceholderResId(app, Subscriber.create(120, "")))
        assertEquals(ResourceIds2.subscriberAvatarDefault, AvatarUtil.getPlaceholderResId(app, Subscriber.create(-1, "")))
    }
}
