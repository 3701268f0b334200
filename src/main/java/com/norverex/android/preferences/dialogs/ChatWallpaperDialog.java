/*
 * Shows a preference dialog with a four-column grid of chat wallpapers. The grid holds a
 * theme-colour tile, an image-picker tile, then either the wallpapers WallpaperManager already
 * holds (minus those tied to an uninstalled package) or a loading tile. When the manager has
 * nothing yet, the dialog registers as its listener and asks for a refresh, onLoaded rebuilds the
 * grid on the main thread, and onDismiss unregisters. A tap reports the choice through the
 * WallpaperCallback held weakly via setListener and then dismisses the dialog.
 */
package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.DimenResources;
import com.norverex.android.DrawableResources;
import com.norverex.android.LayoutResources;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.util.GlideHelper;
import com.norverex.android.util.UiHelper;
import com.norverex.android.util.WallpaperBlur;
import com.norverex.common.Logger;
import com.norverex.core.controller.WallpaperManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import injection.FragmentInjector;
import callback.WallpaperCallback;
import wallpaper.WallpaperInfo;

/**
 * Grid adapter over a mixed list of real WallpaperInfo entries and SpecialWallpaperItem
 * placeholders; it stays empty until populateWallpapers calls setItems.
 */
public class ChatWallpaperDialog extends PreferenceDialogFragmentCompat implements WallpaperManager.WallpaperListener { private class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> { private List items; public WallpaperAdapter() { items = new ArrayList(); }

    public int getItemCount() { return items.size(); }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { ((WallpaperViewHolder) holder).bind((WallpaperInfo) items.get(position)); }

    /**
     * Every row uses the same grid-item layout and viewType is ignored, so special and real tiles
     * share one holder type and bind must reset whatever an earlier entry left on a recycled view.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.dialogGridItem, parent, false); return new WallpaperViewHolder(v); }

    /**
     * Clears to an empty list and notifies before swapping in newItems and notifying again, so all
     * old tiles are dropped before the new ones bind; the passed list is kept as given.
     */
    public void setItems(List newItems) { items = new ArrayList(); notifyDataSetChanged(); items = newItems; notifyDataSetChanged(); }

    private class WallpaperViewHolder extends RecyclerView.ViewHolder { private View itemView; private ImageView image; private TextView title;

        public WallpaperViewHolder(View view) { super(view);

            itemView = view; image = (ImageView) view.findViewById(ViewIds.itemImage); title = (TextView) view.findViewById(ViewIds.itemLabel); }

        public void bind(final WallpaperInfo wallpaper) { title.setText(wallpaper.getTitle());

            // Holders are recycled, so a spinner left by a loading tile is stopped, and the
            // background and padding set for the picker tile are cleared, before this entry is
            // drawn.
            if (image.getBackground() instanceof AnimationDrawable) { ((AnimationDrawable) image.getBackground()).stop(); }
            image.setBackgroundResource(0); image.setPadding(0, 0, 0, 0);

            // Special entries are drawn locally by type: blank draws the theme-colour circle, icon
            // shows the tinted picker icon with padding, animated runs the theme's loading
            // animation; every other entry loads its URL through Glide.
            if (wallpaper instanceof SpecialWallpaperItem) { int type = ((SpecialWallpaperItem) wallpaper).getType();

                // The animation starts from a posted Runnable so it runs once the view is
                // attached; an AnimationDrawable started earlier can stay on its first frame.
                if (type == SpecialWallpaperItem.TYPE_BLANK) { drawDefaultAvatar(); } else if (type == SpecialWallpaperItem.TYPE_ICON) { Drawable icon = UiHelper.tintDrawable(getContext().getResources().getDrawable(DrawableResources.pickImageIcon), UiHelper.getThemeColor(ResourceIds.iconTint, getContext())); int padding = getContext().getResources().getDimensionPixelOffset(DimenResources.iconPadding); image.setImageDrawable(icon); image.setPadding(padding, padding, padding, padding); } else if (type == SpecialWallpaperItem.TYPE_ANIMATED) { image.setBackgroundResource(UiHelper.getThemeResource(ResourceIds.loadingAnimation, getContext())); final AnimationDrawable animation = (AnimationDrawable) image.getBackground(); image.post(new Runnable() { public void run() { animation.start(); } }); } } else { GlideHelper.getGlideForContext(getContext()).load(wallpaper.getUrl()).into(image); }

            // The callback is read at tap time, so if it has been collected the choice is dropped
            // but the dialog still closes.
            itemView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { WallpaperCallback callback = (WallpaperCallback) callbackRef.get();

                    if (wallpaper instanceof SpecialWallpaperItem) { int type = ((SpecialWallpaperItem) wallpaper).getType();

                        // The theme-colour tile turns the chat wallpaper preference off for the
                        // current profile, whose id comes from the latest value of
                        // profileRepository's update stream; the picker tile hands an image-picker
                        // intent to the callback with request code 1298.
                        if (type == SpecialWallpaperItem.TYPE_BLANK) { if (callback != null) { callback.onUpdateChatWallpaperPreference(false, profileRepository.observeUpdates().getValue().getId()); } } else if (type == SpecialWallpaperItem.TYPE_ICON) { Intent intent = WallpaperBlur.createImagePickerIntent();

                            // A real wallpaper is applied directly with a null second argument;
                            // the loading tile has no action of its own.
                            if (callback != null) { callback.startActivityForResult(intent, 1298); } } } else { if (callback != null) { callback.updateChatWallpaperBackground(wallpaper, null); } }

                    // Every tap dismisses the dialog, the loading tile included.
                    ChatWallpaperDialog.this.dismiss(); } }); }

