package com.norverex.android.gui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.Attr;
import com.norverex.android.android.widget.SelectionMaskedFrameLayout;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.android.widget.vm.waveform.VMPlaybackView;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.profiles.storage.SubscriberRepository;
import com.norverex.android.callbacks.ImageGalleryListener;
import com.norverex.android.callbacks.MessageViewListener;
import com.norverex.android.callbacks.OnScrolledToTopListener;
import com.norverex.android.domain.manager.ContactListManager;
import com.norverex.android.domain.model.Chat;
import com.norverex.android.domain.model.Contact;
import com.norverex.android.domain.model.ContactHelper;
import com.norverex.android.domain.model.GroupChat;
import com.norverex.android.domain.model.ProfileListener;
import com.norverex.android.gui.ThemeResolver;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.dialog.UserInfoDialog;
import com.norverex.android.gui.util.ActivityHelper;
import com.norverex.android.gui.util.AudioMessageBinder;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.util.HtmlViewCache;
import com.norverex.android.gui.util.ImageMessageUtil;
import com.norverex.android.gui.util.TextProcessor;
import com.norverex.android.gui.util.TimeFormatter;
import com.norverex.android.gui.util.ToastHelper;
import com.norverex.android.gui.widget.LinkPreviewView;
import com.norverex.android.gui.widget.MessageWebView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.preferences.StaffPreferences;
import com.norverex.android.storage.ChatMessageCollection;
import com.norverex.android.util.SystemTextFormatter;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.message.LinkDigest;
import com.norverex.android.util.message.MessageDigester;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.chat.ChatController;
import com.norverex.core.controller.group.GroupMemberController;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.model.message.MessageUpdate;
import com.norverex.core.util.TimeUtils;

import common.shared.base.Logger;
import common.shared.base.model.QueuedItem;
import common.shared.base.model.group.GroupMember;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The adapter registers itself as the callback for several collaborators: the three listener
 * arguments of AudioMessageBinder, the two of HtmlViewCache.create, the list's scroll listener in
 * setListView and the DigestCallback given to MessageDigester.digest. Those objects therefore call
 * back into this instance rather than into separate listener classes.
 */
