/*
 * Creates AlertDialog builders whose theme is read from a theme attribute of the given context,
 * unless a theme resource is passed in.
 */
package com.norverex.android.gui.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.norverex.android.ResourceIds;
import com.norverex.android.util.UiHelper;

public class ThemedDialogBuilder extends AlertDialog.Builder {
    public ThemedDialogBuilder(Context context) {
        //noinspection ResourceType
        super(context, UiHelper.getThemeResource(ResourceIds.resourceUpperG1, context));
    }

    public ThemedDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
