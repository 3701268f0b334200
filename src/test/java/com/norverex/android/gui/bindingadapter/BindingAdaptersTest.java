/*
 * Calls the static binding adapters directly on Robolectric views and checks what they set.
 * TextViewBindingAdapter gets presence and reputation values, TintImageBindingAdapter gets a null
 * reputation, and ViewBindingAdapter gets audio-level changes. For the audio-level changes, the
 * main looper's clock is moved 300 ms so the fade finishes before alpha is read.
 */
package com.norverex.android.gui.bindingadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.util.UiHelper;
import com.norverex.core.constants.PresenceStatus2;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gui kit's binding adapters: a subscriber's presence and reputation on rows and profiles, a speaker's fade. */
@RunWith(RobolectricTestRunner.class)
public class BindingAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One view serves every step of a test, so each call starts from the state the previous call
     * left behind. JUnit builds a new instance for each test method.
     */
    private final TextView view = new TextView(context);

    @Test
    public void presenceLabelShowsOnlyForAUserWhoIsNotOnline() {
        // With false and AWAY the label shows the text from UiHelper.getRoleLabelRes.
        TextViewBindingAdapter.setOnlineStatusVisibility(view, false, PresenceStatus2.AWAY);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(context.getString(UiHelper.getRoleLabelRes(PresenceStatus2.AWAY)), view.getText().toString());

        TextViewBindingAdapter.setOnlineStatusVisibility(view, false, PresenceStatus2.ONLINE);
        assertEquals(View.GONE, view.getVisibility());
        // With true as the first argument, even AWAY hides the label.
        TextViewBindingAdapter.setOnlineStatusVisibility(view, true, PresenceStatus2.AWAY);
        assertEquals(View.GONE, view.getVisibility());

        TextViewBindingAdapter.setCapitalizedStatusText(view, PresenceStatus2.BUSY);
        // Only the first character's case is checked.
        assertTrue(Character.isUpperCase(view.getText().charAt(0)));
    }

    @Test
    public void reputationCountAndBadgeHideWithoutAReputation() {
        TextViewBindingAdapter.setReputationText(view, 12);
        assertEquals("12", view.getText().toString());
        // A reputation of -1 shows "-" rather than the number.
        TextViewBindingAdapter.setReputationText(view, -1);
        assertEquals("-", view.getText().toString());
        TextViewBindingAdapter.setReputationText(view, null);
        assertEquals(View.GONE, view.getVisibility());

        TintDisableableImageView badge = new TintDisableableImageView(context);
        TintImageBindingAdapter.setReputationTint(badge, null);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void speakingViewFadesInAboveTheThresholdAndOutAtSilence() {
        View speaker = new View(context);
        speaker.setAlpha(0f);
        // Going from no previous level (null) to 0.5 starts a fade from alpha 0 up to 1.
        ViewBindingAdapter.setAudioLevel(speaker, null, 0.5f);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1f, speaker.getAlpha(), 0.001f);

        ViewBindingAdapter.setAudioLevel(speaker, 0.5f, 0.6f);
        // Two changes in a row, 0.5→0.6 then 0.6→0.001; the last one counts as silence and fades
        // the view out to 0.
        ViewBindingAdapter.setAudioLevel(speaker, 0.6f, 0.001f);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0f, speaker.getAlpha(), 0.001f);
    }
}
