/*
 * Aliases the animation resource ids for the text and tip transitions as constants, so callers
 * read them from one class.
 */
package resources;

import com.norverex.android.R;

/** Resource holder: the animations its callers read. */
public final class Animations {
    public static final int textIn = R.anim.text_in;
    public static final int textOut = R.anim.text_out;
    public static final int tipIn = R.anim.tip_in;
    public static final int tipOut = R.anim.tip_out;
    public static final int tipPulse = R.anim.tip_pulse;
}
