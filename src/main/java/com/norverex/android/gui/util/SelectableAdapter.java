package com.norverex.android.gui.util;

import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.StringResources;
import com.norverex.android.gui.widget.SingleLineTextView;
import com.norverex.common.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Provide adapter of {@link RecyclerView} action function when in selectable mode.
 *
 * @param <E> list type
 * @param <VH> view holder type
 */
public abstract class SelectableAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "d1";

    /**
     * Held weakly so the adapter does not keep the activity alive. startActionMode does nothing
     * once the activity is gone.
     */
    private final WeakReference<AppCompatActivity> mAppCompatActivityWeakReference;

    /**
     * Selection is keyed on the item's equals and hashCode, so E needs them to be consistent.
     * Equal items in the list share one selection state.
     */
    private HashSet<E> mMultipleSelectedItems = new HashSet<>();
    private boolean mIsMultipleSelectable = false;
    @Nullable
    private ActionMode mCurrentActionMode;
    /**
     * Created on the first action mode and reused for every later one.
     */
    private SingleLineTextView mActionModeCustomTextView;

    public SelectableAdapter(AppCompatActivity appCompatActivity) {
        mAppCompatActivityWeakReference = new WeakReference<>(appCompatActivity);
    }

    /**
     * Return an item at the position
     * @param position the index of item
     * @return an item in list
     */
    public abstract E getItem(int position);

    /**
     * Return an index of requested item.
     * @param itemId item to look up
     * @return index of requested item
     */
    public abstract int getItemPosition(E itemId);

    /**
     * Return if the requested item selected by user.
     * @param item item to look up
     * @return check true if the requested item selected
     */
    public boolean isItemChecked(E item) {
        return mMultipleSelectedItems.contains(item);
    }

    /**
     * Update selection of requested item.
     * @param item item interact with user
     * @param value the check flag of requested item
     */
    public void setItemChecked(E item, boolean value) {
        if (value) {
            mMultipleSelectedItems.add(item);
        } else {
            mMultipleSelectedItems.remove(item);
        }
        // getItemPosition must return a valid index for the item so the right row is rebound.
        notifyItemChanged(getItemPosition(item));
    }

    /**
     * Indicate action mode is selectable or not.
     * @return true if action mode is selectable.
     */
    public boolean isSelectable() {
        return mIsMultipleSelectable;
    }

    /**
     * Indicate action mode with selection required or not.
     * @param isSelectable true indicates action mode with selection
     */
    public void setSelectable(boolean isSelectable) {
        mIsMultipleSelectable = isSelectable;

        // Leaving selectable mode discards the whole selection. The full rebind then refreshes
        // every row's activated state.
        if (!mIsMultipleSelectable) {
            mMultipleSelectedItems.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        View v = holder.itemView;
        E item = getItem(position);
        v.setActivated(isItemChecked(item));
        // Re-registered on every bind because a recycled view may now show a different item.
        registerActionModeLongClick(this, v, item);
    }

    /**
     * Returns list of selected items.
     */
    public List<E> getSelectedItems() {
        // Returns a copy, so callers can change it without touching the selection. Order is not
        // defined, because the backing set is a HashSet.
        return new ArrayList<>(mMultipleSelectedItems);
    }

    public ActionMode getCurrentActionMode() {
        return mCurrentActionMode;
    }

    /**
     * Action mode is allowed to happen or not.
     * @return true if action mode can be enabled.
     */
    public boolean isActionModeAllowed() {
        // Subclasses return false to disable selection entirely. Long clicks are then not
        // registered and startActionMode returns early.
        return true;
    }

    /**
     * Register selectable state to requested item on selection has been enabled
     * from {@link #setSelectable} method.
     * Depends on param from the method and these param to determine
     * which state is going to be changed:
     * <pre>
     *     setItemChecked()
     * </pre>
     * @param adapter this selectable adapter
     * @param viewToInteract requested view interact with user, such as ImageView, CardView etc.
     * @param viewHolder the holder to manage the parent view
     * @param originalListener the original OnClickListener
     * @return true if requested item has been registered.
     */
    public boolean registerActionModeClick(final SelectableAdapter<E, VH> adapter, View viewToInteract, final RecyclerView.ViewHolder viewHolder, final View.OnClickListener originalListener) {
        // If not allowed, the plain original listener is set, so a reused view does not keep the
        // selection handler.
        if (adapter != null && adapter.isActionModeAllowed()) {
            viewToInteract.setClickable(true);

            viewToInteract.setOnClickListener(v -> onItemClick(viewHolder, adapter, originalListener, v));

            return true;
        }
        viewToInteract.setOnClickListener(originalListener);

        return false;
    }

    /**
     * Register selectable state to requested item on selection has been enabled
     * from {@link #setSelectable} method.
     * Depends on param from the method and these param to determine
     * which state is going to be changed:
     * <pre>
     *     setItemChecked()
     * </pre>
     * @param adapter this selectable adapter
     * @param viewToInteract requested view interact with user, such as ImageView, CardView etc.
     * @param item current data field hold by this item to help operates other data field in this list
     * @return true if requested item has been registered.
     */
    protected boolean registerActionModeLongClick(final SelectableAdapter<E, VH> adapter, View viewToInteract, final E item) {
        // Unlike the click variant, this leaves any existing long-click listener untouched when
        // not allowed.
        if (adapter != null && adapter.isActionModeAllowed()) {
            viewToInteract.setLongClickable(true);

            viewToInteract.setOnLongClickListener(v -> onItemLongClick(adapter, item, v));

            return true;
        }

        return false;
    }

    /**
     * Does nothing when action mode is not allowed or the activity has been released.
     * mCurrentActionMode may still be null afterwards.
     */
    public void startActionMode(ActionMode.Callback actionModeCallback) {
        Logger.debug(TAG, "startActionMode()");
        if (!isActionModeAllowed()) {
            Logger.debug(TAG, "action mode not allowed");
            return;
        }
        final AppCompatActivity activity = mAppCompatActivityWeakReference.get();

        if (activity != null) {
            mCurrentActionMode = activity.startSupportActionMode(actionModeCallback);
            if (mCurrentActionMode != null) {
                if (mActionModeCustomTextView == null) {
                    mActionModeCustomTextView = new SingleLineTextView(activity);
                }
                mCurrentActionMode.setCustomView(mActionModeCustomTextView);
            }
        }
    }

    public abstract ActionMode.Callback getActionModeCallback();

    public void stopActionMode() {
        Logger.debug(TAG, "stopActionMode()");
        if (mCurrentActionMode != null) {
            mCurrentActionMode.finish();
            // Cleared so that a second stop call does nothing.
            mCurrentActionMode = null;
        }
    }

    /**
     * An empty list ends both selection mode and the action mode. Otherwise the title shows the
     * count, which requires startActionMode to have created the text view already.
     */
    public void updateActionMode(List<E> selectedItemList) {
        if (selectedItemList.size() == 0) {
            setSelectable(false);
            stopActionMode();
        } else {
            mActionModeCustomTextView.setText(String.format(mActionModeCustomTextView.getContext().getString(StringResources.selectedCount), String.valueOf(selectedItemList.size())));
        }
    }

    /**
     * In selectable mode a click toggles the item; otherwise it goes to the original listener, if
     * there is one.
     */
    private void onItemClick(RecyclerView.ViewHolder viewHolder, SelectableAdapter adapter, View.OnClickListener originalListener, View v) {
        E item = getItem(viewHolder.getAdapterPosition());
        if (adapter.isSelectable()) {

            boolean checked = adapter.isItemChecked(item);
            adapter.setItemChecked(item, !checked);
            v.setActivated(adapter.isItemChecked(item));

            adapter.updateActionMode(getSelectedItems());
        } else {
            if (originalListener != null) {
                originalListener.onClick(v);
            }
        }
    }

    /**
     * The first long click enters selectable mode, checks the item and starts the action mode.
     * Later long clicks toggle the item. Returns true so the event is consumed.
     */
    private boolean onItemLongClick(SelectableAdapter adapter, E item, View v) {
        if (!adapter.isSelectable()) {
            adapter.setSelectable(true);
            adapter.setItemChecked(item, true);
            adapter.startActionMode(getActionModeCallback());
        } else {
            boolean checked = adapter.isItemChecked(item);
            adapter.setItemChecked(item, !checked);
        }
        // Unchecking the last item here ends the action mode.
        adapter.updateActionMode(adapter.getSelectedItems());
        return true;
    }

    /**
     * Holds the adapter weakly. Destroying the action mode takes the adapter out of selectable
     * mode and clears its selection.
     */
    public static abstract class SelectableActionModeCallback implements ActionMode.Callback {
        private WeakReference adapterRef;

        protected SelectableActionModeCallback(SelectableAdapter<?, ?> adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            Logger.debug(getTag(), "onPrepareActionMode()");

            final SelectableAdapter adapter = (SelectableAdapter) adapterRef.get();

            if (adapter != null) {
                adapter.setSelectable(true);
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Logger.debug(getTag(), "onDestroyActionMode()");

            final SelectableAdapter adapter = (SelectableAdapter) adapterRef.get();

            if (adapter != null) {
                // setSelectable(false) also empties the selection set.
                adapter.setSelectable(false);
            }
        }
    }

    /**
     * Package-visible so the nested callback can log under the adapter's tag.
     */
    static String getTag() {
        return TAG;
    }
}
