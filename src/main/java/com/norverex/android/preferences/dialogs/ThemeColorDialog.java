/*
 * Shows a preference dialog with a four-column grid of theme colour swatches, limited to
 * selectable themes of the current theme's brightness. The adapter filters and sorts the themes,
 * and the holder paints each swatch, marking the saved theme with a checkmark and locked themes
 * with a lock. A toggle button switches between two sort orders. Tapping an available theme other
 * than the saved one dismisses the dialog and passes that theme, with the saved theme mode, to the
 * WallpaperCallback given to setListener.
 */
package com.norverex.android.preferences.dialogs;

import static com.norverex.android.gui.ThemeHelper.defaultTheme;
import static com.norverex.android.gui.ThemeHelper.getDefaultThemeInfo;
import static com.norverex.android.gui.ThemeHelper.getSavedTheme;
import static com.norverex.android.gui.ThemeHelper.getSavedThemeMode;
import static com.norverex.android.gui.ThemeHelper.getSelectableThemes;
import static com.norverex.android.gui.ThemeHelper.getThemeBrightness;
import static com.norverex.android.gui.ThemeHelper.getThemeColor;
import static com.norverex.android.gui.ThemeHelper.getThemeInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.LayoutResources;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.ThemeHelper.Brightness;
import com.norverex.android.gui.ThemeHelper.ThemeId;
import com.norverex.android.gui.ThemeHelper.ThemeInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import callback.WallpaperCallback;

/**
 * mode fixes which brightness is listed for the adapter's lifetime; variant picks the sort, 1 for
 * hue order and any other value for the default-first order.
 */
public class ThemeColorDialog extends PreferenceDialogFragmentCompat { private class ThemeColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> { private List items; private Brightness mode; private int variant;

        public ThemeColorAdapter(Brightness initialMode, int initialVariant) { mode = initialMode; variant = initialVariant; rebuildItems(); }

        public int getItemCount() { return items.size(); }

        /**
         * Rebuilds from getSelectableThemes on every call, keeping only themes whose brightness
         * equals mode, then sorts and notifies; with variant 0, default themes come first, then
         * available before locked, then by display name.
         */
        public void rebuildItems() { items = new ArrayList(); for (ThemeInfo info : getSelectableThemes()) { if (info.brightness == mode) { items.add(info); } } Comparator<ThemeInfo> c = variant == 1 ? new HueThemeComparator(getContext()) : new ThemeColorComparator(getContext()); Collections.sort(items, c); notifyDataSetChanged(); }