        // Filled circle with an outline, shown for the plain-colour entry
        private void drawDefaultAvatar() { Bitmap blank = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888); Bitmap bitmap = blank.copy(blank.getConfig(), true); Canvas c = new Canvas(bitmap); Paint paint = new Paint(); paint.setAntiAlias(true); paint.setColor(UiHelper.getThemeColor(ResourceIds.secondaryColor, getContext())); paint.setStyle(Paint.Style.FILL); c.drawCircle(128.0f, 128.0f, 120.0f, paint); paint = new Paint(); paint.setAntiAlias(true); paint.setColor(UiHelper.getThemeColor(ResourceIds.strokeColor, getContext())); paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(8.0f); c.drawCircle(128.0f, 128.0f, 120.0f, paint); image.setImageBitmap(bitmap); } } }





    /**
     * Placeholder entries mixed into the wallpaper list; only title and type are set, which is why
     * bind draws them locally instead of passing them to Glide.
     */
    private static class SpecialWallpaperItem extends WallpaperInfo { public static int TYPE_ANIMATED = 2; public static int TYPE_BLANK = 0; public static int TYPE_ICON = 1; private int type;

        public SpecialWallpaperItem(String label, int type) { title = label; this.type = type; }

        public int getType() { return type; } }

    /**
     * callbackRef is weak so the dialog does not keep the callback alive; profileRepository is
     * filled by ChatWallpaperDialogMembersInjector.
     */
    private WeakReference callbackRef; private static final String TAG = ChatWallpaperDialogPreference.class.getSimpleName(); ProfileStateSource profileRepository; private WallpaperAdapter wallpaperAdapter;

    class ReloadWallpapersTask implements Runnable { ReloadWallpapersTask() { }

        /**
         * Posted from onLoaded so the list is rebuilt on the main thread, where adapter changes
         * must run.
         */
        public void run() { populateWallpapers(); } }

    /**
     * Injection runs before super.onAttach so profileRepository is set before the view is bound or
     * a tile is tapped.
     */
    public void onAttach(Context context) { FragmentInjector.inject(this); super.onAttach(context); }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) { builder.setTitle(StringResources.chatWallpaper); super.onPrepareDialogBuilder(builder); }

    /**
     * The preference key is stored under "key", the argument PreferenceDialogFragmentCompat reads
     * to find its preference.
     */
    public static ChatWallpaperDialog newInstance(String key) { ChatWallpaperDialog dialog = new ChatWallpaperDialog(); Bundle args = new Bundle(1); args.putString("key", key); dialog.setArguments(args); return dialog; }

    /**
     * A failed load is only logged; the loading tile stays until a later onLoaded.
     */
    public void onError() { Logger.info(TAG, "Unable to update Wallpapers"); }

    /**
     * The manager may call back off the main thread, so the rebuild is posted to the main looper;
     * key and time are not used.
     */
    public void onLoaded(String key, long time) { new Handler(Looper.getMainLooper()).post(new ReloadWallpapersTask()); }

    // Wallpapers tied to a package are only offered when that package is installed
    private List filterAccessible(List<WallpaperInfo> wallpapers) { List<WallpaperInfo> accessible = new ArrayList(); for (WallpaperInfo wallpaper : wallpapers) { if (wallpaper.getPackageName() == null || wallpaper.getPackageName().equals("")) { accessible.add(wallpaper); } else if (UiHelper.isPackageInstalled(getContext(), wallpaper.getPackageName())) { accessible.add(wallpaper); } } return accessible; }

    /**
     * Rebuilds the whole list on each call: two fixed tiles, then the filtered wallpapers, or a
     * loading tile when the manager returns null or an empty list. In that case it registers for
     * onLoaded and asks for a refresh if stale, so the next load calls this again; a first open
     * shows three tiles, a later one two plus each accessible wallpaper.
     */
    private void populateWallpapers() { List<WallpaperInfo> items = new ArrayList(); items.add(new SpecialWallpaperItem(getContext().getString(StringResources.themeColor), SpecialWallpaperItem.TYPE_BLANK)); items.add(new SpecialWallpaperItem(getContext().getString(StringResources.pickImage), SpecialWallpaperItem.TYPE_ICON)); ArrayList<WallpaperInfo> wallpapers = WallpaperManager.getInstance().getWallpapers(); if (wallpapers == null || wallpapers.size() == 0) { WallpaperManager.getInstance().addListener(this); WallpaperManager.getInstance().refreshIfStale(); items.add(new SpecialWallpaperItem(getContext().getString(StringResources.loading), SpecialWallpaperItem.TYPE_ANIMATED)); } else { items.addAll(filterAccessible(wallpapers)); } this.wallpaperAdapter.setItems(items); }

    /**
     * Unregistering here stops onLoaded from rebuilding a grid whose dialog is gone.
     */
    public void onDismiss(DialogInterface dialog) { WallpaperManager.getInstance().removeListener(this); super.onDismiss(dialog); }

    /**
     * Must be called before any tile is tapped, since the click handler calls callbackRef.get()
     * directly.
     */
    public void setListener(WallpaperCallback callback) { this.callbackRef = new WeakReference(callback); }

    /**
     * The adapter is created and attached before populateWallpapers, which writes into it.
     */
    public void onBindDialogView(View view) { RecyclerView wallpaperList = (RecyclerView) view.findViewById(ViewIds.dialogGrid); GridLayoutManager gridLayout = new GridLayoutManager(getContext(), 4); this.wallpaperAdapter = new WallpaperAdapter(); wallpaperList.setHasFixedSize(true); wallpaperList.setLayoutManager(gridLayout); wallpaperList.setAdapter(this.wallpaperAdapter); populateWallpapers(); super.onBindDialogView(view); }

    /**
     * Nothing is saved on close; each choice is delivered through the callback at tap time.
     */
    public void onDialogClosed(boolean positiveResult) { } }
