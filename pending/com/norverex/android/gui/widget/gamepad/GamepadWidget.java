/*
 * Android LinearLayout that hosts a chat-bar game panel: a selector strip of the bots available in
 * the current group, a WebView that loads the chosen bot's web page, and one card reused for the
 * error, offline, update-needed and bot-left states, plus a home layout. The host calls
 * setControllers before init, because init registers the widget on those controllers and fills the
 * selector from the cached bot store; openLastGamepad then reopens the bot stored for the group.
 * loadBot runs a chain of checks (network, bot online, API version, URL, validity) and either
 * shows a card or loads the bot URL. pageState is shared by all of these and separates the game
 * page (-1) from the cards. Scripts for the page are queued until onPageFinished marks it ready,
 * and bot messages and command responses reach the page as parseCommandResponse calls.
 */
package com.norverex.android.gui.widget.gamepad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ma;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.AnimIds;
import com.norverex.android.Attr;
import com.norverex.android.Dimens;
import com.norverex.android.Integers;
import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.group.ContactError;
import com.norverex.android.callbacks.ChatSwitcherInteractionListener;
import com.norverex.android.util.BotStoreUtils;
import com.norverex.android.util.GamepadUtils;
import com.norverex.android.util.GlideCacheManager;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.android.util.analytics.AnalyticsParams;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.bot.BotController;
import com.norverex.core.controller.bot.BotListener;
import com.norverex.core.controller.bot.CoreController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.contact.ContactListener;
import com.norverex.core.controller.group.GroupController2;
import com.norverex.core.model.bots.Bot;
import com.norverex.core.model.bots.BotMessage;
import com.norverex.core.model.bots.BotStore;
import com.norverex.core.model.bots.NorverexBot;
import common.base.util.Logger;
import common.base.util.contactable.GroupLoadResult;
import common.base.util.contactable.GroupMemberListener;
import common.base.util.contactable.group.member.GroupMemberInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Implements the listener interfaces so the widget itself can be registered with the controllers
 * in init and removed in unregisterListeners; several inherited callbacks are left empty.
 */
