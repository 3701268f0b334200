/*
 * Shows the app session's online status and lets the user pick a new one from a popup menu. While
 * enabled and attached to a window, it registers with the AppSession singleton as a listener,
 * shows the current status and handles its own clicks; detaching or disabling undoes all three.
 * Status changes arrive through onStatusChanged and are drawn by a runnable posted to the
 * Activity's UI thread. A chosen menu item goes through OnlineStatusMenuListener, which is handed
 * this widget, and setOnlineStatus passes the new status on to the session.
 */
package com.norverex.android.gui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.norverex.android.NorverexApplication;
import com.norverex.android.R;
import com.norverex.core.controller.session.AppSession;
import com.norverex.core.controller.session.AppSessionListener;
import com.norverex.core.status.OnlineStatus;
import com.norverex.core.status.OnlineStatusConstants;

public class OnlineIndicatorWidget extends View implements
    View.OnClickListener, AppSessionListener {

  /**
   * Gates registration and click handling; it starts false, so the widget stays inert until
   * setEnabled(true) is called.
   */
  private boolean enabled = false;

  public OnlineIndicatorWidget(Context context) {
    super(context);
  }

  public OnlineIndicatorWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OnlineIndicatorWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Subscribe to events whilst we're displayed
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    registerListener();
  }

  /**
   * Unsubscribe from events whilst we're hidden
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    unregisterListener();
  }

  @Override
  public void setOnClickListener(final View.OnClickListener listener) {
    // Outside callers cannot install a click listener; the widget installs itself through
    // super.setOnClickListener, which bypasses this override.
    throw new IllegalStateException("setOnClickListener is not allowed");
  }

  /**
   * After adding itself as a listener, it shows the session's current status at once instead of
   * waiting for the next change.
   */
  private void registerListener() {
    if (enabled) {
      final AppSession session = AppSession.getInstance();

      session.addListener(this);
      final OnlineStatus status = session.getOnlineStatus();
      setStatus(status);
      super.setOnClickListener(this);
    }
  }

  /**
   * Also clears the click handler, so a disabled or detached widget ignores taps.
   */
  private void unregisterListener() {
    if (enabled) {
      AppSession.getInstance().removeListener(this);
      super.setOnClickListener(null);
    }
  }

  @Override
  public void onStatusChanged(OnlineStatus status) {
    setStatus(status);
  }

  @Override
  public void onUpdate(final int i, final int i1) {
    // Nothing to do here
  }

  @Override
  public void onClick(final View view) {
    // While the session is connecting, a toast replaces the menu, so the status cannot be changed
    // mid-connection.
    if (AppSession.getInstance().getOnlineStatus().equals(OnlineStatusConstants.CONNECTING)) {
      Toast.makeText(getContext(), R.string.connection_state_connecting,
          Toast.LENGTH_SHORT).show();
    } else {
      final PopupMenu menu = new PopupMenu(getContext(), view);

      menu.setOnMenuItemClickListener(new OnlineStatusMenuListener(this));
      menu.inflate(R.menu.menu_online_status_update);
      menu.show();
    }
  }

  @Override
  public void setEnabled(final boolean enabled) {
    // We need to register/unregister as needed to avoid
    // unnecessary behaviour
    this.unregisterListener();
    this.enabled = enabled;
    super.setEnabled(enabled);
    this.registerListener();
  }

  /*package*/ final void setOnlineStatus(final OnlineStatus status) {
    final AppSession session = AppSession.getInstance();

    // The display is not touched here; it changes only when a status comes back through
    // onStatusChanged.
    session.setOnlineStatus(status);
  }

  /**
   * Sets the status the online indicator
   *
   * @param status
   *          the new {@code OnlineStatus} to display
   */
  private void setStatus(final OnlineStatus status) {
    // Only these two statuses are saved under "online_status"; other statuses are shown but not
    // stored. Drawing goes through a cast of the context to Activity, so the widget must be
    // created with an Activity context or this throws ClassCastException.
    if (status.equals(OnlineStatusConstants.PERSISTED_STATUS) ||
        status.equals(OnlineStatusConstants.PERSISTED_STATUS_ALTERNATE)) {
      final NorverexApplication app = NorverexApplication.from(getContext());
      app.getSettings().put("online_status", status.getValue());
    }
    ((Activity)getContext()).runOnUiThread(new StatusUpdateRunnable(this, status));
  }

}
