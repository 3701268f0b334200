package com.norverex.android.util;

import android.content.Context;

import com.norverex.android.gui.ThemeHelper;

/**
 * Temporary placeholder of pending/com/norverex/android/util/UiHelper.java (GUIDE §3): only the
 * member ThemeHelper calls, while the cycle UiHelper ↔ ThemeHelper is open. The commit that brings
 * the real file in deletes it.
 */
public class UiHelper {

    public static String getThemeText(int attributeId, Context context) {
        CharSequence text = ThemeHelper.resolveAttribute(attributeId, true, context).coerceToString();
        return text == null ? null : String.valueOf(text);
    }
}