public class GamepadWidget extends LinearLayout
        implements GamepadListener,
        BotListener,
        GamepadUtils.GamepadCommandListener,
        BotController.BotCommandListener,
        ContactListener,
        GroupMemberListener {

    static final String LOG_TAG = "GamepadWidget";

    private RecyclerView selectorRecyclerView;
    private TextView selectorEmptyText;
    private ProgressBar selectorProgressBar;
    private GamepadAdapter adapter;

    /**
     * Assigned only in setControllers, which must run before init, setCurrentGamepadBot,
     * unregisterListeners or loadBot, as these dereference the controller fields. botController
     * holds the ContactController passed as botContactController and answers getContact and the
     * contactable subscriptions.
     */
    private CoreController contactController;
    private BotController groupController;
    private ContactController botController;

    private FrameLayout cardLayout;
    /**
     * JavaScript is enabled in initViews, and init adds the object named "Gamepad" to it.
     */
    WebView webView;
    ProgressBar webProgressBar;

    private RelativeLayout homeLayout;
    private ImageView homeImage;

    /**
     * One card serves the error, offline, update-needed and bot-left states; each show...State
     * method rewrites its icon, texts and button.
     */
    CardView unavailableView;
    /**
     * reused for both errors and offline
     */
    private TextView unavailableTitle;
    private ImageView unavailableIcon;
    private TextView unavailableDescription;
    private TextView unavailableButton;
    private ImageView notOptimizedIcon;
    private View notOptimizedView;

    /**
     * Set in setControllers and used for the events logged by openLastGamepad and loadBot.
     */
    private AnalyticsLogger analytics;
    AccountController sessionController;
    private GroupController2 groupContactController;

    // used to determine whether ui has changed and to prevent repeats
    // -1: game page, 0: home, 1: error, 2: update needed, 3: bot left
    int pageState = -1;
    
    /**
     * Holds scripts that evaluateJs received while the game page was not ready;
     * flushPendingScripts runs and clears them once onPageFinished sets pageReady.
     */
    private List<String> pendingScripts;
    /**
     * Set to false by loadBot before its checks and set to true only in onPageFinished, for a URL
     * other than about:blank while pageState is -1.
     */
    private boolean pageReady;

    /**
     * Each show...State method clears this field. The offline and invalid paths of loadBot set it
     * again right after showErrorState, so the bot stays current and subscribed while the card is
     * shown.
     */
    Bot currentBot;
    /**
     * Key for the last-opened bot in GamepadUtils, and the filter for group member events and bot
     * messages.
     */
    private long groupId;

    /**
     * These two fields record the bot last passed to loadBot and its modification stamp. setBots
     * compares them with the store to reload the game when a newer or invalid version arrives. -1
     * means nothing is selected, as set by showHomeState.
     */
    private long selectedBotId = -1;
    private long selectedBotLastModified = -1;

    /**
     * Filled only when the constructor's context implements ChatSwitcherInteractionListener; the
     * weak reference does not keep that context alive.
     */
    private WeakReference<ChatSwitcherInteractionListener> chatSwitcherRef;

    /**
     * Set in init. getEditText logs an error and returns null once the referenced EditText has
     * been collected or if init never ran.
     */
    private WeakReference<EditText> editTextRef;
    private WeakReference<ImageView> chatBarIconRef;

    /**
     * Cleared by loadBot; onPageFinished starts the fade-in animation only while this is false.
     */
    boolean fadeInPending;

    public GamepadWidget(Context context) {
        this(context, null);
    }

    /**
     * Returns null, with a warning, when the context was not a ChatSwitcherInteractionListener or
     * the reference has been cleared.
     */
    private ChatSwitcherInteractionListener getChatSwitcherInteractionListener() {
        ChatSwitcherInteractionListener listener = chatSwitcherRef != null ? chatSwitcherRef.get() : null;
        if (listener == null) {
            Logger.warn(LOG_TAG, "getChatSwitcherInteractionListener() no listener set");
        }
        return listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For every action except ACTION_UP (including ACTION_CANCEL), asks the chat switcher not
        // to intercept touches, so gestures inside the game stay with this widget; ACTION_UP
        // releases the request. The event is then dispatched normally either way.
        ChatSwitcherInteractionListener chatSwitcherInteractionListener = getChatSwitcherInteractionListener();
        if (chatSwitcherInteractionListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                chatSwitcherInteractionListener.requestDisallowInterceptTouchEvent(false);
            } else {
                chatSwitcherInteractionListener.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public Bot getCurrentGamepadBot() {
        return currentBot;
    }

    @Override
    public EditText getEditText() {
        EditText editText = editTextRef != null ? editTextRef.get() : null;
        if (editText == null) {
            Logger.error(LOG_TAG, "Unable to retrieve edit text from gamepad widget");
        }
        return editText;
    }

    @Override
    public Context getGamepadContext() {
        return getContext();
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    /**
     * Moves the widget's contactable subscription to the new bot by unsubscribing before
     * subscribing with bot.getId(). This needs a non-null bot and a prior setControllers.
     */
    public void setCurrentGamepadBot(final Bot bot) {
        currentBot = bot;
        botController.unsubscribeContactable((GroupMemberListener) this);
        botController.subscribeContactable(bot.getId(), this);
    }

    public GamepadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews casts the context to Activity to read the layout direction, so this widget
        // must be created with an Activity context.
        initViews();

        if (context instanceof ChatSwitcherInteractionListener) {
            chatSwitcherRef = new WeakReference<>((ChatSwitcherInteractionListener) context);
        }
    }

    /**
     * Each queued script goes back through evaluateJs. Because pageReady is now true, the script
     * is posted to the WebView instead of being queued again, so the loop does not grow the list
     * it iterates. A script is dropped instead if pageState has left -1. The queue is emptied
     * afterwards.
     */
    private void flushPendingScripts() {
        if (!pageReady) {
            return;
        }

        for (String s : pendingScripts) {
            evaluateJs(s);
        }

        pendingScripts.clear();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        setOrientation(VERTICAL);

        final LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with attachToRoot true makes the layout's views children of this widget, which
        // is what lets the findViewById calls below find them.
        inflater.inflate(Layouts.gamepad_widget, this, true);

        cardLayout = findViewById(ViewIds.gamepad_card);

        webView = findViewById(ViewIds.gamepad_webview);
        webProgressBar = findViewById(ViewIds.gamepad_progressbar);

        homeLayout = findViewById(ViewIds.gamepad_home_layout);
        UiUtils.applyBackground(getContext(), homeLayout, null);

        homeImage = findViewById(ViewIds.gamepad_home_image);

        notOptimizedIcon = findViewById(ViewIds.gamepad_not_optimized_icon);
        notOptimizedView = findViewById(ViewIds.gamepad_not_optimized);

        unavailableView = findViewById(ViewIds.gamepad_unavailable_view);
        unavailableIcon = findViewById(ViewIds.gamepad_unavailable_toolbar_icon);
        unavailableTitle = findViewById(ViewIds.gamepad_unavailable_toolbar_title);
        unavailableDescription = findViewById(ViewIds.gamepad_unavailable_description);
        unavailableButton = findViewById(ViewIds.gamepad_unavailable_button);

        selectorEmptyText = findViewById(ViewIds.gamepad_selector_empty);

        // Picks one of two HTML character entities for the %s in the empty-selector text,
        // depending on the window's layout direction.
        if (UiUtils.isLayoutRtl(((Activity) getContext()).getWindow())) {
            selectorEmptyText.setText(String.format(getResources().getString(Strings
                    .gamepad_no_available_games), Html.fromHtml("&#8592;")));
        } else {
            selectorEmptyText.setText(String.format(getResources().getString(Strings
                    .gamepad_no_available_games), Html.fromHtml("&#8594;")));
        }

        selectorRecyclerView = findViewById(ViewIds.gamepad_selector_recyclerview);
        selectorRecyclerView.setHasFixedSize(true);

        selectorProgressBar = findViewById(ViewIds.gamepad_selector_progressbar);

        adapter = new GamepadAdapter();
        selectorRecyclerView.setAdapter(adapter);

        // With no cached store or an empty one, the list is hidden and a spinner is shown.
        // updateEmptyState replaces both when setBots runs.
        final BotStore cachedStore = BotStoreUtils.getBotStore(getContext(), false);
        if (cachedStore == null || cachedStore.getBotCount() == 0) {
            selectorRecyclerView.setVisibility(View.GONE);
            selectorProgressBar.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.k(0);
        selectorRecyclerView.setLayoutManager(layoutManager);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            unavailableView.setPreventCornerOverlap(false);
        }

        ImageView getMore = findViewById(ViewIds.gamepad_get_more);
        getMore.setImageDrawable(UiUtils.getTintedDrawable(Attr.gamepadGetMoreIcon, getGamepadContext(), UiUtils.resolveColor(Attr.gamepadDefaultColor, getContext()), 255));
        getMore.setOnClickListener(new GetMoreClickListener(this));

        // Created before the WebView clients are attached, so flushPendingScripts and evaluateJs
        // never meet a null list.
        pendingScripts = new ArrayList<>();

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // The user agent string is replaced by the locale's language code alone, for example "en",
        // so the loaded page receives the language instead of a browser agent string.
        webView.getSettings().setUserAgentString(UiUtils.getLocale().getLanguage());

        webView.setWebChromeClient(new GamepadWebChromeClient(this));

        // Every load is routed through GamepadWebViewClient, which serves bundled scripts and
        // assets and turns navigation away from gamepad hosts into the error card.
        webView.setWebViewClient(new GamepadWebViewClient());
    }
    /**
     * Card for a bot that left the group. The home layout is hidden, the WebView becomes invisible
     * but keeps its space inside the visible card, and a store button is offered.
     */
    private void showBotLeftState() {
        Logger.debug(LOG_TAG, "Load Gamepad Bot Leave Page");

        homeLayout.setVisibility(GONE);
        cardLayout.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);

        unavailableView.setVisibility(VISIBLE);
        unavailableIcon.setImageDrawable(
                UiUtils.getTintedDrawable(Attr.gamepadErrorIcon, getContext(), UiUtils.resolveColor(Attr.gamepadDefaultColor, getContext()), Color.WHITE));
        unavailableTitle.setText(Strings.gamepad_bot_left_title);
        unavailableDescription.setText(Strings.gamepad_bot_left_description);
        unavailableButton.setText(Strings.store);
        unavailableButton.setVisibility(VISIBLE);

        Logger.debug(LOG_TAG, "Gamepad Bot Leave Title: " + getContext().getString(Strings.gamepad_bot_left_title));

        unavailableButton.setOnClickListener(new StoreClickListener(this));

        UiUtils.applyBackground(getContext(), unavailableButton, null);

        // Must run before pageState is reassigned below. Otherwise the comparison would always see
        // the new value and report no change.
        setContentVisible(pageState != 3, unavailableView);

        currentBot = null;
        pageState = 3;
    }

    /**
     * Resetting the selection to -1 keeps setBots from reloading a game that is no longer shown.
     */
    private void showHomeState() {
        selectedBotLastModified = -1;
        selectedBotId = -1;

        homeLayout.setVisibility(VISIBLE);
        cardLayout.setVisibility(GONE);
        unavailableView.setVisibility(GONE);

        homeImage.setImageDrawable(
                UiUtils.getTintedDrawable(Attr.gamepadPrimaryIcon, getContext(), UiUtils.resolveColor(Attr.gamepadDefaultColor, getContext()), Color.WHITE));
        homeLayout.setOnClickListener(new HomeClickListener(this));

        // Same ordering as the other states: the change flag is computed from the previous
        // pageState before it becomes 0.
        setContentVisible(pageState != 0, unavailableView);

        currentBot = null;
        pageState = 0;
    }

    /**
     * Remembers the open bot for this group so openLastGamepad can reopen it. Nothing is stored
     * when a card has cleared currentBot.
     */
    public void notifyGamepadClosed() {
        final Bot currBot = currentBot;
        if (currBot != null) {
            GamepadUtils.storeValue(groupId, currBot.getId());
        }
    }

    /**
     * A stored id of 0 means no bot; this code writes 0L to clear the entry. For example, a stored
     * id 42 that is in the store and passes isBotAvailable opens the game and logs
     * "gamepad-<name>". If bot 42 has left the group, the entry is reset to 0 and the home state
     * is shown instead.
     */
    public void openLastGamepad() {
        final long botId = GamepadUtils.loadValue(groupId);

        HashMap values = new HashMap<>();

        AnalyticsParams params = new AnalyticsParams();
        params.put("UIAction", "gamepadOpened");
        params.put("UIType", "navigation");
        params.put("UILocation", "chatBar");

        final BotStore store = BotStoreUtils.getBotStore(getContext(), false);
        if (botId != 0L && this.adapter != null && store != null) {
            Bot bot = store.getBot(botId);
            // A bot missing from the store maps to -1 here; bot is already null in that case, so
            // the home state follows regardless of what isBotAvailable returns.
            final long lastBotId = bot == null ? -1 : bot.getId();
            if (!this.adapter.isBotAvailable(lastBotId)) {
                GamepadUtils.storeValue(groupId, 0L);
                bot = null;
            }

            // if our stored value & bot is valid, load the gamepad, otherwise show the game selector
            if (bot != null) {
                openBot(bot);

                final String name = "gamepad-" + bot.getName();
                params.put("UIName", name);
                analytics.logEvent("uiInteraction", params);

                values.put("gamepadName", name);
                analytics.logEvent(getContext(), "gamepadOpened", values);
                return;
            }
        }

        // if no bot previously open or that bot is no longer part of the group, show selector
        showStateFor(null, 0);

        params.put("UIName", "gamepad-home");
        analytics.logEvent("uiInteraction", params);

        values.put("gamepadName", "gamepad-home");
        analytics.logEvent(getContext(), "gamepadOpened", values);
    }

    /**
     * Mirrors the registrations made in init and setCurrentGamepadBot. clearCache(true) also
     * removes the WebView's on-disk cache files.
     */
    public void unregisterListeners() {
        if (webView != null) {
            webView.clearCache(true);
        }

        contactController.removeListener(this);
        groupController.removeListener(this);
        botController.removeContactListener(this);
        botController.unsubscribeContactable((GroupMemberListener) this);
    }

    /**
     * A script has three possible outcomes. With pageState 1, for example, it is dropped because a
     * card is showing. With pageState -1 before onPageFinished, it is queued in pendingScripts.
     * Once the page is ready, it is posted so that evaluateJavascript runs on the WebView's UI
     * thread; the result is ignored.
     */
    private void evaluateJs(final String jsString) {
        if (pageState != -1) {
            return;
        }

        if (!pageReady) {
            pendingScripts.add(jsString);
            return;
        }
        webView.post(() -> webView.evaluateJavascript(jsString, null));
    }

    /**
     * Prefix match against GamepadUtils.hosts: returns true when the URL starts with any entry,
     * and false for an empty hosts array.
     */
    private boolean isGamepadUrl(String url) {
        boolean isGamepadUrl = false;
        for (int i = 0; i < GamepadUtils.hosts.length; i++) {
            if (url.startsWith(GamepadUtils.hosts[i])) {
                isGamepadUrl = true;
            }
        }
        return isGamepadUrl;
    }

    @Override
    public void hide() {
        // Only a VISIBLE widget is changed; an INVISIBLE one is left as it is.
        if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onGamepadCommandFailure(Bot bot, String eventName, String errorMessage) {
        Logger.warn(LOG_TAG, "Gamepad Command Failure! Event name: " + eventName + ", reason: " + errorMessage);

        // Shows the error card with a refresh button bound to this bot, then calls getBotStore
        // with true and discards the result.
        showStateFor(bot, 1);

        BotStoreUtils.getBotStore(getContext(), true);
    }

    /**
     * Must be called before init. The botContactController argument is stored in the botController
     * field.
     */
    public void setControllers(CoreController contactController, BotController groupController, ContactController botContactController, AccountController sessionController, GroupController2 groupContactController, AnalyticsLogger analytics) {
        this.contactController = contactController;
        this.groupController = groupController;
        this.botController = botContactController;
        this.sessionController = sessionController;
        this.groupContactController = groupContactController;

        this.analytics = analytics;
    }

    @Override
    public void onContactsRemoved(final Contact contact, final ContactError error) {
        // The ContactError argument carries the group here: its id is compared with groupId and
        // its name is logged as the group. Only bots leaving this group are handled.
        if (contact.isBot()) {
            if (error.getId() == groupId) {
                Logger.debug(LOG_TAG, "Contact Removed: " + contact.getNickname() + " From Group: " + error.getName());

                if (adapter != null) {
                    adapter.onGroupContactsChanged(false, contact.getId());
                }

                final Bot currentBot = this.currentBot;
                // If the removed bot is the one being played, the stored last bot for the group is
                // reset to 0 so openLastGamepad will not reopen it, and the follow-up UI work is
                // posted to the main looper.
                if (currentBot != null && currentBot.getId() == contact.getId()) {
                    Logger.debug(LOG_TAG, "Current gamepad bot isn't null, and ID is the same as recently removed contact");
                    GamepadUtils.storeValue(groupId, 0L);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new BotRemovedRunnable(this));
                }
            }
        }
    }

    /**
     * Requires setControllers to have run first. The "Gamepad" object is exposed to JavaScript on
     * pages loaded after this call, and loadBot only loads pages later. The selector is filled at
     * the end from the cached store, without forcing a refresh.
     */
    @SuppressLint("AddJavascriptInterface")
    public void init(long groupId, EditText editText, ImageView chatBarIcon) {
        this.groupId = groupId;
        editTextRef = new WeakReference<>(editText);
        chatBarIconRef = new WeakReference<>(chatBarIcon);

        webView.addJavascriptInterface(new GamepadJavascriptInterface(this, this), "Gamepad");

        contactController.addListener(this);
        groupController.addListener(this);
        botController.addContactListener((ContactListener) this);

        refreshBot(BotStoreUtils.getBotStore(getContext(), false));
    }

    /**
     * Backs the selector strip: one clickable ImageView per available bot, with bots held in an
     * f_2 built with a BotSortedListCallback.
     */
    class GamepadAdapter extends RecyclerView.Adapter<GamepadAdapter.GamepadViewHolder> {

        /**
         * Highest position already animated, where -1 means none. It is never reset, so after
         * setBots refills the list, positions animated before are not animated again.
         */
        private int lastAnimatedPosition = -1;

        a.b.h.f.f_2<Bot> bots;
        private Drawable gamepadIcon;

        public GamepadAdapter() {

            bots = new a.b.h.f.f_2<>(Bot.class, new BotSortedListCallback(this, GamepadWidget.this));
            gamepadIcon = UiUtils.getTintedDrawable(Attr.chatBarGamepadIcon, getContext(), UiUtils.resolveColor(Attr.gamepadDefaultColor, getContext()), Color.WHITE);
        }

        /**
         * Listener callbacks reach the adapter through this and addBotOnMainThread, so list
         * changes are posted to the main looper rather than made by the caller.
         */
        public void removeBotOnMainThread(final Bot bot) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new RemoveBotRunnable(this, bot));
        }

        /**
         * Both branches hide the progress bar, so once this has run the spinner from initViews
         * never returns; the list or the empty text is shown depending on bots.b().
         */
        public void updateEmptyState() {
            if (bots.b() > 0){
                selectorRecyclerView.setVisibility(VISIBLE);
                selectorProgressBar.setVisibility(GONE);
                selectorEmptyText.setVisibility(GONE);
            } else {
                selectorRecyclerView.setVisibility(GONE);
                selectorProgressBar.setVisibility(GONE);
                selectorEmptyText.setVisibility(VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return this.bots.b();
        }

        /**
         * Rebuilds the selector from the store list. Each bot must pass isBotAvailable by its own
         * id and is then replaced by getLatestVersion() when that is non-null.
         */
        public void setBots(List<Bot> list) {
            bots.a();

            for (Bot bot : list) {
                if (isBotAvailable(bot.getId())) {
                    final Bot latestVersion = bot.getLatestVersion();
                    bot = latestVersion != null ? latestVersion : bot;

                    Logger.debug(LOG_TAG, "updateAdapter() " + bot.getName() + ", invalid? " + bot.isInvalid() +
                            ", last modified: " + bot.getLastModified());

                    bots.a(bot);
                }
            }

            updateEmptyState();

            notifyDataSetChanged();

            // allows for gamepads to be updated from the store
            if (selectedBotId != -1L) {
                for (int i = 0; i < bots.b(); i++) {
                    final Bot newBot = bots.a(i);
                    if (newBot.getId() == selectedBotId) {
                        if (newBot.getLastModified() != selectedBotLastModified || newBot.isInvalid()) {
                            Logger.debug(LOG_TAG, "updateAdapter() Reload game " + newBot.getName());
                            loadBot(newBot, true);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Builds a square icon view sized chat_bar_icon_height, with equal padding on all sides
         * and the theme's selector as its background so clicks show feedback.
         */
        @Override
        public GamepadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int iconHeight = getResources().getDimensionPixelSize(Dimens.chat_bar_icon_height);
            int iconPadding = getResources().getDimensionPixelSize(Dimens.chat_bar_icon_padding);

            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ma.a_2(iconHeight, iconHeight));
            imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            imageView.setClickable(true);
            imageView.setBackgroundResource(UiUtils.resolveResourceId(Attr.themeColorGenericSelector, parent.getContext()));

            return new GamepadViewHolder(imageView);
        }

        public void addBotOnMainThread(final Bot bot) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new AddBotRunnable(this, bot));
        }

        /**
         * True only when the contact exists, is a bot, and the group controller has a member
         * record for it in this group. openLastGamepad and setBots both filter through this check.
         */
        public boolean isBotAvailable(long botId) {
            final Contact contact = botController.getContact(botId);

            boolean isContactOnline = contact != null && contact.isBot();

            final GroupMemberInfo groupMemberInfo = groupContactController.getGroupMember(groupId, botId);

            return isContactOnline && groupMemberInfo != null;
        }

        /**
         * Bots not found in the cached store are ignored. true adds the bot and false removes it;
         * both changes are posted to the main thread.
         */
        public void onGroupContactsChanged(final boolean someoneJoinedOrLeft, long botId) {
            final BotStore store = BotStoreUtils.getBotStore(getContext(), false);
            final Bot bot = store == null ? null : store.getBot(botId);

            if (bot == null) {
                return;
            }

            if (someoneJoinedOrLeft) {
                Logger.debug(LOG_TAG, "Group Contacts List Updated adding Gamepad Bot ID: " + botId);
                addBotOnMainThread(bot);
            } else {
                Logger.debug(LOG_TAG, "Group Contacts List Updated removing Gamepad Bot ID: " + botId);
                removeBotOnMainThread(bot);
            }
        }

        /**
         * The two GlideCacheManager calls act on the recycled icon view and then load
         * bot.getIconUrl() into it, with the tinted gamepadIcon supplied in the chain. Click and
         * long-click listeners are rebound for the bot now at this position.
         */
        @Override
        public void onBindViewHolder(GamepadViewHolder holder, int position) {
            final Bot bot = this.bots.a(position);

            GlideCacheManager.with(holder.icon.getContext()).a(holder.icon);
            GlideCacheManager.with(holder.icon.getContext()).a_6(bot.getIconUrl())
                    .a(gamepadIcon)
                    .a((ImageView) holder.icon);

            holder.icon.setOnClickListener(new BotIconClickListener(this, bot));

            holder.icon.setOnLongClickListener(new BotIconLongClickListener(this, bot));

            // Staggers the zoom-in by position: if the resource held 50, position 3 would start
            // after 150 ms. Only the loop's first call can animate, since animateItem then records
            // the position.
            final int itemOffset = getResources().getInteger(Integers.gamepad_tray_animation_offset);

            // set anim delay
            for (int i = 0; i < this.getItemCount(); i++) {
                animateItem(holder.icon, position, position * itemOffset);
            }
        }

        /**
         * Example: binding positions 0, 1 and 2 animates each one once. Scrolling back to position
         * 1 later does nothing, because 1 is not above lastAnimatedPosition.
         */
        private void animateItem(View view, int position, int offset) {
            // only animate the first time views are created (don't animate them on recycle)
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), AnimIds.zoom_in);
                animation.setStartOffset(offset);
                view.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        public class GamepadViewHolder extends RecyclerView.ViewHolder {

            private View icon;

            /**
             * The item view itself is the icon, so the holder keeps one reference to it.
             */
            public GamepadViewHolder(View itemView) {
                super(itemView);
                this.icon = itemView;
            }
        }
    }

    /**
     * Entry point for selecting a bot; picking the bot that is already current does nothing.
     */
    public void openBot(Bot bot) {
        loadBot(bot, false);
    }

    private void loadBot(Bot bot, boolean fromUpdate) {
        // Assets are preloaded before any check, so this also happens for bots that end up on an
        // error or update card.
        GamepadAssets.preload(getContext(), bot);

        // The selection is recorded even when a check below rejects the bot. A later store update
        // in setBots can then retry it, for example when the bot was invalid.
        selectedBotId = bot.getId();
        selectedBotLastModified = bot.getLastModified();

        // Reference comparison: a fresh Bot object with the same id counts as a different bot and
        // is loaded again.
        if (bot == currentBot && !fromUpdate) {
            Logger.debug(LOG_TAG, "Selected bot is already being played - Doing nothing");
            return;
        }

        analytics.trackGamepadSelected(groupId, bot.getAnalyticsName());

        webView.setVisibility(GONE);

        // Scripts arriving from now on are queued until the new page finishes loading.
        pageReady = false;

        fadeInPending = false;

        final boolean isNetworkConnected = UiUtils.isNetworkConnected(getContext());

        // The error card gets a refresh button only when bot is non-null.
        if (bot == null || !isNetworkConnected) {
            Logger.debug(LOG_TAG, "Selected Bot was null or network isn't connected - Displaying Error page");
            showStateFor(bot, 1);
            return;
        }

        final Contact contact = botController.getContact(bot.getId());
        final boolean botOnline = contact != null && contact.isOnline();
        // currentBot is set after showErrorState because that method clears it; the bot stays
        // current and subscribed while the offline card shows.
        if (!botOnline) {
            Logger.debug(LOG_TAG, "Gamepad bot is not online - Displaying Error page");
            showErrorState(bot, true);
            setCurrentGamepadBot(bot);
            return;
        }

        // 0.9 is the highest gamepad API version supported here
        if (0.9 < bot.getApiVersion()) {
            Logger.debug(LOG_TAG, "Selected bot had a higher API version then available - Displaying Update page");
            showStateFor(bot, 2);
            return;
        }

        // The URL must be well formed and start with one of the gamepad host prefixes; anything
        // else gets the error card with a refresh button.
        if (!URLUtil.isValidUrl(bot.getUrl()) || !this.isGamepadUrl(bot.getUrl())) {
            Logger.debug(LOG_TAG, "Selected bot did not have a valid URL - Displaying Error page. URL: " + bot.getUrl());
            showStateFor(bot, 1);
            return;
        }

        if (bot.isInvalid()){
            Logger.debug(LOG_TAG, "Gamepad bot is not valid - Displaying Error page");
            showErrorState(bot, false);
            setCurrentGamepadBot(bot);
            return;
        }

        // Set before loading so that evaluateJs queues scripts and onPageFinished treats the next
        // page as the game page rather than a card.
        pageState = -1;

        setCurrentGamepadBot(bot);

        if (unavailableView.getVisibility() == VISIBLE) {
            unavailableView.setVisibility(GONE);
        }

        if (homeLayout.getVisibility() == VISIBLE) {
            homeLayout.setVisibility(GONE);
        }

        if (cardLayout.getVisibility() != VISIBLE) {
            cardLayout.setVisibility(VISIBLE);
        }

        webProgressBar.setVisibility(VISIBLE);

        // Loading about:blank first replaces the previous game's page. onPageFinished skips the
        // fade and pageReady for that blank page, so readiness comes only from the bot URL.
        webView.clearHistory();
        webView.loadUrl("about:blank");
        webView.loadUrl(bot.getUrl());

        AnalyticsParams params = new AnalyticsParams();
        params.put("UIName", "gamepad-" + bot.getName());
        params.put("UIAction", "gamepadOpened");
        params.put("UIType", "navigation");
        params.put("UILocation", "gameSelector");
        analytics.logEvent("uiInteraction", params);
    }

    /**
     * Scripts from the interface go through the same queueing as every other script, so they wait
     * for the page or are dropped while a card shows.
     */
    @Override
    public void runScript(String script) {
        evaluateJs(script);
    }

    @Override
    public void show() {
        // Only a GONE widget is changed; an INVISIBLE one stays invisible.
        if (this.getVisibility() == GONE) {
            this.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSuccess(Bot bot, String eventName, String response) {
        Logger.debug(LOG_TAG, "Gamepad Command Success! Event name: " + eventName + ", data: " + response);
        // Example: event "move" with response {"x":1} becomes
        // javascript:parseCommandResponse("move", {"x":1}). The response is inserted unquoted, so
        // it must already be a JavaScript expression such as JSON.
        evaluateJs(String.format("javascript:parseCommandResponse(%s, %s)", "\"" + eventName + "\"", response));
    }

    @Override
    public void refreshBot(BotStore botStore, long botId) {
        BotStoreUtils.refreshBot(getContext(), botStore, botId);
    }

    @Override
    public void onMessageReceived(BotMessage message) {
        Logger.debug(LOG_TAG, "Message Received: " + message.toString());

        // Only messages for this group whose subscriber id equals the current bot are forwarded,
        // in the same parseCommandResponse form as onSuccess. Nothing is forwarded while a card
        // has cleared currentBot.
        if (message.getGroupId() == groupId) {
            Logger.debug(LOG_TAG, "Message group id == group id");
            if (currentBot != null) {
                if (message.getSubscriberId() == currentBot.getId()) {
                    Logger.debug(LOG_TAG, "Bot isn't null and gamepad bot id == subscriber id");
                    evaluateJs(String.format(
                            "javascript:parseCommandResponse(%s, %s)",
                            "\"" + message.getEventName() + "\"",
                            message.getData()
                    ));
                }
            }
        }
    }

    @Override
    public void onBotTypeChanged(NorverexBot.Type type) {

    }

    @Override
    public void onError(Exception e, String message) {

    }

    /**
     * The vector-based contact callbacks are no-ops here; only the single-contact join and removal
     * overloads update the selector.
     */
    @Override
    public void onContactsLoaded(Vector<Contact> vector) {

    }

    @Override
    public void onContactsLoaded(Vector<Contact> contacts, ContactError error) {

    }

    @Override
    public void onContactsRemoved(Vector<Contact> vector) {

    }

    @Override
    public void onContactsRemoved(Vector<Contact> vector, ContactError error) {

    }

    @Override
    public void onContactJoined(Contact contact, ContactError error) {
        // Mirror of the removal handler: a bot joining this group is added to the selector if it
        // is in the cached store. The game is not opened automatically.
        if (contact.isBot()) {
            if (error.getId() == groupId) {
                Logger.debug(LOG_TAG, "Contact Joined: " + contact.getNickname() + " To Group: " + error.getName());

                if (adapter != null) {
                    adapter.onGroupContactsChanged(true, contact.getId());
                }
            }
        }
    }

    @Override
    public void onListRefreshed() {

    }

    @Override
    public void onContactableUpdate(GroupLoadResult result) {
        Logger.debug(LOG_TAG, "Contactable Update");

        final Handler handler = new Handler(Looper.getMainLooper());

        // The result is handed to a Runnable posted on the main looper instead of being handled on
        // the calling thread.
        handler.post(new ContactableUpdateRunnable(this, result));
    }

    /**
     * A null store or adapter is ignored; otherwise the selector is rebuilt through setBots.
     */
    public void refreshBot(BotStore support) {
        if (adapter != null && support != null) {
            adapter.setBots(support.getBots());
        }
    }

    /**
     * The state codes match the pageState values 0 to 3, and any other code falls back to the home
     * state.
     */
    private void showStateFor(Bot bot, int botState) {
        switch (botState) {
            case 0:
                showHomeState();
                break;

            case 1:
                showErrorState(bot, false);
                break;

            case 2:
                showApiTooLowState(bot);
                break;

            case 3:
                showBotLeftState();
                break;

            default:
                showHomeState();
                break;
        }
    }

    /**
     * isOffline chooses between the offline texts and the load-error texts in the shared title and
     * description views. The refresh button appears only with a bot to reload.
     */
    private void showErrorState(Bot bot, boolean isOffline) {
        homeLayout.setVisibility(GONE);
        cardLayout.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);

        unavailableView.setVisibility(VISIBLE);
        unavailableIcon.setImageDrawable(
                UiUtils.getTintedDrawable(Attr.gamepadErrorIcon, getContext(), UiUtils.resolveColor(Attr.gamepadDefaultColor, getContext()), Color.WHITE));

        if (isOffline) {
            unavailableTitle.setText(Strings.gamepad_load_bot_offline);
            unavailableDescription.setText(Strings.gamepad_load_bot_offline_desc);
        } else {
            unavailableTitle.setText(Strings.gamepad_load_error);
            unavailableDescription.setText(Strings.gamepad_load_error_desc);
        }

        if (bot != null) {
            unavailableButton.setText(Strings.gamepad_refresh);
            unavailableButton.setVisibility(VISIBLE);
            unavailableButton.setOnClickListener(new RefreshClickListener(this, bot));

            UiUtils.applyBackground(getContext(), unavailableButton, null);
        } else {
            unavailableButton.setVisibility(GONE);
        }

        // The change flag is computed before pageState becomes 1, so repeated errors are reported
        // to setContentVisible as no change.
        setContentVisible(pageState != 1, unavailableView);

        currentBot = null;
        pageState = 1;
    }

    /**
     * With a bot, the card shows the bot's title, an update message and a store button. With a
     * null bot, the description says the bot was not found, the button is hidden, and the title
     * keeps whatever text it had before.
     */
    private void showApiTooLowState(Bot bot) {
        homeLayout.setVisibility(GONE);
        cardLayout.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);

        unavailableView.setVisibility(VISIBLE);
        unavailableIcon.setImageDrawable(
                UiUtils.getTintedDrawable(Attr.gamepadErrorIcon, getContext(), UiUtils.resolveColor(Attr.gamepadDefaultColor, getContext()), Color.WHITE));

        if (bot != null) {
            unavailableTitle.setText(bot.getTitle());
            unavailableDescription.setText(Strings.gamepad_api_too_low);
            unavailableButton.setText(Strings.gamepad_go_to_play_store);
            unavailableButton.setVisibility(VISIBLE);

            unavailableButton.setOnClickListener(new PlayStoreClickListener(this));

            UiUtils.applyBackground(getContext(), unavailableButton, null);
        } else {
            unavailableButton.setVisibility(GONE);
            unavailableDescription.setText(Strings.gamepad_bot_not_found);
        }

        setContentVisible(pageState != 2, unavailableView);

        currentBot = null;
        pageState = 2;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setContentVisible(boolean isPageStateDifferent, View view) {
        if (view == null) {
            Logger.warn(LOG_TAG, "Show GamepadWidget Content");
            return;
        }

        view.post(new ShowContentRunnable(this, view, isPageStateDifferent));
    }

    /**
     * Built once in initViews; the script URLs and the fade animation are resolved from resources
     * at construction.
     */
    class GamepadWebViewClient extends WebViewClient {

        private final String jsFunctionsUrl = getResources().getString(Strings.gamepad_javascript_functions_url_parlingo);
        private final String jsFunctionsAltUrl = getResources().getString(Strings.gamepad_javascript_functions_alt_url_parlingo);

        private final String legacyJsFunctionsUrl = getResources().getString(Strings.gamepad_javascript_functions_url_norverex);
        private final String legacyJsFunctionsAltUrl = getResources().getString(Strings.gamepad_javascript_functions_alt_url_norverex);

        private final Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.fade_in);

        public GamepadWebViewClient() {

            // The listener gets both this client and the widget.
            fadeInAnimation.setAnimationListener(new FadeInAnimationListener(this, GamepadWidget.this));

        }

        /**
         * Checks run in a fixed order. Requests to a fixed avatar host go to
         * GamepadAssets.loadAvatar. The primary functions URL and its alternate and legacy URLs
         * all get the bundled gamepad_functions.js. Other URLs are looked up in the current bot's
         * assets. A null result lets the WebView fetch the URL itself.
         */
        private WebResourceResponse interceptRequest(Bot bot, String url, WebResourceRequest request) {
            if (url.contains("avatars.chat-service.example")) {
                return GamepadAssets.loadAvatar(getContext(), bot, url, request);
            }

            if (url.equals(jsFunctionsUrl)) {
                try {
                    Logger.debug(LOG_TAG, "Gamepad functions request intercepted - providing file from assets");

                    // A new asset stream is opened for each request. An IOException is logged, and
                    // the method then returns null, so the network copy is requested instead.
                    return new WebResourceResponse("text/javascript", "utf-8", getContext().getAssets().open("gamepad/gamepad_functions.js"));
                } catch (IOException e) {
                    Logger.error(LOG_TAG, "Unable to parse gamepad_functions.js from assets file");
                }
            } else if (url.equals(jsFunctionsAltUrl) || url.equals(legacyJsFunctionsUrl) || url.equals(legacyJsFunctionsAltUrl)) {

                try {
                    Logger.warn(LOG_TAG, "WARNING: Gamepad functions request intercepted with unsupported URL - file is still being provided but please use http://media.gamepad-cdn.example/gamepad/gamepad_functions.js");

                    return new WebResourceResponse("text/javascript",
                            "utf-8",
                            getContext().getAssets().open("gamepad/gamepad_functions.js"));
                } catch (IOException e) {
                    Logger.error(LOG_TAG, "Unable to parse gamepad_functions.js from assets file");
                }
            } else if (bot != null) {
                // Favicon requests are never served from assets; null passes them to the default
                // handling.
                if (url.endsWith("favicon.ico")) {
                    return null;
                }

                final WebResourceResponse response = GamepadAssets.loadAsset(getContext(), bot, url);
                if (response != null) {
                    Logger.debug(LOG_TAG, "Gamepad asset request intercepted - providing file from assets: " + url);
                    return response;
                } else {
                    Logger.warn(LOG_TAG, "Gamepad asset request intercepted but file could not be found! " + url);
                }
            }

            return null;
        }

        /**
         * While a card is shown (pageState 0 to 3), the method returns before flushing, so queued
         * scripts stay queued. With pageState -1, about:blank skips the fade and pageReady and
         * just calls flushPendingScripts, which does nothing while pageReady is still false. The
         * bot URL fades in, shows the content and marks the page ready before the flush.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(LOG_TAG, "Web View Client Finished Loading, url: " + url);

            if (pageState == 0 || pageState == 1 ||
                    pageState == 2 || pageState == 3) {
                // if the page state is home or error, we should be displaying one of the error pages
                Logger.warn(LOG_TAG, "GamePad game finished loading but error page was being displayed");
                return;
            } else if (!url.equals("about:blank")) {
                // otherwise make the game card active on screen
                if (!fadeInPending) {
                    fadeInAnimation.cancel();
                    view.startAnimation(fadeInAnimation);
                }

                setContentVisible(false, webView);

                pageReady = true;
            }

            flushPendingScripts();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start, about:blank included, shows the progress bar and hides the WebView
            // until onPageFinished reveals it.
            Logger.debug(LOG_TAG, "On Page Started Loading: " + url);

            webProgressBar.setVisibility(VISIBLE);

            webView.setVisibility(GONE);

            if (!url.equals("about:blank")) {
                webView.setVisibility(GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This overload shows the error card for any error it receives, with no main-frame
            // filter.
            Logger.debug(LOG_TAG, "Web View Client Received Error: " + errorCode + ", description: " + description);

            showErrorPage();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.debug(LOG_TAG, "Web View Client Received Error: " + error.getErrorCode() + ", description: " + error.getDescription());

            // Failed sub-resources such as images or scripts do not replace the game; only a
            // main-frame failure shows the error card.
            if (!request.isForMainFrame()) {
                return;
            }

            showErrorPage();
        }

        /**
         * Uses currentBot so the card's refresh button targets the bot being played. If currentBot
         * is already null, the button is hidden.
         */
        private void showErrorPage() {
            webProgressBar.setVisibility(GONE);

            webView.setVisibility(INVISIBLE);

            showStateFor(currentBot, 1);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.debug(LOG_TAG, "On Received SSL Error");
            showErrorPage();
            // The load is cancelled after the error card is shown, so the page never proceeds past
            // the SSL error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigation to a gamepad host stays in the WebView. Any other URL is blocked by
            // returning true and replaced with the error card.
            if (isGamepadUrl(url)) {
                return false;
            }
            showStateFor(currentBot, 1);
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This overload and the string-URL one below share interceptRequest; only this one
            // passes the WebResourceRequest along, and a null result falls back to the default
            // behaviour.
            final WebResourceResponse response = interceptRequest(currentBot, request.getUrl().toString(), request);
            return response == null ? super.shouldInterceptRequest(view, request) : response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            final WebResourceResponse response = interceptRequest(currentBot, url, null);
            return response == null ? super.shouldInterceptRequest(view, url) : response;
        }

    }
}