        /**
         * Flips only the sort variant between 0 and 1; the brightness filter is unchanged.
         */
        public void toggleMode() { variant = variant == 0 ? 1 : 0; rebuildItems(); }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { ((ThemeColorViewHolder) holder).bind((ThemeInfo) items.get(position)); }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.dialogGridItem, parent, false); return new ThemeColorViewHolder(v); }

        /**
         * Each swatch is a 256-pixel bitmap: a filled primary-colour circle of radius 120, a
         * secondary-colour segment of the oval inset to 16..240 spanning 100 degrees from 75, and
         * a 6-pixel outline whose outer half reaches radius 123, inside the 128 edge.
         */
        private class ThemeColorViewHolder extends RecyclerView.ViewHolder { private View itemView; private ImageView background; private ImageView checkmark; private ImageView lock; private TextView label;

            public ThemeColorViewHolder(View view) { super(view);

                itemView = view; background = (ImageView) view.findViewById(ViewIds.itemImage); checkmark = (ImageView) view.findViewById(ViewIds.itemCheckmark); lock = (ImageView) view.findViewById(ViewIds.itemLock); label = (TextView) view.findViewById(ViewIds.itemLabel); }

            // Typeface style: bold for the saved theme, italic for the default colours, both when both apply
            public void bind(final ThemeInfo info) { Context context = ThemeColorDialog.this.getContext(); boolean current = getSavedTheme(ThemeColorDialog.this.getContext()) == info.theme; boolean isDefault = info.colors == getDefaultThemeInfo().colors; label.setText(info.getDisplayName(context)); label.setTypeface(null, (current && isDefault) ? 3 : current ? 1 : isDefault ? 2 : 0); Bitmap blank = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888); Bitmap image = blank.copy(blank.getConfig(), true); Canvas c = new Canvas(image); Paint paint = new Paint(); paint.setAntiAlias(true); paint.setStyle(Paint.Style.FILL); paint.setColor(getThemeColor(info.theme, ResourceIds.primaryColor, ThemeColorDialog.this.getContext())); c.drawCircle(128.0f, 128.0f, 120.0f, paint); paint.setColor(getThemeColor(info.theme, ResourceIds.secondaryColor, ThemeColorDialog.this.getContext())); c.drawArc(16.0f, 16.0f, 240.0f, 240.0f, 75.0f, 100.0f, false, paint); paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(6.0f); paint.setColor(getThemeColor(info.theme, ResourceIds.outlineColor, ThemeColorDialog.this.getContext())); c.drawCircle(128.0f, 128.0f, 120.0f, paint); background.setImageBitmap(image); this.itemView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { if (getSavedTheme(getContext()) == info.theme) { Toast.makeText(ThemeColorDialog.this.getContext(), StringResources.themeAlreadySelected, 0).show(); } else if (info.isAvailable()) { if (ThemeColorDialog.this.callbackRef != null) { WallpaperCallback callback = (WallpaperCallback) ThemeColorDialog.this.callbackRef.get();

                                            // The saved theme and locked themes never reach the
                                            // callback, and with no callback the tap does nothing
                                            // and the dialog stays open; checkmark and lock are
                                            // set both ways because holders are recycled.
                                            if (callback != null) { ThemeColorDialog.this.getDialog().dismiss(); callback.setTheme(info.theme, getSavedThemeMode(v.getContext())); } } } } }); if (current) { checkmark.setVisibility(View.VISIBLE); } else { checkmark.setVisibility(View.GONE); } if (info.isAvailable()) { lock.setVisibility(View.GONE); } else { lock.setVisibility(View.VISIBLE); } } } }

    /**
     * Hue order: available themes first, then primary-colour hue, then name; it skips compareMode,
     * so default themes get no priority here, and compareSecondary always ties.
     */
    private static class HueThemeComparator extends ThemeColorComparator { public HueThemeComparator(Context context) { super(context); }

        public int compare(ThemeInfo infoA, ThemeInfo infoB) { int result = compareSelected(infoA, infoB);

            if (result == 0) { result = compareSecondary(infoA, infoB);

                if (result == 0) { result = compareHue(infoA, infoB);

                    if (result == 0) { result = compareName(infoA, infoB); } } }

            return result; }

        protected int compareHue(ThemeInfo infoA, ThemeInfo infoB) { Context context = (Context) this.contextRef.get();

            // A cleared context makes every hue tie, leaving the order to compareName, which then
            // ties as well.
            if (context == null) { return 0; }

            int colorA = getThemeColor(infoA.theme, ResourceIds.primaryColor, context); int colorB = getThemeColor(infoB.theme, ResourceIds.primaryColor, context); float[] hsv = new float[3];

            Color.colorToHSV(colorA, hsv);

            // Copied out because the same array is reused for colorB and would overwrite it.
            float hueA = hsv[0];

            Color.colorToHSV(colorB, hsv);

            // Hues run 0 to 360, so a red primary at 0 sorts before a green one at 120.
            return Float.compare(hueA, hsv[0]); } }

    /**
     * Default order: default themes, then available before locked, then display name; the
     * secondary and tertiary steps always return 0. The context is held weakly, and when it is
     * gone the name step ties too, so Collections.sort, being stable, keeps the filtered input
     * order for those items.
     */
    private static class ThemeColorComparator implements Comparator<ThemeInfo> { protected WeakReference contextRef;

        public ThemeColorComparator(Context context) { this.contextRef = new WeakReference(context); }

        public int compare(ThemeInfo infoA, ThemeInfo infoB) { int result = compareMode(infoA, infoB);

            if (result == 0) { result = compareSelected(infoA, infoB);

                if (result == 0) { result = compareSecondary(infoA, infoB);

                    if (result == 0) { result = compareTertiary(infoA, infoB);

                        if (result == 0) { result = compareName(infoA, infoB); } } } }

            return result; }

        /**
         * defaultTheme and both DEFAULT ids count as default; two defaults or two non-defaults
         * tie.
         */
        protected int compareMode(ThemeInfo infoA, ThemeInfo infoB) { boolean firstIsDefault = infoA.theme == defaultTheme || infoA.theme == ThemeId.DEFAULT_LIGHT || infoA.theme == ThemeId.DEFAULT_DARK; boolean secondIsDefault = infoB.theme == defaultTheme || infoB.theme == ThemeId.DEFAULT_LIGHT || infoB.theme == ThemeId.DEFAULT_DARK;

            if (firstIsDefault == secondIsDefault) { return 0; }

            return firstIsDefault ? -1 : 1; }

        /**
         * Orders by isAvailable: available themes before locked ones, equal availability ties.
         */
        protected int compareSelected(ThemeInfo infoA, ThemeInfo infoB) { boolean firstAvailable = infoA.isAvailable(); boolean secondAvailable = infoB.isAvailable();

            if (firstAvailable == secondAvailable) { return 0; }

            return firstAvailable ? -1 : 1; }

        protected int compareSecondary(ThemeInfo infoA, ThemeInfo infoB) { return 0; }

        protected int compareTertiary(ThemeInfo infoA, ThemeInfo infoB) { return 0; }

        protected int compareName(ThemeInfo infoA, ThemeInfo infoB) { Context context = (Context) this.contextRef.get();

            // String.compareTo orders by character code and case, not by locale; callbackRef stays
            // null until setListener, which the click handler checks.
            return context != null ? infoA.getDisplayName(context).compareTo(infoB.getDisplayName(context)) : 0; } } private WeakReference callbackRef; private GridLayoutManager gridLayout; private RecyclerView colorList; private ThemeColorAdapter colorAdapter; private ImageView modeToggle; private static final String TAG = ThemeColorDialogPreference.class.getSimpleName();

    class ModeToggleListener implements View.OnClickListener { ModeToggleListener() { }

        public void onClick(View v) { onModeToggled(v); } }

    public static ThemeColorDialog newInstance(String key) { ThemeColorDialog dialog = new ThemeColorDialog(); Bundle args = new Bundle(1); args.putString("key", key); dialog.setArguments(args); return dialog; }

    /**
     * Changes only the sort order; the listed brightness stays as chosen in onBindDialogView.
     */
    private void onModeToggled(View v) { this.colorAdapter.toggleMode(); }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) { builder.setTitle(StringResources.themeColor); builder.setNegativeButton("", null); builder.setPositiveButton("", null); super.onPrepareDialogBuilder(builder); }

    public void setListener(WallpaperCallback callback) { this.callbackRef = new WeakReference(callback); }

    /**
     * Brightness is chosen once from the current theme: dark lists dark themes, any other
     * brightness lists light ones, and sorting starts with variant 0.
     */
    protected void onBindDialogView(View view) { getThemeInfo(getSavedTheme(getContext())); this.modeToggle = (ImageView) view.findViewById(ViewIds.modeToggle); this.modeToggle.setOnClickListener(new ModeToggleListener()); this.modeToggle.setVisibility(View.VISIBLE); boolean darkTheme = getThemeBrightness(getContext()) == Brightness.DARK; this.colorList = (RecyclerView) view.findViewById(ViewIds.dialogGrid); this.gridLayout = new GridLayoutManager(getContext(), 4); this.colorAdapter = new ThemeColorAdapter(darkTheme ? Brightness.DARK : Brightness.LIGHT, 0); this.colorList.setHasFixedSize(true); this.colorList.setLayoutManager(this.gridLayout); this.colorList.setAdapter(this.colorAdapter); super.onBindDialogView(view); }

    /**
     * Nothing is applied on close; a tapped theme is applied through the callback.
     */
    public void onDialogClosed(boolean positiveResult) { } }
