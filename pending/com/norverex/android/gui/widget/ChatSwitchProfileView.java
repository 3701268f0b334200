/*
 * Compact profile row for the signed-in user, showing avatar with charm, nickname, status message,
 * privilege, level and an availability icon. While attached to a window it listens to
 * ContactManager for changes to the user's own contact and to SessionManager for online status
 * changes. When these callbacks run off the main thread, it rebinds or redraws by posting to the
 * main looper. Tapping the row opens the user's own contact through the hosting ChatHost, and
 * tapping the availability icon opens a menu that sets and stores a new status or logs out.
 */
package com.norverex.android.gui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.NorverexApplication;
import com.norverex.android.R;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.base.data.CharmLoader;
import com.norverex.android.base.data.ContactStore;
import com.norverex.android.base.model.ContactModel;
import com.norverex.android.base.model.ContactableIdentifierParcelable;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.callbacks.ChatHost;
import com.norverex.android.callbacks.LogoutListener;
import com.norverex.android.gui.util.ImageLoader;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.util.SearchViewUtil;
import com.norverex.core.AppLogger;
import com.norverex.core.manager.contact.ContactManager;
import com.norverex.core.manager.session.SessionListener;
import com.norverex.core.manager.session.SessionManager;
import com.norverex.core.model.ChangeEvent;
import com.norverex.core.model.ModelListener;
import com.norverex.core.presence.Presence;

import java.lang.ref.WeakReference;

//@formatter:off
public class ChatSwitchProfileView extends RelativeLayout implements CharmLoader.Listener, SessionListener, ModelListener {

    private static final String logTag = ChatSwitchProfileView.class.getSimpleName();

    /**
     * These child views are looked up in onFinishInflate and stay null until it runs.
     */
    private ImageView availabilityView;
    private View availabilityContainer;
    private AvatarViewCharmed avatarView;
    private TextView nameView;
    private TextView statusView;
    private TextView privilegeView;
    private TintDisableableImageView levelIconView;
    private TextView levelTextView;

    /**
     * Last status known to this view. It starts as OFFLINE, is replaced by the session's status in
     * onFinishInflate, and is updated later by server changes or the user's own choice.
     */
    private transient Presence.Status onlineStatus = Presence.OFFLINE;

    /**
     * Taken from the context only when it implements the interface; otherwise each stays null and
     * its action does nothing. Being weak, they do not keep the activity alive.
     */
    private WeakReference<ChatHost> chatOpenerRef;
    private WeakReference<LogoutListener> logoutListenerRef;

    public ChatSwitchProfileView(Context context) {
        this(context, null);
        // Called by hand because the framework invokes onFinishInflate only after XML inflation;
        // without this call, a view built in code would never look up its children or set its
        // listeners.
        onFinishInflate();
    }

