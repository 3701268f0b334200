/*
 * Shows one conversation, with either a contact or a group, chosen by an id and a group flag
 * passed as fragment arguments. After a Contactable profile is loaded, updateUiForContactable
 * creates the message collection and ChatMessageAdapter and starts listening; LoadMessageAsyncTask
 * then fills the list from local storage in steps of 200, and HistoryPuller asks the server for
 * older messages when the user pulls. Controller and repository callbacks are moved onto the UI
 * thread (runOnUiThread or UiThreadHelper) before they touch views. updateChatBarState decides
 * whether the chat bar is usable or replaced by a silenced, join or group-not-open view. The media
 * tray, gamepad and message-pack overlay share the space under the input and are sized from the
 * keyboard height. Unsent text is kept as a draft in this class's own SharedPreferences, keyed by
 * ChatKeys.idFor.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.crashlytics.android.Crashlytics;
import com.norverex.android.Attr;
import com.norverex.android.BooleanResIds;
import com.norverex.android.Dimens;
import com.norverex.android.Integers;
import com.norverex.android.Layouts;
import com.norverex.android.Menus;
import com.norverex.android.NorverexApplication;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.android.widget.vm.NorverexRecordButton;
import com.norverex.android.android.widget.vm.VoiceMessageRecorderLayout;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.contactlist.ContactError;
import com.norverex.android.base.profiles.storage.GroupRepository;
import com.norverex.android.base.profiles.storage.SubscriberRepository;
import com.norverex.android.callbacks.ContactAddListener;
import com.norverex.android.callbacks.ImagePickerListener;
import com.norverex.android.callbacks.MessagePackSendListener;
import com.norverex.android.callbacks.ScrollListener;
import com.norverex.android.callbacks.ToolbarActivityInfo;
import com.norverex.android.gui.activity.ActivityGroupMembers;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.adapter.ChatMessageAdapter;
import com.norverex.android.gui.dialog.AddContactDialog;
import com.norverex.android.gui.dialog.AdminDialog;
import com.norverex.android.gui.dialog.ImageOptionsDialog;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.AvatarLoader;
import com.norverex.android.gui.util.PlaybackUtils;
import com.norverex.android.gui.util.ProfileNavigator;
import com.norverex.android.gui.util.PullController;
import com.norverex.android.gui.util.ToastHelper;
import com.norverex.android.gui.util.UiThreadHelper;
import com.norverex.android.gui.widget.InputTextInterface;
import com.norverex.android.gui.widget.MediaTrayWidget;
import com.norverex.android.gui.widget.MessagePackSelectionOverlayView;
import com.norverex.android.gui.widget.gamepad.GamepadWidget;
import com.norverex.android.preferences.PreferenceKeys;
import com.norverex.android.profile.listener.ContactableHistoryListener;
import com.norverex.android.profile.listener.ContactableListener;
import com.norverex.android.profile.model.Contactable;
import com.norverex.android.profile.model.GroupProfile;
import com.norverex.android.profile.model.GroupSettings;
import com.norverex.android.profile.model.RepositoryCallback;
import com.norverex.android.profile.model.SubscriberProfile;
import com.norverex.android.service.AbsTaskListener;
import com.norverex.android.service.AppPreferences;
import com.norverex.android.service.TaskService;
import com.norverex.android.sound.MediaPlayerRecorder;
import com.norverex.android.storage.ChatMessageCollection;
import com.norverex.android.storage.PalStorage;
import com.norverex.android.storage.StorageListener;
import com.norverex.android.storage.WallpaperLoader;
import com.norverex.android.util.ActivityResults;
import com.norverex.android.util.ActivityUtils;
import com.norverex.android.util.AudioFiles;
import com.norverex.android.util.ChatViewHelper;
import com.norverex.android.util.ImageCache;
import com.norverex.android.util.PermissionUtils;
import com.norverex.android.util.PreferenceIdSets;
import com.norverex.android.util.PresenceManager;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.android.util.message.ApiServerUrls;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.bots.BotController;
import com.norverex.core.controller.bots.CoreController;
import com.norverex.core.controller.bots.CoreListener;
import com.norverex.core.controller.contacts.ContactController;
import com.norverex.core.controller.contacts.ContactListener;
import com.norverex.core.controller.groups.GroupController2;
import com.norverex.core.controller.groups.GroupListener;
import com.norverex.core.controller.messages.ChatController;
import com.norverex.core.controller.messages.ChatMessageListener;
import com.norverex.core.controller.messages.SubscribeListener;
import com.norverex.core.model.bots.Bot;
import com.norverex.core.model.bots.Game;
import com.norverex.core.model.bots.NorverexBot;
import com.norverex.core.model.message.GapListener;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.model.message.MessageGap;
import com.norverex.core.util.ChatKeys;
import com.norverex.core.util.HistoryTracker;

import dagger.android.support.AndroidSupportInjection;
import logging.Logger;
import logging.groups.GroupLoadResult;
import logging.groups.GroupMemberListener;
import logging.groups.members.GroupMembership;
import logging.groups.packs.MessagePack;
import logging.model.GroupCapability;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

import javax.inject.Inject;

/**
 * Implements many listener interfaces so the controllers can call straight back into the fragment;
 * registration happens in startListening and registerContactListeners, and removal in
 * stopListening, unregisterContactListeners and onDestroy, so any new listener needs a matching
 * removal there.
 */