public class ChatMessageAdapter extends BaseAdapter
        implements AudioMessageBinder.Listener,
        MessageClickHandler,
        AbsListView.OnScrollListener,
        MessageViewListener, MessageDigester.DigestCallback {

    static final String TAG = ChatMessageAdapter.class.getSimpleName();

    // tasks deferred while the list is scrolling, by list position
    private final SparseArray<AsyncTask<Void, ?, ?>> pendingTasks = new SparseArray<>();

    // audio message positions by message
    private final Map<PlayableMessage, Integer> audioPositions = new HashMap<>();

    /**
     * Rows in display order. Every batch of inserts is followed by Collections.sort with
     * messageComparator. Positions in this list are also ListView positions, pendingTasks keys and
     * audioPositions values, so any change that shifts positions must end in notifyDataSetChanged,
     * which drops the position-keyed maps.
     */
    private List<ChatMessageItem> messages;
    /**
     * Read by scheduleGapFill to shorten the gap-fill delay after a recent update; it starts at 0,
     * which makes that delay its 300 ms minimum.
     */
    long lastUpdateTime;

    /**
     * Text size in pixels, filled by updateFontSize from getDimensionPixelSize and applied with
     * COMPLEX_UNIT_PX in bindTextContent, so both sides must stay in pixels.
     */
    private float fontSize;
    /**
     * This must equal the number of "norverex/gap" items; zero makes scheduleGapFill return at
     * once.
     */
    private int gapCount;
    /**
     * Recomputed on every notifyDataSetChanged: true only for a one-to-one chat whose partner
     * groupManager reports as an unknown contact. bindImageMessage then hides that partner's
     * images behind the spam notice.
     */
    private boolean showSenderInfo;
    /**
     * Set from outside through setResumed and only returned by isResumed in this class.
     */
    private boolean resumed = false;
    boolean loaded;
    /**
     * True from any non-idle scroll state until onScrollStateChanged reports SCROLL_STATE_IDLE.
     * While it is true, text and HTML work is parked in pendingTasks instead of started.
     */
    private boolean scrolling;
    /**
     * Row to select after the next notifyDataSetChanged, or -1 for none. onGapPartiallyReplaced
     * sets it, and notifyDataSetChanged consumes it once by resetting it to -1 before scrolling.
     */
    private int scrollToPosition;

    /**
     * Applied after every batch of inserts; it is built with this adapter as its argument.
     */
    private Comparator<ChatMessageItem> messageComparator;

    /**
     * Taken from SingletonProvider rather than from the constructor arguments; getView and
     * notifyDataSetChanged ask it whether a contact id is unknown.
     */
    private final ContactListManager groupManager;
    /**
     * Answers the moderator, member-role and blocked queries, each keyed by this chat's id.
     */
    private final GroupMemberController relationshipController;
    /**
     * Supplies the current user's id, the staff flag and the level display setting used when
     * binding headers.
     */
    private final AccountController session;
    final ChatController messageStore;

    /**
     * Guards contactCache inside getOrCreateContact. The field is package-visible, so other code
     * in the package can take the same lock.
     */
    final Object lock = new Object();
    private final SubscriberRepository profileStorage;
    private Chat chat;

    // caching
    private TextProcessor textProcessor;
    /**
     * Entries are keyed by PlayableMessage, so a web view can outlive the recycling of its row.
     * bindHtmlContent reuses an entry instead of creating a new web view, and clearCaches empties
     * the pool.
     */
    private HtmlViewCache htmlViewPool;
    private a.b.g.g.i<TextCacheKey, SpannableStringBuilder> textCache;
    /**
     * Receives this adapter for all three listener arguments; bindAudioMessage hands it each audio
     * row's container, data and position.
     */
    private AudioMessageBinder audioController;

    // configuration
    private boolean allowHotlinks;
    /**
     * When true, taps toggle row checks instead of opening links, images or previews, and
     * bindTextContent skips the text cache and the link movement method.
     */
    private boolean selectionMode = false;
    private boolean compactMode;

    // references
    WeakReference<BaseActivity> activityRef;
    /**
     * Weak, so the adapter does not keep a discarded list view alive; getListView returns null
     * once it is gone.
     */
    private WeakReference<ListView> listViewRef;
    /**
     * Also weak; it is null when setScrollListener received null.
     */
    private WeakReference<OnScrolledToTopListener> scrollListenerRef;
    /**
     * A plain reference that reset clears; while it is null, image taps log a warning and open
     * nothing.
     */
    private ImageGalleryListener imageGalleryListener = null;
    /**
     * Sender contacts by id, filled lazily by getOrCreateContact under lock and emptied by reset.
     */
    Map<Long, Contact> contactCache;
    /**
     * Only cleared in this class, by clearCaches and loadFromCursor.
     */
    private Vector<QueuedItem> pendingItems;
    private String defaultUriScheme;

    /**
     * Two accepted prefixes for green text, each ending in a space. ChatMessageItem detects them
     * with startsWithAny, and stripPrefix removes the first one that matches before display.
     */
    public static final String[] GREEN_PREFIXES = { "/green ", "/اخضر " };

    /**
     * Link-preview results for messages that have a uuid, keyed by that uuid. Hashtable methods
     * are synchronized, and onResult writes here before posting notifyDataSetChanged to the UI
     * thread.
     */
    private Hashtable<String, List<LinkDigest>> digestsByUuid;
    /**
     * Link-preview results for messages without a uuid. They are keyed by the message text, which
     * digestMessage passes as its inFlightId argument, and bindTextMessage reads them back by that
     * same text.
     */
    private Hashtable<String, List<LinkDigest>> digestsByInFlightId;

    /**
     * Stores the collaborators and resets per-instance state. No messages are loaded here, so the
     * list stays empty until loadFromCursor or an add method runs.
     */
    public ChatMessageAdapter(BaseActivity activity,
                              Chat chat,
                              AccountController session,
                              GroupMemberController relationshipController,
                              ChatController messageStore,
                              SubscriberRepository profileStorage) {
        // Runs before the other fields are set and hands updateFontSize to
        // ActivityHelper.runWithContext, so fontSize is set before any row is bound.
        setActivity(activity);
        this.messages = new ArrayList<>();
        this.gapCount = 0;
        this.messageComparator = new MessageComparator(this);
        this.session = session;
        this.relationshipController = relationshipController;
        this.messageStore = messageStore;
        this.profileStorage = profileStorage;

        this.groupManager = SingletonProvider.get(ContactListManager.class);
        this.textProcessor = TextProcessor.getInstance();

        this.chat = chat;
        this.contactCache = new HashMap<>();
        this.pendingItems = new Vector<>();
        this.audioController = new AudioMessageBinder(this, this, this);
        this.htmlViewPool = new HtmlViewCache();
        this.textCache = new a.b.g.g.i<>(20);

        this.defaultUriScheme = activity.getString(com.norverex.android.Strings.default_uri_scheme);
        // Read once here; the value goes to every ProcessTextMessageAsyncTask and from there to
        // UiUtils.linkify.
        this.allowHotlinks = activity.getResources().getBoolean(com.norverex.android.BooleanResIds.allow_group_hotlinks);
        this.pendingTasks.clear();
        this.scrolling = false;
        this.audioPositions.clear();
        this.digestsByUuid = new Hashtable<>();
        this.digestsByInFlightId = new Hashtable<>();
        this.loaded = false;
        // -1 means no scroll request is pending.
        this.scrollToPosition = -1;
        this.lastUpdateTime = 0;
    }

    /**
     * Is this user able to moderate the current group?
     */
    final boolean canModerate() {
        // True for staff accounts or for moderators of this chat. The moderator check passes this
        // chat's id, so the answer only concerns the current chat.
        return session.isStaff()
                || relationshipController.isModerator(chat.getId());
    }

    // Schedules a check for gaps in the visible part of the list.
    private void scheduleGapFill() {
        // Posts a GapFillRunnable for the current visible range instead of filling at once.
        // getView calls this for every row it binds, so several runnables may be posted during one
        // layout pass.
        Logger.debug(TAG, "checkForGapsToFill() " + this.gapCount + " gaps pending");
        // gapCount is maintained by addMessageToList, removeItem, removeGapMessage,
        // removeMessagesBefore and clearMessages; at zero there is nothing to fill.
        if (this.gapCount == 0) {
            return;
        }
        final ListView listView = getListView();
        if (listView == null) {
            return;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        long ready = System.currentTimeMillis();
        // Waits until 1000 ms have passed since the last update, but never less than 300 ms.
        // Example: an update 200 ms ago gives 1000 - 200 = 800 ms; one 900 ms ago gives max(300,
        // 100) = 300 ms; with lastUpdateTime still 0 the difference is huge and the delay is 300
        // ms.
        long waitTime = Math.max(300, 1000 - (ready - lastUpdateTime));
        // The visible range is taken now, so the runnable works on the positions that were on
        // screen when it was posted, even if the list has scrolled since.
        listView.postDelayed(new GapFillRunnable(this, firstVisiblePosition, lastVisiblePosition), waitTime);
    }

    /**
     * Resets gapCount together with the list so the two stay in step.
     */
    private void clearMessages() {
        messages.clear();
        gapCount = 0;
    }

    final boolean isResumed() {
        return resumed;
    }

    @Override public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift whenever rows are inserted or removed
        // above a row.
        return position;
    }

    /**
     * ListView needs every getItemViewType result to lie in 0..count-1, and view types 0 through 6
     * make seven. A new view type needs a higher count plus cases in createItemView and getView.
     */
    @Override
    public int getViewTypeCount() {
        // // last type: 6
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is recomputed on every call, because blocking and contact data can change
        // after the item was built. getView and createItemView then read item.viewType as last
        // stored.
        final ChatMessageItem item = messages.get(position);
        item.updateViewType();
        return item.viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the activity is gone or the row is null, convertView comes back unchanged, so a
        // recycled row may keep its old content.
        final ChatMessageItem item = (ChatMessageItem) getItem(position);
        Activity activity = activityRef.get();
        if (activity == null || item == null) {
            Logger.warn(TAG, "getView()"
                    + (activity == null ? " null context" : "")
                    + (item == null ? " null message" : ""));
            return convertView;
        }

        // On the first sight of a sender id this creates and subscribes a placeholder contact.
        Contact sender = getOrCreateContact(item.getSenderId());
        // True when groupManager reports the sender as an unknown contact. bindMessageView passes
        // its negation to bindTextMessage as showPreview, so no link previews appear for such
        // senders.
        boolean isOwnMessage = groupManager.isUnknownContact(sender.getId());

        View view;
        final boolean isNewView;
        // ListView reuses views by getItemViewType, so a recycled convertView was built for the
        // same view type and its tag holds the holder class the switch below casts to.
        if (convertView == null) {
            view = createItemView(item, activity);
            isNewView = true;
        } else {
            view = convertView;
            isNewView = false;
        }
        // Runs for every bound row; it returns at once while gapCount is zero.
        scheduleGapFill();
        switch (item.viewType) {
            case 1: // chat-me
            case 2: // chat-in
            case 3: { // bot-in
                // The tag was set by createItemView for this view type.
                ChatViewHolder viewHolder = (ChatViewHolder) view.getTag();
                if (!isNewView) {
                    // a recycled view still shows the previous avatar
                    AvatarLoader.clear(viewHolder.avatar);
                }
                // The position is stored before binding, because the bind methods and deferred
                // tasks read it from the holder. ProcessTextMessageAsyncTask later compares it to
                // detect a recycled holder.
                viewHolder.position = position;
                bindMessageView(activity, viewHolder, item, sender, isOwnMessage);
                break;
            }
            case 4: { // system
                SystemViewHolder viewHolder = (SystemViewHolder) view.getTag();
                if (!isNewView) {
                    // a recycled view still shows the previous avatar
                    AvatarLoader.clear(viewHolder.avatar);
                }
                viewHolder.position = position;
                bindSystemMessage(activity, viewHolder, item, sender);
                break;
            }
            case 5: { // gap
                GapViewHolder viewHolder = (GapViewHolder) view.getTag();
                // The gap row's data carries the missing-message count. Exactly 1 uses the
                // singular string; any other count, including 0, uses the plural string with the
                // number filled in.
                MessageUpdate update = MessageUpdate.from(item.data);
                int count = update.getMissingCount();
                String text = (count == 1)?
                        activity.getResources().getString(com.norverex.android.Strings.gap_one_missing_message) :
                        activity.getResources().getString(com.norverex.android.Strings.gap_x_missing_messages, Integer.toString(count));
                viewHolder.textView.setText(text);
                break;
            }
            case 6: { // removed
                RemovedViewHolder viewHolder = (RemovedViewHolder) view.getTag();
                viewHolder.position = position;
                bindRemovedMessage(viewHolder, item);
                break;
            }
            default: { // unknown
                // Type 0 rows are bare TextViews from createItemView and carry no holder tag.
                TextView textView = (TextView) view;
                textView.setText(com.norverex.android.Strings.unknown_message_type);
                break;
            }
        }
        return view;
    }

    // // LISTENERS

    public OnScrolledToTopListener getScrollListener() {
        // Null when no listener was set or it has been collected; the warning is logged in both
        // cases.
        final OnScrolledToTopListener listener = (scrollListenerRef != null)? scrollListenerRef.get() : null;
        if (listener == null) {
            Logger.warn(TAG, "getOnScrolledToTopListener() no listener set");
        }
        return listener;
    }

    public boolean isScrolling() {
        // is the list view still being scrolled?
        return scrolling;
    }

    // // BASE ADAPTER

    @Override
    public void notifyDataSetChanged() {
        // super runs first to tell observers the data changed; the steps after it reset state that
        // depended on the old positions.
        super.notifyDataSetChanged();
        // Uses the chat's own id, not a sender's, so a group chat always gives false.
        showSenderInfo = !this.chat.isGroup() && groupManager.isUnknownContact(this.chat.getId());
        // Deferred tasks and audio positions are keyed by position, and the change may have
        // shifted positions. Both maps are therefore dropped rather than left pointing at the
        // wrong rows.
        pendingTasks.clear();
        audioPositions.clear();
        // The request is read and cleared before scrolling, so it is honoured once. Example:
        // onGapPartiallyReplaced stored 14; this call resets the field to -1 and selects row 14
        // only if the list already has more than 14 rows.
        int pos = scrollToPosition;
        if (pos >= 0) {
            this.scrollToPosition = -1;
            final ListView listView = getListView();
            Logger.debug(TAG, "notifyDataSetChanged() scroll to position " + pos);
            if (listView != null && listView.getCount() > pos) {
                listView.setSelection(pos);
            }
        }
    }

    // // LIST VIEW

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Drops the task of the row just above the visible range, which has scrolled out, so that
        // task never runs for an off-screen row.
        if (firstVisibleItem >= 1) {
            pendingTasks.remove(firstVisibleItem - 1);
        }
        // last is the bottom visible position, and the task of the row right below it is dropped
        // when that row exists. Example: first 10, 6 visible and 40 total give last 15, which
        // removes key 16.
        int last = firstVisibleItem + visibleItemCount - 1;
        if (last > firstVisibleItem && last < totalItemCount - 1) {
            pendingTasks.remove(last + 1);
        }

        // Fires on every scroll callback while row 0 is visible, not once per arrival at the top,
        // so the listener may be called many times.
        if (firstVisibleItem == 0) {
            final OnScrolledToTopListener listener = getScrollListener();
            if (listener != null) {
                listener.onScrolledToTop();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both count as scrolling; only the idle state clears the
        // flag.
        scrolling = (scrollState != SCROLL_STATE_IDLE);
        if (!scrolling) {
            // execute all the remaining tasks
            for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++) {
                // Only tasks for positions now on screen run. Each AsyncTask instance can be
                // executed only once, and clearing the map afterwards keeps any of them from being
                // executed a second time.
                AsyncTask<Void, ?, ?> task = pendingTasks.get(i);
                if (task != null) {
                    task.execute();
                }
            }
            // Tasks for rows that ended off screen are discarded here; those rows start their work
            // again when they are bound.
            pendingTasks.clear();
        }
    }

    // // UI

    /**
     * Clear all caches and references.
     */
    public void reset() {
        // Also drops the contacts, so their next use creates fresh placeholders and subscribes
        // them again.
        imageGalleryListener = null;
        clearCaches();
        contactCache.clear();
    }

    /**
     * Empties pendingItems, the web view pool and the text cache; the messages stay in place.
     */
    public void clearCaches() {
        pendingItems.clear();
        htmlViewPool.clear();
        textCache.b();
    }

    public ListView getListView() {
        final ListView listView = (listViewRef != null)? listViewRef.get() : null;
        if (listView == null) {
            Logger.warn(TAG, "getListView() no Listview set");
        }
        return listView;
    }

    /**
     * Adds, refreshes or removes a debug TextView in the row's content container, depending on the
     * staff debug preference. The view is looked up by id before inflating, so a recycled row
     * reuses its debug view instead of gaining a second one.
     */
    private void addStaffDebugInfo(Activity activity, ChatViewHolder viewHolder, ChatMessageItem item) {
        RelativeLayout contentContainer = (RelativeLayout) viewHolder.root.findViewById(com.norverex.android.ViewIds.chat_message_content_container);
        // Rows without that container get no debug info.
        if (contentContainer == null) {
            return;
        }
        boolean debugEnabled = StaffPreferences.isDebugEnabled(activity);
        TextView debugView = (TextView) contentContainer.findViewById(com.norverex.android.ViewIds.staff_debug_textview);
        // With debug off, a debug view left from an earlier binding is removed.
        if (!debugEnabled) {
            if (debugView != null) {
                contentContainer.removeView(debugView);
            }
            return;
        }
        if (debugView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            final int layoutId = com.norverex.android.Layouts.staff_debug_textview;
            debugView = (TextView) inflater.inflate(layoutId, contentContainer, false);
            // Pins the debug view to the container's top end corner.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) debugView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            debugView.setLayoutParams(params);
            contentContainer.addView(debugView);
        }
        StringBuilder content = new StringBuilder();
        // Lists the uuid, the in-flight id and the mime type. Text content is printed only for
        // text/ mime types; other types show the data size.
        content.append("{s}ID: ")
                .append(item.getUuid())
                .append("\n")
                .append("{s}inFlightID: ")
                .append(item.getInFlightId())
                .append("\n");
        String mimeType = item.getMimeType();
        content.append("{s}mimeType: ")
                .append(mimeType)
                .append("\n");
        if (mimeType.startsWith("text/")) {
            content.append("{s}content: ")
                    .append(item.getText())
                    .append("\n");
        } else {
            content.append("{i}content-size: ")
                    .append(item.data.getSize())
                    .append("\n");
        }
        debugView.setText(content.toString());
    }

    /**
     * The activity is held weakly, and the font size is read again from preferences each time an
     * activity is set.
     */
    public void setActivity(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
        ActivityHelper.runWithContext(activity, () -> updateFontSize(activity));
    }

    // // MESSAGES

    /** Add a message to the list of messages that will be displayed. */
    private void addMessageToList(MessageData message) {
        // If a row with the same flight id or uuid already exists, nothing happens, so the same
        // message arriving again does not create a second row.
        int index = findMessageIndex(message);
        if (index >= 0) {
            Logger.warn(TAG, "addMessageToList() Ignored duplicated message! (uuid: " + message.getUuid()
                    + ", in-flight: " + message.getFlightId() + ")");
            return;
        }
        // Building the item computes its message type, command type and view type.
        ChatMessageItem chatMessage = new ChatMessageItem(message);
        // The link digest starts before the row is shown, and its result arrives later in
        // onResult. The check uses the view type from construction, so bot rows never start a
        // digest.
        if (isLinkPreviewEnabled(chatMessage.viewType)) {
            digestMessage(message);
        }
        // Appended at the end; callers sort afterwards.
        messages.add(chatMessage);
        // Each gap row added raises gapCount; removeItem, removeGapMessage and
        // removeMessagesBefore lower or recount it.
        if ("norverex/gap".equals(message.getMimeType())) {
            gapCount++;
        }
    }

    /** @return position index, or -1 if not found */
    public int getAudioMessagePosition(PlayableMessage key) {
        // setAudioMessagePosition records positions and every notifyDataSetChanged drops them, so
        // -1 also comes back for a message not bound since the last data change.
        Integer position = audioPositions.get(key);
        return (position != null)? position : -1;
    }

    /**
     * Scans first..last inclusive and returns the first gap position found, starting at the top
     * when forward is true and at the bottom otherwise, or -1 when the range has none. Both bounds
     * must be valid positions, since messages.get throws for an out-of-range index.
     */
    private int findGap(boolean forward, int first, int last) {
        if (forward) {
            for (int i = first; i <= last; i++) {
                ChatMessageItem message = (ChatMessageItem) getItem(i);
                if ("norverex/gap".equals(message.data.getMimeType())) {
                    Logger.debug(TAG, "findGap() found at position: " + i);
                    return i;
                }
            }
        } else {
            for (int i = last; i >= first; i--) {
                ChatMessageItem message = (ChatMessageItem) getItem(i);
                if ("norverex/gap".equals(message.data.getMimeType())) {
                    Logger.debug(TAG, "findGap() found at position: " + i);
                    return i;
                }
            }
        }
        return -1;
    }

    // with inFlightTimestamp or messageUuid
    public void onMessageUpdated(MessageData message) {
        // The update is matched by flight id or by uuid, so it can find its row under either
        // identifier.
        int index = findMessageIndex(message);
        if (index >= 0) {
            replaceMessage(message, index);
        } else {
            Logger.warn(TAG, "onMessageUpdated() message not found (uuid: " + message.getUuid()
                    + ", in-flight: " + message.getFlightId() + ")");
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * An out-of-range position gives null instead of throwing; a valid one gives the sender's
     * cached or placeholder name.
     */
    public String getContactName(int position) {
        return (position >= 0 && position < messages.size())?
                getOrCreateContact(messages.get(position).getSenderId()).getName() : null;
    }

    /**
     * Inflates the shared row layout, then the one ViewStub that matches the view type, and stores
     * a holder as the view's tag. getView calls this only for rows that have no recycled view.
     */
    private View createItemView(ChatMessageItem item, Activity activity) {
        View view = View.inflate(activity, com.norverex.android.Layouts.view_chat_message, null);
        final View messageView;

        switch (item.viewType) {
            case 1: // chat-me
            case 2: { // chat-in
                // Incoming and own rows share one holder layout; only the inflated stub differs.
                if (item.viewType == 2) {
                    ViewStub stub = (ViewStub) view.findViewById(com.norverex.android.ViewIds.stub_chat_message_incoming);
                    messageView = stub.inflate();
                } else {
                    ViewStub stub = (ViewStub) view.findViewById(com.norverex.android.ViewIds.stub_chat_message_outgoing);
                    messageView = stub.inflate();
                }
                // Each findViewById here runs once per new row; after that the bind methods only
                // read holder fields.
                ChatViewHolder viewHolder = new ChatViewHolder();
                viewHolder.root = (SelectionMaskedFrameLayout) view;
                viewHolder.spacing = messageView.findViewById(com.norverex.android.ViewIds.chat_message_h_spacing);
                viewHolder.avatar = (AvatarViewCharmed) messageView.findViewById(com.norverex.android.ViewIds.chat_message_avatar);

                viewHolder.info = (ViewGroup) messageView.findViewById(com.norverex.android.ViewIds.chat_message_h_info);
                viewHolder.levelIcon = (TintDisableableImageView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_level_icon);
                viewHolder.levelText = (TextView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_level_text);
                viewHolder.privText = (TextView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_priv_text);
                viewHolder.name = (TextView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_name);
                viewHolder.timestampIcon = (ImageView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_timestamp_icon);
                viewHolder.timestamp = (TextView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_timestamp);

                viewHolder.content = (ViewGroup) messageView.findViewById(com.norverex.android.ViewIds.chat_message_content);
                viewHolder.textContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_text_container);
                viewHolder.text = (TextView) viewHolder.textContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.previewWidgets = (LinearLayout) viewHolder.textContainer.findViewById(com.norverex.android.ViewIds.chat_message_preview_widgets);

                viewHolder.meContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_text_container_me);
                viewHolder.meText = (TextView) viewHolder.meContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.mePreviewWidgets = (LinearLayout) viewHolder.meContainer.findViewById(com.norverex.android.ViewIds.chat_message_preview_widgets);

                viewHolder.alertContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_text_container_alert);
                viewHolder.alertText = (TextView) viewHolder.alertContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.alertPreviewWidgets = (LinearLayout) viewHolder.alertContainer.findViewById(com.norverex.android.ViewIds.chat_message_preview_widgets);

                viewHolder.greenContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_text_container_green);
                viewHolder.greenText = (TextView) viewHolder.greenContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.greenPreviewWidgets = (LinearLayout) viewHolder.greenContainer.findViewById(com.norverex.android.ViewIds.chat_message_preview_widgets);

                viewHolder.imageContainer = (RelativeLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_image_container);
                viewHolder.image = (ImageView) viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_image_image);
                viewHolder.imageProgress = (ProgressBar) viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_image_progressbar);
                viewHolder.imageRetry = viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_image_retry);
                viewHolder.spamNotice = (ViewGroup) viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.spam_notice);
                viewHolder.spamViewImage = (Button) viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.spam_view_image);

                viewHolder.speexContainer = (ViewGroup) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_audio_speex);
                viewHolder.speexControl = (ImageView) viewHolder.speexContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_audio_control_speex);
                viewHolder.speexPlayback = (VMPlaybackView) viewHolder.speexContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_audio_progressbar_speex);

                viewHolder.audioContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_audio);
                viewHolder.audioControl = (ImageView) viewHolder.audioContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_audio_control);

                viewHolder.htmlContainer = (FrameLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_html);
                viewHolder.groupTagIcon = (ImageView) messageView.findViewById(com.norverex.android.ViewIds.chat_message_h_group_tag_icon);
                view.setTag(viewHolder);
                break;
            }
            // The same lookups as above, made on the bot stub.
            case 3: { // bot-in
                ViewStub stub = (ViewStub) view.findViewById(com.norverex.android.ViewIds.stub_chat_message_bot);
                messageView = stub.inflate();
                ChatViewHolder viewHolder = new ChatViewHolder();
                viewHolder.root = (SelectionMaskedFrameLayout) view;
                viewHolder.spacing = messageView.findViewById(com.norverex.android.ViewIds.chat_message_h_spacing);
                viewHolder.avatar = (AvatarViewCharmed) messageView.findViewById(com.norverex.android.ViewIds.chat_message_avatar);

                viewHolder.info = (ViewGroup) messageView.findViewById(com.norverex.android.ViewIds.chat_message_h_info);
                // No level icon or level text is looked up for bot rows, so those two holder
                // fields stay null.
                viewHolder.privText = (TextView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_priv_text);
                viewHolder.name = (TextView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_name);
                viewHolder.timestampIcon = (ImageView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_timestamp_icon);
                viewHolder.timestamp = (TextView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_timestamp);

                viewHolder.content = (ViewGroup) messageView.findViewById(com.norverex.android.ViewIds.chat_message_content);
                viewHolder.textContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_text_container);
                viewHolder.text = (TextView) viewHolder.textContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.previewWidgets = (LinearLayout) viewHolder.textContainer.findViewById(com.norverex.android.ViewIds.chat_message_preview_widgets);

                viewHolder.meContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_text_container_me);
                viewHolder.meText = (TextView) viewHolder.meContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.mePreviewWidgets = (LinearLayout) viewHolder.meContainer.findViewById(com.norverex.android.ViewIds.chat_message_preview_widgets);

                viewHolder.alertContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_text_container_alert);
                viewHolder.alertText = (TextView) viewHolder.alertContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.alertPreviewWidgets = (LinearLayout) viewHolder.alertContainer.findViewById(com.norverex.android.ViewIds.chat_message_preview_widgets);

                viewHolder.greenContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_text_container_green);
                viewHolder.greenText = (TextView) viewHolder.greenContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.greenPreviewWidgets = (LinearLayout) viewHolder.greenContainer.findViewById(com.norverex.android.ViewIds.chat_message_preview_widgets);

                viewHolder.imageContainer = (RelativeLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_image_container);
                viewHolder.image = (ImageView) viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_image_image);
                viewHolder.imageProgress = (ProgressBar) viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_image_progressbar);
                viewHolder.imageRetry = viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_image_retry);
                viewHolder.spamNotice = (ViewGroup) viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.spam_notice);
                viewHolder.spamViewImage = (Button) viewHolder.imageContainer.findViewById(com.norverex.android.ViewIds.spam_view_image);

                viewHolder.speexContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_audio_speex);
                viewHolder.speexControl = (ImageView) viewHolder.speexContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_audio_control_speex);
                viewHolder.speexPlayback = (VMPlaybackView) viewHolder.speexContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_audio_progressbar_speex);

                viewHolder.audioContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_audio);
                viewHolder.audioControl = (ImageView) viewHolder.audioContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_audio_control);

                viewHolder.htmlContainer = (FrameLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_html);
                viewHolder.groupTagIcon = (ImageView) messageView.findViewById(com.norverex.android.ViewIds.chat_message_h_group_tag_icon);
                view.setTag(viewHolder);
                break;
            }
            // System rows have two avatars, a timestamp, text and an icon, but no bubble variants.
            case 4: { // system
                ViewStub stub = (ViewStub) view.findViewById(com.norverex.android.ViewIds.stub_chat_message_system);
                messageView = stub.inflate();
                SystemViewHolder viewHolder = new SystemViewHolder();
                viewHolder.avatar = (AvatarViewCharmed) messageView.findViewById(com.norverex.android.ViewIds.chat_message_avatar);
                viewHolder.avatar2 = (AvatarViewCharmed) messageView.findViewById(com.norverex.android.ViewIds.chat_message_avatar_2);
                viewHolder.info = (ViewGroup) messageView.findViewById(com.norverex.android.ViewIds.chat_message_h_info);
                viewHolder.timestamp = (TextView) viewHolder.info.findViewById(com.norverex.android.ViewIds.chat_message_info_timestamp);

                viewHolder.content = (ViewGroup) messageView.findViewById(com.norverex.android.ViewIds.chat_message_content);
                viewHolder.messageContainer = (LinearLayout) viewHolder.content.findViewById(com.norverex.android.ViewIds.chat_message_content_message_container);
                viewHolder.text = (TextView) viewHolder.messageContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                viewHolder.icon = (ImageView) viewHolder.messageContainer.findViewById(com.norverex.android.ViewIds.chat_message_content_icon);
                view.setTag(viewHolder);
                break;
            }
            // Only the label is kept; gap rows need no position.
            case 5: { // gap
                ViewStub stub = (ViewStub) view.findViewById(com.norverex.android.ViewIds.stub_chat_message_gap);
                messageView = stub.inflate();
                GapViewHolder viewHolder = new GapViewHolder();
                viewHolder.textView = (TextView) messageView.findViewById(com.norverex.android.ViewIds.message_gap_textview);
                view.setTag(viewHolder);
                break;
            }
            case 6: { // removed
                ViewStub stub = (ViewStub) view.findViewById(com.norverex.android.ViewIds.stub_chat_message_removed);
                messageView = stub.inflate();
                RemovedViewHolder viewHolder = new RemovedViewHolder();
                viewHolder.spacing = messageView.findViewById(com.norverex.android.ViewIds.chat_message_h_spacing);
                viewHolder.content = (ViewGroup) messageView.findViewById(com.norverex.android.ViewIds.chat_message_content);
                viewHolder.text = (TextView) messageView.findViewById(com.norverex.android.ViewIds.chat_message_content_text);
                view.setTag(viewHolder);
                break;
            }
            // Type 0 replaces the inflated layout with a bare TextView, which the default case in
            // getView casts to.
            case 0: { // unknown type
                Logger.error(TAG, "bindSpeexView() Unknown message type: " + item.viewType);
                view = new TextView(activity);
                break;
            }
            // computeViewType produces no other values, so this branch returns the inflated layout
            // without a holder.
            default:
                break;
        }
        return view;
    }

    private void replaceMessage(MessageData message, int position) {
        // The new version is only added if a row was removed, so an index that has become invalid
        // leaves the list untouched.
        ChatMessageItem removed = removeItem(position);
        if (removed != null) {
            // Going through addMessageToList recomputes the view and command types, updates
            // gapCount and may start a new digest.
            addMessageToList(message);
            // Sorting again places the replacement by its timestamp, which may have changed.
            Collections.sort(messages, messageComparator);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up or creates the sender under lock. A new placeholder gets the default name and level
     * -42, below the 23 that shouldShowAvatar needs, and is subscribed once to contactListener.
     * Later calls for the same id find it in contactCache and do not subscribe again.
     */
    private Contact getOrCreateContact(long id) {
        synchronized (lock) {
            Contact contact = contactCache.get(id);
            if (contact == null) {
                contact = new Contact(id, "");
                contact.setName(ContactHelper.getDefaultName(id));
                contact.setLevel(-42.0F);
                contactCache.put(id, contact);
                // contactListener is declared at the end of the class, but as a field initializer
                // it is assigned before the constructor body runs, so it is non-null here.
                profileStorage.subscribe(id, contactListener);
            }
            return contact;
        }
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Taps toggle the checked state only in selection mode; outside it, this method does nothing.
     */
    @Override
    @SuppressLint("NewApi")
    public void onItemClick(View clickedView, int position) {
        final AbsListView listView = UiUtils.findListView(clickedView);
        if (listView != null && isSelectionMode()) {
            listView.setItemChecked(position, !listView.isItemChecked(position));
        }
    }

    /**
     * Skipped for finishing or destroyed activities, where showing a dialog fragment would fail,
     * and for user ids that are not positive.
     */
    private void showInfoDialog(long userId) {
        BaseActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && userId > 0) {
            UserInfoDialog.show(activity.getSupportFragmentManager(), chat.getId(), userId, true, chat.isGroup());
        }
    }

    /**
     * Returns the row's sender id, or -1 for an out-of-range position.
     */
    public long getMessageId(int position) {
        return (position >= 0 && position < messages.size())? messages.get(position).getSenderId() : -1L;
    }

    /**
     * Only the first matching prefix is removed; text without any prefix comes back unchanged.
     */
    private String stripPrefix(String text, String[] prefixes) {
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return text.substring(prefix.length());
            }
        }
        return text;
    }

    /** True in staff debug mode or for contacts of level 23 and above. */
    private boolean shouldShowAvatar(Context context, Contact contact) {
        // Level 23.0 is the cutoff, so a placeholder contact at -42 never passes before its
        // profile arrives, unless staff debug is on.
        return StaffPreferences.isDebugEnabled(context)
                || contact.getLevel() >= 23.0F;
    }

    /**
     * All eight content containers are hidden first, because a recycled row may still show the
     * container of its previous message type. The switch then makes one visible, or none for an
     * unknown message type.
     */
    private void bindMessageView(Activity activity, ChatViewHolder viewHolder, ChatMessageItem item, Contact sender, boolean isOwnMessage) {
        viewHolder.textContainer.setVisibility(View.GONE);
        viewHolder.meContainer.setVisibility(View.GONE);
        viewHolder.alertContainer.setVisibility(View.GONE);
        viewHolder.greenContainer.setVisibility(View.GONE);
        viewHolder.imageContainer.setVisibility(View.GONE);
        viewHolder.speexContainer.setVisibility(View.GONE);
        viewHolder.audioContainer.setVisibility(View.GONE);
        viewHolder.htmlContainer.setVisibility(View.GONE);

        // With no sender the row stays empty: no header, in-flight id or debug info is bound.
        if (sender == null) {
            return;
        }
        switch (item.messageType) {
            case 1: { // text
                final boolean showAvatar = shouldShowAvatar(activity, sender);
                bindTextMessage(activity, viewHolder, item, showAvatar, !isOwnMessage);
                break;
            }
            case 2: { // image
                bindImageMessage(viewHolder, item);
                break;
            }
            case 3: { // audio
                bindAudioMessage(activity, viewHolder, item);
                break;
            }
            case 4: { // html
                bindHtmlContent(activity, viewHolder, item);
                break;
            }
            default: {
                Logger.error(TAG, "setMessageContent() Unknown message type: " + item.messageType);
                break;
            }
        }
        // This is set after content binding, so during bindImageMessage the holder still has the
        // id of the message it showed before. Moving this line above the switch would make that
        // comparison always true.
        viewHolder.setInFlightId(item.getInFlightId()); // in flight
        bindMessageHeader(activity, viewHolder, item, sender);
        addStaffDebugInfo(activity, viewHolder, item);
    }

    /**
     * Decides whether this bubble stacks onto its neighbours, then fills the avatar, name, level,
     * timestamp and group tag, or hides them for a stacked follow-up. Neighbours are read from
     * messages by the holder's position, so that position must already be set.
     */
    private void bindMessageHeader(Activity activity, ChatViewHolder viewHolder, ChatMessageItem item, Contact sender) {
        int position = viewHolder.position;
        ChatMessageItem previous = (position > 0)? messages.get(position - 1) : null;
        ChatMessageItem next = (position < messages.size() - 1)? messages.get(position + 1) : null;
        int status = item.getState();
        int sequence = item.getSequence();
        boolean showAvatar = shouldShowAvatar(activity, sender);
        // showAvatar comes from this row's sender and also normalises the neighbours' command
        // types. That is consistent, because stacking also needs equal sender ids.
        int commandType = normalizeMessageType(item.commandType, showAvatar);
        // plain text from the same sender within two minutes is stacked onto the previous bubble
        boolean isFollowup = previous != null
                        && status == 2
                        && item.messageType == 1
                        && commandType == 0
                        && previous.messageType == 1
                        && normalizeMessageType(previous.commandType, showAvatar) == 0
                        && previous.getState() == 2
                        && item.getTimestamp() - previous.getTimestamp() <= 120000000L
                        && item.getSenderId() == previous.getSenderId();
        // The same test made against the next row. Both tests need completed state 2, plain text
        // with no command after normalisation, the same sender and at most 120000000 microseconds
        // between the timestamps. Example: three such texts A, B, C from one sender a minute apart
        // give A precedent only, B both, and C follow-up only.
        boolean isPrecedent = next != null
                        && status == 2
                        && item.messageType == 1
                        && commandType == 0
                        && next.messageType == 1
                        && normalizeMessageType(next.commandType, showAvatar) == 0
                        && next.getState() == 2
                        && next.getTimestamp() - item.getTimestamp() <= 120000000L
                        && item.getSenderId() == next.getSenderId();
        // Only bubble view types get a header; any other type that arrives here is logged.
        if (item.viewType == 2 || item.viewType == 1 || item.viewType == 3) {
            // The two flags choose the bubble shape: in the example above A gets the First
            // variant, B the Middle one and C the Last one.
            Drawable background = getBubbleBackground(
                    activity, item.viewType, item.messageType, commandType, isFollowup, isPrecedent
            );
            viewHolder.content.setBackground(background);
            // A follow-up hides the whole header, so consecutive bubbles read as one block.
            if (isFollowup) {
                viewHolder.spacing.setVisibility(View.GONE);
                viewHolder.avatar.setVisibility(View.GONE);
                viewHolder.info.setVisibility(View.GONE);
                viewHolder.groupTagIcon.setVisibility(View.GONE);
            } else {
                viewHolder.spacing.setVisibility(View.VISIBLE);
                viewHolder.avatar.setVisibility(View.VISIBLE);
                AvatarLoader.load(viewHolder.avatar.getAvatarImageView(), sender, true);
                AvatarLoader.setCharm(viewHolder.avatar, sender.getCharm());
                if (activity != null) {
                    final boolean showRank = chat.isGroup();
                    final ContactableIdentifier identifier = new ContactableIdentifier(item.getSenderId(), false);
                    // The listener carries the row position and a rank flag that is true only in
                    // groups.
                    viewHolder.avatar.setOnClickListener(
                            new AvatarClickListener(this, activity, identifier, "Chat", showRank, position)
                    );
                }
                viewHolder.info.setVisibility(View.VISIBLE);
                UiUtils.bindLevel(session.getLevelDisplay(),
                        sender.getPrivileges(), sender.getLevel(), true, viewHolder.privText, viewHolder.levelIcon, viewHolder.levelText);
                viewHolder.name.setText(sender.getName());
                viewHolder.name.setSelected(true);
                bindTimestampStatus(activity,
                        viewHolder,
                        item.getTimestamp(), status, sequence);
                // INVISIBLE rather than GONE keeps the icon's space, so the header layout does not
                // shift between rows with and without a tag.
                viewHolder.groupTagIcon.setVisibility(View.INVISIBLE);
                if (chat.isGroup()) {
                    // getGroupId returns the group owner's id, or -1 outside a GroupChat, so
                    // isOwner is true only for the owner's messages.
                    boolean isOwner = getGroupId(chat) == sender.getId();
                    GroupMember.Role memberInfo =
                            relationshipController.getMemberRole(chat.getId(), sender.getId());
                    UiUtils.bindGroupTag(viewHolder.groupTagIcon, isOwner, memberInfo);
                }
            }
        } else {
            Logger.error(TAG, "Shouldn't be here: ViewType=" + item.viewType + ", MessageType=" + item.messageType);
        }
    }

    /**
     * Maps the send or receive state to a text, a theme colour and an icon, then tints the icon
     * and the text with the same colour. Unknown states fall back to the failed colours and the
     * generic error string.
     */
    private void bindTimestampStatus(Activity activity, ChatViewHolder viewHolder, long timestamp, int status, int sequence) {
        String text;
        int colorId;
        int iconId;

        switch (status) {
            case 0: { // sending
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampProgressFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampProgressIcon, activity);
                // A negative sequence means there is no progress value; otherwise the percentage
                // is appended, so sequence 45 gives the sending string followed by (45%).
                if (sequence < 0) {
                    text = activity.getString(com.norverex.android.Strings.sending);
                } else {
                    text = activity.getString(com.norverex.android.Strings.sending) + " (" + sequence + "%)";
                }
                break;
            }
            case 1: { // receiving
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampProgressFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampProgressIcon, activity);
                if (sequence < 0) {
                    text = activity.getString(com.norverex.android.Strings.receiving);
                } else {
                    text = activity.getString(com.norverex.android.Strings.receiving) + " (" + sequence + "%)";
                }
                break;
            }
            case 2: { // complete
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampIcon, activity);
                // Timestamps are kept in microseconds and converted to milliseconds before
                // formatting.
                text = TimeFormatter.formatTime(TimeUtils.microsToMillis(timestamp), activity);
                break;
            }
            case 3: { // capturing
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampProgressFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampProgressIcon, activity);
                text = activity.getString(com.norverex.android.Strings.capturing);
                break;
            }
            case 4: { // failed
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedIcon, activity);
                text = activity.getString(com.norverex.android.Strings.failed);
                break;
            }
            case 5: { // unsupported data
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedIcon, activity);
                text = "Unknown Type";
                break;
            }
            case 6: { // out of memory
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedIcon, activity);
                text = "Out of memory";
                break;
            }
            case 7: { // retrying
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedIcon, activity);
                text = activity.getString(com.norverex.android.Strings.retrying);
                break;
            }
            default: {
                Logger.error(TAG, "Unknown message status given: " + status);
                colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedFgColor, activity);
                iconId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFailedIcon, activity);
                text = activity.getString(com.norverex.android.Strings.error);
                break;
            }
        }
        // A theme without the icon attribute resolves it to -1, and then both the icon and the
        // timestamp text are hidden.
        if (iconId == -1 || text == null) {
            viewHolder.timestampIcon.setVisibility(View.GONE);
            viewHolder.timestamp.setVisibility(View.GONE);
            return;
        }
        // if colors are undefined use normal timestamp text colors
        if (colorId == -1) {
            colorId = ThemeResolver.resolve(Attr.chatMessageInfoTimestampFgColor, activity);
        }
        int color = activity.getResources().getColor(colorId);
        viewHolder.timestampIcon.setVisibility(View.VISIBLE);
        viewHolder.timestampIcon.setImageResource(iconId);
        // SRC_ATOP tints the icon's opaque pixels with the status colour and keeps the icon's
        // shape.
        viewHolder.timestampIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        viewHolder.timestamp.setVisibility(View.VISIBLE);
        viewHolder.timestamp.setText(text);
        viewHolder.timestamp.setTextColor(color);
    }

    /**
     * Picks line and fill colours from theme attributes by view type, message type and command
     * type, then a left or right bubble drawable and its stacking variant. It returns null,
     * meaning no background, for unsupported combinations or when the theme defines neither
     * colour.
     */
    private Drawable getBubbleBackground(
            Activity activity, int viewType, int type, int commandType, boolean stacked, boolean hasNext) {
        // stacked is the follow-up flag and hasNext the precedent flag. Example: stacked false
        // with hasNext true gives stackedBottom, the first bubble of a run; both true give
        // stackedEnd, a middle bubble; stacked true with hasNext false gives stackedTop, the last
        // bubble; both false give a lone bubble.
        final boolean stackedBottom = !stacked && hasNext;
        final boolean stackedEnd = stacked && hasNext;
        final boolean stackedTop = stacked && !hasNext;

        int textColor = UiUtils.getThemeColor(Attr.themeColorText, activity);
        int innerColor = 0;
        int outerColor = 0;
        int decorSize = UiUtils.getThemeDimension(Attr.chatMessageDecorSize, activity);

        // Incoming and removed rows share the incoming palette.
        if (viewType == 2 || viewType == 6) { // chat-in and removed
            if (type == 1) {
                switch (commandType) {
                    case 2: { // alert
                        outerColor = UiUtils.getThemeColor(Attr.themeChatIncomingAlertLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatIncomingAlertFill, activity);
                        break;
                    }
                    case 1: { // me
                        outerColor = UiUtils.getThemeColor(Attr.themeChatIncomingMeLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatIncomingMeFill, activity);
                        break;
                    }
                    case 3: { // green
                        outerColor = UiUtils.getThemeColor(Attr.themeChatIncomingGreenLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatIncomingGreenFill, activity);
                        break;
                    }
                    default: {
                        outerColor = UiUtils.getThemeColor(Attr.themeChatIncomingLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatIncomingFill, activity);
                        break;
                    }
                }
            } else if (type == 2 || type == 3) {
                // Image and audio bubbles ignore the command type and use the plain palette.
                outerColor = UiUtils.getThemeColor(Attr.themeChatIncomingLine, activity);
                innerColor = UiUtils.getThemeColor(Attr.themeChatIncomingFill, activity);
            } else {
                // HTML and unknown message types get no bubble.
                return null;
            }
        } else if (viewType == 1) { // chat-me
            if (type == 1) {
                switch (commandType) {
                    case 2: { // alert
                        outerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingAlertLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingAlertFill, activity);
                        break;
                    }
                    case 1: { // me
                        outerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingMeLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingMeFill, activity);
                        break;
                    }
                    case 3: { // green
                        outerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingGreenLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingGreenFill, activity);
                        break;
                    }
                    default: {
                        outerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingFill, activity);
                        break;
                    }
                }
            } else if (type == 2 || type == 3) {
                outerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingLine, activity);
                innerColor = UiUtils.getThemeColor(Attr.themeChatOutgoingFill, activity);
            } else {
                return null;
            }
        } else if (viewType == 3) { // bot-in
            if (type == 1) {
                switch (commandType) {
                    case 2: { // alert
                        outerColor = UiUtils.getThemeColor(Attr.themeChatBotAlertLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatBotAlertFill, activity);
                        break;
                    }
                    case 1: { // me
                        outerColor = UiUtils.getThemeColor(Attr.themeChatBotMeLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatBotMeFill, activity);
                        break;
                    }
                    case 3: { // green
                        outerColor = UiUtils.getThemeColor(Attr.themeChatBotGreenLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatBotGreenFill, activity);
                        break;
                    }
                    default: {
                        outerColor = UiUtils.getThemeColor(Attr.themeChatBotLine, activity);
                        innerColor = UiUtils.getThemeColor(Attr.themeChatBotFill, activity);
                        break;
                    }
                }
            } else if (type == 2 || type == 3) {
                outerColor = UiUtils.getThemeColor(Attr.themeChatBotLine, activity);
                innerColor = UiUtils.getThemeColor(Attr.themeChatBotFill, activity);
            } else {
                return null;
            }
        } else {
            return null;
        }
        // Both colours at 0 means the theme left them undefined, so no drawable is built.
        if (outerColor == 0 && innerColor == 0) {
            return null;
        }
        // flip selects the right-side drawables: own rows in left-to-right layouts, and all other
        // rows in right-to-left layouts. Example: an incoming row under RTL has mirror true and
        // viewType 2, so flip is true and the Right variant is used.
        final boolean mirror = UiUtils.isRtl(activity.getWindow());
        final boolean flip = (!mirror && viewType == 1) || (mirror && viewType != 1);
        // /me bubbles have their own drawables and no stacking variants; they never stack anyway,
        // since stacking needs command type 0.
        if (type == 1 && commandType == 1) {
            return flip?
                    new com.norverex.android.gui.drawable.RightMeBubbleDrawable(outerColor, innerColor, textColor, decorSize) :
                    new com.norverex.android.gui.drawable.LeftMeBubbleDrawable(outerColor, innerColor, textColor, decorSize);
        } else {
            return (flip) ?
                    ((stackedBottom) ? new com.norverex.android.gui.drawable.RightBubbleDrawable.First(outerColor, innerColor, textColor, decorSize) :
                     (stackedEnd) ? new com.norverex.android.gui.drawable.RightBubbleDrawable.Middle(outerColor, innerColor, textColor, decorSize) :
                     (stackedTop) ? new com.norverex.android.gui.drawable.RightBubbleDrawable.Last(outerColor, innerColor, textColor, decorSize) :
                     new com.norverex.android.gui.drawable.RightBubbleDrawable(outerColor, innerColor, textColor, decorSize)
                    ) :
                    ((stackedBottom) ? new com.norverex.android.gui.drawable.LeftBubbleDrawable.First(outerColor, innerColor, textColor, decorSize) :
                     (stackedEnd) ? new com.norverex.android.gui.drawable.LeftBubbleDrawable.Middle(outerColor, innerColor, textColor, decorSize) :
                     (stackedTop) ? new com.norverex.android.gui.drawable.LeftBubbleDrawable.Last(outerColor, innerColor, textColor, decorSize) :
                     new com.norverex.android.gui.drawable.LeftBubbleDrawable(outerColor, innerColor, textColor, decorSize)
                    );
        }
    }

    /**
     * Returns the owner id of a GroupChat's group, or -1 for any other chat.
     */
    private long getGroupId(Chat chat) {
        return (chat instanceof GroupChat)?
                ((GroupChat) chat).getGroup().getOwnerId() : -1L;
    }

    /**
     * Shows the text container that matches the normalised command type, strips that type's prefix
     * and binds the text. It then rebuilds the link preview widgets from the stored digests.
     */
    private void bindTextMessage(Activity activity, ChatViewHolder viewHolder, ChatMessageItem item, boolean showAvatar, boolean showPreview) {
        int position = viewHolder.position;

        String text = item.getText();
        // A null payload is shown as an empty string.
        if (text == null) {
            Logger.warn(TAG, "setTextMessage() No text");
            text = "";
        }
        final LinearLayout previewWidgets;
        final TextView viewHolderTextView;
        // After normalisation, green text from a sender who fails shouldShowAvatar falls to the
        // default case and keeps its prefix. Example: green text from a level 10 sender shows in
        // the plain container with its prefix.
        int commandType = normalizeMessageType(item.commandType, showAvatar);
        switch (commandType) {
            case 1: { // me
                viewHolder.meContainer.setVisibility(View.VISIBLE);
                viewHolderTextView = viewHolder.meText;
                viewHolder.textView = viewHolderTextView;
                previewWidgets = viewHolder.mePreviewWidgets;
                // The lengths match the prefixes that ChatMessageItem detects: four characters for
                // the me prefix and seven for the alert prefix, each counting its space. A text
                // that is only the me prefix becomes empty.
                final int MESSAGE_ME_PREFIX_LENGTH = 4;
                text = text.substring(MESSAGE_ME_PREFIX_LENGTH);
                break;
            }
            case 2: { // alert
                viewHolder.alertContainer.setVisibility(View.VISIBLE);
                viewHolderTextView = viewHolder.alertText;
                viewHolder.textView = viewHolderTextView;
                previewWidgets = viewHolder.alertPreviewWidgets;
                final int MESSAGE_ALERT_PREFIX_LENGTH = 7;
                text = text.substring(MESSAGE_ALERT_PREFIX_LENGTH);
                break;
            }
            case 3: { // green
                viewHolder.greenContainer.setVisibility(View.VISIBLE);
                viewHolderTextView = viewHolder.greenText;
                viewHolder.textView = viewHolderTextView;
                previewWidgets = viewHolder.greenPreviewWidgets;
                text = stripPrefix(text, GREEN_PREFIXES);
                break;
            }
            default: {
                viewHolder.textContainer.setVisibility(View.VISIBLE);
                viewHolderTextView = viewHolder.text;
                viewHolder.textView = viewHolderTextView;
                previewWidgets = viewHolder.previewWidgets;
                break;
            }
        }

        // Holds the message uuid, which is null for messages without one. It goes into the text
        // cache key and decides which digest map is read below.
        final String inFlightId = item.getUuid();
        bindTextContent(activity, viewHolder, text, inFlightId, item.getTimestamp(), false);
        // Listeners are replaced on every bind, so a recycled text view keeps no handlers for its
        // previous position. The long-click listener is cleared and not set again here.
        viewHolderTextView.setOnClickListener(null);
        viewHolderTextView.setOnLongClickListener(null);
        viewHolderTextView.setOnClickListener(v -> onItemClick(v, position));
        if (previewWidgets != null) {
            // Old widgets are removed first, so a recycled row does not show another message's
            // previews.
            previewWidgets.removeAllViews();
            previewWidgets.setVisibility(View.GONE);
            if (showPreview
                    && isLinkPreviewEnabled(item.viewType)) {
                final List<LinkDigest> list;
                // Messages with a uuid read digestsByUuid. The others read digestsByInFlightId by
                // the message text, the same key that digestMessage and onResult use.
                if (inFlightId != null) {
                    list = digestsByUuid.get(inFlightId);
                } else {
                    list = this.digestsByInFlightId.get(item.getText() != null ? item.getText() : "");
                }
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        LinkDigest digest = list.get(i);
                        // EMPTY entries produce no widget.
                        if (digest.equals(LinkDigest.EMPTY)) {
                            Logger.debug(TAG, String.format("%s: digest null: %s", inFlightId, list));
                            continue;
                        }
                        LinkPreviewView digestView = new LinkPreviewView(previewWidgets.getContext());
                        digestView.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        // A widget whose bind returns false is dropped.
                        if (digestView.bind(digest)) {
                            previewWidgets.addView(digestView);
                            // In selection mode a tap on a preview toggles selection instead of
                            // opening the link.
                            digestView.setOnClickListener(v -> {
                                if (!isSelectionMode()) {
                                    ((LinkPreviewView) v).openLink();
                                } else {
                                    onItemClick(v, position);
                                }
                            });
                            // A long press on a preview starts selection, as a long press
                            // elsewhere on the row does.
                            digestView.setOnLongClickListener(v -> onItemLongClick(v, position));
                        }
                    }
                    // The container stays GONE when every digest was EMPTY or failed to bind.
                    if (previewWidgets.getChildCount() > 0) {
                        previewWidgets.setVisibility(View.VISIBLE);
                    }
                } else {
                    Logger.debug(TAG, String.format("%s: digests empty: %s", inFlightId, list));
                }
            } else {
                Logger.debug(TAG, "preview off");
            }
        } else {
            Logger.warn(TAG, "preview widget not exists");
        }
    }

    /**
     * Binds the image and wires taps to the gallery, a reload or selection. Images from the
     * unknown partner of a one-to-one chat are hidden behind a spam notice.
     */
    private void bindImageMessage(ChatViewHolder viewHolder, ChatMessageItem item) {
        final int position = viewHolder.position;
        final ImageMessageUtil.ImageMessage imageMessage = toImageMessage(item);
        viewHolder.imageContainer.setVisibility(View.VISIBLE);
        viewHolder.imageRetry.setVisibility(View.GONE);
        viewHolder.spamNotice.setVisibility(View.GONE);
        // Own messages, view type 1, are never treated as spam.
        final boolean isSpam = showSenderInfo && item.viewType != 1;
        ImageView imageView = viewHolder.image;
        if (imageView == null) {
            Logger.warn(TAG, "setImageMessage() Null image view: weak reference lost?");
            return;
        }
        // For a spam image the button opens only this one image, at index 0, and a tap on the
        // image itself only affects selection.
        if (isSpam) {
            viewHolder.spamNotice.setVisibility(View.VISIBLE);
            viewHolder.spamViewImage.setOnClickListener(v -> {
                if (!isSelectionMode()) {
                    ImageMessageUtil.ImageMessage message = toImageMessage(item);
                    if (imageGalleryListener == null) {
                        Logger.warn(TAG, "mImageGalleryListener is null");
                    } else {
                        imageGalleryListener.openGallery(0, Collections.singletonList(message));
                    }
                } else {
                    onItemClick(v, position);
                }
            });
            imageView.setOnClickListener(v -> onItemClick(v, position));
        } else {
            imageView.setOnClickListener(v -> {
                if (!isSelectionMode()) {
                    // A visible retry view marks a failed load, so the tap reloads the image and
                    // hides the retry view instead of opening the gallery.
                    if (viewHolder.imageRetry.getVisibility() != View.GONE) {
                        ImageMessageUtil.loadImage(imageView, imageMessage, true, false, viewHolder.imageProgress, viewHolder.imageRetry, false);
                        viewHolder.imageRetry.setVisibility(View.GONE);
                    } else if (imageGalleryListener == null) {
                        Logger.warn(TAG, "mImageGalleryListener is null");
                    } else {
                        // Builds the gallery from every image/jpeg and text/image_link row and
                        // finds the tapped row's index in it. Example: rows text, image/jpeg,
                        // text, text/image_link with position 3 give two images and index 1. A
                        // tapped row with another image mime type leaves the index at 0.
                        List<ImageMessageUtil.ImageMessage> imageMessagesList = new ArrayList<>();
                        int index = 0;
                        int i = 0;
                        for (ChatMessageItem currentItem : messages) {
                            String msgType = currentItem.getMimeType();
                            if ("image/jpeg".equals(msgType) || "text/image_link".equals(msgType)) {
                                imageMessagesList.add(toImageMessage(currentItem));
                                if (position == i) {
                                    index = imageMessagesList.size() - 1;
                                }
                            }
                            i++;
                        }
                        if (!imageMessagesList.isEmpty()) {
                            imageGalleryListener.openGallery(index, imageMessagesList);
                        } else {
                            Logger.warn(TAG, "No image messages");
                        }
                    }
                } else {
                    onItemClick(v, position);
                }
            });
        }
        // A long press on the image starts selection in both the spam and the normal case.
        imageView.setOnLongClickListener(v -> onItemLongClick(v, position));
        // True when this holder last showed the same in-flight message, because bindMessageView
        // calls setInFlightId only after this method.
        boolean isSelected = viewHolder.getInFlightId() != null && viewHolder.getInFlightId().equals(item.getInFlightId());
        ImageMessageUtil.loadImage(imageView, imageMessage, true, isSpam, viewHolder.imageProgress, viewHolder.imageRetry, isSelected);
    }

    /**
     * Voice links and both AAC mime types use the AAC container; every other audio type goes to
     * the speex container. The row position is passed along with the data.
     */
    private void bindAudioMessage(Activity activity, ChatViewHolder viewHolder, ChatMessageItem item) {
        if (item.data.getMimeType().equals("text/voice_link") ||
                item.data.getMimeType().equals("audio/aac") ||
                item.data.getMimeType().equals("audio/aac-internal")) {
            viewHolder.audioContainer.setVisibility(View.VISIBLE);
            audioController.bindAac(activity, viewHolder.audioContainer, item.data, viewHolder.position);
        } else {
            viewHolder.speexContainer.setVisibility(View.VISIBLE);
            audioController.bindSpeex(activity, viewHolder.speexContainer, item.data, viewHolder.position);
        }
    }

    /**
     * Removed rows start with spacing and lose it when the previous row is also removed or has the
     * same sender, so a run of removed messages sits together.
     */
    private void bindRemovedMessage(RemovedViewHolder viewHolder, ChatMessageItem item) {
        viewHolder.spacing.setVisibility(View.VISIBLE);
        final int position = viewHolder.position;
        ChatMessageItem previous = (position > 0)? messages.get(position - 1) : null;
        if (previous != null) {
            if (previous.viewType == 6 || previous.getSenderId() == item.getSenderId()) {
                viewHolder.spacing.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For x-group rows it parses the command, resolves the actor and target contacts, loads their
     * avatars or hidden placeholders, formats the action text and shows a command icon. Other
     * system mime types only show their raw text. Both kinds end with the system bubble
     * background.
     */
    private void bindSystemMessage(Activity activity, SystemViewHolder viewHolder, ChatMessageItem item, Contact sender) {
        Contact sender1 = sender;
        String text = item.getText();
        if (text == null) {
            Logger.warn(TAG, "setSystemMessageContent() No text");
            text = "";
        }
        String mimeType = item.getMimeType();
        viewHolder.avatar.setVisibility(View.GONE);
        viewHolder.avatar2.setVisibility(View.GONE);
        viewHolder.icon.setVisibility(View.GONE);
        if (mimeType.equals("norverex/x-group")) {
            // group command: "<contact id>:<command>"
            Contact sender2 = sender;
            int command;
            // Example: text 123:4 gives actor id 123 and command 4, the ban case below. Both parts
            // must parse as numbers for Long.valueOf and Integer.valueOf.
            int separator = text.indexOf(':');
            if (separator != -1) {
                long id1 = Long.valueOf(text.substring(0, separator));
                command = Integer.valueOf(text.substring(separator + 1, text.length()));
                // A negative command keeps the row's sender as the actor.
                if (command >= 0) {
                    if (id1 > 0) {
                        sender1 = getOrCreateContact(id1);
                    } else {
                        // system contact
                        sender1 = new Contact(id1, "");
                        // Id 0 is named with the system string and negative ids with the unknown
                        // string. These contacts are neither cached nor subscribed.
                        sender1.setName(activity.getString((id1 == 0)? com.norverex.android.Strings.system : com.norverex.android.Strings.unknown));
                    }
                }
                // Blocked or removed contacts are shown under the hidden name instead of their
                // own.
                String sender1Name = isBlockedContact(sender1)? UiUtils.getHiddenName(activity) : sender1.getName();
                String sender2Name = isBlockedContact(sender)? UiUtils.getHiddenName(activity) : sender.getName();
                text = UiUtils.formatGroupAction(activity, sender1Name, sender2Name, command);
            } else {
                // Without a separator the text stays unformatted and there is no actor. command
                // becomes MAX_VALUE, which matches no icon case.
                command = Integer.MAX_VALUE;
                sender1 = null;
            }
            // Timestamps are in microseconds and are converted to milliseconds for formatting.
            long timestamp = TimeUtils.microsToMillis(item.getTimestamp());
            viewHolder.timestamp.setText(TimeFormatter.formatTime(timestamp, activity));
            sender1 = UiUtils.getActor(sender1, sender2, command);
            sender2 = UiUtils.getTarget(sender2, command);
            boolean blockedSender1 = (sender1 != null && isBlockedContact(sender1));
            boolean blockedSender2 = (sender2 != null && isBlockedContact(sender2));
            // The first avatar is always visible in this branch. With no actor nothing is loaded
            // into it; getView has already cleared any image a recycled row had.
            viewHolder.avatar.setVisibility(View.VISIBLE);
            if (sender1 != null) {
                if (blockedSender1) {
                    AvatarLoader.loadHidden(viewHolder.avatar.getAvatarImageView());
                } else {
                    // Avatar icons are requested only for real contacts with positive ids.
                    boolean showIcon = (sender1.getId() > 0);
                    AvatarLoader.load(viewHolder.avatar.getAvatarImageView(), sender1, showIcon);
                    AvatarLoader.setCharm(viewHolder.avatar, sender1.getCharm());
                }
            }
            final int position = viewHolder.position;
            final boolean showRank = chat.isGroup();
            // With no actor the avatar gets a null click listener, which also clears a listener
            // left from a previous binding.
            final SystemAvatarClickListener avatarListener = sender1 == null? null
                    : new SystemAvatarClickListener(this, activity, new ContactableIdentifier(sender1), "Chat", showRank, position);
            viewHolder.avatar.setOnClickListener(avatarListener);
            // Taps on system rows only matter in selection mode. A long press goes to
            // onItemLongClick, which may open the user info dialog.
            View.OnClickListener clickListener = v -> {
                if (isSelectionMode()) {
                    onItemClick(v, position);
                }
            };
            View.OnLongClickListener longClickListener = v -> onItemLongClick(v, position);
            viewHolder.avatar.setOnLongClickListener(longClickListener);
            // The second avatar appears only for a target that has a real id and differs from the
            // actor.
            if (sender2 != null && sender2.getId() != -1L && !sender2.equals(sender1)) {
                viewHolder.avatar2.setVisibility(View.VISIBLE);
                if (blockedSender2) {
                    AvatarLoader.loadHidden(viewHolder.avatar2.getAvatarImageView());
                } else {
                    AvatarLoader.load(viewHolder.avatar2.getAvatarImageView(), sender2, true);
                }
                // The second avatar only reacts in selection mode and to a long press; it has no
                // profile click listener of its own.
                viewHolder.avatar2.setOnClickListener(clickListener);
                viewHolder.avatar2.setOnLongClickListener(longClickListener);
            }
            viewHolder.content.setOnClickListener(clickListener);
            viewHolder.content.setOnLongClickListener(longClickListener);
            // fullLengthOnly true makes bindTextContent run SystemTextFormatter.format before
            // processing.
            bindTextContent(activity, viewHolder, text, item.getUuid(), item.getTimestamp(), true);
            viewHolder.text.setOnClickListener(clickListener);
            viewHolder.text.setOnLongClickListener(longClickListener);
            // Commands 0, 1, 2, 4, 8 and 16 each get their own icon and colour; any other value
            // leaves the icon hidden.
            switch (command) {
                case 0: {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setImageResource(ThemeResolver.resolve(Attr.groupResetIcon, activity));
                    viewHolder.icon.setColorFilter(activity.getResources().getColor(
                            ThemeResolver.resolve(Attr.themeColorReset, activity)));
                    break;
                }
                case 1: {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setImageResource(ThemeResolver.resolve(Attr.groupAdminIcon, activity));
                    viewHolder.icon.setColorFilter(activity.getResources().getColor(
                            ThemeResolver.resolve(Attr.themeColorAdmin, activity)));
                    break;
                }
                case 2: {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setImageResource(ThemeResolver.resolve(Attr.groupModIcon, activity));
                    viewHolder.icon.setColorFilter(activity.getResources().getColor(
                            ThemeResolver.resolve(Attr.themeColorMod, activity)));
                    break;
                }
                case 4: {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setImageResource(ThemeResolver.resolve(Attr.groupBanIcon, activity));
                    viewHolder.icon.setColorFilter(activity.getResources().getColor(
                            ThemeResolver.resolve(Attr.themeColorBanned, activity)));
                    break;
                }
                case 8: {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setImageResource(ThemeResolver.resolve(Attr.groupSilenceIcon, activity));
                    viewHolder.icon.setColorFilter(activity.getResources().getColor(
                            ThemeResolver.resolve(Attr.themeColor, activity)));
                    break;
                }
                case 16: {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setImageResource(ThemeResolver.resolve(Attr.groupKickIcon, activity));
                    viewHolder.icon.setColorFilter(activity.getResources().getColor(
                            ThemeResolver.resolve(Attr.themeColorKick, activity)));
                    break;
                }
                default: {
                    Logger.debug(TAG, "System Message type: " + command);
                    break;
                }
            }
        } else {
            // Other system text is set as it is, without the text processor, the cache or link
            // handling.
            viewHolder.text.setText(text);
        }

        // background
        int textColor = UiUtils.getThemeColor(Attr.themeColorText, activity);
        int decorSize = UiUtils.getThemeDimension(Attr.chatMessageDecorSize, activity);
        int lineColor = UiUtils.getThemeColor(Attr.themeChatSystemLine, activity);
        int fillColor = UiUtils.getThemeColor(Attr.themeChatSystemFill, activity);
        boolean hasColors = lineColor != 0 || fillColor != 0;
        // System bubbles have no stacking variants. Right-to-left layouts use the right drawable,
        // and a theme with both colours at 0 gets no background.
        Drawable background = (!hasColors)?
                null : (UiUtils.isRtl(activity.getWindow()))?
                new com.norverex.android.gui.drawable.RightBubbleDrawable(lineColor, fillColor, textColor, decorSize) :
                new com.norverex.android.gui.drawable.LeftBubbleDrawable(lineColor, fillColor, textColor, decorSize);
        viewHolder.content.setBackground(background);
    }

    /**
     * Sets the font size and the text. Processed text from the cache is used when present;
     * otherwise a synchronous result is shown at once while a background task adds links and
     * stores its result.
     */
    private void bindTextContent(Activity activity, TextViewHolder viewHolder, String text, String inFlightId, long timestamp, boolean fullLengthOnly) {
        TextView textView = viewHolder.getTextView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Only system rows, which pass fullLengthOnly true, go through SystemTextFormatter first.
        String htmlText = (!fullLengthOnly)? text : SystemTextFormatter.format(text);
        // Selection mode bypasses the cache and sets no link movement method.
        if (isSelectionMode()) {
            CharSequence span = textProcessor.process(textView.getContext().getResources(), htmlText);
            textView.setText(span);
        } else {
            // The key combines the uuid, the timestamp and the raw text, so a changed text or a
            // new uuid misses the cache.
            TextCacheKey cacheKey = new TextCacheKey(inFlightId, timestamp, text);
            SpannableStringBuilder spanBuilder = textCache.b(cacheKey);
            if (spanBuilder != null) {
                textView.setText(spanBuilder);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // The synchronous pass shows text at once. The task repeats the processing with
                // linkify and replaces the text when done, if the holder still shows this
                // position.
                CharSequence span = textProcessor.process(textView.getContext().getResources(), htmlText);
                textView.setText(span);
                if (activity != null) {
                    ProcessTextMessageAsyncTask task = new ProcessTextMessageAsyncTask(viewHolder, htmlText, allowHotlinks, cacheKey, textCache, activity, textProcessor);
                    // While scrolling, the task waits in pendingTasks under the holder's position.
                    // onScrollStateChanged runs it if the row is still visible when scrolling
                    // stops; notifyDataSetChanged or onScroll may drop it first.
                    if (scrolling) {
                        this.putTask(task, viewHolder.getPosition());
                    } else {
                        UiUtils.executeTask(task, null);
                    }
                }
            }
        }
    }

    private ImageMessageUtil.ImageMessage toImageMessage(ChatMessageItem item) {
        MessageData data = item.data;
        return new ImageMessageUtil.ImageMessage(data);
    }

    public void setImageGalleryListener(ImageGalleryListener imageGalleryListener) {
        this.imageGalleryListener = imageGalleryListener;
    }

    /**
     * Starts a link digest for a plain-text message not digested before. The key for that check is
     * the uuid when there is one, otherwise the message text; returns true only when a digest was
     * started.
     */
    private boolean digestMessage(MessageData message) {
        String mimeType = message.getMimeType();
        if (!"text/plain".equals(mimeType)) {
            Logger.debug(TAG, String.format("Expecting %s, got: %s", "text/plain", mimeType));
            return false;
        }
        String message_uuid = message.getUuid();
        // The text, decoded with the platform charset, is the key for messages without a uuid and
        // is what the digester receives as its in-flight id.
        String inFlightId = new String(message.getData());
        if (message_uuid != null && digestsByUuid.containsKey(message_uuid)) {
            Logger.debug(TAG, "Digested: " + message_uuid);
            return false;
        } else if (message_uuid == null && digestsByInFlightId.containsKey(inFlightId)) {
            Logger.debug(TAG, "Digested(NoUuid): " + inFlightId);
            return false;
        } else {
            // Keys are stored by onResult, not here.
            MessageDigester.digest(message_uuid, inFlightId, this);
            return true;
        }
    }

    /**
     * A bounds-checked removal that keeps gapCount in step; it returns null for an out-of-range
     * position.
     */
    private ChatMessageItem removeItem(int position) {
        ChatMessageItem result = null;
        if (position >= 0 && position < messages.size()) {
            result = messages.remove(position);
            if (result != null && "norverex/gap".equals(result.getMimeType())) {
                gapCount--;
            }
        }
        return result;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public int getMessageType(int position) {
        return messages.get(position).messageType;
    }

    /**
     * Update font size which used for displaying messages in chat adapter.
     */
    private void updateFontSize(Context context) {
        // The preference holds a string that is compared with the small and large value strings.
        // Anything else, including the default, gives the normal size.
        Resources res = context.getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String keyName = "chatTxtSizePref";
        String currentSize = prefs.getString(keyName, context.getString(com.norverex.android.Strings.default_chat_font_size));
        if (currentSize.equals(res.getString(com.norverex.android.Strings.font_size_value_small))) {
            Logger.debug(TAG, "Got "+ currentSize +"; setting font size to Small");
            fontSize = res.getDimensionPixelSize(com.norverex.android.Dimens.font_size_small);
        } else if (currentSize.equals(res.getString(com.norverex.android.Strings.font_size_value_large))) {
            Logger.debug(TAG, "Got "+ currentSize +"; setting font size to Large");
            fontSize = res.getDimensionPixelSize(com.norverex.android.Dimens.font_size_large);
        } else {
            Logger.debug(TAG, "Got "+ currentSize +"; setting font size to Normal (as default)");
            fontSize = res.getDimensionPixelSize(com.norverex.android.Dimens.font_size_normal);
        }
    }

    /**
     * The preference is read on each call, so a change applies to the next bound row. It defaults
     * to on; bot rows and a missing activity always give false.
     */
    private boolean isLinkPreviewEnabled(int viewType) {
        final BaseActivity activity = activityRef.get();
        if (activity != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            final String keyName = "enableLinkPreviewPref";
            boolean value = prefs.getBoolean(keyName, true)
                    && viewType != ChatMessageItem.VIEW_TYPE_BOT_IN;
            Logger.debug(TAG, "Preview is on: " + value);
            return value;
        } else {
            Logger.warn(TAG, "Activity is null");
            return false;
        }
    }

    /** Drops all messages before the given index and recounts the gaps. */
    private void removeMessagesBefore(int index) {
        // Keeps the rows from index to the end and counts the gaps again, since the dropped part
        // may have held some. Example: index 2 on four rows keeps rows 2 and 3.
        List<ChatMessageItem> newList = messages.subList(index, messages.size());
        messages = newList;
        gapCount = 0;
        for (ChatMessageItem item : messages) {
            if ("norverex/gap".equals(item.getMimeType())) {
                gapCount++;
            }
        }
    }

    /**
     * Shows an HTML message in a web view that is taken from htmlViewPool or newly created, loads
     * it now or after scrolling ends, and moves that view into this row's container.
     */
    private void bindHtmlContent(Activity activity, ChatViewHolder viewHolder, ChatMessageItem item) {
        viewHolder.htmlContainer.setVisibility(View.VISIBLE);
        int position = viewHolder.position;
        MessageData data = item.data;
        // A click anywhere on the row goes to onItemClick, which only toggles selection in
        // selection mode.
        viewHolder.root.setOnClickListener(v -> onItemClick(v, position));
        // reuse a cached view if there is one, otherwise create it
        FrameLayout container = viewHolder.htmlContainer;
        // Emptied first, so a recycled row does not keep another message's web view.
        container.removeAllViews();
        // PlayableMessage wraps the message data as the pool key.
        PlayableMessage hashKey = new PlayableMessage(data);
        HtmlViewCache.Entry entry = htmlViewPool.get(hashKey);
        if (entry == null) {
            // fresh entry
            entry = htmlViewPool.create(activity, this, this, container, data, position);
            htmlViewPool.put(hashKey, entry);
            if (scrolling) {
                putTask(new ProcessHtmlMessageAsyncTask(entry.webView, data, chat), viewHolder.position);
            } else {
                entry.webView.load(data, chat);
            }
        } else {
            int loadingProgress = entry.webView.getLoadingProgress();
            // Progress 0 gets a first load and 2 a reload; any other value is left alone.
            if (loadingProgress == 0) {
                if (scrolling) {
                    putTask(new ProcessHtmlMessageAsyncTask(entry.webView, data, chat), viewHolder.position);
                } else {
                    entry.webView.load(data, chat);
                }
            } else if (loadingProgress == 2) {
                entry.webView.reload();
            }
            // A view can have only one parent, so an entry still attached to another row's
            // container is detached first; addView would otherwise throw IllegalStateException.
            ViewParent parent = entry.view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup mutableParent = (ViewGroup) parent;
                mutableParent.removeView(entry.view); // remove from previous parent
            }
        }
        // Added last, so the view is attached here whether it is new or was moved from another
        // row.
        container.addView(entry.view);
    }

    /**
     * A later task for the same position replaces the earlier one.
     */
    private void putTask(AsyncTask<Void, ?, ?> task, int position) {
        pendingTasks.put(position, task);
    }

    /**
     * Records the row position for this message; every notifyDataSetChanged clears the map.
     */
    public void setAudioMessagePosition(MessageData messageData, int viewHolderPosition) {
        PlayableMessage hashKey = new PlayableMessage(messageData);
        Logger.debug(TAG, "setAudioMessagePosition() " + hashKey + " at " + viewHolderPosition);
        audioPositions.put(hashKey, viewHolderPosition);
    }

    @Override
    public void onPlaybackStopped() {
        BaseActivity baseActivity = activityRef.get();
        if (baseActivity != null) {
            ActivityHelper.onPlaybackStopped(baseActivity);
        }
    }

    /**
     * @param message new message
     * @return index of message, or -1 otherwise
     */
    private int findMessageIndex(MessageData message) {
        // Searches an array copy from the newest row backwards, matching by flight id or uuid. The
        // time cutoff below assumes that earlier positions hold older messages. Example: for a
        // message at T, the search stops at the first row stamped more than 61 seconds before T,
        // so any match above that row is not found.
        ChatMessageItem[] messageItems = new ChatMessageItem[messages.size()];
        messages.toArray(messageItems);
        String inFlightId = message.getFlightId();
        String messageUuid = message.getUuid();
        for (int i = messageItems.length - 1; i >= 0; i--) {
            ChatMessageItem item = messageItems[i];
            if ((inFlightId != null && inFlightId.equals(item.data.getFlightId()))
                    || (messageUuid != null && messageUuid.equals(item.data.getUuid()))) {
                return i;
            }
            // stop searching once the items are more than a minute older than the message
            if (message.getTimestamp() > item.getTimestamp() + 60000000L) {
                break;
            }
        }
        return -1;
    }

    /**
     * The timestamp of row 0, in microseconds, or -1 for an empty list.
     */
    public long getFirstMessageTimestamp() {
        if (getCount() > 0) {
            return messages.get(0).getTimestamp();
        } else {
            return -1L;
        }
    }

    /**
     * Only group chats can give true: a user counts when UiUtils.getUserActions returns any action
     * for them in this group.
     */
    private boolean isSharedWithUser(long userId) {
        final boolean isGroup = chat.isGroup();
        if (isGroup) {
            final GroupChat group = (GroupChat) chat;
            return UiUtils.getUserActions(userId, group.getId(), group.getGroup().getOwnerId()).size() > 0;
        }
        return false;
    }

    /**
     * Registers the adapter as the list's scroll listener. Without that registration scrolling
     * never becomes true, and text and HTML work always starts at once.
     */
    public void setListView(ListView listView) {
        this.listViewRef = new WeakReference<>(listView);
        if (listView != null) {
            listView.setOnScrollListener(this);
        }
    }

    /**
     * Returns text only for image rows, message type 2; every other row and any out-of-range
     * position give null.
     */
    public String getMessageText(int position) {
        if (position >= 0 && position < messages.size()) {
            ChatMessageItem message = messages.get(position);
            if (message.messageType == 2) {
                return message.getText();
            }
        }
        return null;
    }

    /**
     * null clears the reference itself instead of wrapping null.
     */
    public void setScrollListener(OnScrolledToTopListener listener) {
        scrollListenerRef = (listener != null)? new WeakReference<>(listener) : null;
    }

    @Override
    public void onPlaybackStarted() {
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityHelper.onPlaybackStarted(activity);
        }
    }

    @Override
    public void showToast(int position) {
        Activity activity = activityRef.get();
        if (activity != null) {
            ToastHelper.show(activity, position, 0);
        }
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * When the last row is visible and a row's content grows, the list is moved to its last row so
     * the bottom stays in view; a list scrolled up is left where it is.
     */
    @Override
    public void onContentSizeChanged(View v) {
        ListView listView = getListView();
        if (listView != null && listView.getLastVisiblePosition() >= listView.getCount() - 1) {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    /**
     * Finds the gap by the update's message and removes it. gapCount is lowered without checking
     * the mime type, so the update must point at a gap row.
     */
    private boolean removeGapMessage(MessageUpdate update) {
        int position = findMessageIndex(update.getMessage());
        if (position == -1) {
            Logger.error(TAG, "removeMessageGapFromList() gap not found");
            return false;
        }
        messages.remove(position);
        gapCount--;
        return true;
    }

    /**
     * Replaces all rows with the cursor's rows. Each row goes through addMessageToList, so
     * duplicates are dropped and gaps counted, and the list is sorted once after the loop.
     * notifyDataSetChanged runs even for an empty cursor, so the list view clears.
     */
    public void loadFromCursor(Cursor cursor, ChatMessageCollection messageCollection) {
        clearMessages();
        pendingItems.clear();
        if (cursor.moveToFirst()) {
            do {
                MessageData messageData = messageCollection.fromCursor(cursor);
                addMessageToList(messageData);
            } while (cursor.moveToNext());
            Collections.sort(messages, messageComparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Sorts on every single add; addMessages sorts once for a whole batch.
     */
    public void addMessage(MessageData message) {
        addMessageToList(message);
        Collections.sort(messages, messageComparator);
        notifyDataSetChanged();
    }

    /**
     * An empty collection returns without notifying observers.
     */
    public void addMessages(Collection<MessageData> newMessages) {
        if (!newMessages.isEmpty()) {
            for (MessageData message : newMessages) {
                addMessageToList(message);
            }
            Collections.sort(messages, messageComparator);
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes every row up to and including the newest one stamped at or before timestamp.
     * Example: rows stamped 10, 20, 30, 40 with timestamp 25 give index 1, so rows 0 and 1 go; 40
     * or more clears the chat; below 10 nothing is deleted and a warning is logged.
     */
    public void onMessagesDeleted(long timestamp) {
        final int TIMESTAMP_INVALID = -1;
        int deleteUntilIndex = TIMESTAMP_INVALID;
        ChatMessageItem[] messageItems = new ChatMessageItem[messages.size()];
        messages.toArray(messageItems);
        // The scan starts at the newest row, so the first hit is the last index to delete.
        for (int size = messageItems.length, i = size - 1; i >= 0; i--) {
            ChatMessageItem message = messageItems[i];
            if (message.getTimestamp() <= timestamp) {
                deleteUntilIndex = i;
                break;
            }
        }
        if (deleteUntilIndex != TIMESTAMP_INVALID) {
            Logger.debug(TAG, "onMessagesDeleted()"
                    + ((deleteUntilIndex == messageItems.length - 1)?
                    " deleted whole chat: " + chat.getName() :
                    " deleted " + deleteUntilIndex + " messages: " + chat.getName()));
            if (deleteUntilIndex == messageItems.length - 1) {
                clearMessages();
            } else {
                removeMessagesBefore(deleteUntilIndex + 1);
            }
            notifyDataSetChanged();
        } else {
            Logger.warn(TAG, "onMessagesDeleted() none!");
        }
    }

    /**
     * Removes the gap and inserts the fetched messages; addMessageToList drops any that are
     * already present. If the gap is not found, nothing changes.
     */
    public void onGapReplaced(MessageUpdate update, List<? extends MessageData> trueMessages) {
        if (removeGapMessage(update)) {
            for (MessageData message : trueMessages) {
                addMessageToList(message);
            }
            Collections.sort(messages, messageComparator);
            notifyDataSetChanged();
        } else {
            Logger.error(TAG, "onGapReplaced() gap not found");
        }
    }

    public void onGapPartiallyReplaced(MessageUpdate update,
                                       List<? extends MessageData> trueMessages,
                                       boolean gapAtStart,
                                       int firstVisiblePosition,
                                       int gapPosition) {
        if (removeGapMessage(update)) {
            // When the gap was not at the start, the list is asked to select firstVisiblePosition
            // plus the number of new rows minus one after the next refresh. Example: first visible
            // 5 and 10 new messages give position 14.
            scrollToPosition = (gapAtStart)? -1 : firstVisiblePosition + trueMessages.size() - 1;
            // The update's message is added back after the old gap row was removed. When its mime
            // type is the gap type, addMessageToList raises gapCount again.
            addMessageToList(update.getMessage());
            for (MessageData message : trueMessages) {
                addMessageToList(message);
            }
            Collections.sort(messages, messageComparator);
            notifyDataSetChanged();
        } else {
            Logger.error(TAG, "onGapPartiallyReplaced() gap not found");
        }
    }

    @Override
    public void onResult(String messageUuid, String inFlightId, List<LinkDigest> digs) {
        // A null result is not stored, so a later addMessageToList for the same message can start
        // another digest.
        if (digs == null) {
            Logger.warn(TAG, String.format("%s: digests is Null. Ignore.", messageUuid));
            return;
        }
        Logger.debug(TAG, String.format("%s: digests: %s", messageUuid, digs));

        // if message uuid exists use it, otherwise use inFlightId as key
        if (messageUuid != null) {
            digestsByUuid.put(messageUuid, digs);
        } else {
            digestsByInFlightId.put(inFlightId, digs);
        }

        // Results are stored even when every entry is EMPTY, which keeps digestMessage from asking
        // again. Only a result with at least one non-EMPTY entry triggers a refresh.
        if (digs.size() > 0) {
            boolean shouldUpdateCache = false;
            for (LinkDigest digest : digs) {
                if (!LinkDigest.EMPTY.equals(digest)) {
                    shouldUpdateCache = true;
                    break;
                }
            }

            if (shouldUpdateCache) {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    // Posted to the UI thread, because the adapter's observers must be notified
                    // there.
                    activity.runOnUiThread(this::notifyDataSetChanged);
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onItemLongClick(View clickedView, int position) {
        // Cancels the list's pending touch so the long press does not also end as a click, then
        // decides whether to check the row.
        final AbsListView listView = UiUtils.findListView(clickedView);
        if (listView != null) {
            // cancel the pending touch
            MotionEvent cancelEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            listView.onTouchEvent(cancelEvent);
            cancelEvent.recycle();

            ChatMessageItem item = messages.get(position);
            boolean shouldCheckItem;
            // With nothing checked, a long press on a system row whose sender has actions in this
            // group opens the user info dialog and checks nothing; any other row becomes the first
            // checked row. Once something is checked, a long press toggles the row.
            if (listView.getCheckedItemCount() == 0) {
                if (getItemViewType(position) == ChatMessageItem.VIEW_TYPE_SYSTEM && isSharedWithUser(item.senderId)) {
                    showInfoDialog(item.senderId);
                    shouldCheckItem = false;
                } else {
                    shouldCheckItem = true;
                }
            } else {
                shouldCheckItem = !listView.isItemChecked(position);
            }

            // Returning true consumes the long press.
            listView.setItemChecked(position, shouldCheckItem);
            return true;
        }
        return false;
    }

    /**
     * Joins the text of checked text rows in key order, with the system line separator between
     * entries. Unchecked entries, non-text rows and out-of-range keys add no text.
     */
    public String getSelectedText(SparseBooleanArray selectedItems) {
        final int size = selectedItems.size();
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            int key = selectedItems.keyAt(i);
            boolean value = selectedItems.valueAt(i);
            if (value) {
                if (builder.length() > 0) {
                    builder.append(System.getProperty("line.separator"));
                }
                if (key >= 0 && key < messages.size()) {
                    ChatMessageItem message = messages.get(key);
                    if (message.messageType == 1) {
                        String text = message.getText();
                        if (text != null) {
                            builder.append(text);
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Java precedence reads this as (group chat and blocked in it) or removed, so a removed
     * contact counts as blocked in any chat.
     */
    private boolean isBlockedContact(Contact contact) {
        return chat.isGroup() && relationshipController.isBlocked(chat.getId(), contact.getId())
                || ContactHelper.isRemoved(contact);
    }

    // green text is shown as plain text unless the sender may use it
    private int normalizeMessageType(int commandType, boolean showAvatar) {
        // Example: command 3 with showAvatar false returns 0; every other combination returns
        // commandType unchanged.
        return !showAvatar && commandType == 3 ? 0 : commandType;
    }

    /**
     * Inner rather than static, because updateViewType and computeViewType use the adapter's
     * contact cache, session and block checks. Wraps one MessageData together with its message
     * type, command type and view type.
     */
    class ChatMessageItem {
        private static final int VIEW_TYPE_UNKNOWN = 0;
        private static final int VIEW_TYPE_CHAT_ME = 1;
        private static final int VIEW_TYPE_CHAT_IN = 2;
        private static final int VIEW_TYPE_BOT_IN = 3;
        private static final int VIEW_TYPE_SYSTEM = 4;
        private static final int VIEW_TYPE_GAP = 5;
        private static final int VIEW_TYPE_REMOVED = 6;
        /**
         * Package-visible; the adapter reads data directly for the mime type, the size and the
         * binder calls.
         */
        MessageData data;
        private int messageType;
        /**
         * 0 none, 1 me, 2 alert, 3 green; only text messages can get a non-zero value.
         */
        private int commandType;
        private long senderId;
        /**
         * Stored by updateViewType; getView and createItemView read it as last stored.
         */
        private int viewType;

        /**
         * Command detection needs the exact prefix including its trailing space, so a text of just
         * /me without the space stays command 0.
         */
        public ChatMessageItem(MessageData messageData) {
            this.data = messageData;
            this.messageType = computeMessageType(messageData);
            String text = getText();
            if (messageType == 1 && text != null) {
                if (text.startsWith("/me ")) {
                    commandType = 1;
                } else if (text.startsWith("/alert ")) {
                    commandType = 2;
                } else if (startsWithAny(text, GREEN_PREFIXES)) {
                    commandType = 3;
                } else {
                    commandType = 0;
                }
            } else {
                commandType = 0;
            }
            // Cached at construction; getSenderId reads the same value from data on each call.
            this.senderId = messageData.getOriginator().getId();
            updateViewType();
        }

        /**
         * Equality and hash code come from the wrapped MessageData.
         */
        @Override
        public boolean equals(Object other) {
            return data.equals(other);
        }

        public String getText() {
            return getString(data.getData());
        }

        public long getTimestamp() {
            return data.getTimestamp();
        }

        public String getUuid() {
            return data.getUuid();
        }

        @Override
        public int hashCode() {
            return data.hashCode();
        }

        /**
         * May create and subscribe a contact on first use, so each call can change contactCache.
         */
        void updateViewType() {
            Contact sender = getOrCreateContact(this.senderId);
            this.viewType = computeViewType(this.data, sender);
        }

        public String getInFlightId() {
            return this.data.getFlightId();
        }

        public String getMimeType() {
            return this.data.getMimeType();
        }

        public int getSequence() {
            return this.data.getSequence();
        }

        public long getSenderId() {
            return this.data.getOriginator().getId();
        }

        public int getState() {
            return this.data.getState();
        }

        /**
         * Decodes with the platform default charset. Null bytes give null, which callers treat as
         * empty text.
         */
        private String getString(byte[] data) {
            if (data != null) {
                try {
                    return new String(data);
                } catch (Exception e) {
                    Logger.error(TAG, "getString() " + e.getClass().getSimpleName() + ": " + e.getMessage());
                }
            }
            return null;
        }

        /**
         * Order matters: norverex/ types come first, then the user's own messages, then bots, then
         * blocked senders. Example: a blocked bot's message is bot-in, not removed, because the
         * bot test comes first. A null mime type gives unknown.
         */
        private int computeViewType(MessageData md, Contact sender) {
            String mimeType = md.getMimeType();
            if (mimeType != null) {
                // Every "norverex/" mime type except gap is shown as a system row.
                if (mimeType.startsWith("norverex/")) {
                    if ("norverex/gap".equals(mimeType)) {
                        return VIEW_TYPE_GAP;
                    }
                    return VIEW_TYPE_SYSTEM;
                } else {
                    if (md.getOriginator().getId() == session.getUserId()) {
                        return VIEW_TYPE_CHAT_ME;
                    }
                    if (ContactHelper.isBot(sender)) {
                        return VIEW_TYPE_BOT_IN;
                    }
                    boolean blocked = sender.getId() != session.getUserId() && isBlockedContact(sender);
                    return (blocked)? VIEW_TYPE_REMOVED : VIEW_TYPE_CHAT_IN;
                }
            }
            return VIEW_TYPE_UNKNOWN;
        }

        // 0: unknown, 1: text, 2: image, 3: audio, 4: html
        private int computeMessageType(MessageData md) {
            // Examples: text/plain gives 1, text/html 4, audio/aac 3, image/jpeg 2, image/html 4,
            // and any norverex/ or application/ type 0.
            String mimeType = md.getMimeType();
            if (mimeType != null) {
                if (mimeType.startsWith("text/")) {
                    if (mimeType.equals("text/image_link")) {
                        return 2;
                    } else if (mimeType.equals("text/voice_link")) {
                        return 3;
                    } else if (mimeType.equals("text/html")) {
                        return 4;
                    } else {
                        return 1;
                    }
                } else if (mimeType.startsWith("audio/")) {
                    return 3;
                } else if (mimeType.startsWith("image/")) {
                    if (mimeType.equals("image/jpeghtml")
                            || mimeType.equals("image/html")) {
                        return 4;
                    } else {
                        return 2;
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns true as soon as any prefix matches; an empty prefix array gives false.
     */
    public static boolean startsWithAny(String text, String[] prefixes) {
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holder for system rows. Its getTextView returns the body text, which bindTextContent and the
     * text task write to.
     */
    static class SystemViewHolder implements TextViewHolder {
        int position;
        AvatarViewCharmed avatar;
        AvatarViewCharmed avatar2;
        ViewGroup info;
        TextView timestamp;
        ViewGroup content;
        LinearLayout messageContainer;
        TextView text;
        ImageView icon;

        private SystemViewHolder() {}

        @Override public TextView getTextView() {
            return text;
        }

        @Override public int getPosition() {
            return position;
        }
    }

    /**
     * Shared by the holders whose text goes through bindTextContent: it gives the target TextView
     * and the position used to detect recycling.
     */
    interface TextViewHolder {
        TextView getTextView();
        int getPosition();
    }

    /**
     * Runs the text processor and linkify in the background and hands the result to textCache. It
     * writes to the holder only while the holder still shows the same position.
     */
    private static class ProcessTextMessageAsyncTask
            extends AsyncTask<Void, Void, SpannableStringBuilder> {
        private boolean allowLinks;
        private int position;
        private TextCacheKey cacheKey;
        private String text;
        private WeakReference<Context> contextRef;
        private WeakReference<TextViewHolder> viewRef;
        private a.b.g.g.i<TextCacheKey, SpannableStringBuilder> textCache;
        private final TextProcessor textProcessor;

        // the holder, unless it has been recycled for another position
        private TextViewHolder getHolder() {
            // The position taken at construction is compared with the holder's current one. A
            // mismatch means the holder now shows another row, and the result must not be written
            // to it.
            TextViewHolder holder = viewRef.get();
            if (holder != null && holder.getPosition() == this.position) {
                return holder;
            }
            return null;
        }

        private ProcessTextMessageAsyncTask(TextViewHolder viewHolder,
                                           String text,
                                           boolean allowLinks,
                                           TextCacheKey cacheKey,
                                           a.b.g.g.i<TextCacheKey, SpannableStringBuilder> textCache,
                                           Context context,
                                           TextProcessor textProcessor) {
            // The position is taken now, before the holder can be rebound.
            this.position = viewHolder.getPosition();
            this.viewRef = new WeakReference<>(viewHolder);
            this.text = text;
            this.allowLinks = allowLinks;
            this.cacheKey = cacheKey;
            this.textCache = textCache;
            this.contextRef = new WeakReference<>(context);
            this.textProcessor = textProcessor;
        }

        @Override protected SpannableStringBuilder doInBackground(Void... voids) {
            Context context = contextRef.get();
            // When the context has been collected, the task cancels itself; AsyncTask then calls
            // onCancelled instead of onPostExecute.
            if (context == null) {
                cancel(true);
                return null;
            }
            SpannableStringBuilder spannable = textProcessor.process(context.getResources(), text);
            // Linking runs on the processed result, after processing.
            UiUtils.linkify(context, spannable, allowLinks, true);
            return spannable;
        }

        @Override protected void onPostExecute(SpannableStringBuilder spannable) {
            if (spannable != null) {
                // The result goes to textCache under cacheKey before the holder check, whether or
                // not the row is still showing.
                textCache.a(cacheKey, spannable);
                TextViewHolder viewHolder = getHolder();
                if (viewHolder != null) {
                    TextView textView = viewHolder.getTextView();
                    textView.setText(spannable);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Holder for own, incoming and bot rows. textView points at whichever of the four text views
     * bindTextMessage made active.
     */
    static class ChatViewHolder implements TextViewHolder {
        int position;
        /**
         * Id of the message last bound into this holder; bindImageMessage reads it before
         * bindMessageView updates it.
         */
        String inFlightId; // in flight
        TextView textView;
        SelectionMaskedFrameLayout root;
        View spacing;
        AvatarViewCharmed avatar;
        ViewGroup info;
        TintDisableableImageView levelIcon;
        TextView levelText;
        TextView privText;
        TextView name;
        ImageView timestampIcon;
        TextView timestamp;
        ViewGroup content;
        LinearLayout textContainer;
        TextView text;
        LinearLayout previewWidgets;
        LinearLayout meContainer;
        TextView meText;
        LinearLayout mePreviewWidgets;
        LinearLayout alertContainer;
        TextView alertText;
        LinearLayout alertPreviewWidgets;
        LinearLayout greenContainer;
        TextView greenText;
        LinearLayout greenPreviewWidgets;
        RelativeLayout imageContainer;
        ImageView image;
        ProgressBar imageProgress;
        View imageRetry;
        ViewGroup spamNotice;
        Button spamViewImage;
        LinearLayout audioContainer;
        ImageView audioControl;
        ViewGroup speexContainer;
        ImageView speexControl;
        VMPlaybackView speexPlayback;
        FrameLayout htmlContainer;
        ImageView groupTagIcon;

        private ChatViewHolder() {}

        @Override public TextView getTextView() {
            return textView;
        }

        public String getInFlightId() {
            return inFlightId;
        }

        @Override public int getPosition() {
            return position;
        }

        public void setInFlightId(String inFlightId) {
            this.inFlightId = inFlightId;
        }
    }

    /**
     * Holder for removed rows; bindRemovedMessage only updates the spacing.
     */
    private static class RemovedViewHolder implements TextViewHolder {
        int position;
        ViewGroup content;
        TextView text;
        View spacing;

        @Override public TextView getTextView() {
            return text;
        }

        @Override public int getPosition() {
            return position;
        }
    }

    private static class GapViewHolder {
        TextView textView;
    }

    /**
     * Does no work in the background. onPostExecute performs the load on the UI thread, which lets
     * an HTML load wait in pendingTasks the same way text processing does.
     */
    private static class ProcessHtmlMessageAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<MessageWebView> webViewRef;
        private MessageData message;
        private Chat chat;

        ProcessHtmlMessageAsyncTask(MessageWebView webView, MessageData data, Chat chat) {
            this.webViewRef = new WeakReference<>(webView);
            this.message = data;
            this.chat = chat;
        }

        @Override protected void onPreExecute() {
        }

        @Override protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override protected void onPostExecute(Void avoid) {
            MessageWebView webView = webViewRef.get();
            // Skips the load when the web view is gone or reports progress 3.
            if (webView != null && webView.getLoadingProgress() != 3) {
                webView.load(message, chat);
            }
        }
    }

    /**
     * Receives profile updates for every contact that getOrCreateContact subscribes.
     */
    private ProfileListener<Contact> contactListener
            = new ContactUpdateListener(this);
}
