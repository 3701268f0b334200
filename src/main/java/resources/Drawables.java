package resources;

import com.norverex.android.R;

/** Resource holder: the drawables its callers read. */
public final class Drawables {
    public static final int tipOverflow = R.drawable.tipOverflow;
}