public class FragmentChat extends BaseFragment implements ChatMessageListener, GapListener,
        GroupMemberListener, GroupListener, InputTextInterface, ImageOptionsDialog.Listener,
        ImagePickerListener, MessagePackSendListener, ContactAddListener, ScrollListener, StorageListener,
        ContactListener, CoreListener, ContactableListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        ChatViewHelper.Listener, VoiceMessageRecorderLayout.LayoutStateListener {

	/**
	 * Argument keys written by newInstance and read back in onCreate; the second key holds a
	 * boolean group flag even though its name differs from the constant.
	 */
	public final static String CONTACTABLE_ID_ARG = "CONTACTABLE_ID";
	public final static String CONTACTABLE_TYPE_ARG = "CONTACTABLE_IS_GROUP";

	/**
	 * isGroup and contactableId together identify the chat; -1 stays in contactableId until
	 * onCreate reads the arguments, and any value of 0 or less is treated as invalid.
	 */
	boolean isGroup = false;
	long contactableId = -1L;
	/**
	 * Changed only through setSubscribing, which also shows or hides groupSubscribeProgress, so
	 * writing the field directly would leave the spinner out of step.
	 */
	private boolean subscribing;
    /**
     * When true, onFirstReceiveContactable does not retry the group subscription and
     * disableChatBar shows the group-not-open overlay; updateChatBarState clears it once the group
     * reports as subscribed.
     */
    boolean groupSubscribeFailed;
	@Inject
	AccountController userSession;
    @Inject
	ContactController contactController;
	@Inject
    GroupController2 groupController;
	@Inject
	ChatController messageController;
	@Inject
	CoreController botController;
    @Inject
    PresenceManager favouriteController;
    @Inject
	WallpaperLoader wallpaperLoader;
	@Inject
	ApiServerUrls messageSender;
	@Inject
	MediaPlayerRecorder mediaPlayerRecorder;
	@Inject
	GroupRepository groupStore;
	@Inject
	SubscriberRepository contactStore;
	@Inject
	HistoryTracker historyTracker;
	/**
	 * These three controllers are used only to initialise gamepadWidget in onCreateView;
	 * gamepadSession is also passed to the voice recorder and used for image-edit and gamepad-open
	 * events.
	 */
	@Inject
	CoreController gamepadDataController;
	@Inject
	BotController gamepadBotController;
	@Inject
	AnalyticsLogger gamepadSession;
	/**
	 * A pending join lets updateUiForContactable set up an unsubscribed group, makes
	 * disableChatBar show the join layout, and makes cancelPendingSubscribe unsubscribe and close
	 * the conversation in onDestroy.
	 */
	boolean joinPending;
	ActionMode actionMode = null;
	/**
	 * Spacer whose height onKeyboardHeightChanged sets to the keyboard height, so the chat bar can
	 * be anchored above it instead of the parent bottom.
	 */
	android.view.View keyboardPadding;
	/**
	 * Set only from onKeyboardHeightChanged (and cleared on pause, on home and on a zero height);
	 * it decides whether the back key and home first just hide the keyboard.
	 */
	boolean keyboardOpen = false;
	private ChatViewHelper chatViewHelper;
	private ImageView backgroundImage;
	// List of messages
	ListView conversationList;
	/**
	 * Null until the first-time setup in updateUiForContactable, and released and nulled in
	 * onDestroy, so every use outside the setup path checks for null or runs only after setup.
	 */
	ChatMessageAdapter messageAdapter;
	private ChatMessageCollection messageCollection;
	/**
	 * Created in onCreate on the UI thread; onDestroy nulls it so later postUIMessage calls only
	 * log an error.
	 */
	private ChatHandler chatHandler;
	/**
	 * Null until the first profile arrives through onContactableLoaded; draft saving, the task
	 * tag, the identifier and most UI updates do nothing while it is null.
	 */
	private Contactable contactable;
	/**
	 * True between onResume and onPause; onKeyboardHeightChanged ignores keyboard events outside
	 * that window.
	 */
	private boolean resumed = false;
	/**
	 * The three callback objects are created once per fragment instance and passed to the
	 * repositories in onResume and to subscribeToGroupMessages.
	 */
	private final RepositoryCallback<GroupProfile> groupCallback = new GroupProfileCallback(this);
	private final RepositoryCallback<SubscriberProfile> subscriberCallback = new SubscriberProfileCallback(this);
	private final SubscribeListener subscribeListener = new GroupSubscribeListener(this);
	/**
	 * Guards the one-off creation of the collection and adapter in updateUiForContactable; later
	 * calls only rebind the adapter in sharedUpdate.
	 */
	private boolean firstTimeSetupDone;
	private View groupNotOpenOverlay;
	private View groupSubscribeProgress;
	FragmentChat.HistoryPuller historyPuller;
	PullController pullController;
	/**
	 * True from LoadMessageAsyncTask.onPreExecute until its onPostExecute, so loadMessages never
	 * starts a second load at the same time.
	 */
	private boolean loadingMessages;
	/**
	 * True from first-time setup until the first LoadMessageAsyncTask finishes; while true,
	 * onScrolledToTop loads nothing and sharedUpdate schedules the first load instead of restoring
	 * the scroll position.
	 */
	private boolean firstLoad;
	/**
	 * Read from the saved state in onCreate; when true, LoadMessageAsyncTask leaves the selection
	 * alone and the first load restores the saved position through scrollToPosition.
	 */
	private boolean fromSavedInstance;
	/**
	 * Starts true at setup and is recomputed from the collection count after loads; while true,
	 * onScrolledToTop does not page in more local rows.
	 */
	private boolean fullyLoaded;
	/*
	State:
	 */
	private int chatListPosition;
	private boolean chatListAtBottom;
	/*
	Chat bar (Media tray + Text input):
	 */
	View chatBarBottomSheet;
	MediaTrayWidget mediaTrayWidget;
	GamepadWidget gamepadWidget;
	/**
	 * Set by disableChatBar and cleared by enableChatBar; sendTextMessage refuses to send and
	 * hideMessagePackOverlay does not reopen the tray while it is true.
	 */
	boolean chatBarDisabled;
	/**
	 * Set when a shared plain-text item was put into the input by handlePendingShare; onStart
	 * resets it.
	 */
	private boolean pendingTextShare;
	private View chatBarBottom;
	private ViewGroup joinLayout;
	private MessagePackSelectionOverlayView messagePackOverlay;
	/**
	 * Input text saved when voice recording starts and written back, then cleared, when it
	 * finishes.
	 */
	String savedInputText;
	/**
	 * True between onStart and onStop; used to decide whether the chat counts as visible and
	 * whether to mark it read.
	 */
	private boolean chatDisplayed;
	/**
	 * Set in onDestroyView so a later profile update in onContactableLoaded forces a refresh that
	 * rebinds the adapter to the new list view.
	 */
	private boolean viewDestroyed;
	private Menu optionsMenu;
	/**
	 * Request code and image URI waiting for the ImageOptionsDialog; onResume shows the dialog
	 * while this is non-null, and sending, cancelling or a camera cancel clears it.
	 */
	private Bundle pendingImageData;
	/**
	 * Set when permission 111 is granted while the options dialog is not resumed; onResume then
	 * dismisses the dialog instead of showing it again.
	 */
	private boolean imageOptionsDismissPending;
	/**
	 * URI of the image being captured or picked; while non-null onCameraSelected ignores new taps,
	 * and cleanupImageCapture clears it.
	 */
	private Uri cameraImageUri;
	private Uri editedImageUri;
	private File aviaryOutputFile;
	/**
	 * Restored from saved state so onCreateView can reopen the gamepad with the game identified by
	 * gamepadGameId; hideGamepad clears the flag.
	 */
	private boolean showGamepad;
	private long gamepadGameId;
	// MediaTray state:
	private boolean mediaTrayWasShowing;
	private int mediaTrayTab;
	// MessagePackOverlay state:
	private boolean messagePackWasShowing;
	private int messagePackId;
	/*
	Animations:
	 */
	Animation gamepadShowAnimation;
	private Animation gamepadHideAnimation;
	Animation mediaTrayShowAnimation;
	private Animation mediaTrayHideAnimation;
	/*
	Chat bar views
	 */
	ImageView mediaTrayButton;
	ImageView gamepadButton;
	View sendButton;
	LinearLayout chatBarEditorSlider;
	TextView charCounter;
	EditText chatInput;
	FrameLayout sendContainer;
	VoiceMessageRecorderLayout voiceMessageLayout;
	NorverexRecordButton recordButton;
	/*
	Connection lost/joining bar
	 */
	private ViewGroup silencedBar;
	private TextView silencedBarText;
	private View loadingMessagesView;
	/**
	 * Theme colours used to tint the tray and gamepad buttons: the selected colour while a tray is
	 * open, the default otherwise.
	 */
	private int chatBarDefaultColor;
	private int chatBarSelectedColor;

	/**
	 * Factory that stores the id and group flag as arguments, so the framework can rebuild the
	 * fragment with the same chat.
	 */
	public static FragmentChat newInstance(long contactableId, boolean isGroup) {
		FragmentChat fragment = new FragmentChat();
		Bundle bundle = new Bundle();
		bundle.putLong(CONTACTABLE_ID_ARG, contactableId);
		bundle.putBoolean(CONTACTABLE_TYPE_ARG, isGroup);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Removes the drafts of every chat at once, since the whole preference file holds only drafts;
	 * commit writes synchronously, unlike the apply calls used elsewhere.
	 */
	public static void clearSavedText(Context context) {
		FragmentChat.getPreferences(context).edit().clear().commit();
	}

	/**
	 * Static way to store or remove a draft for any chat without a fragment; it writes the same
	 * keys that restoreDraftText reads, so a draft saved here appears the next time that chat
	 * resumes.
	 */
	public static void saveText(Context ctx, long contactableId, boolean isGroup, String messageContent, Long messageTime) {
		SharedPreferences.Editor prefs = FragmentChat.getPreferences(ctx).edit();

		// The key suffix comes from ChatKeys.idFor with the id and group flag, the same derivation
		// used by saveDraftText, restoreDraftText and clearDraftText, so all four address the same
		// entries.
		long id = ChatKeys.idFor(contactableId, isGroup);
		// The timestamp uses elapsedRealtime, so restoreDraftText measures age since boot; after a
		// reboot the stored value is larger than the current clock, the age is negative and the
		// draft is dropped.
		long nowTime = SystemClock.elapsedRealtime();
		boolean hasText = !TextUtils.isEmpty(messageContent);

		if (hasText) {
			prefs.putString("chat_saved_text_content_" + id, messageContent);
			prefs.putLong("chat_saved_text_timestamp_" + id, nowTime);
		} else {
			prefs.remove("chat_saved_text_content_" + id);
			prefs.remove("chat_saved_text_timestamp_" + id);
		}
		prefs.apply();
	}

	/**
	 * Returns null until a Contactable has been loaded, even though the id and group flag are
	 * known from the arguments.
	 */
	public ContactableIdentifier getContactableIdentifier() {
		return contactable != null
				? new ContactableIdentifier(contactableId, isGroup)
				: null;
	}

    /**
     * Switches the input to right-to-left detection when the window is right-to-left or the
     * default language is "ar"; it never switches back, so the default direction stays otherwise.
     */
    public void updateTextDirection() {
        boolean isRtlLocale = UiUtils.isRtl(getActivity().getWindow());
        String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
        if (isRtlLocale || lang.equals("ar")) {
            chatInput.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
    }

    /**
     * Returns true when it consumed the back press. A visible keyboard is handled first, then the
     * message-pack overlay, the media tray and the gamepad, in that order. While a hide animation
     * is running it returns false and leaves the back press to the caller.
     */
    public boolean onBackPressed() {
        Logger.info("fChat", "onBackPressed()");
        if (keyboardOpen) {
            UiUtils.hideKeyboard(getContext(), conversationList.getWindowToken());
            return true;
        }

        if (isMessagePackOverlayVisible()) {
            hideMessagePackOverlay();
        } else if (isMediaTrayVisible()) {
            if (mediaTrayHideAnimation.hasStarted() && !mediaTrayHideAnimation.hasEnded()) {
                return false; // Animating...
            }
            hideMediaTray(true, false);
        } else if (isGamepadVisible()) {
            if (gamepadHideAnimation.hasStarted() && !gamepadHideAnimation.hasEnded()) {
                return false; // Animating...
            }
            hideGamepad(true, false);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public EditText getEditText() {
        return chatInput;
    }

    public boolean isGroup() {
        return isGroup;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        Logger.info("fChat", "onCreate()");

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Reset per instance here so tray and overlay state only comes from this instance's
        // onStop, not from defaults left by field initialisers.
        chatBarDisabled = false;
        messagePackWasShowing = false;
        mediaTrayWasShowing = false;
        mediaTrayTab = 0;
        chatDisplayed = false;
        imageOptionsDismissPending = false;

        Bundle args = getArguments();
        if (args != null) {
            contactableId = args.getLong(CONTACTABLE_ID_ARG, -1L);
            isGroup = args.getBoolean(CONTACTABLE_TYPE_ARG, false);
        }

        // closeFragment only triggers the activity's back press; this method keeps running, so the
        // handler and history listener below are still created for an invalid id.
        if (contactableId <= 0L) {
            Logger.error("fChat", "FragmentChat requires a valid contactableId");
            closeFragment();
        }

        chatHandler = new ChatHandler();

        // The history puller is registered with the message controller for the whole fragment
        // lifetime and removed in onDestroy, together with its timeout.
        historyPuller = new HistoryPuller();
        messageController.addHistoryListener(historyPuller);

        chatListPosition = -1;
        chatListAtBottom = false;

        chatBarDefaultColor = UiUtils.getThemeColor(Attr.chatBarDefaultColor, getActivity());
        chatBarSelectedColor = UiUtils.getThemeColor(Attr.chatBarSelectedColor, getActivity());

        // Only the camera URI and the saved-instance flag are read here; list position and gamepad
        // state are read in onCreateView.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("ARG_OUTPUT_FILE", null);

            if (path != null) {
                cameraImageUri = Uri.parse(path);
            }

            fromSavedInstance = savedInstanceState.getBoolean("ARG_FROM_SAVED_INSTANCE");
        }
    }

    /**
     * Builds the view tree and wires the chat bar, trays, list and overlays. The message adapter
     * is not attached here; sharedUpdate does that once the profile is known. The steps that need
     * chatInput, such as createTrayAnimations and setupTextEntry, run only after it has been
     * found.
     */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          android.os.Bundle savedInstanceState) {
        Logger.info("fChat", "onCreateView()");

        BaseActivity a = (BaseActivity) getActivity();
        android.view.View view = inflater.inflate(Layouts.fragment_chat, null);

        chatViewHelper = new ChatViewHelper(getActivity(), view);

        backgroundImage = view.findViewById(ViewIds.background);

        conversationList = view.findViewById(ViewIds.conversation);
        android.view.View pullView = view.findViewById(ViewIds.pull_view);
        ProgressBar progressBar = view.findViewById(
                ViewIds.pull_progressbar);

        // PullController gets the history puller as its listener; pulling stays disabled until a
        // local load or the group-not-open overlay turns it on.
        ToolbarActivityInfo toolbarActivity = a instanceof ToolbarActivityInfo ? (ToolbarActivityInfo) a : null;
        pullController = PullController.create(a,
                conversationList, pullView, progressBar, historyPuller, toolbarActivity);
        pullController.setPullEnabled(false);

        chatBarBottomSheet = view.findViewById(ViewIds.chat_bar_bottom_sheet_root);
        chatBarBottom = view.findViewById(ViewIds.chat_bar_bottom);

        mediaTrayButton = chatBarBottomSheet.findViewById(ViewIds.chat_bar_media_tray);
        gamepadButton = chatBarBottomSheet.findViewById(ViewIds.chat_bar_gamepad);
        sendButton = chatBarBottomSheet.findViewById(ViewIds.chat_bar_send);

        // Both buttons start with the default tint; openMediaTray and openGamepad switch them to
        // the selected colour and the hide methods switch them back.
        mediaTrayButton.setImageDrawable(UiUtils.getTintedDrawable(Attr.chatBarMediaTrayIcon,
                        getActivity(), chatBarDefaultColor, -1));
        gamepadButton.setImageDrawable(UiUtils.getTintedDrawable(Attr.chatBarGamepadIcon,
                        getActivity(), chatBarDefaultColor, -1));

        mediaTrayWidget = view.findViewById(ViewIds.chat_bar_media_tray_widget);

        gamepadWidget = view.findViewById(ViewIds.chat_bar_gamepad_widget);
        // The widget is initialised with its controllers here and bound to the chat id, input and
        // button further down, after the text entry is set up.
        gamepadWidget.init(gamepadDataController, gamepadBotController,
                contactController, userSession, groupController, gamepadSession);

        chatInput = chatBarBottomSheet.findViewById(ViewIds.chat_bar_text_entry);
        charCounter = chatBarBottomSheet.findViewById(ViewIds.chat_bar_text_counter);
        sendContainer = view.findViewById(ViewIds.chat_bar_send_container);

        voiceMessageLayout = chatBarBottomSheet.findViewById(
                ViewIds.chat_bar_vm_layout);
        // The recorder layout reports recording start and end through this fragment's
        // LayoutStateListener methods, which save and restore the typed text.
        voiceMessageLayout.init(userSession, messageSender, mediaPlayerRecorder, gamepadSession);
        voiceMessageLayout.setLayoutStateListener(this);

        recordButton = voiceMessageLayout
                .findViewById(ViewIds.vm_draggable_button);

        setupBarButtons();
        createTrayAnimations();
        setupTextEntry();

        // Entry bar
        FrameLayout editorContainer = chatBarBottomSheet.findViewById(ViewIds.chat_bar_editor_container);
        chatBarEditorSlider = editorContainer.findViewById(ViewIds.chat_bar_editor_slider);
        voiceMessageLayout.setCharBarRoot(chatBarEditorSlider);
        voiceMessageLayout.setHoldToRecord(chatBarBottomSheet.findViewById(ViewIds.chat_bar_hold_to_record));

        // The editor container height at this point is used for the list's bottom padding plus 10
        // px, so the last message is not covered by the editor; the layout change listener added
        // here reacts to later size changes.
        editorContainer.addOnLayoutChangeListener(new EditorLayoutChangeListener(this, editorContainer));
        conversationList.setPadding(conversationList.getPaddingLeft(),
                conversationList.getPaddingTop(), conversationList.getPaddingRight(),
                editorContainer.getHeight() + 10);

        // A user preference replaces the editor background with the theme's transparent chat bar
        // colour.
        boolean independentEditorEnabled = PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .getBoolean(PreferenceKeys.keyFor("chatBarTransparencyPref"),
                        false);
        if (independentEditorEnabled) {
            Logger.info("fChat", "getUserPrefKey() bar is transparent");
            editorContainer.setBackgroundColor(UiUtils.getThemeColor(
                            Attr.chatBarBackgroundTransparentColor,
                            getContext()));
        }

        gamepadWidget.bind(contactableId, chatInput, gamepadButton);
        mediaTrayWidget.setInputTextInterface(this);
        mediaTrayWidget.setOnActionListener(this);

        silencedBar = view.findViewById(ViewIds.chat_silenced_bar);
        silencedBarText = silencedBar.findViewById(ViewIds.chat_silenced_bar_text);
        joinLayout = view.findViewById(ViewIds.chat_join_layout);

        android.view.View.OnClickListener profileClickListener = v -> {
            Logger.info("fChat", "Profile button click!");
            openProfile();
        };

        view.findViewById(ViewIds.chat_profile_button).setOnClickListener(profileClickListener);

        loadingMessagesView = view.findViewById(ViewIds.loading_messages_view);

        // Multiple-choice modal mode lets long presses start the selection action mode that drives
        // the copy, share and admin actions.
        conversationList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        conversationList.setMultiChoiceModeListener(new ChatSelectMultiChoiceModeListener(this));
        conversationList.setOnItemLongClickListener(new ChatLongClick(this));

        messagePackOverlay = view.findViewById(
                ViewIds.message_pack_selection_overlay_view);
        messagePackOverlay.setSendMessagePackMessageListener(this);

        groupNotOpenOverlay = view.findViewById(ViewIds.group_not_open_overlay_view);
        groupSubscribeProgress = view.findViewById(ViewIds.group_subscribe_progress);
        keyboardPadding = view.findViewById(ViewIds.fragment_chat_keyboard_padding);

        // Runs after chatInput exists, because a shared plain-text item is written straight into
        // it.
        handlePendingShare();

        // Restores list position and gamepad state saved by onSaveInstanceState; without saved
        // state both keep their defaults.
        if (savedInstanceState != null) {
            chatListPosition =
                    savedInstanceState.getInt("ARG_CHAT_LIST_POSITION");
            chatListAtBottom =
                    savedInstanceState.getBoolean("ARG_CHAT_LIST_AT_BOTTOM");

            showGamepad = savedInstanceState.getBoolean("ARG_SHOW_GAMEPAD", false);
            gamepadGameId = savedInstanceState.getLong("ARG_GAMEPAD_GAME");
        }

        // Do we restore the game?
        if (showGamepad && isGamepadSupported()) {
            openGamepad(false);

            Bot bot = botController.getBots().find(gamepadGameId);

            if (bot != null) {
                gamepadWidget.showBot(bot);
            }
        }

        return view;
    }

    /**
     * Request codes are 1 for the camera, 2 for the gallery picker, 3 for the image editor and 4
     * for shared content. A cancelled camera cleans up its capture, a cancelled edit offers the
     * original camera image again, and every other result, including a cancelled pick with null
     * data, goes through handleActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("fChat", "onActivityResult() " + resultCode + " | " + requestCode);

        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            // User chose to Cancel in a choose/capture dialog
            Context context = getContext();

            if (context != null) {
                cleanupImageCapture(context);
            }

            pendingImageData = null;
        }
        else if (resultCode == Activity.RESULT_CANCELED && requestCode == 3) {
            gamepadSession.onImageEditCancelled();
            // pendingImageData makes onResume show the image options dialog again with the camera
            // URI.
            pendingImageData = ActivityResults.toBundle(requestCode, cameraImageUri);
        }
        else {
            handleActivityResult(requestCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (handleContextAction(item.getItemId())) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns true only for the group members and profile items when they open something; the
     * other branches still act but report the item as not handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;

        if (item.getItemId() == ViewIds.menu_item_group_members) {
            processed = openGroupMembers();
        } else if (item.getItemId() == ViewIds.menu_item_add) {
            // Adding is posted to the main looper from the dialog callback and skipped when the
            // activity has gone or is finishing.
            new AlertDialog.Builder(getActivity())
                    .setTitle(Strings.add_contact_dialog_title)
                    .setMessage(Strings.add_contact_dialog_text)
                    .setPositiveButton(
                            Strings.add,
                            (dialog, which) -> new Handler(Looper.getMainLooper()).post(() -> {
                                FragmentActivity activity = getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    AddContactDialog.show(activity.getSupportFragmentManager(), contactable.getId(), null);
                                }
                                dialog.dismiss();
                            }))
                    .setNegativeButton(Strings.cancel, (dialog, which) -> dialog.dismiss())
                    .create().show();
        } else if (item.getItemId() == ViewIds.menu_item_block) {
            // Blocking also wipes the local history up to now and closes the conversation before
            // leaving; the close is posted so it runs after the dialog has been dismissed.
            new AlertDialog.Builder(getActivity())
                    .setTitle(Strings.block_contact_dialog_title)
                    .setMessage(Strings.block_contact_dialog_text)
                    .setPositiveButton(Strings.block,
                            (dialog, which) -> {
                                contactController.block(contactable.getId());
                                // And clear local history
                                ContactableIdentifier cid = new ContactableIdentifier(contactable);
                                UiUtils.clearHistory(getContext(), cid, System.currentTimeMillis());
                                messageController.closeConversation(cid, true);
                                dialog.dismiss();
                                new Handler(Looper.getMainLooper()).post(FragmentChat.this::closeFragment);
                            })
                    .setNegativeButton(Strings.cancel, (dialog, which) -> dialog.dismiss())
                    .create().show();
        } else if (item.getItemId() == ViewIds.menu_item_unblock) {
            long target = contactable.getId();
            contactController.unblock(target);
        } else if (item.getItemId() == ViewIds.menu_item_profile) {
            processed = openProfile();
        } else if (item.getItemId() == ViewIds.menu_item_favorite) {
            toggleFavourite(item);
        } else if (item.getItemId() == ViewIds.menu_item_alert_on) {
            setGroupAlerts(true);
        } else if (item.getItemId() == ViewIds.menu_item_alert_off) {
            setGroupAlerts(false);
        } else if (item.getItemId() == android.R.id.home) {
            if (keyboardOpen) {
                UiUtils.hideKeyboard(getContext(), conversationList.getWindowToken());
                keyboardOpen = false;
            }

            hideGamepad(false, false);
            hideMediaTray(false, false);

            closeFragment();
        }

        return processed;
    }

    /**
     * The choices are cleared and only the pressed row is checked, so prepareContextMenu and the
     * actions see exactly one selected message.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, android.view.View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int pos = acmi.position;

        conversationList.clearChoices();
        // Force position selected for contextual menu:
        conversationList.setItemChecked(pos, true);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(Menus.menu_chat_contextual, menu);
        prepareContextMenu(menu, 1, isGroup, canShowAdminActions());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(Menus.menu_chat, menu);
        optionsMenu = menu;
    }

    /**
     * Releases widgets, cancels a pending join, removes listeners and the history timeout,
     * releases the adapter and overlay, and clears the image cache. The collection is deactivated
     * first and then pruned on a background task.
     */
    @Override
    public void onDestroy() {
        Logger.info("fChat", "onDestroy()");

        super.onDestroy();

        if (gamepadWidget != null) {
            gamepadWidget.release();
        }

        cancelPendingSubscribe();
        if (voiceMessageLayout != null) {
            voiceMessageLayout.release();
        }

        stopListening();
        messageController.removeHistoryListener(historyPuller);
        historyPuller.cancelTimeout();

        if (messageAdapter != null) {
            messageAdapter.release();
            messageAdapter.notifyDataSetInvalidated();
            messageAdapter = null;
        }

        if (chatHandler != null) {
            chatHandler = null;
        }

        if (messagePackOverlay != null) {
            // Remove added views
            messagePackOverlay.removeAllViews();
            messagePackOverlay = null;
        }

        ImageCache.clear();

        if (messageCollection != null) {
            messageCollection.setActive(false);
            UiUtils.executeTask(new MessagePruningAsyncTask(messageCollection),
                    null);
        }
    }

    /**
     * The list drops the adapter and the adapter drops the list, so neither keeps a reference to
     * the destroyed view; viewDestroyed forces a rebind on the next profile update.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (conversationList != null) {
            conversationList.setAdapter(null);
        }

        if (messageAdapter != null) {
            messageAdapter.setListView(null);
        }

        viewDestroyed = true;
    }

    /**
     * Ends any selection mode, removes contact and bot listeners, hides the keyboard, saves the
     * draft and pauses the voice recorder. chatDisplayed is still true here because onStop clears
     * it, so the visible-chats set keeps this id until then.
     */
    @Override
    public void onPause() {
        Logger.info("fChat", "onPause()");

        super.onPause();

        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }

        unregisterContactListeners();

        UiUtils.hideKeyboard(getActivity(), getView().getWindowToken());
        keyboardOpen = false;

        saveDraftText();

        botController.removeListener(this);

        updateVisibleChats(isChatDisplayed());
        hideKeyboardPadding();

        resumed = false;

        voiceMessageLayout.pause();
    }

    /**
     * Menu visibility depends on the chat type. Groups show members, favourite and one of the two
     * alert items only when subscribed. For a contact: personal and not blocked shows only
     * favourite; not personal and not blocked shows add and block; not personal and blocked shows
     * only unblock.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem groupItem = menu.findItem(ViewIds.menu_item_group_members);
        MenuItem addItem = menu.findItem(ViewIds.menu_item_add);
        MenuItem blockItem = menu.findItem(ViewIds.menu_item_block);
        MenuItem unblockItem = menu.findItem(ViewIds.menu_item_unblock);
        MenuItem profileItem = menu.findItem(ViewIds.menu_item_profile);
        MenuItem favoriteItem = menu.findItem(ViewIds.menu_item_favorite);
        MenuItem notificationsItem = menu.findItem(ViewIds.menu_item_alert_on);
        MenuItem notificationsMuteItem = menu.findItem(ViewIds.menu_item_alert_off);

        profileItem.setVisible(true);
        // The title is chosen from the inverse of the current state, so a chat that is not a
        // favourite shows the favourite title.
        setFavouriteTitle(favoriteItem, !favouriteController.isFavourite(contactableId, isGroup));

        if (isGroup) {
            addItem.setVisible(false);
            blockItem.setVisible(false);
            unblockItem.setVisible(false);

            if (groupController.isSubscribed(contactableId)) {
                groupItem.setVisible(true);
                favoriteItem.setVisible(true);
                boolean alertsEnabled = GroupSettings.areAlertsEnabled(contactableId);
                notificationsItem.setVisible(!alertsEnabled);
                notificationsMuteItem.setVisible(alertsEnabled);
            } else {
                groupItem.setVisible(false);
                favoriteItem.setVisible(false);
                notificationsItem.setVisible(false);
                notificationsMuteItem.setVisible(false);
            }
        } else {
            groupItem.setVisible(false);
            notificationsItem.setVisible(false);
            notificationsMuteItem.setVisible(false);

            boolean personal = contactController.isPersonal(contactableId);
            boolean blocked = contactController.isBlocked(contactableId);

            addItem.setVisible(!personal && !blocked);
            blockItem.setVisible(!personal && !blocked);
            unblockItem.setVisible(!personal && blocked);
            favoriteItem.setVisible(personal && !blocked);
        }
    }

    /**
     * Subscribes to profile updates for the chat, restores the draft, marks the chat visible and
     * read, re-registers contact listeners and reshows or dismisses a pending image options
     * dialog. It ends by refreshing the adapter and the options menu.
     */
    @Override
    public void onResume() {
        Logger.info("fChat", "onResume()");

        super.onResume();

        chatViewHelper.attach(this);

        // The repository callbacks deliver the profile; nothing in this method unsubscribes them.
        if (contactableId > 0L) {
            if (isGroup) {
                groupStore.subscribe(contactableId, groupCallback);
            } else {
                contactStore.subscribe(contactableId, subscriberCallback);
            }
        }

        restoreDraftText();

        final boolean chatVisible = isChatDisplayed();
        updateVisibleChats(chatVisible);
        markReadIfDisplayed(chatVisible);

        registerContactListeners();

        // A deferred dismissal from a granted edit permission wins over showing the dialog again,
        // and it also drops the pending image data.
        if (imageOptionsDismissPending) {
            imageOptionsDismissPending = false;
            pendingImageData = null;

            Fragment df = getFragmentManager().findFragmentByTag("dfImageSendingOptionsDialog");

            if (df instanceof ImageOptionsDialog) {
                ((ImageOptionsDialog) df).dismiss();
            }
        }
        else if (pendingImageData != null) {
            ImageOptionsDialog.show(getFragmentManager(), pendingImageData, this);
        }

        botController.addListener(this);

        ActivityUtils.setChatVisible(getContext(), false);

        // The gamepad button is shown only for groups and is dimmed to 0.32 alpha and made
        // unclickable where isGamepadSupported is false.
        if (isGroup) {
            gamepadButton.setVisibility(android.view.View.VISIBLE);
        } else {
            gamepadButton.setVisibility(android.view.View.GONE);
        }

        if (!isGamepadSupported()) {
            gamepadButton.setClickable(false);
            gamepadButton.setAlpha(0.32f);
        }

        resumed = true;

        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Only request 115, the gallery permission, is handled here; the camera and edit permissions
     * arrive as message 700 in handleMessageInFragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 115:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted!
                    openImagePicker();
                }
                break;
        }
    }

    /**
     * Saves the camera URI, list position, whether the list was at the bottom and the gamepad
     * state. Without a list it saves position 0 at the bottom. The bottom flag is true when the
     * last visible row is the last adapter row.
     */
    @Override
    public void onSaveInstanceState(android.os.Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (cameraImageUri != null) {
            savedInstanceState.putString("ARG_OUTPUT_FILE", cameraImageUri.toString());
        }

        if (conversationList != null) {
            savedInstanceState.putBoolean("ARG_CHAT_LIST_AT_BOTTOM", conversationList.getLastVisiblePosition() == conversationList.getCount() - 1);
            savedInstanceState.putInt("ARG_CHAT_LIST_POSITION", conversationList.getFirstVisiblePosition());
            savedInstanceState.putBoolean("ARG_FROM_SAVED_INSTANCE", true);
        } else {
            savedInstanceState.putBoolean("ARG_CHAT_LIST_AT_BOTTOM", true);
            savedInstanceState.putInt("ARG_CHAT_LIST_POSITION", 0);
            savedInstanceState.putBoolean("ARG_FROM_SAVED_INSTANCE", true);
        }

        // The saved game is the current gamepad bot when the gamepad is visible (-1 if none),
        // otherwise the game restored earlier, so a second rotation keeps it.
        savedInstanceState.putBoolean("ARG_SHOW_GAMEPAD", isGamepadVisible() || showGamepad);

        if (isGamepadVisible()) {
            // The game may have changed after first initialisation
            if (gamepadWidget.getCurrentGamepadBot() != null) {
                savedInstanceState.putLong("ARG_GAMEPAD_GAME",
                        gamepadWidget.getCurrentGamepadBot().getId());
            } else {
                savedInstanceState.putLong("ARG_GAMEPAD_GAME", -1L);
            }
        } else {
            // Use previous restored gamepad game
            savedInstanceState.putLong("ARG_GAMEPAD_GAME", gamepadGameId);
        }
    }

    /**
     * Starts the view helper after layout, loads the wallpaper, resets playback and reapplies the
     * overlay, tray tab and tray visibility captured by onStop.
     */
    @Override
    public void onStart() {
        Logger.info("fChat", "onStart()");

        super.onStart();

        Crashlytics.log("FragmentChat.onStart()");

        backgroundImage.post(() -> chatViewHelper.start());

        chatDisplayed = true;

        final Activity activity = getActivity();

        // An OutOfMemoryError while loading the wallpaper clears the image and shows a toast; it
        // is rethrown unless the debug boolean resource says to suppress it.
        if (PreferenceKeys.isWallpaperEnabled()) {
            Logger.info("fChat", "Loading personalized wallpaper");

			try {
				wallpaperLoader.load(backgroundImage);
			} catch (OutOfMemoryError e) {
				backgroundImage.setImageBitmap(null);
				Toast.makeText(activity,
					Strings.chat_view_background_loading_failed, Toast.LENGTH_LONG).show();
				Logger.info("fChat", "OutOfMemoryError when trying to load Bitmap", e);

				// Swallow this error only if the boolean resource is set to true.
				boolean suppressOom = activity.getResources().getBoolean(BooleanResIds.debug_chat_wallpaper_suppress_oom);
				if (!suppressOom) {
					throw e;
				}
			}
        } else {
            Logger.info("fChat", "Loading default wallpaper");

            backgroundImage.setImageBitmap(null);
        }

        PlaybackUtils.resetPlayback();

        if (messagePackWasShowing) {
            showMessagePackOverlay(messagePackId);
        }

        // Whatever tray we had before, we should have after too.
        mediaTrayWidget.selectTab(mediaTrayTab);

        if (mediaTrayWasShowing) {
            openMediaTray(true);
        }

        if (pendingTextShare) {
            pendingTextShare = false;
        }
    }

    /**
     * Stops playback, marks the chat hidden, records list position and tray and overlay state for
     * onStart, and releases the background bitmap.
     */
    @Override
    public void onStop() {
        Logger.info("fChat", "onStop()");

        Crashlytics.log("FragmentChat.onStop()");

        super.onStop();

        MediaPlayerRecorder.getInstance().stopPlayer();
        MediaPlayerRecorder.getInstance().clearQueue();

        chatDisplayed = false;

        updateVisibleChats(false);
        if (messageAdapter != null) {
            messageAdapter.stopPlayback();
            messageAdapter.setScrollListener(null);
        }

        // Save list position
        chatListPosition = conversationList.getFirstVisiblePosition();
        chatListAtBottom = conversationList.getLastVisiblePosition() == conversationList.getCount() - 1;

        mediaTrayWasShowing = mediaTrayWidget.getVisibility() == android.view.View.VISIBLE;
        mediaTrayTab = mediaTrayWidget.getSelectedTab();

        messagePackWasShowing = messagePackOverlay.getVisibility() == android.view.View.VISIBLE;
        messagePackId = messagePackOverlay.getMessagePackId();

        backgroundImage.setImageBitmap(null);
        chatViewHelper.stop();
    }

    /**
     * The overlay replaces the chat bar: the tray is hidden, the keyboard padding removed and the
     * bottom sheet set to GONE until hideMessagePackOverlay brings it back.
     */
    private void showMessagePackOverlay(int messagePackId) {
        messagePackOverlay.show(messagePackId);
        hideMediaTray(false, false);
        hideKeyboardPadding();
        chatBarBottomSheet.setVisibility(android.view.View.GONE);
    }

    /**
     * Fetches older messages from the server for this chat. requestHistory sets requestInProgress,
     * sends the request and starts a 30 s timeout. Historic messages reach addHistoricMessage
     * through messageReceived, and a success or error callback, or the timeout, ends the request
     * through finish. finish posts a string resource to show, or -1 when more history is
     * available.
     */
    class HistoryPuller implements PullController.PullListener, ContactableHistoryListener {

        private Timer timer;
        private boolean requestInProgress = false;
        List<MessageData> historyBuffer = new ArrayList<>();
        private int expectedCount = 0;
        private boolean requested = false;
        /**
         * True while pulls are automatic; the first local load switches it to false when messages
         * already exist, which changes how requests are logged and recorded.
         */
        boolean automatic = true;

        public HistoryPuller() {
        }

        /**
         * Clears the in-progress flag before posting, so a new request can start even if the
         * result runnable is dropped because the activity is gone.
         */
        private void finish(int message) {
            requestInProgress = false;

            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && pullController != null) {
                activity.runOnUiThread(new HistoryResultRunnable(this, message, activity));
            }
        }

        private void cancelTimeout() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Called from the timer thread; it reports a timeout only if the request has not already
         * finished.
         */
        final void onTimeout() {
            cancelTimeout();
            if (requestInProgress) {
                finish(Strings.history_fetch_timeout);
            }
        }

        /**
         * The timeout is 30000 ms, i.e. 30 s; each request creates a new Timer, which
         * cancelTimeout cancels once a response arrives.
         */
        private void startTimeout() {
            HistoryTimeoutTask timeoutTask = new HistoryTimeoutTask(this);

            timer = new Timer();
            timer.schedule(timeoutTask, 30000L);
        }

        protected void setAutomatic(boolean automatic) {
            this.automatic = automatic;
        }

        /**
         * A result is accepted only if both its group flag and its id match this chat; results for
         * other chats are only logged.
         */
        @Override
        public void onMessageHistoryListSuccess(long id, boolean isGroupContactableId, List<MessageData> messages) {
            Logger.info("fChat", "onMessageHistoryListSuccess() " + id + ", group: " + isGroupContactableId + ", " + messages.size() + " messages retrieved");

            if (isGroup && !isGroupContactableId) {
                Logger.warn("fChat", "onMessageHistoryListSuccess() ignored: group expected");
                return;
            } else if (!isGroup && isGroupContactableId) {
                Logger.warn("fChat", "onMessageHistoryListSuccess() ignored: subscriber expected");
                return;
            }

            if (contactableId == id) {
                handleSuccess();
            } else {
                Logger.warn("fChat", "onMessageHistoryListSuccess() ignored (expected id: " + contactableId + ", received: " + id + ")");
            }
        }

        @Override
        public void onMessageHistoryListError(long id, boolean isGroupContactableId) {
            Logger.info("fChat", "onMessageHistoryListError() " + id + ", group? " + isGroupContactableId);

            if (isGroup && !isGroupContactableId) {
                Logger.warn("fChat", "onMessageHistoryListError() ignored: group expected");
                return;
            } else if (!isGroup && isGroupContactableId) {
                Logger.warn("fChat", "onMessageHistoryListError() ignored: subscriber expected");
                return;
            }

            if (contactableId == id) {
                handleError();
            } else {
                Logger.warn("fChat", "onMessageHistoryListError() ignored (expected id: " + contactableId + ", received: " + id + ")");
            }
        }

        private void handleError() {
            if (requestInProgress) {
                // Cancel timer - response received:
                cancelTimeout();

                // Error loading history
                finish(Strings.history_fetch_failed);
            }
        }

        /**
         * Uses the number of buffered historic messages to tell whether more exist. With 5
         * requested, 3 buffered means the start of the chat was reached; 5 buffered means more may
         * be available, reported as -1.
         */
        private void handleSuccess() {
            if (requestInProgress) {
                // Cancel timer - response received:
                cancelTimeout();

                Logger.info("fChat", "history pull: success, more? " + (historyBuffer.size() >= expectedCount));
                historyTracker.recordHistoryResult(SystemClock.elapsedRealtime(), historyBuffer.size(), true, null);

                if (historyBuffer.size() < expectedCount) {
                    // Fewer entries than requested - no more in the history
                    finish(Strings.end_of_chat_history);
                } else {
                    onMoreAvailable();
                }
            }
        }

        @Override
        public void onPull() {
            requestHistory(5);
        }

        /**
         * requested is set even when the call returns early. The oldest timestamp in the adapter
         * bounds the request; -1, an empty adapter, is sent as null. Nothing is sent until both
         * the adapter and the profile exist.
         */
        final void requestHistory(int many) {
            requested = true;

            if (requestInProgress) {
                Logger.error("fChat", HistoryPuller.class.getSimpleName() + ".doWork() There's a request already in progress.");
                return;
            }
            if (messageAdapter != null && contactable != null) {
                long oldestEntryTimeStamp = messageAdapter.getOldestTimestamp();

                expectedCount = many;
                historyBuffer.clear();
                requestInProgress = true;
                messageController.requestHistory(contactableId, isGroup, expectedCount, null, oldestEntryTimeStamp != -1L ? Long.valueOf(oldestEntryTimeStamp) : null);

                // requestInProgress can only be false here if a callback on this puller ran during
                // the controller call; in that case the request is reported as not sent and no
                // timeout starts.
                if (!requestInProgress) {
                    finish(Strings.could_not_send_history_request);
                } else {
                    Logger.info("TAG", "history pull: " + (automatic ? "automatic" : "manual") + ", requested: " + expectedCount + ", is for group? " + isGroup);
                    historyTracker.recordHistoryRequest(System.currentTimeMillis(), SystemClock.elapsedRealtime(), !automatic, isGroup, expectedCount);
                    startTimeout();
                }
            }
        }

        /**
         * Messages arriving outside a request are not buffered; the buffer is only used for its
         * size in handleSuccess.
         */
        public void addHistoricMessage(MessageData message) {
            if (requestInProgress) {
                historyBuffer.add(message);
            }
        }

        private void onMoreAvailable() {
            finish(-1);
        }

    }

	/**
	 * Created on the UI thread in onCreate, so its messages run there. Messages are dropped once
	 * the activity, list or adapter is gone. Codes 0, 1 and 3 are accepted without action; only 2
	 * refreshes the adapter.
	 */
	class ChatHandler extends Handler {
		public ChatHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			Activity activity = getActivity();
			if (msg == null || activity == null || activity.isFinishing() || conversationList == null || messageAdapter == null) {
				Logger.warn("fChat", "handleMessage() Ignored message: " + msg);
				return;
			}

			switch (msg.what) {
			case 0:
			case 1:
			case 3:
				break;
			case 2:
				messageAdapter.notifyDataSetChanged();
				break;
			default:
				Logger.warn("fChat", ChatHandler.class.getSimpleName() + ".handleMessage() Ignored message " + msg.what);
				break;
			}
		}
	}

	/**
	 * Holds the collection captured in onDestroy and prunes it off the UI thread after it has been
	 * marked inactive.
	 */
	private static class MessagePruningAsyncTask extends AsyncTask<Void, Void, Void> {

		private ChatMessageCollection collection;

		public MessagePruningAsyncTask(ChatMessageCollection iCollection) {
			collection = iCollection;
		}

		@Override
		protected Void doInBackground(Void... params) {
			collection.prune();
			return null;
		}
	}

	/**
	 * Loads stored messages into the adapter in steps of 200 rows. Pull-to-refresh is enabled only
	 * when the cursor came back short of the full collection. Example: adapter 200 rows, so 400
	 * are requested; with 1000 stored and 400 returned, pull is enabled; with 150 stored, pull is
	 * disabled and fullyLoaded set.
	 */
	class LoadMessageAsyncTask extends AsyncTask<Void, Void, Cursor> {

		private int loadCount;
		private Boolean pullEnabled;

		@Override
		protected Cursor doInBackground(Void... args) {
			Cursor c = null;
			try {
				c = messageCollection.query(loadCount);

				int total = messageCollection.getCount();
				int returnedCount = (c != null) ? c.getCount() : 0;

				if (c != null && total >= loadCount && returnedCount != total) {
					pullEnabled = true;
				} else {
					// An exception in the query leaves pullEnabled null, and onPostExecute then
					// leaves the pull setting unchanged.
					pullEnabled = false;
					fullyLoaded = true;
				}
			} catch (Exception e) {
				Logger.error("fChat", LoadMessageAsyncTask.class.getSimpleName() + ".doInBackground() " + e.getClass().getSimpleName() + ": " + e.getMessage());
			}

			return c;
		}

		@Override
		protected void onPreExecute() {
			loadingMessagesView.setVisibility(View.VISIBLE);
			loadingMessages = true;
			// Requests the current row count plus 200, so each load re-reads all loaded rows and
			// adds up to 200 older ones.
			loadCount = (messageAdapter != null ? messageAdapter.getCount() : 0) + 200;
		}

		@Override
		protected void onPostExecute(Cursor c) {
			if (pullEnabled != null) {
				pullController.setPullEnabled(pullEnabled);
			}
			if (isAdded()) {
				if (c != null && messageAdapter != null) {
					int previousCount = messageAdapter.getCount();
					messageAdapter.loadCursor(c, messageCollection);
					c.close();
					// The first load jumps to the newest message. Later loads select the number of
					// newly added rows so the row that was at the top stays in view: from 200 to
					// 400 rows, the selection becomes 200. Restored instances keep their position.
					if (previousCount == 0 && !fromSavedInstance) {
						conversationList.setSelection(conversationList.getCount() - 1);
					} else if (!fromSavedInstance) {
						int scroll = messageAdapter.getCount() - previousCount;

						if (scroll >= 0) {
							conversationList.setSelection(scroll);
						}

					}
				} else if (c != null) {
					c.close();
				}

				loadingMessagesView.setVisibility(View.GONE);
				loadingMessages = false;

				// After the first load fullyLoaded is recomputed from the total (more than 200
				// rows means more to load). An empty chat starts an automatic server pull;
				// otherwise later pulls count as manual. The chat is then marked read.
				if (firstLoad) {
					firstLoad = false;
					int total = messageCollection.getCount();
					fullyLoaded = total > 200 ? false : true;
					Logger.info("fChat", "loadMessages() " + total + " records, fully loaded? " + fullyLoaded);
					if (messageAdapter != null && messageAdapter.getCount() == 0) {
						pullController.startPull(historyPuller);
					} else {
						historyPuller.setAutomatic(false);
					}

					UiUtils.markChatRead(getContext(),
							new ContactableIdentifier(contactableId, isGroup));

					if (fromSavedInstance) {
						scrollToPosition();
					}
				}
			} else if (c != null) {
				c.close();
			}
		}

	}

	/**
	 * A non-null camera URI means a capture is still in use, so the tap is ignored. With
	 * permission 110 granted the camera tab (index 2) is disabled until cleanupImageCapture
	 * re-enables it; without it, the grant arrives through handleMessageInFragment.
	 */
	@Override
	public void onCameraSelected() {
        Logger.info("fChat", "onCameraSelected()");

        if (cameraImageUri != null) {
            Logger.warn("fChat", " previous photo is still in use. Ignore tap.");
            return;
        }

        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (!UiUtils.hasCamera(activity)) {
            Logger.warn("fChat", "Device has no camera.");
            return;
        }

        if (PermissionUtils.checkOrRequestPermission(activity, 110)) {
            mediaTrayWidget.setTabEnabled(2, false);
            startImageCapture(activity);
        }
    }

	@Override
	public void onGallerySelected() {
		Logger.info("fChat", "onGallerySelected()");

		if (PermissionUtils.checkOrRequestPermission(getActivity(), 115)) {
			openImagePicker();
		}
	}

	/**
	 * The editor intent is built only when an output file could be created and the activity
	 * exists; otherwise a toast reports the failure. Its result comes back with request code 3.
	 */
	@Override
	public void onEditImage(Uri uri) {
		Intent imageEditor = null;
		aviaryOutputFile = AudioFiles.createAviaryOutput();
		FragmentActivity activity = getActivity();

		if (aviaryOutputFile != null && activity != null) {
			imageEditor = new AdobeImageIntent.Builder(activity)
					.setData(uri)
					.build();
		}

		if (imageEditor != null) {
			startActivityForResult(imageEditor, 3);
		} else {
			ToastHelper.showToast(getActivity(), Strings.image_editor_start_error, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Reads whether the image came from the camera before clearing the pending data, so the
	 * compression task knows whether to clean up the capture.
	 */
	@Override
	public void onSendImage(Uri uri) {
		boolean fromCamera = pendingImageData != null ?
				pendingImageData.getBoolean("IS_FROM_CAMERA", false) : false;
		pendingImageData = null;
		chatCompressAndSendImageFile(uri, fromCamera, false);
	}

	@Override
	public void onImageOptionsCancelled() {
		pendingImageData = null;
		Context context = getContext();
		if (context != null) {
			cleanupImageCapture(context);
		}
	}

	/**
	 * The typed text is kept aside while recording and the media tray input is disabled;
	 * onRecordingFinished restores both and refocuses the input if the keyboard is open.
	 */
	@Override
	public void onRecordingStarted() {
		savedInputText = chatInput.getText().toString();
		mediaTrayWidget.setInputEnabled(false);
	}

	@Override
	public void onRecordingFinished() {
		chatInput.setText(savedInputText);
		savedInputText = null;
		chatInput.setFocusableInTouchMode(true);
		mediaTrayWidget.setInputEnabled(true);
		if (keyboardOpen) {
			chatInput.requestFocus();
		}
	}

	/**
	 * Pages in more stored rows only after the first load, when not fully loaded, and when the
	 * adapter holds at least 200 rows but fewer than the collection. Example: 200 shown of 350
	 * stored starts a load of 400, which returns all 350.
	 */
	@Override
	public void onScrolledToTop() {
		Logger.info("fChat", "onScrolledToTop()");

		if (!fullyLoaded && !firstLoad && messageCollection != null) {
			int previousTotal = messageAdapter.getCount();

			if (previousTotal >= 200 && previousTotal < messageCollection.getCount()) {
				loadMessages();
			}
		}
	}

	public void closeImageGallery() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			Fragment f = fm.findFragmentByTag("fChatImageGallery");
			if (f != null && f.isAdded()) {
				FragmentTransaction t = fm.beginTransaction();
				t.remove(f);
				t.commit();
			}
		}
	}

	public void clearJoinPending() {
        joinPending = false;
    }

    public void showProfile() {
        openProfile();
    }

	/**
	 * Consumes a share stored in the application storage. The stored URI is parsed back into an
	 * Intent; plain text goes into the input, any other type is treated as an image URI in
	 * SHARING_DATA and sent through request code 4. The stored share is cleared in every case,
	 * including parse failures.
	 */
	public void handlePendingShare() {
		PalStorage storage = ((NorverexApplication) getActivity().getApplication()).getStorage();
		String sharingUri = storage.getSharingUri();
		if (sharingUri != null) {
			Intent intent = null;
			try {
				intent = Intent.parseUri(sharingUri, 0);
				Logger.info("fChat", "Sharing URI has been parsed to Intent");
			} catch (URISyntaxException | NumberFormatException e) {
				Logger.info("fChat", "Could not parse URI as Intent", e);
				Crashlytics.log("Given Intent:\n" + sharingUri);
				Crashlytics.logException(e);
			}
			if (intent == null) {
				ToastHelper.showToast(getActivity(), Strings.sharing_failed, Toast.LENGTH_LONG);
			} else {
				String sharingData = storage.getSharingData();
				if (intent.getType().equals("text/plain")) {
					chatInput.setText(sharingData);
					pendingTextShare = true;
				} else {
					intent.putExtra("SHARING_DATA", sharingData);
					handleActivityResult(4, intent);
				}
			}
			storage.clearSharing();
		}
	}

	/**
	 * Reacts only when the loaded group matches the current Contactable by id and type; the title,
	 * menu and chat bar are refreshed on the UI thread.
	 */
	@Override
	public void onGroupLoaded(GroupLoadResult loaded) {
		Contactable current = contactable;
		if (current != null && current.getId() == loaded.getId() && contactable.getType() == loaded.getType()) {
			UiThreadHelper.postToUi(this, () -> {
				updateActionBarTitle();
				Activity activity = getActivity();
				if (activity != null) {
					activity.invalidateOptionsMenu();
				}
				updateChatBarState();
			});
		}
	}

	/**
	 * Group membership events matter only for this group and only once the profile is loaded, as
	 * decided by isForThisGroup.
	 */
	@Override
	public void contactGroupAdded(ContactError error) {
        if (isForThisGroup(error)) {
            UiThreadHelper.postToUi(this, this::updateChatBarState);
        }
    }

	@Override
	public void contactGroupUpdated(ContactError error) {
        if (isForThisGroup(error)) {
            UiThreadHelper.postToUi(this, this::updateChatBarState);
        }
    }

	@Override
	public void contactGroupRemoved(ContactError error) {
        if (isForThisGroup(error)) {
            UiThreadHelper.postToUi(this, this::updateChatBarState);
        }
    }

    @Override
    public void onGameSelected(Game game, long contactable) {
        ActivityUtils.launchGame(getContext(), game, contactable);
    }

    @Override
    public void allContactsRemoved() {
        Logger.info("fChat", "allContactsRemoved");
    }

    /**
     * Adapter changes are passed to runnables on the UI thread, and only while the activity is
     * alive.
     */
    @Override
    public void onMessageAdded(MessageData message) {
        Logger.info("fChat", "onMessageAdded() " + message.getMessageId() + ", historic? " + message.isHistoric() + ", " + getActivity());

        Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new MessageAddedRunnable(this, message));
        }
    }

    @Override
    public void onMessageUpdated(MessageData message) {
        Logger.info("fChat", "onMessageUpdated() " + message.getMessageId() + ", historic? " + message.isHistoric() + ", " + getActivity());

        Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new MessageUpdatedRunnable(this, message));
        }
    }

    @Override
    public void onMessagesDeleted(long deletedMessageId) {
        Logger.info("fChat", "onMessagesDeleted()");

        Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new MessagesDeletedRunnable(this, deletedMessageId));
        }
    }

	/**
	 * A status other than 0 or 1 ends watching for that message; watching starts in
	 * sendTextMessage, when an image is sent and in messageReceived.
	 */
	@Override
	public void messageStatusChanged(MessageData message) {
		int state = message.getStatus();

		Logger.debug("fChat", "messageStatusChanged() " + state);

		if (state != 0 && state != 1) {
			messageController.unwatchMessage(message, this);
		}
	}

    @Override
    public void contentTypeUpdated(MessageData message, String contentType) {
        Logger.debug("fChat", "contentTypeUpdated() " + contentType);
    }

    @Override
    public void bytesTransferredChange(MessageData message, int numBytesTransferred) {
        Logger.debug("fChat", "bytesTransferredChange() " + numBytesTransferred);
    }

    /**
     * Handles only messages whose target is this chat, and none before the profile has loaded.
     * Messages with status 0 or 1 are watched. Historic messages go to the history buffer. New
     * voice messages play automatically only when the autoplay preference is on, permission 116 is
     * held and the sender is not blocked.
     */
    @Override
	public void messageReceived(int arg1, int arg2, MessageData message) {
		if (message != null) {
		    Contactable cxt = contactable; // Could be null if we haven't loaded the chat header yet
		    if (cxt != null) {
                // Messages can be received from other chats. Ignore those ones.
                ContactableIdentifier expectedChat = new ContactableIdentifier(cxt);

                if (!expectedChat.equals(message.getTarget())) {
                    return;
                }
                Logger.debug("fChat", "messageReceived() " + contactable.getName());

                int state = message.getStatus();

                if (state == 0 || state == 1) {
                    messageController.watchMessage(message, this);
                }

                if (message.isHistoric()) {
                    historyPuller.addHistoricMessage(message);
                } else if ("audio/x-speex".equals(message.getContentType()) || "text/voice_link".equals(message.getContentType())) {
                    final Activity activity = getActivity();

                    if (activity != null) {
                        boolean autoPlay = isVoiceAutoplayEnabled(activity.getApplicationContext());
                        boolean permissionAlreadyGranted = PermissionUtils.hasPermission(activity, 116);
                        boolean isSenderBlocked = isSenderBlocked(message.getSender().getId());

                        if (autoPlay && permissionAlreadyGranted && !isSenderBlocked) {
                            try {
                                // The activity is checked again on the UI thread because it may
                                // have been destroyed between posting and running.
                                activity.runOnUiThread(() -> {
                                    Activity activity1 = getActivity();
                                    if (activity1 != null && !activity1.isDestroyed()
                                            && !activity1.isFinishing()) {
                                        MediaPlayerRecorder.getInstance().playOrQueue(message, 0.0F, true,
                                                activity1);
                                    }
                                });
                            } catch (ExceptionInInitializerError eiie) {
                                Logger.error("fChat", "Unable to autoplay voice message - ExceptionInInitializerError");
                            }
                        }
                    }
                }
            }
		}
	}

    /**
     * Clears the view only when the cleared conversation is this chat.
     */
    @Override
    public void onConversationCleared(final ContactableIdentifier identifier) {
        Contactable c = contactable;

        if (c != null && new ContactableIdentifier(c).equals(identifier)) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ConversationClearedRunnable(this));
            }
        }
    }

    @Override
    public void onGapReplaced(MessageGap messageGap, List<? extends MessageData> list) {
        Logger.info("fChat", "onGapReplaced()");
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new GapReplacedRunnable(this, messageGap, list));
        }
    }

    @Override
    public void onGapPartiallyReplaced(MessageGap messageGap, List<? extends MessageData> list, boolean fromStart) {
        Logger.info("fChat", "onGapPartiallyReplaced()");
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new GapPartiallyReplacedRunnable(this, messageGap, list, fromStart));
        }
    }

    /**
     * These listener methods are intentionally empty; isListening always returns true so the bot
     * controller keeps delivering events.
     */
    @Override
    public void messagesUpdated(int arg1, int arg2, ContactableIdentifier contactable) {
    }

    @Override
    public void onBotTypeUpdated(NorverexBot.Type type) {
    }

    @Override
    public void onBotError(Exception exception, String message) {
    }

    @Override
    public void onBotListChanged() {
    }

    @Override
    public boolean isListening() {
        return true;
    }

    /**
     * Selecting a pack in the tray replaces the chat bar with the message-pack overlay for that
     * pack.
     */
    @Override
    public void onMessagePackSelected(MessagePack pack) {
        Logger.info("fChat", "onMessagePackSelected() " + pack.getName());
        showMessagePackOverlay(pack.getId());
    }

    @Override
    public void onSendMessagePackMessage(final int messagePackId, final String instruction) {
        Logger.info("fChat", "onSendMessagePackMessage() " + messagePackId);

        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new SendMessagePackRunnable(this, messagePackId, instruction));
        }
    }

    /**
     * Only failures produce a toast, and only while the fragment is added.
     */
    @Override
    public void onMessagePackSendResult(int messagePackId, long recipientId, boolean isGroup, boolean success) {
        Logger.info("fChat", "onMessagePackSendResult() MP id: " + messagePackId + ", recipient: " + recipientId + ", group? " + isGroup + ", success? " + success);
        if (!success && isAdded()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ToastHelper.showToast(activity, Strings.error_sending_message_pack,
                        Toast.LENGTH_SHORT);
            }
        }
    }

	/**
	 * Message 700 carries a permission result. A granted 110 starts the camera; a granted 111
	 * dismisses the image options dialog, now or in onResume when it is not resumed, and opens the
	 * editor on its image; a granted 115 is passed to a resumed gallery fragment. A granted 112
	 * has no action; a refusal shows the permission-denied message.
	 */
	@Override
	protected void handleMessageInFragment(Message message) {
		Logger.info("fChat", "handleMessageInFragment() " + message.what);
		if (message.what == 700) {
			Bundle data = message.getData();
			if (data != null) {
				int requestCode = data.getInt("REQUEST_CODE", -1);
				if (110 == requestCode || 111 == requestCode || 112 == requestCode || 115 == requestCode) {
					boolean granted = data.getBoolean("PERMISSIONS_GRANTED", false);
					Logger.info("fChat", "handleMessageInFragment() " + requestCode + ", " + granted);
					FragmentActivity activity = getActivity();
					if (activity == null) {
						return;
					}
					if (granted) {
						if (110 == requestCode) {
							startImageCapture(activity);
						} else if (111 == requestCode) {
							Fragment fragment = getFragmentManager().findFragmentByTag("dfImageSendingOptionsDialog");
							if (fragment != null && fragment instanceof ImageOptionsDialog) {
								ImageOptionsDialog dialog = (ImageOptionsDialog) fragment;
								if (dialog.isResumed()) {
									dialog.dismiss();
								} else {
									imageOptionsDismissPending = true;
								}
								onEditImage(dialog.getImageUri());
							}
						} else if (112 != requestCode && 115 == requestCode) {
							Fragment fragment = getFragmentManager().findFragmentByTag("fChatImageGallery");
							if (fragment != null && fragment instanceof FragmentChatImageGallery && fragment.isResumed()) {
								((FragmentChatImageGallery) fragment).onPermissionGranted();
							}
						}
					} else {
						Logger.warn("fChat", "handleMessageInFragment() Permission not granted: " + requestCode);
						PermissionUtils.showPermissionDenied(activity, requestCode);
					}
				}
			}
		}
	}

	private ContactableIdentifier getIdentifier() {
		return ContactableIdentifier.of(contactable);
	}

	/**
	 * Only applies to a GroupProfile. It enables pulling and fills the overlay with the group's
	 * avatar, name and description, with a button to open its profile.
	 */
	private void showGroupNotOpenOverlay() {
		Contactable c = contactable;
        if (c instanceof GroupProfile) {
            GroupProfile group = (GroupProfile) c;

			pullController.setPullEnabled(true);

            groupNotOpenOverlay.setVisibility(android.view.View.VISIBLE);

            android.view.View.OnClickListener profileButtonClickListener = (android.view.View v) -> openProfile();

            groupNotOpenOverlay.findViewById(ViewIds.profile_button)
                    .setOnClickListener(profileButtonClickListener);

            ImageView avatar = groupNotOpenOverlay.findViewById(
                    ViewIds.group_profile_avatar);
            AvatarLoader.loadGroupAvatar(avatar, group);

            TextView groupName = groupNotOpenOverlay.findViewById(
                    ViewIds.group_name);
            groupName.setText(group.getName());

            TextView groupDescription = groupNotOpenOverlay.findViewById(
                    ViewIds.group_description);
            groupDescription.setText(group.getDescription());
        }
    }

	private SharedPreferences getDraftPreferences() {
		return FragmentChat.getPreferences(getActivity());
	}

	@Override
	public String getFragmentTag() {
		return "fChat";
	}

	/**
	 * The preference key is used as spelled; the default comes from a boolean resource when the
	 * user has not set it.
	 */
	private boolean isVoiceAutoplayEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("NotiticationAutoVoicePref",
						context.getResources().getBoolean(BooleanResIds.default_notifications_autoplay_voice));
	}

	/**
	 * All drafts live in a private preference file named after this class, which is why
	 * clearSavedText can clear the whole file.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FragmentChat.class.getName(), Context.MODE_PRIVATE);
	}

	/**
	 * The saved position is restored only when one exists, the list was not at the bottom and the
	 * position is still inside the list; it is posted so it applies after layout. Otherwise the
	 * list jumps to the last row: position 50 with only 30 rows gives the bottom.
	 */
	private void scrollToPosition() {
		if (chatListPosition != -1 && !chatListAtBottom && chatListPosition <= conversationList.getCount() - 1) {
			conversationList.post(() -> conversationList.setSelection(chatListPosition));
		} else {
			conversationList.setSelection(conversationList.getCount() - 1);
		}
	}

	private void saveSelectedMessage() {
		MessageData message = messageAdapter.getMessage(getFirstCheckedPosition());
        UiUtils.saveMessage(getActivity(), message, true);
    }

	/**
	 * Does nothing until the profile has loaded. Non-empty text is stored with the current
	 * elapsedRealtime; empty text removes the stored draft.
	 */
	private void saveDraftText() {
		if (contactable != null) {
			SharedPreferences.Editor prefs = getDraftPreferences().edit();
			long id = ChatKeys.idFor(contactableId, isGroup);
			long nowTime = SystemClock.elapsedRealtime();
			String text = chatInput == null ? null : chatInput.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				prefs.putString("chat_saved_text_content_" + id, text);
				prefs.putLong("chat_saved_text_timestamp_" + id, nowTime);
			} else {
				clearDraftText();
			}
			prefs.apply();
		}
	}

	/**
	 * Restores a draft younger than 86400000 ms (24 h) and deletes an older one. A missing
	 * timestamp defaults to now, giving age 0, and zero or negative ages (such as after a reboot)
	 * also delete the draft.
	 */
	private void restoreDraftText() {
		SharedPreferences prefs = getDraftPreferences();
		long nowTime = SystemClock.elapsedRealtime();
		long id = ChatKeys.idFor(contactableId, isGroup);
		String text = prefs.getString("chat_saved_text_content_" + id, null);
		long age = nowTime - prefs.getLong("chat_saved_text_timestamp_" + id, nowTime);
		if (!TextUtils.isEmpty(text)) {
			// Drafts are restored for up to a day
			if (age > 0L && age < 86400000L) {
				chatInput.setText(text);
				chatInput.setSelection(text.length());
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("chat_saved_text_content_" + id);
				editor.remove("chat_saved_text_timestamp_" + id);
				editor.apply();
			}
		}
	}

	/**
	 * Sends the trimmed text only when the identifier exists, the text is not blank and the chat
	 * bar is enabled. The input and the draft are cleared only if the controller created a
	 * message.
	 */
	final void sendTextMessage() {
        CharSequence text = chatInput.getText().toString().trim();
        ContactableIdentifier r = getIdentifier();
        if (r != null && text.length() > 0 && !chatBarDisabled) {
            MessageData tm = messageController.createTextMessage(text.toString(), r);
            if (tm != null) {
                messageController.watchMessage(tm, this);
                postUIMessage(0, tm);
                chatInput.getEditableText().clear();
                clearDraftText();
            }
        }
    }

	private void setupBarButtons() {
		mediaTrayButton.setOnClickListener(new MediaTrayButtonClickListener(this));
		gamepadButton.setOnClickListener(new GamepadButtonClickListener(this));
		sendButton.setOnClickListener(new SendButtonClickListener(this));
	}

	/**
	 * Show animations slide from the tray height to chatInput's measured height at the moment this
	 * runs; hide animations slide from 0 down by the tray height. All four share one duration
	 * resource.
	 */
	private void createTrayAnimations() {
		float gamepadHeight = getResources().getDimensionPixelSize(Dimens.gamepad_widget_height);
		gamepadShowAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
				Animation.ABSOLUTE, gamepadHeight, Animation.ABSOLUTE, chatInput.getMeasuredHeight());
		gamepadShowAnimation.setDuration(getResources().getInteger(Integers.chat_bar_tray_animation_duration));
		gamepadShowAnimation.setInterpolator(new android.support.v4.view.b.b_2());
		gamepadHideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
				Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, gamepadHeight);
		gamepadHideAnimation.setDuration(getResources().getInteger(Integers.chat_bar_tray_animation_duration));
		gamepadHideAnimation.setInterpolator(new android.support.v4.view.b.b_2());
		float mediaTrayHeight = getResources().getDimensionPixelSize(Dimens.media_tray_widget_height);
		mediaTrayShowAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
				Animation.ABSOLUTE, mediaTrayHeight, Animation.ABSOLUTE, chatInput.getMeasuredHeight());
		mediaTrayShowAnimation.setDuration(getResources().getInteger(Integers.chat_bar_tray_animation_duration));
		mediaTrayShowAnimation.setInterpolator(new android.support.v4.view.b.b_2());
		mediaTrayHideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
				Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, mediaTrayHeight);
		mediaTrayHideAnimation.setDuration(getResources().getInteger(Integers.chat_bar_tray_animation_duration));
		mediaTrayHideAnimation.setInterpolator(new android.support.v4.view.b.b_2());
	}

	private void setupTextEntry() {
		chatInput.addTextChangedListener(new ChatInputTextWatcher(this));
		// Gaining focus while the keyboard is already open, or in multi-window mode, closes any
		// open tray and its padding; losing focus saves the draft.
		chatInput.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				if (keyboardOpen || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
					if (isGamepadVisible()) {
						hideGamepad(false, false);
						hideKeyboardPadding();
					}
					if (isMediaTrayVisible()) {
						hideMediaTray(false, false);
						hideKeyboardPadding();
					}
					chatInput.setCursorVisible(true);
				}
			} else {
				saveDraftText();
			}
		});
		chatInput.setCustomSelectionActionModeCallback(new ChatInputSelectionCallback(this));
		chatInput.setOnClickListener(new ChatInputClickListener(this));
		updateTextDirection();
		chatInput.setOnEditorActionListener(new ChatInputEditorActionListener(this));
	}

	/**
	 * Registers with the controller and, once it exists, the message collection; stopListening
	 * removes both.
	 */
	private void startListening() {
		messageController.addMessageListener(this);

		if (messageCollection != null) {
			messageCollection.addListener(this);
		}
	}

	/**
	 * Groups need both group and contact listeners to follow membership changes; a contact needs
	 * only its own update listener. unregisterContactListeners mirrors this split.
	 */
	private void registerContactListeners() {
		if (isGroup) {
			groupController.addUpdateListener(contactableId, this);
			groupController.addListener(this);
			contactController.addListener(this);
		} else {
			contactController.addUpdateListener(contactableId, this);
		}
	}

	private void clearDraftText() {
		if (contactable != null) {
			SharedPreferences.Editor prefs = getDraftPreferences().edit();
			long id = ChatKeys.idFor(contactableId, isGroup);
			prefs.remove("chat_saved_text_content_" + id);
			prefs.remove("chat_saved_text_timestamp_" + id);
			prefs.apply();
		}
	}

	/**
	 * An unsubscribed group starts one subscription unless one is running or a previous attempt
	 * failed; any other chat goes straight to the UI setup with refresh true.
	 */
	private void onFirstReceiveContactable() {
		if (isGroup && !groupController.isSubscribed(contactableId) && !subscribing) {
			if (!groupSubscribeFailed) {
				setSubscribing(true);
				Logger.info("fChat", "Fragment Chat: about to subscribeToGroupMessages(" + contactableId + ")");
				messageController.subscribeToGroupMessages(subscribeListener, contactableId);
			} else {
				Logger.info("fChat", "Fragment Chat: ignoring onFirstReceiveContactable() since group subscribe failed");
			}
		} else {
			UiThreadHelper.postToUi(this, () -> updateUiForContactable(true));
		}
	}

	/**
	 * The first profile triggers the one-time path; later ones refresh the UI. The comparison with
	 * contactable runs when the posted code executes, so a newer profile arriving in between, or a
	 * destroyed view, forces a full refresh.
	 */
	private void onContactableLoaded(Contactable loaded) {
        boolean firstReceived = (contactable == null);

        contactable = loaded;

        Logger.info("fChat", "onNext() " + contactable.getId() + "," + contactable.getType() + ": " + contactable.getName());

        updateActionBarTitle();

        if (firstReceived) {
            onFirstReceiveContactable();
        } else {
            UiThreadHelper.postToUi(this, () -> {
                updateUiForContactable(viewDestroyed || !loaded.equals(contactable));
            });
        }
    }

	/**
	 * Marks the conversation read only while the chat is displayed and the profile is known.
	 */
	private void markReadIfDisplayed(boolean displayed) {
		if (displayed && contactable != null) {
			messageController.markConversationRead(new ContactableIdentifier(contactableId, isGroup));
		}
	}

	/**
	 * On a refresh after setup, the adapter is attached to the current list and activity, images
	 * open the gallery, and the first load is scheduled 200 ms later; other refreshes restore the
	 * scroll position. The chat bar state is always updated.
	 */
	private void sharedUpdate(boolean refresh) {
		Logger.info("fChat", "sharedUpdate(" + refresh + "): mFirstTimeSetupCompleted " + firstTimeSetupDone);
		if (refresh && firstTimeSetupDone) {
			conversationList.setAdapter(messageAdapter);
			messageAdapter.setListView(conversationList);
			messageAdapter.setActivity((BaseActivity) getActivity());
			messageAdapter.setOnImageClickListener((position, images) -> {
				if (keyboardOpen) {
					UiUtils.hideKeyboard(getContext(), conversationList.getWindowToken());
				}
				FragmentChatImageGallery.show(getFragmentManager(), images, position);
			});
			if (firstLoad) {
				Logger.info("fChat", "onStart() First load");
				loadingMessagesView.setVisibility(View.VISIBLE);
				new Handler().postDelayed(() -> loadMessages(), 200L);
			} else {
				scrollToPosition();
			}
			messageAdapter.setScrollListener(this);
			messageAdapter.notifyDataSetChanged();
			ContactableIdentifier identifier = getIdentifier();
			voiceMessageLayout.setTarget(identifier);
		}
		updateChatBarState();
	}

	/**
	 * Both anchoring rules are removed first, so the bar ends up with only the ABOVE rule for the
	 * given view.
	 */
	private void placeChatBarAbove(int viewId) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatBarBottom.getLayoutParams();
		layoutParams.removeRule(RelativeLayout.ABOVE);
		layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ABOVE, viewId);
		chatBarBottom.setLayoutParams(layoutParams);
	}

	/**
	 * First-time setup runs once: always for a contact, and for a group only when subscribed or
	 * joining. It gets the message collection (leaving the screen when there is none), creates the
	 * adapter and starts listening. firstLoad and fullyLoaded start true so nothing pages in
	 * before the first load, and refresh is forced.
	 */
	private void updateUiForContactable(boolean refresh) {
		boolean firstTimeSetup = !firstTimeSetupDone && (!isGroup || joinPending || groupController.isSubscribed(contactableId));
		Logger.debug("fChat", "updateUiForContactable(" + refresh + "): firstTimeSetup " + firstTimeSetup);
		if (firstTimeSetup) {
			firstTimeSetupDone = true;
			messageCollection = (ChatMessageCollection) messageController.getMessageCollection(new ContactableIdentifier(contactableId, isGroup), true);
			ChatMessageCollection collection = messageCollection;
			if (collection == null) {
				Crashlytics.log("Unable to retrieve DBMessageCollection.");
				FragmentManager fragmentManager = getFragmentManager();
				if (fragmentManager != null) {
					Crashlytics.log("Closing FragmentChat");
					fragmentManager.popBackStack();
				}
				Crashlytics.logException(new IllegalStateException("Unable to retrieve DBMessageCollection. Are we logged in?"));
				return;
			}
			collection.setActive(true);
			messageAdapter = new ChatMessageAdapter((BaseActivity) getActivity(), contactable, userSession, groupController, messageController, contactStore);
			startListening();
			firstLoad = true;
			fullyLoaded = true;
			loadingMessages = false;
			boolean displayed = isChatDisplayed();
			updateVisibleChats(displayed);
			markReadIfDisplayed(displayed);
			refresh = true;
		}
		sharedUpdate(refresh);
	}

	/**
	 * Decides whether the chat bar is usable and whether messages are interactive. An unsubscribed
	 * group is not interactive and shows the dismissed text; a silenced member shows the silenced
	 * text; a missing member record disables interaction but keeps the bar enabled. A blocked
	 * contact keeps messages interactive but disables the bar with the blocked text.
	 */
	private void updateChatBarState() {
		Activity activity = getActivity();
		if (!isDetached() && activity != null && !activity.isFinishing() && contactable != null) {
			Resources resources = activity.getResources();
			boolean interactive = true;
			boolean chatEnabled = false;
			if (isGroup) {
				if (!groupController.isSubscribed(contactableId)) {
					silencedBarText.setText(resources.getString(Strings.chat_silenced_bar_dismissed));
					interactive = false;
				} else {
					if (groupSubscribeFailed) {
						groupSubscribeFailed = false;
						setSubscribing(false);
					}
					GroupMembership.Member member = groupController.getMember(contactableId, userSession.getUserId());
					if (member != null) {
						if (member.getCapability() == GroupCapability.SILENCED) {
							silencedBarText.setText(resources.getString(Strings.chat_silenced_bar_silenced));
							interactive = false;
						} else {
							chatEnabled = true;
						}
					} else {
						Logger.warn("fChat", "groupContact is null: g(" + contactableId + "), u(" + userSession.getUserId() + ")");
						interactive = false;
						chatEnabled = true;
					}
				}
			} else if (contactController.isBlocked(contactableId)) {
				silencedBarText.setText(resources.getString(Strings.chat_silenced_bar_blocked));
			} else {
				chatEnabled = true;
			}
			ChatMessageAdapter adapter = messageAdapter;
			if (adapter != null) {
				adapter.setInteractive(interactive);
			}
			getActivity().supportInvalidateOptionsMenu();
			if (chatEnabled) {
				enableChatBar();
			} else {
				disableChatBar();
			}
		}
	}

	/**
	 * True only when the profile has loaded, this chat is a group and the event names this group.
	 */
	private boolean isForThisGroup(ContactError error) {
        return contactable != null && error != null && isGroup && contactableId == error.getGroupId();
    }

	private void copySelectedMessages() {
		UiUtils.copyMessages(getActivity(), messageAdapter.getMessages(conversationList.getCheckedItemPositions()));
	}

	/**
	 * The user's own id is never treated as blocked, so the user's own voice messages are not
	 * excluded from autoplay.
	 */
	private boolean isSenderBlocked(long id) {
		if (userSession.getUserId() != id) {
			if (contactController.isBlocked(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Closes every tray and the overlay and disables input. What shows in place of the bar: the
	 * group-not-open overlay after a failed subscription, the silenced bar when nothing is
	 * pending, and the join layout while joining or subscribing.
	 */
	private void disableChatBar() {
		chatBarDisabled = true;

		hideMessagePackOverlay();
		hideMediaTray(false, false);
		hideGamepad(false, false);

		chatBarBottomSheet.setVisibility(android.view.View.INVISIBLE);
		mediaTrayButton.setEnabled(false);

		chatInput.setEnabled(false);
		chatInput.clearFocus();
		chatInput.clearComposingText();

		if (groupSubscribeFailed) {
            showGroupNotOpenOverlay();
            joinLayout.setVisibility(android.view.View.GONE);
            silencedBar.setVisibility(android.view.View.GONE);
        } else if (!joinPending && !subscribing) {
			silencedBar.setVisibility(android.view.View.VISIBLE);
			joinLayout.setVisibility(android.view.View.GONE);
		} else {
			joinLayout.setVisibility(android.view.View.VISIBLE);
			silencedBar.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * The bottom sheet stays hidden while the message-pack overlay is visible, because the overlay
	 * replaces it.
	 */
	private void enableChatBar() {
		groupNotOpenOverlay.setVisibility(android.view.View.GONE);
		if (messagePackOverlay.getVisibility() != android.view.View.VISIBLE) {
			chatBarBottomSheet.setVisibility(android.view.View.VISIBLE);
		}
		mediaTrayButton.setEnabled(true);
		chatInput.setEnabled(true);
		chatInput.setHint(Strings.chat_bar_text_hint);
		chatBarDisabled = false;
		silencedBar.setVisibility(android.view.View.GONE);
		joinLayout.setVisibility(android.view.View.GONE);
	}

	private void stopListening() {
		messageController.removeMessageListener(this);

		if (messageCollection != null) {
			messageCollection.removeListener(this);
		}
	}

	private void unregisterContactListeners() {
        if (isGroup) {
            groupController.removeUpdateListener(this);
			groupController.removeListener(this);
			contactController.removeListener(this);
        } else {
			contactController.removeUpdateListener(this);
        }
    }

	/**
	 * The picker result returns with request code 2 and is handled by handleActivityResult.
	 */
	private void openImagePicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 2);
	}

	/**
	 * The chat bar is moved back to the parent bottom only when neither tray is visible; otherwise
	 * it stays anchored above the open tray.
	 */
	final void hideKeyboardPadding() {
		if (keyboardPadding != null) {
			keyboardPadding.setVisibility(android.view.View.GONE);
		}
		if (!isGamepadVisible() && !isMediaTrayVisible() && chatBarBottomSheet != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatBarBottom.getLayoutParams();
			layoutParams.removeRule(RelativeLayout.ABOVE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			chatBarBottom.setLayoutParams(layoutParams);
		}
	}

    /**
     * Ignored unless resumed. Multi-window uses resize mode; otherwise the window does not resize
     * and the fragment places the bar above a padding view as tall as the keyboard. Trays are
     * given the keyboard height but at least the media tray height: keyboard 500 px and a 640 px
     * tray gives 640 px trays.
     */
    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        if (!resumed) {
            return; // Fragment not resumed
        }

        final BaseActivity activity = (BaseActivity) getActivity();
		if (activity == null) return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& activity.isInMultiWindowMode()) {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
				|| !activity.isInMultiWindowMode()) {
			if (keyboardHeight != 0) {
				if (keyboardPadding != null) {
					ViewGroup.LayoutParams params = keyboardPadding
							.getLayoutParams();
					params.height = keyboardHeight;

					keyboardPadding.setLayoutParams(params);
				}

				keyboardOpen = true;

				int minimumKeyboardHeight = getResources().getDimensionPixelSize(Dimens.media_tray_widget_height);

				android.view.ViewGroup.LayoutParams gamepadParams = gamepadWidget
						.getLayoutParams();
				gamepadParams.height = Math.max(keyboardHeight, minimumKeyboardHeight);
				gamepadWidget.setLayoutParams(gamepadParams);

				android.view.ViewGroup.LayoutParams tabletParams = mediaTrayWidget
						.getLayoutParams();
				tabletParams.height = Math.max(keyboardHeight, minimumKeyboardHeight);
				mediaTrayWidget.setLayoutParams(tabletParams);

				keyboardPadding.setVisibility(android.view.View.VISIBLE);

				RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) chatBarBottom
						.getLayoutParams();
				rParams.removeRule(RelativeLayout.ABOVE);
				rParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rParams.addRule(RelativeLayout.ABOVE,
                        ViewIds.fragment_chat_keyboard_padding);
                chatBarBottom.setLayoutParams(rParams);

                if (isGamepadVisible()) {
                    hideGamepad(false, false);
                }
                if (isMediaTrayVisible()) {
                    hideMediaTray(false, false);
                }

                chatInput.setCursorVisible(true);
            } else {
                // 0 keyboard
                keyboardOpen = false;
                hideKeyboardPadding();
            }
        }

        // The overlay and voice recorder receive the height and keyboard state in every mode,
        // including multi-window.
        messagePackOverlay.setKeyboardHeight(keyboardHeight);
        voiceMessageLayout.setKeyboardOpen(keyboardOpen);
    }

	/**
	 * Does nothing if the tray is visible or any tray is animating. With the keyboard already open
	 * the tray appears at once. Otherwise, when wantsKeyboard is true, the tray is shown by a
	 * posted runnable after the keyboard has been asked to close.
	 */
	public void openMediaTray(boolean wantsKeyboard) {
        if (isMediaTrayVisible()) {
            return;
        }

        if (keyboardOpen) {
            wantsKeyboard = false;
        }

        if (isTrayAnimating()) {
            return; // Animations
        }

        chatInput.clearFocus();

        mediaTrayButton.setImageDrawable(UiUtils.getTintedDrawable(Attr.chatBarMediaTrayIcon,
                        getActivity(), chatBarSelectedColor, 255));

        // Close gamepad
        hideGamepad(false, true);
        UiUtils.hideKeyboard(getActivity(), mediaTrayWidget.getWindowToken());

        if (wantsKeyboard) {
            new Handler(Looper.getMainLooper()).post(new ShowMediaTrayRunnable(this));
        } else {
            mediaTrayWidget.setVisibility(android.view.View.VISIBLE);
            // The chat bar is anchored above the tray; outside multi-window the keyboard padding
            // is made invisible, which keeps its layout space.
            placeChatBarAbove(ViewIds.chat_bar_media_tray_widget);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
                    !getActivity().isInMultiWindowMode()) {
                keyboardPadding.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

	/**
	 * Mirrors openMediaTray for the gamepad, also logging the opening and calling onShown when the
	 * widget appears.
	 */
	public void openGamepad(boolean wantsKeyboard) {
        if (isGamepadVisible()) {
            return;
        }

        if (keyboardOpen) {
            wantsKeyboard = false;
        }

        if (isTrayAnimating()) {
            return; // Animations
        }

        chatInput.clearFocus();

        gamepadSession.onGamepadOpened(contactableId);

        gamepadButton.setImageDrawable(UiUtils.getTintedDrawable(Attr.chatBarGamepadIcon, getActivity(), chatBarSelectedColor, -1));

        // Close tray
        hideMediaTray(false, true);

        UiUtils.hideKeyboard(getActivity(), chatInput.getWindowToken());

        if (wantsKeyboard) {
            new Handler(Looper.getMainLooper()).post(new ShowGamepadRunnable(this));
        } else {
            gamepadWidget.setVisibility(android.view.View.VISIBLE);
            gamepadWidget.onShown();
            placeChatBarAbove(ViewIds.chat_bar_gamepad_widget);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
                    !getActivity().isInMultiWindowMode()) {
                keyboardPadding.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

	/**
	 * With trayOnly the animation runs on the tray alone; otherwise the same animation also runs
	 * on the bottom sheet, and the listener finishes the hide when it ends. Without animation the
	 * tray is hidden at once.
	 */
	public void hideMediaTray(boolean animate, boolean trayOnly) {
		if (!isMediaTrayVisible()) {
			return;
		}
		if (isTrayAnimating()) {
			return;
		}
		mediaTrayButton.setImageDrawable(UiUtils.getTintedDrawable(Attr.chatBarMediaTrayIcon, getActivity(), chatBarDefaultColor, 255));
		if (animate) {
			mediaTrayHideAnimation.setAnimationListener(new MediaTrayHideAnimationListener(this, trayOnly));
			if (trayOnly) {
				mediaTrayWidget.startAnimation(mediaTrayHideAnimation);
			} else {
				mediaTrayWidget.startAnimation(mediaTrayHideAnimation);
				chatBarBottomSheet.startAnimation(mediaTrayHideAnimation);
			}
		} else {
			mediaTrayWidget.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * Clears showGamepad so a later save does not restore the gamepad, and calls onHidden before
	 * the widget is hidden or animated away.
	 */
	public void hideGamepad(boolean animate, boolean gamepadOnly) {
		if (!isGamepadVisible()) {
			return;
		}
		if (isTrayAnimating()) {
			return;
		}
		showGamepad = false;
		gamepadWidget.onHidden();
		gamepadButton.setImageDrawable(UiUtils.getTintedDrawable(Attr.chatBarGamepadIcon, getActivity(), chatBarDefaultColor, -1));
		if (animate) {
			gamepadHideAnimation.setAnimationListener(new GamepadHideAnimationListener(this));
			if (gamepadOnly) {
				gamepadWidget.startAnimation(gamepadHideAnimation);
			} else {
				chatBarBottomSheet.startAnimation(gamepadHideAnimation);
				gamepadWidget.startAnimation(gamepadHideAnimation);
			}
		} else {
			gamepadWidget.setVisibility(android.view.View.GONE);
		}
	}

    public void updateActionBar(ActionBar actionBar) {
        Contactable current = contactable;
        if (current != null && actionBar != null) {
            setActionBarText(actionBar, current.getName(), contactable.getDescription());
        }
    }

    /**
     * A null description is shown as an empty subtitle. When a.b.e.a.b_2.a().c() returns 1, both
     * strings pass through its a() before display; otherwise they are set unchanged.
     */
    private void setActionBarText(ActionBar actionBar, String name, String description) {
        if (description == null) description = "";

        if (a.b.e.a.b_2.a().c() == 1) {
            actionBar.setTitle(a.b.e.a.b_2.a().a(name));
            actionBar.setSubtitle(a.b.e.a.b_2.a().a(description));
        } else {
            actionBar.setTitle(name);
            actionBar.setSubtitle(description);
        }
    }

	private void updateActionBarTitle() {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
		if (activity != null) {
			updateActionBar(activity.getSupportActionBar());
		}
	}

	/**
	 * The progress view changes only when the value changes.
	 */
	private void setSubscribing(boolean subscribing) {
		if (subscribing != this.subscribing) {
			this.subscribing = subscribing;
			groupSubscribeProgress.setVisibility(subscribing ? android.view.View.VISIBLE : android.view.View.GONE);
		}
	}

	/**
	 * Adds or removes this chat id in the stored set of visible contact or group chats; nothing
	 * happens until the profile is loaded.
	 */
	private void updateVisibleChats(boolean visible) {
		SharedPreferences preferences = AppPreferences.getPreferences();
		if (preferences != null && contactable != null) {
			if (!isGroup) {
				Set<Long> set = PreferenceIdSets.getContactChatIds(preferences);
				if (visible) {
					set.add(contactableId);
				} else {
					set.remove(contactableId);
				}
				PreferenceIdSets.setContactChatIds(preferences, set);
			} else {
				Set<Long> set = PreferenceIdSets.getGroupChatIds(preferences);
				if (visible) {
					set.add(contactableId);
				} else {
					set.remove(contactableId);
				}
				PreferenceIdSets.setGroupChatIds(preferences, set);
			}
		}
	}

	/**
	 * Flips the two alert menu items at once so they match without waiting for
	 * onPrepareOptionsMenu, then stores the setting for this group.
	 */
	private void setGroupAlerts(boolean enabled) {
		Menu menu = optionsMenu;
		if (menu != null) {
			MenuItem alertOnItem = menu.findItem(ViewIds.menu_item_alert_on);
			MenuItem alertOffItem = optionsMenu.findItem(ViewIds.menu_item_alert_off);
			alertOnItem.setVisible(!enabled);
			alertOffItem.setVisible(enabled);
		}
		GroupSettings.setAlertsEnabled(Collections.singletonList(Long.valueOf(contactableId)), enabled);
	}

	/**
	 * Pull-to-refresh is turned off while the selection action mode is active, and the adapter is
	 * told about the mode; enablePullToRefresh reverses both.
	 */
	final void disablePullToRefresh() {
        pullController.setPullEnabled(false);
        messageAdapter.setActionModeActive(true);
    }

	final void enablePullToRefresh() {
        pullController.setPullEnabled(true);
        messageAdapter.setActionModeActive(false);
    }

	/**
	 * Leaves through the activity's back handling, and only when the activity is alive and not
	 * being recreated; the return value says whether that happened.
	 */
	final boolean closeFragment() {
		FragmentActivity activity = getActivity();
		boolean canClose = activity != null && !activity.isFinishing() && !activity.isDestroyed()
				&& !activity.isChangingConfigurations();
		if (canClose) {
			activity.onBackPressed();
		}
		return canClose;
	}

	/**
	 * Unknown ids show a "coming soon" toast and return false so onContextItemSelected passes them
	 * to the superclass.
	 */
	private boolean handleContextAction(int id) {
        if (id == ViewIds.menu_copy) {
            copySelectedMessages();
        } else if (id == ViewIds.menu_save) {
            saveSelectedMessage();
        } else if (id == ViewIds.menu_share) {
            shareSelectedMessages();
        } else if (id == ViewIds.menu_admin) {
            showAdminDialog();
        } else {
            Toast.makeText(getActivity(), Strings.coming_soon, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

	/**
	 * No load starts before the collection exists or while another load is running.
	 */
	private void loadMessages() {
		// Load the rest of the messages in this chat...
		if (messageCollection != null && !loadingMessages) {
			new LoadMessageAsyncTask().execute((Void) null);
		}
	}

	private void shareSelectedMessages() {
		UiUtils.shareMessages(getActivity(), messageAdapter.getMessages(conversationList.getCheckedItemPositions()),
				getResources().getString(Strings.norverex));
	}

	/**
	 * Only a pending join is undone: the group is unsubscribed and its conversation closed.
	 */
	private void cancelPendingSubscribe() {
        if (joinPending) {
            joinPending = false;
            messageController.unsubscribe(null, new long[]{contactableId});
            messageController.closeConversation(getIdentifier(), false);
        }
    }

	/**
	 * Tag for image tasks: "G" or "C" followed by the id in hex, e.g. group 255 gives "Gff"; null
	 * until the profile has loaded.
	 */
	private String getTaskTag() {
		return contactable != null ? new StringBuilder().append(isGroup ? "G" : "C").append(Long.toHexString(contactableId)).toString() : null;
	}

	/**
	 * Chooses the image URI per request code: the capture URI for the camera, a URI from the
	 * result for the gallery, the editor output or the capture URI for an edit, and SHARING_DATA
	 * for a share. The result is always stored in pendingImageData, even with a null URI.
	 */
	private void handleActivityResult(int requestCode, Intent data) {
		Uri uri = null;
		if (requestCode == 1) {
			Logger.info("fChat", "handleActivityResult() camera");
			uri = cameraImageUri;
		} else if (requestCode == 2) {
			if (data != null) {
				cameraImageUri = AudioFiles.getImageUri(getContext(), data);
				uri = cameraImageUri;
			}
		} else if (requestCode == 3) {
			Logger.info("fChat", "handleActivityResult() aviary");
			if (data != null && data.getData() != null) {
				// The editor output is read only when the result has data; when none is found the
				// capture URI is used, and the failure toast appears only if a result intent came
				// back.
				uri = (Uri) data.getParcelableExtra("extra-output-uri");
				editedImageUri = uri;
			}
			if (uri == null) {
				uri = cameraImageUri;
				if (data != null) {
					Logger.info("fChat", "handleActivityResult() REQUEST_CODE_IMAGE_EDIT Failed!");
					gamepadSession.onImageEditFailed();
					ToastHelper.showToast(getActivity(), Strings.image_editor_result_error, Toast.LENGTH_LONG);
				}
			}
		} else if (requestCode == 4) {
			uri = Uri.parse(data.getExtras().getString("SHARING_DATA"));
		}
		pendingImageData = ActivityResults.toBundle(requestCode, uri);
	}

	/**
	 * Messages go to chatHandler while it exists; after onDestroy they are only logged.
	 */
	private void postUIMessage(int what, Object obj) {
		Handler handler = chatHandler;
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		} else {
			Logger.error("fChat", "postUIMessage() Handler is null");
		}
	}

	/**
	 * Compresses the image in TaskService and sends it on completion. A result larger than
	 * createImageMessage's limit shows an "image too large" toast; an empty result shows a
	 * reformatting error. The capture is cleaned up on failure and after completion, using the
	 * application context captured here so it works after detachment.
	 */
	protected void chatCompressAndSendImageFile(Uri uri, boolean fromCamera, boolean keepFullSize) {
		Logger.info("fChat", "chatCompressAndSendImageFile() " + uri);
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (uri != null) {
			Context appContext = activity.getApplicationContext();
			TaskService.ImageTasks.compress(activity, uri, getTaskTag(), keepFullSize, new AbsTaskListener() {
				@Override
				public void onTaskStarted(String taskId, Uri taskUri, String tag) {
					FragmentChat.this.postUIMessage(1, taskUri);
				}

				@Override
				public void onTaskFailed(String taskId, Uri taskUri, String tag) {
					FragmentChat.this.postUIMessage(1, taskUri);
					FragmentChat.this.cleanupImageCapture(appContext);
				}

				@Override
				public void onTaskCompleted(String taskId, Uri taskUri, String tag, Bundle result) {
					Logger.info("fChat", "onTaskCompleted() " + taskId + ", " + taskUri);
					byte[] byteArray = result.getByteArray("data");
					if (byteArray != null && byteArray.length > 0) {
						if (fromCamera) {
							FragmentChat.this.cleanupImageCapture(appContext);
						}
						try {
							MessageData message = FragmentChat.this.createImageMessage(byteArray, "image/jpeg", FragmentChat.this.getIdentifier());
							FragmentChat.this.messageSender.cacheImage(appContext, message);
							FragmentChat.this.messageController.watchMessage(message, FragmentChat.this);
							FragmentChat.this.postUIMessage(3, null);
							FragmentChat.this.postUIMessage(0, null);
						} catch (IllegalArgumentException e) {
							Logger.error("fChat", "chatCompressAndSendImageFile():" + e.getMessage());
							FragmentActivity currentActivity = FragmentChat.this.getActivity();
							if (currentActivity != null) {
								ToastHelper.showToast(currentActivity, Strings.image_too_large, Toast.LENGTH_SHORT);
							}
						}
					} else {
						FragmentActivity currentActivity = FragmentChat.this.getActivity();
						if (currentActivity != null) {
							ToastHelper.showToast(currentActivity, Strings.image_reformatting_failed);
						}
					}
					FragmentChat.this.cleanupImageCapture(appContext);
				}
			});
		}
	}

	/**
	 * Accepts at most 98304 bytes (96 KiB); the IllegalArgumentException is caught by the
	 * compression callback, which shows a toast.
	 */
	private MessageData createImageMessage(byte[] bytes, String mimeType, ContactableIdentifier identifier) {
		if (bytes != null && bytes.length > 98304) {
			throw new IllegalArgumentException("Image bytes (" + bytes.length + ") exceed max 98304");
		}
		return MessageData.create(identifier, bytes, true, mimeType, userSession.getCurrentUser());
	}

	/**
	 * Re-enables the camera tab, deletes the preview folder and any edited image, and clears the
	 * URIs so onCameraSelected accepts the next capture.
	 */
	private void cleanupImageCapture(Context context) {
		MediaTrayWidget tray = mediaTrayWidget;
		if (tray != null) {
			tray.setTabEnabled(2, true);
		}
		AudioFiles.deleteDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"ChatApp/image preview"));
		if (editedImageUri != null) {
			context.getContentResolver().delete(editedImageUri, null, null);
			editedImageUri = null;
		}
		cameraImageUri = null;
		aviaryOutputFile = null;
	}

	@Override
	public void contactRemoved(Contact contact, ContactError error) {
		Logger.info("fChat", "contactRemoved");
	}

	@Override
	public void contactJoined(Contact contact, ContactError error) {
		Logger.info("fChat", "contactJoined");
	}

	@Override
	public void contactsReceived(Vector<Contact> arg0, ContactError arg1) {
		Logger.info("fChat", "contactsReceived");
	}

	/**
	 * Only lists that concern this group update the chat bar; the other contact callbacks here
	 * just log.
	 */
	@Override
	public void contactListUpdated(Vector<Contact> arg0, ContactError arg1) {
        boolean updateUiForChatHeader = isForThisGroup(arg1);
        Logger.info("fChat", "contactListUpdated; I should care: " + updateUiForChatHeader);

        if (updateUiForChatHeader) {
            UiThreadHelper.postToUi(this, this::updateChatBarState);
        }
    }

	@Override
	public void blockedNotPersonalContactsReceived(Vector<Contact> arg0) {
		Logger.info("fChat", "blockedNotPersonalContactsReceived");
	}

	@Override
	public void blockedNotPersonalContactListUpdated(Vector<Contact> arg0) {
		Logger.info("fChat", "blockedNotPersonalContactListUpdated");
	}

	/**
	 * true selects the favourite title, false the unfavourite title.
	 */
	private void setFavouriteTitle(MenuItem item, boolean isFavoritesMenuItem) {
		if (isFavoritesMenuItem)
			item.setTitle(Strings.favourite);
		else
			item.setTitle(Strings.unfavourite);
	}

	/**
	 * The title is set from the state before toggling, so after the toggle it names the next
	 * action: a current favourite becomes non-favourite and shows the favourite title.
	 */
	private void toggleFavourite(MenuItem item) {

		setFavouriteTitle(item, favouriteController.isFavourite(contactableId, isGroup));

		favouriteController.toggleFavourite(contactableId, isGroup);
	}

	/**
	 * Copy shows only when no voice message is selected and every selected message is kind 1;
	 * admin shows only for a single selection in a group where admin actions exist; the others
	 * stay hidden. Any selection cancels a running voice recording.
	 */
	private void prepareContextMenu(Menu menu, int selectedCount, boolean isGroup, boolean admin) {
		boolean multipleSelected = selectedCount > 1;
		boolean isGroupAndAdmin = isGroup && admin;
		boolean isContentMessageType = getCheckedMessageKind() == 1;

		boolean isSafeFunctionSelected = !hasVoiceMessageSelected();

        menu.findItem(ViewIds.menu_chat).setVisible(false);
        menu.findItem(ViewIds.menu_copy).setVisible(isSafeFunctionSelected && isContentMessageType);
        menu.findItem(ViewIds.menu_save).setVisible(false);
        menu.findItem(ViewIds.menu_share).setVisible(false);
        menu.findItem(ViewIds.menu_admin).setVisible(isSafeFunctionSelected &&
                !multipleSelected && isGroupAndAdmin);

		if (selectedCount > 0) {
            voiceMessageLayout.cancelRecording();
        }
    }

	/**
	 * True only for a group with exactly one checked row whose sender is known and for whom
	 * UiUtils.getAdminActions returns at least one action, judged against the current member's
	 * user id.
	 */
	final boolean canShowAdminActions() {
		boolean toReturn = false;

		if (isGroup && conversationList.getCheckedItemCount() == 1) {
			long senderId = messageAdapter.getSenderId(getFirstCheckedPosition());

			if (senderId != -1L) {
				long selfUserId = ((GroupProfile) contactable)
						.getCurrentMember().getUserId();

				toReturn = UiUtils.getAdminActions(senderId, contactableId, selfUserId).size() > 0;
			}
		}

		return toReturn;
	}

	/**
	 * Orientation 1 is Configuration.ORIENTATION_PORTRAIT; the gamepad is supported in portrait or
	 * on tablet layouts, and never in multi-window mode.
	 */
	final boolean isGamepadSupported() {
        return (getResources().getConfiguration().orientation == 1
                || getResources().getBoolean(BooleanResIds.tablet_layout_enabled))
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !getActivity().isInMultiWindowMode());
    }

	final boolean isChatDisplayed() {
        Logger.info("fChat", "isChatDisplayed() " + chatDisplayed);
		return chatDisplayed;
	}

	final boolean isGamepadVisible() {
		return (gamepadWidget != null) && (gamepadWidget
                .getVisibility() == android.view.View.VISIBLE);
	}

	final boolean isMediaTrayVisible() {
        return (mediaTrayWidget != null)
                && (mediaTrayWidget.getVisibility() == android.view.View.VISIBLE);
    }

	private boolean isMessagePackOverlayVisible() {
		return (messagePackOverlay != null) && (messagePackOverlay.getVisibility() == android.view.View.VISIBLE);
	}

	/**
	 * True while any of the four tray animations has started and not ended; open and hide calls
	 * return early during that time.
	 */
	private boolean isTrayAnimating() {
		return
				(gamepadHideAnimation.hasStarted() && !gamepadHideAnimation.hasEnded()) ||
						(gamepadShowAnimation.hasStarted() && !gamepadShowAnimation.hasEnded()) ||
						(mediaTrayHideAnimation.hasStarted() && !mediaTrayHideAnimation.hasEnded()) ||
						(mediaTrayShowAnimation.hasStarted() && !mediaTrayShowAnimation.hasEnded());
	}

	/**
	 * Brings the chat bar back and reopens the media tray, unless the bar is disabled.
	 */
	final void hideMessagePackOverlay() {
		messagePackOverlay.hide();
		UiUtils.hideKeyboard(getActivity(), mediaTrayWidget.getWindowToken());
		chatBarBottomSheet.setVisibility(android.view.View.VISIBLE);

		if (!chatBarDisabled) {
			openMediaTray(true);
		}
	}

	/**
	 * Creates a temporary file for the camera. From Android N on, the file URI is converted to a
	 * content URI, since file URIs cannot be passed to other apps there. The result returns with
	 * request code 1; if the file cannot be created an error toast is shown.
	 */
	private void startImageCapture(Context context) {
		File photo = AudioFiles.createTempImage();

		if (photo == null) {
			Logger.error("fChat", "Failed to create temporary image file for the camera.");
            Toast.makeText(context,
                    context.getString(Strings.error),
                    Toast.LENGTH_SHORT).show();
        } else {
            cameraImageUri = Uri.fromFile(photo);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraImageUri = UiUtils.getContentUri(context, cameraImageUri);
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, 1);
            } catch (URISyntaxException e) {
                Logger.error("fChat", "startImageCapture() " + e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
    }

	/**
	 * View type 6 marks a voice message; the checked array may contain false entries, so each
	 * value is tested.
	 */
	private boolean hasVoiceMessageSelected() {
        SparseBooleanArray checkedItems = conversationList
                .getCheckedItemPositions();
        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);
            if (checkedItems.get(key) &&
                    messageAdapter.getItemViewType(key) == 6) {
                return true;
            }
        }

        return false;
    }

	private void showAdminDialog() {
        AdminDialog.show(getFragmentManager(), this, contactableId, messageAdapter.getSenderId(getFirstCheckedPosition()), true, true);
    }

	/**
	 * Returns the first position whose value is true, or -1 when nothing is checked.
	 */
	final int getFirstCheckedPosition() {
        SparseBooleanArray checkedItems = conversationList
                .getCheckedItemPositions();
        int pos;
        for (int i = 0; i < checkedItems.size(); i++) {
            pos = checkedItems.keyAt(i);
            if (checkedItems.get(pos)) {
                return pos;
            }
        }

        return -1;
    }

	/**
	 * Returns the shared kind of all checked messages, or -1 when nothing is checked or the kinds
	 * differ: kinds 1 and 1 give 1, kinds 1 and 2 give -1.
	 */
	private int getCheckedMessageKind() {
        SparseBooleanArray checkedItems = conversationList
                .getCheckedItemPositions();

        int type = -1;

        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);
            if (checkedItems.get(key)) {
                int newType = messageAdapter.getMessageKind(key);

                if (type == -1) {
                    type = newType;
                } else if (type != newType) {
                    return -1;
                }
            }
        }

        return type;
    }

	/**
	 * Opens the member list only for a subscribed group and reports whether it did.
	 */
	private boolean openGroupMembers() {
        if (isGroup && groupController.isSubscribed(contactableId)) {
            ActivityGroupMembers.start(getContext(), contactableId);
            return true;
        }

        return false;
    }

	/**
	 * Opens the profile with "Chat" as its source label; returns false when the fragment has no
	 * activity.
	 */
	private boolean openProfile() {
        if (getActivity() != null) {
            ProfileNavigator.openProfile(getActivity(),
                    new ContactableIdentifier(contactableId, isGroup), "Chat");
            return true;
        }

        return false;
    }

}