    public ChatSwitchProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's children to this view so that the lookups in onFinishInflate find
        // them.
        LayoutInflater.from(context).inflate(R.layout.chat_switch_profile_view, this, true);
        if (context instanceof ChatHost) {
            chatOpenerRef = new WeakReference<>((ChatHost) context);
        }
        if (context instanceof LogoutListener ) {
            logoutListenerRef = new WeakReference<>((LogoutListener) context);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SessionManager cs = SessionManager.getInstance();
        // A user id of -1 means no user, so no listener is added; onDetachedFromWindow still
        // removes both in every case.
        if (cs.getUserId() != -1) {
            ContactManager.getInstance().addListener(cs.getUserId(), this);
            cs.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContactManager.getInstance().removeListener(this);
        AppLogger.debug(logTag, "register online status listener - onDetached");
        SessionManager.getInstance().removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Full width and a fixed height from resources, replacing any layout params the parent
        // set.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.chat_switch_profile_height));
        setLayoutParams(lp);

        setClickable(true);
        setBackgroundResource(SearchViewUtil.resolveAttributeResource(R.attr.whiteColorSelector, getContext()));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the signed-in user's own contact with a source label; nothing happens when
                // there is no user contact or the host has been collected.
                final Contact cont = SessionManager.getInstance().getUserContact();
                if (cont != null && chatOpenerRef != null) {
                    ChatHost openHo = chatOpenerRef.get();
                    if (openHo != null) {
                        final ContactableIdentifierParcelable cip = new ContactableIdentifierParcelable(cont);
                        openHo.openContactable(cip, "Chat Switcher");
                    }
                }
            }
        });

        avatarView = (AvatarViewCharmed) findViewById(R.id.chat_switching_user_avatar);
        nameView = (TextView) findViewById(R.id.chat_switching_user_name);
        statusView = (TextView) findViewById(R.id.chat_switching_user_status);
        privilegeView = (TextView) findViewById(R.id.chat_switching_user_priv);
        levelIconView = (TintDisableableImageView) findViewById(R.id.chat_switching_user_level_icon);
        levelTextView = (TextView) findViewById(R.id.chat_switching_user_level_text);
        availabilityContainer = findViewById(R.id.chat_switching_user_availability_container);
        availabilityView = (ImageView) findViewById(R.id.chat_switching_user_availability);

        AppLogger.debug(logTag, "------------------ " + SessionManager.getInstance().getOnlineStatus());

        // Seeds the status from the session so the first redraw shows the current value instead of
        // OFFLINE.
        onlineStatus = SessionManager.getInstance().getOnlineStatus();
    }

    @Override
    public void onModelChanged(ChangeEvent evt) {
        // Only contact events about the signed-in user get through; other models and other
        // contacts are ignored.
        if (evt instanceof Contact) {
            if (evt.getId() == SessionManager.getInstance().getUserId()) {
                final Contact cont = (Contact) evt;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The context must be an Activity or the cast throws; when the activity is
                        // finishing, the rebind is skipped.
                        if (!((Activity) getContext()).isFinishing()) {
                            bindContact(cont);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onOnlineStatusChanged(Presence.Status status) {
        AppLogger.debug(logTag, "server update status: " + status);
        // redrawStatus chooses the thread itself, so this callback may arrive on any thread.
        onlineStatus = status;
        redrawStatus();
    }

    @Override
    public void onNotification(int notificationType, int memberId) { }

    @Override
    public void onCharmLoaded(final Charm charm) {
        // The charm is drawn on the main thread, whichever thread the loader calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadCharm(new ImageLoader.LoaderContext(getContext()), avatarView.getCharmImageView(), charm);
            }
        });
    }

    public void bindContact(Contact contact) {
        // A null contact leaves every view unchanged.
        if (contact != null) {
            ImageLoader.loadAvatar(new ImageLoader.LoaderContext(getContext()), avatarView.getAvatarImageView(), contact, false, true, false);
            // Passes this view as the listener, so the charm arrives later through onCharmLoaded.
            CharmLoader.loadCharm(contact, this);

            nameView.setText(contact.getNickname());

            String status = contact.getStatusMessage();
            // Null and empty messages both hide the status line, so an empty message leaves no
            // gap.
            if (status == null || TextUtils.isEmpty(status)) {
                statusView.setVisibility(View.GONE);
            }
            else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(status);
            }

            SearchViewUtil.bindPrivilegeAndLevel(SessionManager.getInstance(), contact.getPrivileges(),
                    contact.getLevel(), true, privilegeView, levelIconView, levelTextView);

            redrawStatus();

            // Set again on each bind and replacing the previous listener, so the status menu only
            // appears once a contact has been bound.
            availabilityContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show popup menu for users status
                    PopupMenu popup = new PopupMenu(v.getContext(), availabilityView);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_online_status_update, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each status item goes through setStatus, and logout is passed to the
                            // listener if it is still alive. Every item, known or not, is reported
                            // as handled.
                            int itemId = item.getItemId();
                            if (itemId == R.id.available) {
                                setStatus(Presence.AVAILABLE);
                            } else if (itemId == R.id.away) {
                                setStatus(Presence.AWAY);
                            } else if (itemId == R.id.busy) {
                                setStatus(Presence.BUSY);
                            } else if (itemId == R.id.invisible) {
                                setStatus(Presence.INVISIBLE);
                            } else if (itemId == R.id.logout) {
                                if (logoutListenerRef != null) {
                                    LogoutListener logListen = logoutListenerRef.get();
                                    if (logListen != null) {
                                        logListen.logout();
                                    }
                                }
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    private void redrawStatus() {
        // On the main thread the icon is drawn at once; from any other thread a task is posted.
        // That task reads onlineStatus when it runs, so if AWAY and then BUSY arrive before it
        // runs, BUSY is drawn by both posted tasks.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AppLogger.debug(logTag, "draw now: " + onlineStatus + "/" + SessionManager.getInstance().getOnlineStatus());
            SearchViewUtil.setOnlineStatusIcon(availabilityView, onlineStatus, true);
        }
        else {
            AppLogger.debug(logTag, "draw delay: " + onlineStatus + "/" + SessionManager.getInstance().getOnlineStatus());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(logTag, "... till now: " + String.valueOf(onlineStatus) + "/" + SessionManager.getInstance().getOnlineStatus());
                    SearchViewUtil.setOnlineStatusIcon(availabilityView, onlineStatus, true);
                }
            });
        }
    }

    /**
     * Applies a status the user picked, in this order: the session, the preference online_status
     * as the status's numeric code, the user's ContactModel saved back to ContactStore, and
     * finally this view's field and icon.
     */
    private void setStatus(Presence.Status status) {
        SessionManager.getInstance().setOnlineStatus(status);
        NorverexApplication.get(getContext()).getPreferences().putInt("online_status", status.getCode());

        // The store must hold a contact for the signed-in user id; that model is updated and
        // written back so the stored copy matches the chosen status.
        ContactModel model = ContactStore.getInstance(getContext()).getContact(SessionManager.getInstance().getUserId());
        model.setOnlineStatus(status.getCode());
        ContactStore.getInstance(getContext()).save(model);

        onlineStatus = status;
        redrawStatus();
    }
}
