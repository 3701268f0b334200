package resources;

import com.norverex.android.R;

/** Resource holder: the string resources its callers read. */
public final class Strings {
    public static final int secondary_email_domain = R.string.secondary_email_domain;
    public static final int facebook_email_domain = R.string.facebook_email_domain;
}
