/*
 * Runs one chat screen, for either a single contact or a group, whose id and kind come from the
 * fragment arguments. In onResume it subscribes to the profile, and the first profile delivered
 * starts setup: a group the user is not listed in is subscribed to first, and the chat opens once
 * that subscription succeeds. After that, refreshToolbar compares membership, block and spam state
 * to choose between the live chat and a status, empty or join view. The same fragment positions
 * the input bar, keyboard spacer and options panel by hand. Images from the camera, the picker,
 * the editor or a share go through request codes into pendingDialogArgs, then to
 * ImageSendingOptionsDialog, and finally to a compress task that sends a draft. For groups it also
 * drives the audio stage seats, push-to-talk and the DJ deck sheet through the two view models.
 */
package com.norverex.android.gui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.compose.material.ModalBottomSheetValue;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.AppBools;
import com.norverex.android.AppDrawables;
import com.norverex.android.DimenResources;
import com.norverex.android.DrawableResources;
import com.norverex.android.NorverexApplication;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.android.widget.recordbutton.VMRecordViewModelImpl;
import com.norverex.android.android.widget.recordbutton.VoiceMessageRecorderLayout;
import com.norverex.android.android.widget.recordbutton.VoiceMessageRecorderViewModel;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message2.DraftMessage;
import com.norverex.android.base.model.message2.Message2;
import com.norverex.android.base.model.message2.MimeType;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.profiles.GroupMessagePermissions;
import com.norverex.android.base.profiles.Profile;
import com.norverex.android.base.profiles.ProfileCallback;
import com.norverex.android.base.profiles.ProfileIds;
import com.norverex.android.base.profiles.ProfilePermissions;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.GroupListEntry;
import com.norverex.android.base.subscriptions.GroupListListener;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment;
import com.norverex.android.chat.ImageGalleryActivity;
import com.norverex.android.common.SharedConstants;
import com.norverex.android.databinding.AudioSlotBinding;
import com.norverex.android.databinding.ChatFragmentBinding;
import com.norverex.android.deck.PttController;
import com.norverex.android.group.members.ActivityMembers;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import com.norverex.android.gui.chat.audiostage.AudioStageInfoDialog;
import com.norverex.android.gui.chat.audiostage.ConfirmEndStageDialog;
import com.norverex.android.gui.chat.audiostage.AudioStageInternalImpl;
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotClickInfo;
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel;
import com.norverex.android.gui.chat.audiostage.audioslot.StatefulSlotTheme;
import com.norverex.android.gui.chat.audiostage.djdeck.DJDeckFragment;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckItem;
import com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment;
import com.norverex.android.gui.chat.tipping.AudioStageTipReceiverWidget;
import com.norverex.android.gui.dialog.ContactBottomSheetDialog;
import com.norverex.android.gui.dialog.GroupDialogHelper;
import com.norverex.android.gui.dialog.GroupJoinDialog;
import com.norverex.android.gui.dialog.ImageSendingOptionsDialog;
import com.norverex.android.gui.dialog.MessageActionBottomSheet;
import com.norverex.android.gui.dialog.MessageDialogFragment;
import com.norverex.android.gui.dialog.MessageTipDetailDialogFragment;
import com.norverex.android.gui.dialog.MinimumLevelDialog;
import com.norverex.android.gui.dj.SoundConfigurationActivity;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.group.profile.GroupProfileEvents;
import com.norverex.android.gui.group.profile.JoinGroupViewModelImpl;
import com.norverex.android.gui.tipping.TipStartParams;
import com.norverex.android.gui.util.ActivityUtils;
import com.norverex.android.gui.util.AvatarImageLoader;
import com.norverex.android.gui.util.DateFormatUtils;
import com.norverex.android.gui.util.ProfileNavigator;
import com.norverex.android.gui.util.ToastHelper;
import com.norverex.android.gui.util.ToastViewModel;
import com.norverex.android.gui.util.ToastViewModelImpl;
import com.norverex.android.gui.util.mvvm.EventObserverKt;
import com.norverex.android.gui.util.mvvm.SimpleEventKt;
import com.norverex.android.gui.util.mvvm.UnitEvent;
import com.norverex.android.gui.widget.AnimatedStageActionView;
import com.norverex.android.gui.widget.ChatBarEditText;
import com.norverex.android.gui.widget.FormHost;
import com.norverex.android.gui.widget.ThemedDialogBuilder;
import com.norverex.android.gui.widget.broadcastcontroller.PushToTalkButton;
import com.norverex.android.infosheets.InfoSheetScreen;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.service.AbsTaskListener;
import com.norverex.android.service.TaskService;
import com.norverex.android.sound.SoundManager;
import com.norverex.android.storage.ChatWallpaperStorage;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.android.text.style.DecorationSpan;
import com.norverex.android.util.ContactableScreenRegistry;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.ImageEditIntentFactoryKt;
import com.norverex.android.util.KeyboardHeightPopupWindow;
import com.norverex.android.util.MediaFileUtils;
import com.norverex.android.util.PermissionUtils;
import com.norverex.android.util.UiHelper;
import com.norverex.android.util.WallpaperBlur;
import com.norverex.android.util.message.MultiMediaMessageController;
import com.norverex.android.util.screenshot.ScreenshotFlowHolder;
import com.norverex.common.Logger;
import com.norverex.core.constants.UserStatuses;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.controller.chat.ChatController;
import com.norverex.core.controller.message.GroupSubscriptionCallback;
import com.norverex.core.controller.message.LegacyMessageController;
import com.norverex.core.model.message.MessagePreview;
import com.norverex.core.util.InstantExtensionKtKt;

import app.span.FaintAlphaSpan;
import app.ui.BaseThemedActivity;
import groupjoin.OnGroupJoinActionListener;
import injection.FragmentInjector;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.ranges.IntRange;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The implemented interfaces are the callback surface other components use. FormHost hands the
 * input container, field and send icon to the voice recorder and media tray, which receive this
 * fragment through setChatBarProvider. The image dialog calls back to send, edit or cancel. The
 * keyboard popup reports heights. The recorder reports recording state. The group join dialog
 * reports password attempts.
 */
public class FragmentChat extends BaseFragment
		implements FormHost,
		           ImageSendingOptionsDialog.ImageActionListener,
		           KeyboardHeightPopupWindow.KeyboardHeightListener,
		           VoiceMessageRecorderLayout.LayoutStateListener,
		           OnGroupJoinActionListener,
		           GroupJoinDialog.PasswordAttemptListener
{
	/**
	 * The same literal is returned by getKey and used as the tag of the message dialog in
	 * showDialogForResult.
	 */
	private static final String LOG_TAG = "fChat";

	/**
	 * Set in onCreateView and set to null in onDestroyView. Only isChatBarExpanded and
	 * resetKeyboardLayout check it for null, so every other view access must happen while the view
	 * exists.
	 */
	protected ChatFragmentBinding binding;
	private LinearLayoutManager linearLayoutManager;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private KeyboardHeightPopupWindow keyboardHelper;
	private View keyboardSpacer;
	/**
	 * Holds the one upload countdown animator; startProgressAnimation cancels the previous one
	 * before it creates the next.
	 */
	private ValueAnimator progressAnimator = null;

	@Inject
	ProfileStateSource subscriberSource;
	@Inject
	GroupListRepo subscriptionManager;
	@Inject
	BlockedListRepo groupMembership;
	@Inject
	LegacyMessageController groupMessageController;
	@Inject
	SpamFilterController spamFilter;
	@Inject
	FavoriteManager favoritesManager;
	@Inject
	ChatWallpaperStorage chatWallpaperStorage;
	@Inject
	MultiMediaMessageController messageSender;
	@Inject
	SoundManager soundManager;
	@Inject
	GroupRepo groupProfileLoader;
	@Inject
	PresenceProfileStorage contactProfileLoader;
	@Inject
	ViewModelProvider.Factory viewModelFactory;
	@Inject
	ContactableScreenRegistry presenceController;
	@Inject
	DeepLinkRouter contactableDialogs;
	@Inject
	InfoSheetsManager infoSheetManager;
	@Inject
	CoroutineDispatcher audioStageScope;

	/**
	 * Scoped to this fragment and created in onCreate, so it is available to onCreateView and
	 * keeps its state across view recreation.
	 */
	ChatViewModel chatViewModel;
	BroadcastBarHandlerViewModel djDeckViewModel;
	/**
	 * Taken from the activity's ViewModelProvider, so toasts posted through it are owned by the
	 * activity and not by this fragment.
	 */
	protected ToastViewModel sharedViewModel;
	/**
	 * Stays null until the first profile callback. getChatKey, refreshToolbar, setChatActive and
	 * the shown-content paths all depend on it being set.
	 */
	private Profile contactable;

	/**
	 * True while the stage top-margin animator runs. It goes back to false when the animation ends
	 * or when the margin comes within one pixel of its target.
	 */
	protected boolean chatBarAnimating;

	private boolean isGroupChat = false;
	/**
	 * Read from the arguments in onCreate, which requests closing when the value is not positive.
	 * onResume subscribes to a profile only for positive ids.
	 */
	private long contactableId = -1L;
	/**
	 * Read once: onResume attempts the automatic join at most one time and then clears the flag.
	 */
	private boolean autoJoinGroup = false;
	/**
	 * Set the first time updateUiForContactable decides setup can run. onSharedStateUpdated binds
	 * the voice recorder to the chat only after this is true.
	 */
	private boolean contactableLoaded;
	/**
	 * Set when shared plain text has been placed in the input field, and reset in onStart without
	 * further action.
	 */
	private boolean pendingSharedText;

	/**
	 * Arguments for ImageSendingOptionsDialog, built from an activity result or a share. onResume
	 * shows the dialog from them. Sending, cancelling the edit or cancelling the camera sets them
	 * back to null.
	 */
	private Bundle pendingDialogArgs;

	private boolean chatDisplayed;
	/**
	 * Set at the end of onDestroyView. onContactableUpdated then passes true for isFirstTimeSetup,
	 * so a recreated view gets its recorder rebound on the next profile update.
	 */
	private boolean chatDestroyed;
	/**
	 * Records in onStop whether the media tray was showing. onStart reopens it through
	 * toggleChatBar.
	 */
	private boolean wasStageShown;
	/**
	 * Set when ImageSendingOptionsDialog had to be dismissed while it was not resumed. onResume
	 * performs that dismissal instead of reshowing the dialog.
	 */
	private boolean dismissImageOptionsDialog;
	/**
	 * Keyboard height events are ignored unless this is true. It is set at the end of onResume and
	 * cleared in onPause.
	 */
	private boolean resumed = false;
	/**
	 * Saved in onSaveInstanceState and restored in onCreateView. onCreate starts it as true.
	 */
	private boolean chatListAtBottom;
	/**
	 * The discard dialog's leave buttons set this to false before closing, so the next back press
	 * is not consumed by showing the dialog again.
	 */
	private boolean allowBackNavigation = true;

	/**
	 * Also marks a photo as in use: onCameraSelected ignores taps while it is non-null, and only
	 * cleanUpCameraFiles or a failed capture setup clears it. The picker result is stored here
	 * too, so picked images are cleaned up the same way.
	 */
	private Uri cameraImageUri;
	/**
	 * Content URI of the editor's output. cleanUpCameraFiles deletes it through the content
	 * resolver.
	 */
	private Uri editedImageUri;
	/**
	 * Remembers the tapped seat across permission request 107, so handleDiscardedMessage can open
	 * its menu once the permission is granted.
	 */
	private AudioSlotClickInfo selectedAudioSlot;
	/**
	 * The slot list whose theme observers were last registered. observeAudioSlots uses it to skip
	 * a list equal to this one.
	 */
	private List<AudioSlotViewModel> observedAudioSlots;
	private File tempImageFile;
	private ValueAnimator chatBarAnimator;
	/**
	 * Snapshot of the input text taken when recording starts. While it is non-null,
	 * afterTextChanged puts this text back into the field and onEditorAction does not close the
	 * menu. onRecordingReset restores it and clears it.
	 */
	private String savedInputText;
	private View groupHeaderView;
	private AnimatedStageActionView stageActionView;

	private boolean inputSuspended;
	/**
	 * Mirrors the loading spinner's visibility. onFirstReceiveContactable and hideChatContent also
	 * treat it as "a group subscription is in flight".
	 */
	private boolean subscribing;
	/**
	 * Set when the group subscription fails. onFirstReceiveContactable then does not retry, and
	 * refreshToolbar clears it once the group list reports a status for this group.
	 */
	private boolean groupSubscribeFailed;
	/**
	 * Set when the group subscription succeeds. It lets setup run before the group list contains
	 * the group, and onDestroy unsubscribes only while it is still set.
	 */
	private boolean joinedGroupPending;
	/**
	 * Updated by keyboard height reports when not in multi-window mode, and forced to false by
	 * onPause and handleBackPress.
	 */
	private boolean keyboardVisible = false;
	/**
	 * Mirrors the last password result from the join dialog and survives recreation through the
	 * saved state.
	 */
	private boolean passwordAttempted = false;

	/**
	 * Kept on the fragment instance, not on the view. After a view recreation onCreateView reopens
	 * the DJ sheet whenever a deck fragment was created earlier.
	 */
	DJDeckFragment djDeckFragment = null;
	private final ChatAppBarUiActions viewLifecycleHelper = FragmentChatExtensionKt.createChatAppBarUiActions(this);

	/**
	 * Only the most recently registered profile callback; onResume registers a new one on each
	 * call.
	 */
	private ProfileLoadCallback profileCallback;

	/**
	 * Create a new instance of FragmentChat
	 *
	 * @param contactableId ID of the Contactable to chat with
	 * @param isGroup       Whether the Contactable is a group
	 * @return FragmentChat instance
	 */
	public static FragmentChat newInstance(final long contactableId, final boolean isGroup)
	{
		// Same as newInstanceWithOptions with automatic joining turned off.
		return newInstanceWithOptions(contactableId, isGroup, false);
	}

	/**
	 * A chat notification's reply while the app is offline: the message store keeps it as sending
	 * in the chat, which the notification's reply then opens.
	 */
	public static void sendQuickReply(final Context context, final long chatId, final boolean isGroup, final String text, final long time)
	{
		// Hands the text to the ChatController singleton, with an identifier built from chatId and
		// isGroup. No fragment instance is involved.
		SingletonProvider.get(ChatController.class).sendMessage(text, new ContactableIdentifier(chatId, isGroup));
	}

	/**
	 * The three argument keys written here are the ones onCreate reads back, with defaults of -1
	 * and false.
	 */
	public static FragmentChat newInstanceWithOptions(final long contactableId,
	                                                  final boolean isGroup,
	                                                  final boolean autoJoinGroup)
	{
		final FragmentChat fragment = new FragmentChat();
		final Bundle args = new Bundle();
		args.putLong("CONTACTABLE_ID", contactableId);
		args.putBoolean("CONTACTABLE_IS_GROUP", isGroup);
		args.putBoolean("ARG_AUTO_JOIN_GROUP", autoJoinGroup);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Callback listeners
	 */
	private final GroupSubscriptionCallback messageListener = new GroupSubscriptionCallback()
	{
		// Runs on the UI thread. It hides the spinner and records the outcome. Then it reruns
		// setup, which can now succeed on joinedGroupPending even if the group list has not yet
		// caught up.
		private void handleSubscriptionResult(boolean isSubscribed)
		{
			setLoadingVisible(false);
			if (isSubscribed)
			{
				joinedGroupPending = true;
			}
			else
			{
				Logger.fatal(LOG_TAG, "Failed to subscribe to Group:" + contactableId);
				groupSubscribeFailed = true;
			}

			updateUiForContactable( /* isFirstTimeSetup */ true);
		}

		@Override
		protected void onSubscriptionChanged(boolean isSubscribed)
		{
			// The subscription result may arrive off the main thread, so handling is posted to the
			// fragment's UI thread.
			ActivityUtils.runOnFragmentUiThread(FragmentChat.this, () -> handleSubscriptionResult(isSubscribed));
		}
	};

	/**
	 * Touches the spinner only when the requested state differs from the current one, so repeated
	 * calls are harmless.
	 */
	private void setLoadingVisible(boolean visible)
	{
		if (visible != subscribing)
		{
			subscribing = visible;
			binding.loadingSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Registered for group chats only, in onResume, and removed in onPause. Events for another
	 * group, or events before the profile is known, are dropped. onGroupsLoaded does not check the
	 * id, but refreshToolbar itself returns while the profile is null.
	 */
	private final GroupListListener subscriberCallback = new GroupListListener()
	{
		@Override
		public void onGroupAdded(final GroupListEntry group)
		{
			if (contactable != null && isGroupChat && contactableId == group.getGroupId())
			{
				ActivityUtils.runOnFragmentUiThread(FragmentChat.this, FragmentChat.this::refreshOnAdd);
			}
		}

		@Override
		public void onGroupRemoved(final long id)
		{
			if (contactable != null && isGroupChat && contactableId == id)
			{
				ActivityUtils.runOnFragmentUiThread(FragmentChat.this, FragmentChat.this::refreshOnRemove);
			}
		}

		@Override
		public void onGroupsLoaded(final List<GroupListEntry> groups)
		{
			if (isGroupChat)
			{
				ActivityUtils.runOnFragmentUiThread(FragmentChat.this, FragmentChat.this::refreshOnLoad);
			}
		}

		@Override
		public void onGroupUpdated(final GroupListEntry group)
		{
			if (contactable != null && isGroupChat && contactableId == group.getGroupId())
			{
				ActivityUtils.runOnFragmentUiThread(FragmentChat.this, FragmentChat.this::refreshOnUpdate);
			}
		}
	};

	/**
	 * Each group-list event refreshes the toolbar; the four handlers are kept separate but do the
	 * same work.
	 */
	private void refreshOnLoad()
	{
		refreshToolbar();
	}

	private void refreshOnAdd()
	{
		refreshToolbar();
	}

	private void refreshOnRemove()
	{
		refreshToolbar();
	}

	private void refreshOnUpdate()
	{
		refreshToolbar();
	}

	/**
	 * Keeps the message list padding in line with the chat bar height
	 */
	private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
	{
		final Float latestHeight = djDeckViewModel.getDjDeckProgressLiveData().getValue();
		if (djDeckViewModel.isBroadcastSheetExpanded() && latestHeight != null)
		{
			Logger.trace(LOG_TAG, "onCreateView: addOnLayoutChangeListener height = " + latestHeight.intValue());
			setBottomPadding(latestHeight.intValue());
		}
		else
		{
			setBottomPadding(binding.inputBinding.rootLayout.getHeight());
		}

		Logger.warn(LOG_TAG, "ChatScroll: chatBarContainer.onLayoutChangeListener(" + left + ", " + top + ", " + right + ", " + bottom + ", " + oldLeft + ", " + oldTop + ", " + oldRight + ", " + oldBottom + ")");
	};

	/**
	 * The two translate animations are the only chat-bar animations checked here. toggleChatBar
	 * and hideOptionsPanel both do nothing while either one is running.
	 */
	private boolean isChatBarAnimating()
	{
		return (slideOutAnimation.hasStarted() && !slideOutAnimation.hasEnded()) || (slideInAnimation.hasStarted() && !slideInAnimation.hasEnded());
	}

	/**
	 * Removes every listener and drops the reference, so a detached animator no longer moves the
	 * stage or clears chatBarAnimating. A new animator can then be created.
	 */
	private void cancelAnimations()
	{
		if (chatBarAnimator != null)
		{
			chatBarAnimator.removeAllListeners();
			chatBarAnimator.removeAllUpdateListeners();
			chatBarAnimator = null;
		}
	}

	/**
	 * Observer for the stage status: a false value closes the DJ deck, and any other value is
	 * ignored.
	 */
	private void onKeyboardVisibilityChanged(final Boolean visible)
	{
		if (visible == Boolean.FALSE)
		{
			hideDjDeck();
		}
	}

	private void onSendButtonPositionChanged(final Boolean isLegacy)
	{
		binding.mediaTray.setSendButtonLegacyPositionEnabled(isLegacy);
	}

	/**
	 * Before the DJ deck opens, the soft keyboard is hidden and the options panel collapsed, so
	 * the three panels do not compete for the same space.
	 */
	private void onKeyboardToggled(final Boolean visible)
	{
		if (visible)
		{
			if (keyboardVisible)
			{
				UiHelper.hideSoftInput(getContext(), binding.composeView.getWindowToken());
			}
			if (isChatBarExpanded())
			{
				hideOptionsPanel(false /*animated*/);
			}
		}

		djDeckViewModel.showDjDeck(requireContext(), visible);
	}

	@Override
	public void onKeyboardHeightChanged(int height)
	{
		// Heights that arrive between onPause and the end of onResume are dropped, because the
		// layout is reset in onPause.
		if (!resumed)
		{
			return;
		}

		final BaseThemedActivity activity = (BaseThemedActivity) getActivity();
		if (activity == null)
		{
			return;
		}

		// In multi-window mode the window resizes for the keyboard. Otherwise the window is left
		// unchanged and this method moves the views itself, using keyboardSpacer.
		if (activity.isInMultiWindowMode())
		{
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		else
		{
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}

		if (!activity.isInMultiWindowMode())
		{
			// A height of zero means the keyboard has closed.
			if (height != 0)
			{
				if (keyboardSpacer != null)
				{
					final ViewGroup.LayoutParams params = keyboardSpacer.getLayoutParams();
					params.height = height;
					keyboardSpacer.setLayoutParams(params);
				}

				keyboardVisible = true;

				// The options panel is sized to at least the chat bar's minimum height, so opening
				// it in the keyboard's place does not shrink the layout. For example, a 300 px
				// keyboard with a 250 px minimum gives 300, and a 200 px keyboard gives 250.
				final int chatBarMinHeight =
						getResources().getDimensionPixelSize(DimenResources.chatBarMinHeight);
				final ViewGroup.LayoutParams chatBarParams = binding.mediaTray.getLayoutParams();
				chatBarParams.height = Math.max(height, chatBarMinHeight);
				binding.mediaTray.setLayoutParams(chatBarParams);

				keyboardSpacer.setVisibility(View.VISIBLE);

				// The bottom bar is moved above the spacer, which now has the keyboard's height,
				// so the input sits directly on the keyboard.
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.bottomBar
						.getLayoutParams();
				layoutParams.removeRule(RelativeLayout.ABOVE);
				layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ABOVE, ViewIds.keyboardSpacer);
				binding.bottomBar.setLayoutParams(layoutParams);

				// The keyboard and the options panel are never shown together; a keyboard
				// appearing collapses the panel without animation.
				if (isChatBarExpanded())
				{
					hideOptionsPanel(false);
				}
			}
			else
			{
				keyboardVisible = false;
				resetKeyboardLayout();
			}
		}

		// The recorder is told in every case. In multi-window mode keyboardVisible keeps whatever
		// value it had before.
		binding.inputBinding.voiceRecorder.setKeyboardShown2(keyboardVisible);
	}

	/**
	 * The spacer is always hidden. The bottom bar goes back to the parent's bottom only when
	 * neither the options panel nor the broadcast sheet is open, because each of those keeps the
	 * bar anchored above itself.
	 */
	private void resetKeyboardLayout()
	{
		if (keyboardSpacer != null)
		{
			keyboardSpacer.setVisibility(View.GONE);
		}

		if (!isChatBarExpanded() && binding != null && !djDeckViewModel.isBroadcastSheetExpanded())
		{
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.bottomBar
					.getLayoutParams();
			layoutParams.removeRule(RelativeLayout.ABOVE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			binding.bottomBar.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onRecordingStarted()
	{
		// The snapshot makes afterTextChanged hold the field at the pre-recording text.
		// onRecordingFinished clears only inputSuspended, so the snapshot stays until
		// onRecordingReset.
		inputSuspended = true;
		if (binding != null)
		{
			savedInputText = binding.inputBinding.messageInput.getText()
			                              .toString();
			binding.mediaTray.setInputEnabled(false);
		}
	}

	private ContactableIdentifier getCurrentIdentifier()
	{
		return ContactableIdentifier.fromProfile(contactable);
	}

	/**
	 * Builds the key passed to the compress task: "G" or "C" followed by the id in hex. For
	 * example, group 255 gives "Gff". It returns null until the profile has loaded.
	 */
	private String getChatKey()
	{
		return contactable != null ? (isGroupChat ? "G" : "C") + Long.toHexString(contactableId) : null;
	}

	/**
	 * The first profile is handled directly, because ProfileLoadCallback already delivers it on
	 * the UI thread. Later profiles are posted to onContactableUpdated. The view model gets every
	 * profile before either path runs.
	 */
	private void onContactableChanged(final Profile contactable)
	{
		final boolean firstLoad = this.contactable == null;
		this.contactable = contactable;

		Logger.debug(LOG_TAG, "onNext() " + contactable.getId() + "," + contactable.isGroup() + ": " + contactable.getName());

		chatViewModel.setContactable(contactable);

		if (firstLoad)
		{
			onFirstReceiveContactable();
		}
		else
		{
			ActivityUtils.runOnFragmentUiThread(this, () -> onContactableUpdated(contactable));
		}
	}

	private void onContactableUpdated(final Profile updated)
	{
		updateUiForContactable(chatDestroyed || !updated.equals(contactable));
	}

	/**
	 * firstTimeSetup is computed from state, not from the parameter. It is true only once: before
	 * loading, for a contact chat, or for a group that has been joined or is already listed. For
	 * example, while a group subscribe is in flight it is false, so only the toolbar refreshes.
	 * After the success callback sets joinedGroupPending, the next call runs setup.
	 */
	private void updateUiForContactable(final boolean isFirstTimeSetup)
	{
		final boolean firstTimeSetup = !contactableLoaded && (!isGroupChat || joinedGroupPending || subscriptionManager.containsGroup(contactableId));
		Logger.warn(LOG_TAG, "updateUiForContactable(" + isFirstTimeSetup + "): firstTimeSetup " + firstTimeSetup);
		if (firstTimeSetup)
		{
			contactableLoaded = true;
			final boolean chatDisplayed = isChatDisplayed();
			setChatActive(chatDisplayed);
			updateChatStateOnDisplay(chatDisplayed);
			onSharedStateUpdated(true);
		}
		else
		{
			onSharedStateUpdated(isFirstTimeSetup);
		}
	}

	/**
	 * Injection happens before super.onAttach, so the injected factory and repositories are ready
	 * when onCreate builds the view models.
	 */
	@Override
	public void onAttach(final Context context)
	{
		FragmentInjector.inject(this);
		super.onAttach(context);
	}

	/**
	 * A group the user is not listed in, with no subscription in flight, is subscribed to unless
	 * an earlier attempt failed. A failure leaves the screen in its current state. Contacts,
	 * listed groups and groups with a subscription already in flight go straight to the UI
	 * refresh.
	 */
	private void onFirstReceiveContactable()
	{
		if (isGroupChat && !subscriptionManager.containsGroup(contactableId) && !subscribing)
		{
			if (!groupSubscribeFailed)
			{
				setLoadingVisible(true);
				Logger.debug(LOG_TAG, "Fragment Chat: about to subscribeToGroupMessages(" + contactableId + ")");
				groupMessageController.subscribeToGroupMessages2(messageListener, contactableId);
			}
			else
			{
				Logger.debug(LOG_TAG, "Fragment Chat: ignoring onFirstReceiveContactable() since group subscribe failed");
			}
		}
		else
		{
			ActivityUtils.runOnFragmentUiThread(this, () -> refreshUiAfterSubscribe());
		}
	}

	private void refreshUiAfterSubscribe()
	{
		updateUiForContactable(true);
	}

	/**
	 * The background image cleared in onStop is set again here through the wallpaper setup. The
	 * input is re-attached to the view model. The media tray reopens if it was showing when the
	 * fragment stopped.
	 */
	@Override
	public void onStart()
	{
		Logger.debug(LOG_TAG, "onStart()");
		super.onStart();

		FirebaseCrashlytics.getInstance().log("FragmentChat.onStart()");
		chatDisplayed = true;
		FragmentChatExtensionKt.setupWallpaper(this);
		binding.inputBinding.messageInput.attachViewModel(chatViewModel);
		DateFormatUtils.clearCache();

		if (wasStageShown)
		{
			toggleChatBar();
		}

		if (pendingSharedText)
		{
			pendingSharedText = false;
		}
	}

	@Override
	public void sendEditableImage(Uri uri)
	{
		boolean isFromCamera = false;
		Bundle imageDialogOptions = pendingDialogArgs;

		if (imageDialogOptions != null)
		{
			isFromCamera = ImageSendingOptionsDialog.isFromCamera(imageDialogOptions);
			pendingDialogArgs = null;
		}

		compressAndSendImage(uri, isFromCamera, /* switchToText */ false);
	}

	/**
	 * A refresh needs both a displayed chat and a loaded profile; during the first load it is
	 * deferred to updateUiForContactable.
	 */
	private void updateChatStateOnDisplay(boolean chatDisplayed)
	{
		if (chatDisplayed && contactable != null)
		{
			chatViewModel.refreshState();
		}
	}

	/**
	 * Leaving the screen unregisters the fragment from the presence registry. It also records
	 * whether the tray was open, detaches the input, and drops the background bitmap while the
	 * fragment is not visible.
	 */
	@Override
	public void onStop()
	{
		Logger.debug(LOG_TAG, "onStop()");
		FirebaseCrashlytics.getInstance().log("FragmentChat.onStop()");
		super.onStop();

		chatDisplayed = false;
		setChatActive(false);
		wasStageShown = binding.mediaTray.getVisibility() == View.VISIBLE;
		binding.inputBinding.messageInput.detachViewModel(chatViewModel);
		binding.backgroundImage.setImageBitmap(null);
	}

	@Override
	public void onDestroy()
	{
		Logger.debug(LOG_TAG, "onDestroy()");
		super.onDestroy();

		unsubscribeFromGroupMessages();
	}

	/**
	 * Unsubscribes only when this fragment's own subscription succeeded and no caller has taken
	 * the flag through consumeJoinedGroupPending. The flag is cleared first, so a second call does
	 * nothing.
	 */
	private void unsubscribeFromGroupMessages()
	{
		if (joinedGroupPending)
		{
			joinedGroupPending = false;
			groupMessageController.unsubscribeFromGroupMessages2(null, contactableId);
		}
	}

	/**
	 * Listeners are removed from the input views before the binding is unbound and set to null, so
	 * none of them can fire against a missing binding. chatDestroyed marks the next profile update
	 * as a first-time setup for the new view.
	 */
	@Override
	public void onDestroyView()
	{
		cancelAnimations();

		binding.getRoot().findViewById(ViewIds.profileButton).setOnClickListener(null);
		binding.inputBinding.rootLayout.removeOnLayoutChangeListener(layoutChangeListener);
		binding.inputBinding.voiceRecorder.setLayoutStateListener(null);
		binding.inputBinding.messageInput.setOnClickListener(null);
		binding.inputBinding.messageInput.setOnFocusChangeListener(null);
		binding.inputBinding.messageInput.removeTextChangedListener(textWatcher);
		binding.inputBinding.messageInput.setOnEditorActionListener(null);
		binding.unbind();
		binding = null;

		if (stageActionView != null)
		{
			stageActionView.setOnClickListener(null);
		}

		if (keyboardHelper != null)
		{
			keyboardHelper.release();
		}

		keyboardHelper = null;
		linearLayoutManager = null;
		groupHeaderView = null;
		observedAudioSlots = null;
		keyboardSpacer = null;
		slideInAnimation = null;
		slideOutAnimation = null;
		chatDestroyed = true;

		super.onDestroyView();
	}

	/**
	 * The keyboard is hidden and the layout reset, so the next resume starts without a spacer.
	 * setChatActive uses chatDisplayed, which stays true until onStop, so the chat remains
	 * registered as active while paused but still visible.
	 */
	@Override
	public void onPause()
	{
		Logger.debug(LOG_TAG, "onPause()");
		super.onPause();
		unregisterStatusListener();
		UiHelper.hideSoftInput(getActivity(), requireView().getWindowToken());
		keyboardVisible = false;
		setChatActive(isChatDisplayed());
		resetKeyboardLayout();
		resumed = false;
		binding.inputBinding.voiceRecorder.release();
		chatViewModel.refreshState();

		final Activity activity = getActivity();
		// The support action bar is detached so the host activity's menu no longer reflects this
		// chat until it resumes.
		if (activity instanceof androidx.appcompat.app.AppCompatActivity)
		{
			((androidx.appcompat.app.AppCompatActivity) activity).setSupportActionBar(null);
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public void onResume()
	{
		Logger.debug(LOG_TAG, "onResume()");
		super.onResume();
		// Shared content is loaded first, so a shared image's dialog arguments exist before the
		// dialog check further down.
		loadSharedContent();

		keyboardHelper.setListener(this);

		// Each resume registers a fresh profile callback with the loader for this kind of chat.
		// Groups also ask the view model for group info.
		if (contactableId > 0)
		{
			if (isGroupChat)
			{
				final ProfileLoadCallback groupProfileLoadCallback = new ProfileLoadCallback<>();
				groupProfileLoader.subscribe(contactableId, groupProfileLoadCallback);
				profileCallback = groupProfileLoadCallback;
				chatViewModel.loadGroupInfo(contactableId);
			}
			else
			{
				final ProfileLoadCallback contactProfileCallback = new ProfileLoadCallback<>();
				contactProfileLoader.subscribe(contactableId, contactProfileCallback);
				profileCallback = contactProfileCallback;
			}
		}

		chatViewModel.startChat();

		final boolean chatDisplayed = isChatDisplayed();
		setChatActive(chatDisplayed);
		updateChatStateOnDisplay(chatDisplayed);
		registerStatusListener();

		// A dismissal deferred by handleDiscardedMessage takes priority and discards the pending
		// arguments. Otherwise pending arguments from a result or a share reopen the image options
		// dialog.
		if (dismissImageOptionsDialog)
		{
			dismissImageOptionsDialog = false;
			pendingDialogArgs = null;

			final Fragment f = getParentFragmentManager().findFragmentByTag("dfImageSendingOptionsDialog");

			if (f instanceof ImageSendingOptionsDialog)
			{
				((ImageSendingOptionsDialog) f).dismiss();
			}
		}
		else if (pendingDialogArgs != null)
		{
			ImageSendingOptionsDialog.show(getParentFragmentManager(), pendingDialogArgs, this);
		}

		// resumed is set before configureInputType, so keyboard height reports are accepted from
		// here on.
		resumed = true;
		configureInputType();

		// The automatic join runs only for groups, only when the user source is active, and only
		// once, because the flag is cleared afterwards whatever happened.
		if (isGroupChat && autoJoinGroup && subscriberSource.isActive())
		{
			chatViewModel.joinGroupAutomatically();
		}
		autoJoinGroup = false;
	}

	/**
	 * Group chats are the only ones that listen to the group list. This pairs with
	 * registerStatusListener in onResume.
	 */
	private void unregisterStatusListener()
	{
		if (isGroupChat)
		{
			subscriptionManager.removeListener(subscriberCallback);
		}
	}

	private void registerStatusListener()
	{
		if (isGroupChat)
		{
			subscriptionManager.addListener(subscriberCallback);
		}
	}

	/**
	 * Changes only the top padding of the message list and keeps the other three sides.
	 */
	private void setTopPadding(int top)
	{
		binding.composeView.setPadding(binding.composeView.getPaddingLeft(), top, binding.composeView
				                                                  .getPaddingRight(),
				binding.composeView.getPaddingBottom());
	}

	/**
	 * Both vertical rules are removed first, so the bar ends up with exactly one anchor. Keeping
	 * the parent-bottom rule as well would pin it to two positions.
	 */
	private void setChatBarAnchor(final int parentAnchor)
	{
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.bottomBar
				.getLayoutParams();
		// Remove two anchor points
		params.removeRule(RelativeLayout.ABOVE);
		params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Add one anchor point
		params.addRule(RelativeLayout.ABOVE, parentAnchor);
		binding.bottomBar.setLayoutParams(params);
	}

	private void setBottomPadding(int padding)
	{
		binding.composeView.setPadding(binding.composeView.getPaddingLeft(), binding.composeView
				                                                 .getPaddingTop(),
				binding.composeView.getPaddingRight(), padding);
	}

	/**
	 * Only asks the keyboard height popup to show, if it exists. onCreateView posts this call, so
	 * it runs after the first layout.
	 */
	private void scrollChatToBottom()
	{
		if (keyboardHelper != null)
		{
			keyboardHelper.show();
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		// Code 106 is the one onGallerySelected requests. Only the first result is checked, and a
		// denial does nothing here.
		if (requestCode == 106 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			// Accept or deny permission to launch image picker
			launchImagePicker();
		}
	}

	/**
	 * Does nothing unless the profile is a Group. It wires the header's profile and open buttons
	 * and fills in the avatar, badges and description.
	 */
	private void showGroupHeader()
	{
		if (contactable instanceof Group)
		{
			final Group group = (Group) contactable;
			groupHeaderView.setVisibility(View.VISIBLE);
			groupHeaderView.findViewById(ViewIds.groupHeaderProfile).setOnClickListener(this::onOpenProfileClicked);
			groupHeaderView.findViewById(ViewIds.groupHeaderOpen).setOnClickListener(button -> onGroupHeaderClicked(group, button));
			AvatarImageLoader.loadGroupAvatar((ImageView) groupHeaderView.findViewById(ViewIds.groupHeaderAvatar), group);
			FragmentChatExtensionKt.updateGroupNameClosedGroupOverlay(this, (ComposeView) groupHeaderView.findViewById(ViewIds.groupHeaderBadges), group);
			((TextView) groupHeaderView.findViewById(ViewIds.groupHeaderDescription)).setText(group.getDescription());
		}
	}

	/**
	 * Disables and hides the input, closes the options panel and the DJ sheet, and publishes a
	 * join prompt when the user is not a full member and no join is pending. It then picks one
	 * container. For groups: the group header after a failed subscribe, the empty view when no
	 * join or subscription is under way, and the toolbar view otherwise. For contacts: the empty
	 * view when blocked, and the request bar with the progress container when flagged as spam.
	 */
	private void hideChatContent()
	{
		chatViewModel.setReadyFlag(false);
		hideOptionsPanel(false);
		binding.inputBinding.getRoot().setVisibility(View.INVISIBLE);

		binding.inputBinding.attachButton.setEnabled(false);
		binding.inputBinding.messageInput.setEnabled(false);
		binding.inputBinding.messageInput.clearFocus();
		binding.inputBinding.messageInput.clearComposingText();

		if (djDeckViewModel.getDjTrackStateLiveData().getValue() == ModalBottomSheetValue.Expanded)
		{
			djDeckViewModel.setSheetState(ModalBottomSheetValue.Hidden);
		}

		final boolean showJoinPrompt = !subscriptionManager.isLegitMember(contactable.getId()) && !joinedGroupPending;
		chatViewModel.getJoinPromptFlow().setValue(showJoinPrompt);

		if (isGroupChat)
		{
			if (groupSubscribeFailed)
			{
				showGroupHeader();
				binding.emptyContainer.setVisibility(View.GONE);
				binding.toolbarLayout.setVisibility(View.GONE);
			}
			else if (!joinedGroupPending && !subscribing)
			{
				binding.emptyContainer.setVisibility(View.VISIBLE);
				binding.toolbarLayout.setVisibility(View.GONE);
			}
			else
			{
				binding.toolbarLayout.setVisibility(View.VISIBLE);
				binding.emptyContainer.setVisibility(View.GONE);
			}
			binding.progressContainer.setVisibility(View.GONE);
		}
		else if (groupMembership.isSubscriberBlocked(contactableId))
		{
			binding.emptyContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			binding.emptyContainer.setVisibility(View.GONE);
			binding.toolbarLayout.setVisibility(View.GONE);
			if (spamFilter.isSpam(contactableId))
			{
				FragmentChatExtensionKt.setupRequestButtonBar(this, binding.composeOverlay);
				binding.progressContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				binding.progressContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reverses hideChatContent: the join prompt and group header go away, the input is enabled,
	 * and every status container is hidden.
	 */
	private void showChatContent()
	{
		chatViewModel.getJoinPromptFlow().setValue(Boolean.FALSE);
		groupHeaderView.setVisibility(View.GONE);

		binding.inputBinding.getRoot().setVisibility(View.VISIBLE);

		binding.inputBinding.attachButton.setEnabled(true);
		binding.inputBinding.messageInput.setEnabled(true);
		chatViewModel.setReadyFlag(true);

		binding.emptyContainer.setVisibility(View.GONE);
		binding.toolbarLayout.setVisibility(View.GONE);

		binding.progressContainer.setVisibility(View.GONE);
	}

	/**
	 * Load shared content, if any, as a message
	 */
	private void loadSharedContent()
	{
		NorverexPreferences preferences = ((NorverexApplication) requireActivity().getApplication()).getNorverexPreferences();
		String uriString = preferences.getShareToIntent();

		if (uriString != null)
		{
			Intent intent = null;
			try
			{
				intent = Intent.parseUri(uriString, 0);
				Logger.debug(LOG_TAG, "Sharing URI has been parsed to Intent");
			}
			catch (URISyntaxException | NumberFormatException e)
			{
				Logger.error(LOG_TAG, "Could not parse URI as Intent", e);
				FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
				crashlytics.log("Given Intent:\n" + uriString);
				crashlytics.recordException(e);
			}

			if (intent == null)
			{
				ToastHelper.show(getActivity(), StringResources.shareFailed, Toast.LENGTH_LONG);
			}
			else
			{
				String data = preferences.getShareToData();
				if ("text/plain".equals(intent.getType()))
				{
					binding.inputBinding.messageInput.setText(data);
					pendingSharedText = true;
				}
				else
				{
					intent.putExtra("SHARING_DATA", data);
					handleActivityResult(4, intent);
				}
			}

			preferences.clearShareData();
		}
	}

	/**
	 * Turns a result into the image URI for the options dialog. Code 1 is the camera, 2 the
	 * picker, 3 the editor and 4 a share; the first three match the codes passed to
	 * startActivityForResult in this class. Every code, including an unknown one, replaces
	 * pendingDialogArgs, with a null URI where none was found.
	 */
	private void handleActivityResult(final int requestCode, final Intent data)
	{
		Uri uri;
		if (requestCode == 1)
		{
			Logger.debug(LOG_TAG, "handleActivityResult() camera");
			uri = cameraImageUri;
		}
		else if (requestCode == 2)
		{
			if (data != null)
			{
				uri = MediaFileUtils.getIntentFileUri(getContext(), data);
				// The picked image is stored as cameraImageUri, so it blocks new camera taps and
				// is cleaned up by the same path as a photo.
				cameraImageUri = uri;
			}
			else
			{
				uri = null;
			}
		}
		else if (requestCode == 3)
		{
			Logger.debug(LOG_TAG, "handleActivityResult() aviary");
			if (data != null)
			{
				final String outputPath = data.getStringExtra("output_path");
				if (data.getBooleanExtra("is_image_edited", false) && getActivity() != null && outputPath != null)
				{
					// The authority is the app's package name followed by ".provider", which must
					// match the FileProvider declared for this app.
					uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(outputPath));
					editedImageUri = uri;
				}
				else
				{
					// When the editor reports no edit or no output path, the unedited camera URI
					// is used, so the dialog still offers the original image.
					uri = cameraImageUri;
					Logger.debug(LOG_TAG, "handleActivityResult() REQUEST_CODE_IMAGE_EDIT Failed!");
					ToastHelper.show(getActivity(), StringResources.imageEditFailed, Toast.LENGTH_LONG);
				}
			}
			else
			{
				uri = null;
			}
		}
		else if (requestCode == 4)
		{
			// Relies on the SHARING_DATA extra that loadSharedContent puts on the intent before it
			// uses this code.
			uri = Uri.parse(data.getExtras().getString("SHARING_DATA"));
		}
		else
		{
			uri = null;
		}

		pendingDialogArgs = WallpaperBlur.createCropArguments(requestCode, uri, contactable != null ? contactable.getName() : null);
	}

	/**
	 * The recorder is bound to the chat only on a first-time setup after loading has completed.
	 * The toolbar refreshes on every call.
	 */
	private void onSharedStateUpdated(final boolean isFirstTimeSetup)
	{
		Logger.debug(LOG_TAG, "sharedUpdate(" + isFirstTimeSetup + "): mFirstTimeSetupCompleted " + contactableLoaded);

		if (isFirstTimeSetup && contactableLoaded)
		{
			final ContactableIdentifier identifier = getCurrentIdentifier();
			binding.inputBinding.voiceRecorder.setContact(identifier);
			binding.inputBinding.voiceRecorder.binding.recordButton.setRecordDisabled(isSetupComplete());
		}

		refreshToolbar();
	}

	/**
	 * Returns the current record-disabled flag, and false when the flow has no value yet.
	 */
	private boolean isSetupComplete()
	{
		Boolean b = chatViewModel.getRecordDisabledFlow().getValue();
		return (b != null) ? b.booleanValue() : false;
	}

	private void onRecordDisabledChanged(final Boolean disabled)
	{
		// A null value counts as enabled, so recording stays allowed until the view model says
		// otherwise.
		final boolean isDisabled = disabled != null ? disabled.booleanValue() : false;
		binding.inputBinding.voiceRecorder.binding.recordButton.setRecordDisabled(isDisabled);
	}

	/**
	 * Launch the image picker
	 */
	private void launchImagePicker()
	{
		// Opens any openable image. The result comes back through onActivityResult with code 2.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		i.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(i, 2);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		Logger.debug(LOG_TAG, "onActivityResult() " + resultCode + " | " + requestCode);

		// If cancelled
		if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED)
		{
			final Context context = getContext();
			if (context != null)
			{
				cleanUpCameraFiles(context);
			}
			pendingDialogArgs = null;
		}
		else if (resultCode == Activity.RESULT_CANCELED && requestCode == 3)
		{
			// A cancelled edit rebuilds the dialog arguments with the camera URI, so the options
			// dialog reopens on the unedited image.
			pendingDialogArgs = WallpaperBlur.createCropArguments(requestCode, cameraImageUri, contactable != null ? contactable.getName() : null);
		}
		else
		{
			// Every other result goes to handleActivityResult, including a cancelled picker, which
			// comes back with no data and produces a null URI.
			handleActivityResult(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleDiscardedMessage(final Message msg)
	{
		Logger.debug(LOG_TAG, "handleMessageInFragment() " + msg.what);

		// Permission outcomes reach this method as messages with this "what" value and a bundle
		// holding the request code and a granted flag. Codes 105 and 106 are accepted but need no
		// action here when granted.
		if (msg.what == SharedConstants.MAX_ITEMS)
		{
			final Bundle b = msg.getData();

			if (b != null)
			{
				final int code = b.getInt("REQUEST_CODE", -1);

				if (102 == code || 103 == code || 105 == code || 106 == code || 107 == code)
				{
					final boolean granted = b.getBoolean("PERMISSIONS_GRANTED", false);

					Logger.debug(LOG_TAG, "handleMessageInFragment() " + code + ", " + granted);

					final FragmentActivity activity = getActivity();

					if (activity == null)
					{
						return;
					}

					if (granted)
					{
						if (102 == code)
						{
							startImageCapture(activity);
						}
						else if (103 == code)
						{
							final Fragment f = getParentFragmentManager().findFragmentByTag("dfImageSendingOptionsDialog");

							if (f instanceof ImageSendingOptionsDialog)
							{
								final ImageSendingOptionsDialog d = (ImageSendingOptionsDialog) f;

								// A dialog that is not resumed cannot be dismissed safely now, so
								// the dismissal is deferred to onResume. The editor is launched
								// either way.
								if (d.isResumed())
								{
									d.dismiss();
								}
								else
								{
									dismissImageOptionsDialog = true;
								}

								editImage(d.getImageUri());
							}
						}
						else if (107 == code)
						{
							final AudioSlotClickInfo slot = selectedAudioSlot;
							if (slot != null)
							{
								openOwnSlotMenu(slot);
							}
						}
					}
					else
					{
						// A denied permission for the seat menu also forgets the tapped seat, so a
						// later grant cannot open a stale one.
						Logger.fatal(LOG_TAG, "handleMessageInFragment() Permission not granted: " + code);
						if (107 == code)
						{
							selectedAudioSlot = null;
						}
						PermissionUtils.showMissingPermissionToast(activity, code);
					}
				}
			}
		}
	}

// --------------------------------- Camera -------------------------------------------------------

	/**
	 * Launch the camera application
	 *
	 * @param context Context
	 */
	private void startImageCapture(final Context context)
	{
		// Create the receiving file
		final File tempImageFile = MediaFileUtils.createTempImageFile(context);
		// On failure cameraImageUri has not been set yet, so later camera taps are still accepted.
		if (tempImageFile == null)
		{
			Logger.info(LOG_TAG, "Failed to create temporary image file for the camera.");
			Toast.makeText(context, context.getString(StringResources.cameraFileFailed), Toast.LENGTH_SHORT).show();
			return;
		}
		// The file URI is stored first and then replaced by the provider URI. If that conversion
		// throws, cameraImageUri is cleared again.
		final Uri fileUri = cameraImageUri = Uri.fromFile(tempImageFile);

		try
		{
			cameraImageUri = UiHelper.getFileProviderUriFromFileUri2(context, fileUri);

			// The camera writes to the provider URI, and onActivityResult with code 1 reads the
			// same field back.
			final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			startActivityForResult(i, 1);
		}
		catch (URISyntaxException e)
		{
			Logger.info(LOG_TAG, "startImageCapture() " + e.getClass().getSimpleName() + ": " + e.getMessage());
			cameraImageUri = null;
			Toast.makeText(context, context.getString(StringResources.cameraFileFailed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void sendImage(Uri data, String sendTo)
	{
		// The pending arguments are cleared before sending, so onResume does not show the dialog
		// again for an image already sent.
		pendingDialogArgs = null;
		chatViewModel.sendImage(data, sendTo);
	}

	@Override
	public void onEditCancelled()
	{
		// Cancelling the edit discards the dialog arguments and the temporary files, which also
		// frees the camera for a new capture.
		pendingDialogArgs = null;
		final Context context = getContext();
		if (context != null)
		{
			cleanUpCameraFiles(context);
		}
	}

	/**
	 * Edit the image in the image editor
	 *
	 * @param uri Image URI
	 */
	@Override
	public void editImage(final Uri uri)
	{
		// The preview file must be created for the editor to launch. If it cannot be, or the
		// activity is gone, nothing happens and nothing is reported.
		tempImageFile = MediaFileUtils.createPreviewImageFile(requireContext());
		final FragmentActivity activity = getActivity();

		if (tempImageFile != null && activity != null)
		{
			launchImageEditor(activity, uri);
		}
	}

	public void launchImageEditor(final Activity activity, final Uri uri)
	{
		// The copy is made outside the try block. Only building or starting the editor intent is
		// caught, and such a failure leads to the "editor unavailable" toast.
		final String sourceFile = MediaFileUtils.copyUriToFilePath(activity, uri);

		try
		{
			startActivityForResult(ImageEditIntentFactoryKt.createImageEditIntent(activity, uri, sourceFile), 3);
		}
		catch (Exception e)
		{
			Logger.error(LOG_TAG, "getImageEditorIntent(): Unable to start the image editor", e);
			ToastHelper.show(getActivity(), StringResources.imageEditorUnavailable, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Clean up the temporary camera files Note: In case of uncaught crash, some files might not be cleaned up.
	 *
	 * @param context Context
	 */
	private void cleanUpCameraFiles(final Context context)
	{
		MediaFileUtils.deleteFileOrDirectory(MediaFileUtils.getPreviewDirectory(context));
		if (editedImageUri != null)
		{
			context.getContentResolver()
			       .delete(editedImageUri, null, null);
			editedImageUri = null;
		}
		cameraImageUri = null;
		tempImageFile = null;
	}

// ------------------------------------------------------------------------------------------------

	@Override
	public void onRecordingFinished()
	{
		// Only clears the suspended flag. The text snapshot is kept until onRecordingReset.
		inputSuspended = false;
	}

	@Override
	public void onRecordingReset()
	{
		// The text is restored while the snapshot is still set, so afterTextChanged sees matching
		// text and formats it normally. The snapshot is cleared only after that. For example, with
		// "hi" saved, setText("hi") formats "hi" and then the snapshot becomes null.
		inputSuspended = false;
		binding.inputBinding.messageInput.setText(savedInputText);
		savedInputText = null;
		binding.inputBinding.messageInput.setFocusableInTouchMode(true);
		binding.mediaTray.setInputEnabled(true);

		if (keyboardVisible)
		{
			binding.inputBinding.messageInput.requestFocus();
		}
	}

	@Override
	public void joinGroup(final long groupId, final String password)
	{
		chatViewModel.submitGroupPassword(password);
	}

	/*
	 * UI initialization and customization
	 */

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		Logger.debug(LOG_TAG, "onCreateView()");
		binding = ChatFragmentBinding.inflate(inflater);
		View view = binding.getRoot();

		// The toolbar content is built from the view model flows and the app bar actions object
		// created when the fragment was constructed.
		FragmentChatExtensionKt.setUpToolbarComposable(
				this,
				binding.composeBanner,
				chatViewModel.getGroupProfileOptions(),
				chatViewModel.getCharmFlow(),
				viewLifecycleHelper
		);

		keyboardHelper = new KeyboardHeightPopupWindow(getActivity(), view);

		binding.backgroundImage.post(this::scrollChatToBottom);

		// Setup the member list
		binding.headerBinding.getRoot().setVisibility(isGroupChat ? View.INVISIBLE
		                                              : View.GONE);

		linearLayoutManager = new LinearLayoutManager(getActivity());
		// Reverse layout together with stack-from-end puts the newest item at the bottom of the
		// list.
		linearLayoutManager.setReverseLayout(true);
		linearLayoutManager.setStackFromEnd(true);

		binding.inputBinding.rootLayout.addOnLayoutChangeListener(layoutChangeListener);
		// The input bar has not been laid out yet, so this usually sets zero padding; the layout
		// listener corrects it after the first layout.
		setBottomPadding(binding.inputBinding.getRoot().getHeight());

		VoiceMessageRecorderViewModel v = new ViewModelProvider(
				this,
				viewModelFactory
		).get(VMRecordViewModelImpl.class);
		FragmentChatExtensionKt.listenForVMRecordingMessages(this, v);
		binding.inputBinding.voiceRecorder.bind(subscriberSource, v, soundManager, audioStageScope);

		binding.inputBinding.voiceRecorder.setLayoutStateListener(this);
		initAnimations();
		setupTextInput();
		binding.inputBinding.voiceRecorder.setChatBarProvider(this);
		binding.mediaTray.setChatBarProvider(this);
		view.findViewById(ViewIds.profileButton).setOnClickListener(this::onProfileButtonClicked);

		groupHeaderView = view.findViewById(ViewIds.groupHeader);
		keyboardSpacer = view.findViewById(ViewIds.keyboardSpacer);

		if (savedInstanceState != null)
		{
			chatListAtBottom = savedInstanceState.getBoolean("ARG_CHAT_LIST_AT_BOTTOM");
		}

		// A deck fragment created earlier on this instance means the sheet was open, so its state
		// is restored to Expanded. Otherwise the sheet starts hidden.
		if (djDeckFragment != null)
		{
			djDeckViewModel.setSheetState(ModalBottomSheetValue.Expanded);
		}
		else
		{
			djDeckViewModel.setSheetState(ModalBottomSheetValue.Hidden);
		}
		setupPushToTalk();
		return view;
	}

	private void initAnimations()
	{
		// The chat bar's minimum height is the distance both translate animations travel.
		final float topMargin = getResources().getDimensionPixelSize(DimenResources.chatBarMinHeight);

		// Slide-in moves from the minimum bar height to the input root's measured height. In
		// onCreateView the freshly inflated view has not been measured, so that height is 0 and
		// the slide runs from chatBarMinHeight up to its resting place.
		slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, topMargin, Animation.ABSOLUTE, binding.inputBinding
				.getRoot()
				.getMeasuredHeight());
		slideInAnimation.setDuration(getResources().getInteger(AppDrawables.chatBarAnimationDuration));
		slideInAnimation.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());

		slideOutAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, topMargin);
		slideOutAnimation.setDuration(getResources().getInteger(AppDrawables.chatBarAnimationDuration));
		slideOutAnimation.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
	}

	/**
	 * When the view model's feature is enabled, the field is single-line and the IME shows a Send
	 * action that onEditorAction handles. Otherwise the field is multi-line, Enter inserts a
	 * newline and editor actions pass through.
	 */
	private void configureInputType()
	{
		if (chatViewModel.isFeatureEnabled2())
		{
			binding.inputBinding.messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
			binding.inputBinding.messageInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
					| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
			binding.inputBinding.messageInput.setOnEditorActionListener(this::onEditorAction);
		}
		else
		{
			binding.inputBinding.messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			binding.inputBinding.messageInput.setRawInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
							InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			binding.inputBinding.messageInput.setOnEditorActionListener(FragmentChat::ignoreEditorAction);
		}
	}

	private static boolean ignoreEditorAction(
			TextView textView, int action, KeyEvent keyEvent)
	{
		return false;
	}

	private boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent)
	{
		if (action == EditorInfo.IME_ACTION_SEND)
		{
			// The action is consumed even while a recording snapshot exists, so the IME does
			// nothing extra; the view model is told only when there is no snapshot.
			if (savedInputText == null)
			{
				chatViewModel.onMenuClosed();
			}

			return true;
		}

		return false;
	}

	private void onInputClicked(final View inputView)
	{
		// Acts only while the keyboard is closed. The options panel is collapsed without
		// animation, then the keyboard is requested and the field focused.
		if (!keyboardVisible)
		{
			hideOptionsPanel(false);
			UiHelper.showSoftInput2(inputView.getContext(), binding.inputBinding.messageInput);
			binding.inputBinding.messageInput.requestFocus();

			final Configuration configuration = getResources().getConfiguration();
			// When the configuration reports a hardware keyboard that is not in use, the spacer is
			// sized like the options panel and the input is moved above it. This keeps the input
			// in place until the soft keyboard reports its real height.
			if (configuration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO
					&& configuration.keyboard != Configuration.KEYBOARD_NOKEYS)
			{
				// Size the keyboard spacer like the options panel until the keyboard reports its height
				if (!requireActivity().isInMultiWindowMode())
				{
					final ViewGroup.LayoutParams chatBarParams = binding.mediaTray.getLayoutParams();
					final ViewGroup.LayoutParams spacerParams = keyboardSpacer.getLayoutParams();
					spacerParams.height = chatBarParams.height;
					keyboardSpacer.setLayoutParams(spacerParams);
					keyboardSpacer.setVisibility(View.VISIBLE);

					final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.inputBinding
							.getRoot()
							.getLayoutParams();
					layoutParams.removeRule(RelativeLayout.ABOVE);
					layoutParams.addRule(RelativeLayout.ABOVE, ViewIds.keyboardSpacer);
					binding.inputBinding.getRoot().setLayoutParams(layoutParams);
				}
			}
			else
			{
				resetKeyboardLayout();
			}
		}
	}

	private void onAudioInputLevelChanged(Float level)
	{
		// The level is shown only while group messaging is enabled; otherwise the visualizer is
		// held at zero.
		if (chatViewModel.isGroupMessagingEnabled())
		{
			binding.inputBinding.recorderBinding.micVisualizer.setAudioInput(level.floatValue());
		}
		else
		{
			binding.inputBinding.recorderBinding.micVisualizer.setAudioInput(0.0f);
		}
	}

	/**
	 * These listeners are the ones onDestroyView removes before it unbinds.
	 */
	private void setupTextInput()
	{
		binding.inputBinding.messageInput.addTextChangedListener(textWatcher);
		binding.inputBinding.messageInput.setOnFocusChangeListener(this::onInputFocusChanged);
		binding.inputBinding.messageInput.setOnClickListener(this::onInputClicked);
		configureInputType();
	}

	private void onInputFocusChanged(View v, boolean hasFocus)
	{
		// Focus returning to the field while the keyboard is up, or in multi-window mode, closes
		// the options panel so the two do not overlap.
		if (hasFocus && (keyboardVisible || requireActivity().isInMultiWindowMode()) && isChatBarExpanded())
		{
			hideOptionsPanel(false);
			resetKeyboardLayout();
		}
	}

	private void onBottomSheetStateChanged(final ModalBottomSheetValue state)
	{
		// An expanded sheet reuses a deck fragment that is already visible in the container.
		// Otherwise it replaces the container's content with a new deck and sets the deck's
		// playback state: LOCKED when group messaging is enabled, OFF otherwise. Any other sheet
		// state closes the deck.
		if (state == ModalBottomSheetValue.Expanded)
		{
			final FragmentManager fm = getChildFragmentManager();
			final int containerId = ViewIds.djDeckContainer;
			final Fragment frag = fm.findFragmentById(containerId);

			if (frag instanceof DJDeckFragment && frag.isVisible())
			{
				djDeckFragment = (DJDeckFragment) frag;
			}
			else
			{
				// Add new fragment
				djDeckFragment = new DJDeckFragment();
				final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.replace(containerId, djDeckFragment);
				transaction.commit();
				djDeckViewModel.setDjPlaybackState(chatViewModel.isGroupMessagingEnabled() ? PttController.PttState.LOCKED : PttController.PttState.OFF);
			}
		}
		else
		{
			hideDjDeck();
		}
	}

	/**
	 * A deck that is shown is dismissed. If none was ever created, the container's views are
	 * cleared instead. In both cases the list padding goes back to the input bar's height. The
	 * field is not set back to null.
	 */
	private void hideDjDeck()
	{
		if (djDeckFragment != null)
		{
			if (djDeckFragment.isAdded() && djDeckFragment.isVisible())
			{
				djDeckFragment.dismiss();
			}
		}
		else
		{
			binding.fragmentContainer.removeAllViewsInLayout();
		}
		setBottomPadding(binding.inputBinding.rootLayout.getHeight());
	}

	/**
	 * The check runs on the trimmed text, but the span is placed at the prefix's first position in
	 * the untrimmed text, which is after any leading spaces. For example, with two leading spaces
	 * the span covers positions 2 up to 2 plus the prefix length.
	 */
	private void applyPrefixSpan(Spannable editable, String prefix)
	{
		final String s = editable.toString();
		if (s.trim().startsWith(prefix))
		{
			final int indexOfAlph = s.indexOf(prefix);
			if (indexOfAlph >= 0)
			{
				editable.setSpan(new FaintAlphaSpan(), indexOfAlph, indexOfAlph + prefix.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
			}
		}
	}

	private String formatEditableText(final Editable editable)
	{
		// Remove old spans
		CharacterStyle[] characterSpans = editable.getSpans(0, editable.length(), CharacterStyle.class);
		for (final Object characterSpan : characterSpans)
		{
			editable.removeSpan(characterSpan);
		}
		ParagraphStyle[] paragraphSpans = editable.getSpans(0, editable.length(), ParagraphStyle.class);
		for (final Object paragraphSpan : paragraphSpans)
		{
			editable.removeSpan(paragraphSpan);
		}

		final String s = editable.toString();

		// Check for text that should be hash spanned and do so
		for (final IntRange s2 : chatViewModel.filterHashtags(s))
		{
			// The view model's ranges are inclusive, hence the +1 on the end. For example, the
			// range 3..7 becomes a span from 3 to 8.
			editable.setSpan(new DecorationSpan(), s2.getFirst(), s2.getLast() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		//Apply prefixes
		applyPrefixSpan(editable, Message2.TextStyle.ME.getPrefix());
		applyPrefixSpan(editable, Message2.TextStyle.ALERT.getPrefix());

		// Returns the plain string taken before styling, which is what the search text receives.
		return s;
	}

	private final TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
		{
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
		{
			// Every change is forwarded to the view model first. The field's background is then
			// chosen by whether the trimmed text matches the ME style, the ALERT style, or
			// neither.
			chatViewModel.onTextChanged(s, start, before, count);
			String simpleS = s.toString()
			                  .trim();

			if (Message2.TextStyle.ME.matches(simpleS))
			{
				binding.inputBinding.messageInput.setBackgroundResource(DrawableResources.chatInputMe);
			}
			else if (Message2.TextStyle.ALERT.matches(simpleS))
			{
				binding.inputBinding.messageInput.setBackgroundResource(DrawableResources.chatInputAlert);
			}
			else
			{
				binding.inputBinding.messageInput.setBackgroundResource(DrawableResources.chatInputDefault);
			}
		}

		@Override
		public void afterTextChanged(final Editable s)
		{
			final ChatBarEditText input = binding.inputBinding.messageInput;

			// While input is suspended the saved text is kept in the field
			String savedText = savedInputText;
			// Putting the snapshot back triggers this watcher again. On that second pass the text
			// matches the snapshot, so it is formatted and forwarded as usual.
			if (savedText != null && !savedText.equals(input.getText().toString()))
			{
				input.setText(savedText);
			}
			else
			{
				final String simpleS = formatEditableText(s);
				chatViewModel.onSearchTextChanged(simpleS);
			}
		}
	};

	private Unit onCameraSelected(Unit ignored)
	{
		Logger.debug(LOG_TAG, "onCameraSelected()");

		// Only one capture can be open at a time, because a non-null cameraImageUri blocks new
		// taps. When the permission call does not return true, the capture starts later from
		// handleDiscardedMessage on a granted result with code 102.
		final FragmentActivity activity = getActivity();
		if (activity != null)
		{
			if (cameraImageUri == null)
			{
				if (UiHelper.hasCamera(activity))
				{
					if (PermissionUtils.requestPermissions2(activity, 102))
					{
						startImageCapture(activity);
					}
				}
				else
				{
					Logger.fatal(LOG_TAG, "Device has no camera.");
				}
			}
			else
			{
				Logger.fatal(LOG_TAG, " previous photo is still in use. Ignore tap.");
			}
		}
		return Unit.INSTANCE;
	}

	private Unit onGallerySelected(Unit ignored)
	{
		Logger.debug(LOG_TAG, "onGallerySelected()");

		// When the permission call does not return true, the picker is opened from
		// onRequestPermissionsResult once code 106 is granted.
		if (PermissionUtils.requestPermissions2(getActivity(), 106))
		{
			launchImagePicker();
		}
		return Unit.INSTANCE;
	}

	/**
	 * Compresses the image and sends it to the current chat.
	 *
	 * @param uri                  the URI of the image
	 * @param isFromCamera         whether the camera files should be cleaned up once compressed
	 * @param checkProfileFlagOnly flag passed on to the compress task
	 */
	private void compressAndSendImage(final Uri uri, final boolean isFromCamera, final boolean checkProfileFlagOnly)
	{
		// The compress task is keyed by getChatKey and returns compressed bytes in the "data"
		// extra. Those bytes are written to a temp file. The file's URI text, encoded as UTF-8,
		// becomes the draft's payload and is checked against the limit in createImageMessage, and
		// the draft is sent with the current user's id. The listener holds the application
		// context, so cleanup still works after the activity is gone.
		Logger.debug(LOG_TAG, "chatCompressAndSendImageFile() " + uri);

		final Context context = getActivity();
		if (context == null)
		{
			return;
		}

		if (uri != null)
		{
			final Context c = context.getApplicationContext();

			// Only completion matters; queued and started events are ignored.
			final AbsTaskListener listener = new AbsTaskListener()
			{

				@Override
				public void onQueued(final String chatKey, final Uri uri, final String tag)
				{
				}

				@Override
				public void onStarted(final String chatKey, final Uri uri, final String tag)
				{
				}

				@Override
				public void onCompleted(final String chatKey, final Uri uri, final String tag, final Bundle extras)
				{
					Logger.debug(LOG_TAG, "onTaskCompleted() " + chatKey + ", " + uri);

					final byte[] data = extras.getByteArray("data");

					// Missing or empty compressed data is reported as a failed compression, and no
					// draft is sent.
					if (data != null && data.length > 0)
					{
						if (isFromCamera)
						{
							cleanUpCameraFiles(c);
						}

						// Write the compressed image into a temporary file and pass the file Uri for sending
						final File tempFile;
						OutputStream stream = null;
						try
						{
							tempFile = MediaFileUtils.createTempFile2(c);
							if (tempFile != null)
							{
								stream = Files.newOutputStream(tempFile.toPath());
								stream.write(data);

								final DraftMessage msg = createImageMessage(tempFile.toURI()
								                                                   .toString()
								                                                   .getBytes(StandardCharsets.UTF_8), getCurrentIdentifier());

								if (msg != null)
								{
									messageSender.sendDraft(getCurrentIdentifier(), subscriberSource.observeUpdates().getValue().getId(), msg);
								}
							}
						}
						catch (final IllegalArgumentException e)
						{
							Logger.info(LOG_TAG, "chatCompressAndSendImageFile():" + e.getMessage());
							final FragmentActivity activity = getActivity();
							if (activity != null)
							{
								ToastHelper.show(activity, StringResources.imageTooLarge, Toast.LENGTH_SHORT);
							}
						}
						catch (final IOException e)
						{
							Logger.info(LOG_TAG, "chatCompressAndSendImageFile():" + e.getMessage());
						}
						finally
						{
							if (stream != null)
							{
								try
								{
									stream.close();
								}
								catch (final IOException e)
								{
									Logger.fatal(LOG_TAG, "Cannot close file output stream");
								}
							}
						}
					}
					else
					{
						final FragmentActivity activity = getActivity();
						if (activity != null)
						{
							ToastHelper.show(activity, StringResources.imageCompressFailed, Toast.LENGTH_SHORT);
						}
					}

					// Runs after a completed task whose image is still the pending one (camera, picked
					// or edited), so a pick made since then keeps its files.
					if (isFromCamera || uri.equals(cameraImageUri) || uri.equals(editedImageUri))
					{
						cleanUpCameraFiles(c);
					}
				}
			};

			TaskService.CompressTask.startTask(context, uri, getChatKey(), checkProfileFlagOnly, listener);
		}
	}

	/**
	 * Returns null for null data. It throws when the payload is longer than 98304 bytes. Otherwise
	 * it builds a JPEG draft for the given chat.
	 */
	private DraftMessage createImageMessage(byte[] data, ContactableIdentifier contactable)
	{
		if (data != null)
		{
			if (data.length > 98304)
			{
				throw new IllegalArgumentException("Image bytes (" + data.length + ") exceed max 98304");
			}

			return new DraftMessage(contactable, MimeType.JPEG, data);
		}
		return null;
	}

	// ------------------------------------------------------------------------------------------------
	/**
	 * Handles a back press: hides the keyboard or the options panel first, then asks about the draft
	 */
	public boolean handleBackPress()
	{
		Logger.debug(LOG_TAG, "onBackPressed()");
		JoinGroupViewModelImpl.clearAutoJoinPreferences(requireActivity());
		GroupDialogHelper.clearStorage(requireActivity());

		if (keyboardVisible)
		{
			UiHelper.hideSoftInput(getContext(), binding.composeView.getWindowToken());
			keyboardVisible = false;
			return true;
		}

		if (isChatBarExpanded())
		{
			if (slideOutAnimation.hasStarted() && !slideOutAnimation.hasEnded())
			{
				return false;
			}

			hideOptionsPanel(true);
		}
		else
		{
			if (!canSendMessages())
			{
				if (chatViewModel.hasUnsavedChanges())
				{
					chatViewModel.close();
				}
				return false;
			}

			if (!allowBackNavigation)
			{
				return false;
			}

			showDiscardDialog();
		}
		return true;
	}

	private boolean canSendMessages()
	{
		return chatViewModel.canSend();
	}

	/**
	 * Triggers the activity's back handling only when the activity is alive and not being
	 * recreated for a configuration change. The return value tells whether it did.
	 */
	public boolean closeFragment()
	{
		final Activity activity = getActivity();
		final boolean closed = activity != null && !activity.isFinishing() && !activity.isDestroyed()
				&& !activity.isChangingConfigurations();

		if (closed)
		{
			activity.onBackPressed();
		}

		return closed;
	}

	/**
	 * "Keep draft" leaves without closing the view model. "Discard draft" calls
	 * chatViewModel.close() and then leaves. "Cancel" only dismisses the dialog and allows back
	 * navigation again.
	 */
	private void showDiscardDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(StringResources.leaveChatTitle)
		                                                           .setMessage(StringResources.leaveChatMessage)
		                                                           .setPositiveButton(StringResources.keepDraft, this::onDiscardConfirmed)
		                                                           .setNegativeButton(StringResources.discardDraft, this::onLeaveConfirmed)
		                                                           .setNeutralButton(StringResources.cancel, this::onCancelLeave)
		                                                           .create();

		dialog.show();
	}

	private void onDiscardConfirmed(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
		// Set before closing, so the back press that closeFragment triggers is not consumed by
		// showing the dialog again.
		allowBackNavigation = false;
		closeFragment();
	}

	private void onLeaveConfirmed(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
		chatViewModel.close();
		allowBackNavigation = false;
		closeFragment();
	}

	private void onCancelLeave(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
		allowBackNavigation = true;
	}

	/*
	 * Navigation
	 */

	private void onProfileButtonClicked(final View button)
	{
		Logger.debug(LOG_TAG, "Profile button click!");
		onContactableClicked(new ContactableIdentifier(contactableId, isGroupChat));
	}

	private void onOpenProfileClicked(final View button)
	{
		openContactProfile();
	}

	private void onGroupHeaderClicked(final Group group, final View button)
	{
		onContactableClicked(new ContactableIdentifier(group.getId(), group.isGroup()));
	}

	/**
	 * Only group identifiers with a real id act, by asking the view model to retry; contact
	 * identifiers do nothing.
	 */
	private void onContactableClicked(final ContactableIdentifier identifier)
	{
		final FragmentActivity activity = getActivity();
		if (activity != null && identifier.isGroup() && identifier.getId() != -1)
		{
			chatViewModel.retry();
		}
	}

	private class ProfileLoadCallback<T extends Profile> implements ProfileCallback<T>
	{
		/**
		 * True only between a successful load and the next update. onProfileLoaded goes through
		 * onProfileUpdated, which sets it to false, and then sets it to true.
		 */
		private final AtomicBoolean loadedFlag = new AtomicBoolean(false);

		private void notifyProfileLoaded(final Profile profile)
		{
			onContactableChanged(profile);
		}

		private void onCloseErrorClicked(final DialogInterface dialog, final int which)
		{
			ActivityUtils.runOnFragmentUiThread(FragmentChat.this, FragmentChat.this::closeFragment);
		}

		/**
		 * The title is optional, and contacts pass null. The OK button closes the fragment on the
		 * UI thread.
		 */
		private void showLoadError(final Integer title, final int message)
		{
			final DialogInterface.OnClickListener listener = this::onCloseErrorClicked;
			final Context context = getContext();
			if (context != null)
			{
				final String titleText = (title == null) ? null : context.getString(title);
				final String messageText = context.getString(message);

				new ThemedDialogBuilder(context)
						.setTitle(titleText)
						.setMessage(messageText)
						.setPositiveButton(StringResources.ok, listener)
						.create()
						.show();
			}
		}

		private void postLoadError(final Integer title, final int message)
		{
			ActivityUtils.runOnFragmentUiThread(FragmentChat.this, () -> showLoadError(title, message));
		}

		@Override
		public void onProfileUnavailable(final long id)
		{
			Logger.fatal(LOG_TAG, "Failed to retrieve Profile for : " + id + "  show error message and closing FragmentChat afterwards");

			// getAndSet(false) shows the error only when no load has succeeded since the last
			// update. Before any load the error appears at once. Right after a load, the first
			// "unavailable" only clears the flag and the second one shows the error.
			if (!loadedFlag.getAndSet(false))
			{
				final Integer title = isGroupChat ? Integer.valueOf(StringResources.groupLoadErrorTitle) : null;
				final int message = isGroupChat ? StringResources.groupLoadErrorMessage : StringResources.contactLoadErrorMessage;

				postLoadError(title, message);
			}
		}

		@Override
		public void onProfileLoaded(final T profile)
		{
			onProfileUpdated(profile);
			loadedFlag.set(true);
		}

		@Override
		public void onProfileUpdated(final T profile)
		{
			loadedFlag.set(false);
			ActivityUtils.runOnFragmentUiThread(FragmentChat.this, () -> notifyProfileLoaded(profile));
		}
	}

	/**
	 * Sends a one-element id list with the muted flag; the group-or-contact kind is not passed.
	 */
	protected void setContactableMuted(final boolean muted)
	{
		ProfileIds.setPushRegisteredForIds(Collections.singletonList(contactableId), muted);
	}

	protected boolean openContactProfile()
	{
		return openProfileSheet(contactableId, isGroupChat);
	}

	private boolean openProfileSheet(final long id, final boolean isGroup)
	{
		if (getActivity() != null)
		{
			ProfileNavigator.openContactProfile(getActivity(), new ContactableIdentifier(id, isGroup), "chat_screen");
			return true;
		}

		return false;
	}

	/**
	 * Opens the member list only for groups where the user is a full member, and reports whether
	 * it did.
	 */
	protected boolean openGroupMembers()
	{
		if (isGroupChat && subscriptionManager.isLegitMember(contactableId))
		{
			ActivityMembers.start(requireActivity(), contactableId);
			return true;
		}
		return false;
	}

	/**
	 * Removes this chat from the favorites.
	 */
	protected void toggleFavorite()
	{
		favoritesManager.removeFavorite(contactableId, isGroupChat);
	}

	/**
	 * Adds this chat to the favorites.
	 */
	protected void leaveContactable()
	{
		favoritesManager.addFavorite(new ContactableIdentifier(contactableId, isGroupChat));
	}

	private void updateGroupDetails(final Group group)
	{
		// The rename goes through the view model only while the fragment is attached to an
		// activity.
		if (getActivity() != null)
		{
			chatViewModel.renameGroup(group.getId(), group.getName());
		}
	}

	public ContactableIdentifier getContactableIdentifier()
	{
		// A non-positive id means the arguments were missing or invalid, and null is returned.
		if (contactableId > 0)
		{
			return new ContactableIdentifier(contactableId, isGroupChat);
		}
		return null;
	}

	/**
	 * Reading clears the flag, so once a caller has taken it, onDestroy no longer unsubscribes
	 * from the group.
	 */
	public boolean consumeJoinedGroupPending()
	{
		final boolean pending = joinedGroupPending;
		joinedGroupPending = false;
		return pending;
	}

	public boolean isGroupChat2()
	{
		return isGroupChat;
	}

	private boolean isChatDisplayed()
	{
		Logger.debug(LOG_TAG, "isChatDisplayed() " + chatDisplayed);
		return chatDisplayed;
	}

	/**
	 * Fragment Life Cycle
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (cameraImageUri != null)
		{
			outState.putString("ARG_OUTPUT_FILE", cameraImageUri.toString());
		}

		outState.putBoolean("ARG_CHAT_LIST_AT_BOTTOM", chatListAtBottom);
		outState.putBoolean("PASSWORD_ATTEMPTED", isPasswordRequired());
	}

	@Override
	public boolean isPasswordRequired()
	{
		return passwordAttempted;
	}

	@Override
	public void onPasswordResult(final boolean attempted)
	{
		this.passwordAttempted = attempted;
	}

	/**
	 * Arguments are read before the view models are created. A non-positive id requests closing,
	 * but setup continues, so the view models still exist for onCreateView.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		Logger.debug(LOG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		wasStageShown = false;
		chatDisplayed = false;
		dismissImageOptionsDialog = false;

		final Bundle arguments = getArguments();

		if (arguments != null)
		{
			contactableId = arguments.getLong("CONTACTABLE_ID", -1);
			isGroupChat = arguments.getBoolean("CONTACTABLE_IS_GROUP", false);
			autoJoinGroup = arguments.getBoolean("ARG_AUTO_JOIN_GROUP", false);
		}

		if (contactableId <= 0)
		{
			Logger.info(LOG_TAG, "FragmentChat requires a valid contactableId");
			closeFragment();
		}

		chatListAtBottom = true;

		if (savedInstanceState != null)
		{
			final String fileName = savedInstanceState.getString("ARG_OUTPUT_FILE", null);

			if (fileName != null)
			{
				cameraImageUri = Uri.parse(fileName);
			}

			onPasswordResult(savedInstanceState.getBoolean("PASSWORD_ATTEMPTED", false));
		}

		// The DJ deck, chat and screenshot view models share this fragment's scope; the toast view
		// model comes from the activity's scope.
		djDeckViewModel = new ViewModelProvider(this, viewModelFactory).get(BroadcastBarHandlerViewModel.class);
		chatViewModel = new ViewModelProvider(this, viewModelFactory).get(ChatViewModel.class);
		chatViewModel.setScreenshotHolder(new ViewModelProvider(this, viewModelFactory).get(
				ScreenshotFlowHolder.class));
		sharedViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(ToastViewModelImpl.class);

		GroupDialogHelper.clearStorage(requireActivity());
	}

	/**
	 * Dismisses whichever of four child dialogs are still attached: edit history, the second DJ
	 * deck, the fragment tagged "MessageActionBottomSheet", and the tip detail dialog. Each one
	 * found is cast to DialogFragment.
	 */
	public void showDialogsForResume()
	{
		if (isAdded())
		{
			final Fragment historyDialogFragment = getChildFragmentManager().findFragmentByTag(EditHistoryDialogFragment.TAG);

			if (historyDialogFragment != null && historyDialogFragment.isAdded())
			{
				((androidx.fragment.app.DialogFragment) historyDialogFragment).dismiss();
			}

			final Fragment djDeckFragment2 = getChildFragmentManager().findFragmentByTag(DjDeckFragment2.FRAGMENT_TAG);

			if (djDeckFragment2 != null && djDeckFragment2.isAdded())
			{
				((androidx.fragment.app.DialogFragment) djDeckFragment2).dismiss();
			}

			final Fragment tippingDetailsFragment = getChildFragmentManager().findFragmentByTag("MessageActionBottomSheet");

			if (tippingDetailsFragment != null && tippingDetailsFragment.isAdded())
			{
				((androidx.fragment.app.DialogFragment) tippingDetailsFragment).dismiss();
			}

			final Fragment messageTipDetailDialogFragment = getChildFragmentManager().findFragmentByTag(MessageTipDetailDialogFragment.TAG);

			if (messageTipDetailDialogFragment != null && messageTipDetailDialogFragment.isAdded())
			{
				((androidx.fragment.app.DialogFragment) messageTipDetailDialogFragment).dismiss();
			}
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Groups get the stage, push-to-talk, join, deck and audio observers. Both kinds share the
		// image, text and slot observers further down. Every observer is bound to the view's
		// lifecycle, so each is dropped with the view.
		if (isGroupChat)
		{
			chatViewModel.joinGroup(contactableId);

			chatViewModel.getStageStatus().observe(getViewLifecycleOwner(), this::onKeyboardVisibilityChanged);
			EventObserverKt.observeEvent(chatViewModel.getStageEvents(), getViewLifecycleOwner(), this::onAudioSlotClicked);
			EventObserverKt.observeEvent(chatViewModel.getSlotVolumes(), getViewLifecycleOwner(), this::showToast);
			EventObserverKt.observeEvent(chatViewModel.getChatBarVisibleFlow(), getViewLifecycleOwner(), this::onChatBarVisibilityChanged);

			SimpleEventKt.observeEvent(chatViewModel.getAudioDevicePickerEvents(), getViewLifecycleOwner(), this::showAudioDevicePicker);
			SimpleEventKt.observeEvent(chatViewModel.getStageInfoEvents(), getViewLifecycleOwner(), this::showAudioStageInfo);
			SimpleEventKt.observeEvent(chatViewModel.getEndStageEvents(), getViewLifecycleOwner(), this::showConfirmEndStage);
			if (chatViewModel.getStageState() instanceof AudioStageInternalImpl)
			{
				// The stage's hand button: a raised hand is sent, a raised one withdrawn.
				final AudioStageInternalImpl stage = (AudioStageInternalImpl) chatViewModel.getStageState();
				SimpleEventKt.observeEvent(stage.getRequestMicEvent(), getViewLifecycleOwner(), () -> { stage.onConfirmRequestMic(); return Unit.INSTANCE; });
				SimpleEventKt.observeEvent(stage.getWithdrawRequestEvent(), getViewLifecycleOwner(), () -> { stage.onConfirmWithdraw(); return Unit.INSTANCE; });
			}

			// The event value is a member's id; showInviteDialog opens the contact sheet only for
			// positive ids.
			EventObserverKt.observeEvent(chatViewModel.getChatEnabledLiveData(), getViewLifecycleOwner(), subscriberId -> showInviteDialog((long) subscriberId));
			EventObserverKt.observeEvent(chatViewModel.getAudioSlotLiveData(), getViewLifecycleOwner(), this::showTippingDialog);
			EventObserverKt.observeEvent(djDeckViewModel.getDjDeckItemLiveData(), getViewLifecycleOwner(), this::showDjDeckDialog);
			EventObserverKt.observeEvent(chatViewModel.getLoading(), getViewLifecycleOwner(), this::onAuthenticationRequired);

			EventObserverKt.observeEvent(chatViewModel.getGroupUpdates(), getViewLifecycleOwner(), this::closeFragmentOn);

			EventObserverKt.observeEvent(chatViewModel.getSearchEnabledFlow(), getViewLifecycleOwner(), this::openMainActivity);

			EventObserverKt.observeEvent(chatViewModel.getAudioErrorFlow(), getViewLifecycleOwner(), this::showOptionsDialog);

			EventObserverKt.observeEvent(chatViewModel.getContactListFlow(), getViewLifecycleOwner(), this::showChoiceDialog);

			EventObserverKt.observeEvent(chatViewModel.getInfoSheetTrigger(), getViewLifecycleOwner(), this::showDialogForResult);
			chatViewModel.getPttEnabledFlow().observe(getViewLifecycleOwner(), this::onPttEnabledChanged);
			chatViewModel.getAudioInputFlow().observe(getViewLifecycleOwner(), this::onAudioInputLevelChanged);
			binding.inputBinding.setChatViewModel(chatViewModel);
			binding.inputBinding.recorderBinding.setVoiceMessageViewModel(chatViewModel);

			binding.inputBinding.recorderBinding.setLifecycleOwner(getViewLifecycleOwner());

			chatViewModel.observeEvents().observe(getViewLifecycleOwner(), this::updatePttState);
			chatViewModel.getKeyboardToggleFlow().observe(getViewLifecycleOwner(), this::onKeyboardToggled);
			// Publishes the negation of isPortraitLayout, which is true on a phone in landscape
			// and in multi-window mode.
			chatViewModel.getPortraitFlow().setValue(!isPortraitLayout());

			chatViewModel.getDraftRefreshFlow().observe(getViewLifecycleOwner(), this::onDraftChanged);
			djDeckViewModel.getDjDeckProgressLiveData().observe(getViewLifecycleOwner(), this::onChatBarHeightChanged);
			SimpleEventKt.observeEvent(djDeckViewModel.getDjTracksLiveData(), getViewLifecycleOwner(), this::openSoundConfiguration);
		}
		else
		{
			// For a contact chat the same event opens the contactable bottom sheet for the given
			// id instead of the group invite sheet.
			EventObserverKt.observeEvent(chatViewModel.getChatEnabledLiveData(), getViewLifecycleOwner(), id -> showContactableBottomSheet((long) id));
		}

		EventObserverKt.observeEvent(chatViewModel.getAudioErrorLiveData(), getViewLifecycleOwner(), this::onMessageBottomSheetRequested);

		EventObserverKt.observeEvent(chatViewModel.getGroupLiveData(), getViewLifecycleOwner(), this::showImageGallery);
		EventObserverKt.observeEvent(chatViewModel.getAudioMeterLiveData(), getViewLifecycleOwner(), this::showErrorToast);
		chatViewModel.getSendingImagesFlow().observe(getViewLifecycleOwner(), this::onSendingImagesChanged);

		chatViewModel.getStageStore().observe(getViewLifecycleOwner(),
				this::setMessagePreview
		);

		EventObserverKt.observeEvent(chatViewModel.getChatBarToggleEvents(), getViewLifecycleOwner(), this::toggleChatBarUnit);

		EventObserverKt.observeEvent(chatViewModel.getCameraEvents(), getViewLifecycleOwner(), this::onCameraSelected);
		EventObserverKt.observeEvent(chatViewModel.getAudioDetailsLiveData(), getViewLifecycleOwner(), this::onGallerySelected);
		EventObserverKt.observeEvent(chatViewModel.getMediaSelectionResultLiveData(), getViewLifecycleOwner(), this::showImageSendingOptions);

		EventObserverKt.observeEvent(chatViewModel.getPromptEvents().getResetEvents(), getViewLifecycleOwner(), this::onAudioPanelCleared);
		EventObserverKt.observeEvent(chatViewModel.getPromptEvents().getNoticeEvents(), getViewLifecycleOwner(), this::onNoOpText);
		EventObserverKt.observeEvent(chatViewModel.getPromptEvents().getHintEvents(), getViewLifecycleOwner(), this::onNoOpTextAlt);

		chatViewModel.getRecordDisabledFlow().observe(getViewLifecycleOwner(), this::onRecordDisabledChanged);

		chatViewModel.getTipSlotsFlow().observe(getViewLifecycleOwner(), this::updateAudioLayoutSlots);
		chatViewModel.getErrorState().observe(getViewLifecycleOwner(),
				models -> observeAudioSlots((List<AudioSlotViewModel>) models)
		);
		chatViewModel.getImageLiveData().observe(getViewLifecycleOwner(), this::onViewModelUpdated);
		EventObserverKt.observeEvent(chatViewModel.getAudioSlotsFlow(), getViewLifecycleOwner(), this::showSharedToast);

		chatViewModel.getSlowModeFlow().observe(getViewLifecycleOwner(),
				active -> onSlowModeChanged((boolean) active));

		// Each value restarts the upload countdown on the progress ring.
		chatViewModel.getAudioSlotsLiveData().observe(getViewLifecycleOwner(), this::startProgressAnimation);
		FragmentChatExtensionKt.setupChat(this, binding.composeView);
		binding.setViewModel(chatViewModel);
		binding.setLifecycleOwner(getViewLifecycleOwner());

		binding.inputBinding.setChatEventHandler(chatViewModel);
		binding.inputBinding.setLifecycleOwner(getViewLifecycleOwner());
		binding.inputBinding.messagePreview.setViewModel(chatViewModel);

		binding.inputBinding.voiceRecorder.binding.setChatViewModel(chatViewModel);
		binding.inputBinding.voiceRecorder.binding.setLifecycleOwner(getViewLifecycleOwner());
		binding.tipTicker.bindViewModel(getViewLifecycleOwner(), chatViewModel);

		// The countdown in startProgressAnimation starts at the received value, so a value equal
		// to this maximum starts from a full ring.
		binding.inputBinding.uploadProgress.setMax(15000);
		chatViewModel.getProfileStore().observe(getViewLifecycleOwner(), this::onSendButtonPositionChanged);
		// One refresh is requested once all observers are attached, so their first values reflect
		// the current state.
		chatViewModel.refreshState();
		EventObserverKt.observeEvent(chatViewModel.getAudioStageLiveData(), getViewLifecycleOwner(), this::showInfoSheet);
	}

	/**
	 * Reformats the current text and pushes it again as search text, without waiting for a
	 * keystroke.
	 */
	private void onDraftChanged(final Boolean isEnabled)
	{
		final String s = formatEditableText(binding.inputBinding.messageInput.getText());
		chatViewModel.onSearchTextChanged(s);
	}

	private Unit onMessageBottomSheetRequested(final Pair<Instant, String> pair)
	{
		showMessageBottomSheet(pair.getFirst(), pair.getSecond());
		return Unit.INSTANCE;
	}

	/**
	 * Does nothing before the profile loads or while the activity is finishing. It decides whether
	 * the chat can be shown and writes a status text when it cannot. For groups: no status or KICK
	 * means not a member, and BAN and SILENCE have their own texts. For contacts: blocked shows a
	 * text, spam shows nothing, and anything else shows the chat.
	 */
	protected void refreshToolbar()
	{
		final FragmentActivity activity = getActivity();
		if (!isDetached() && activity != null && !activity.isFinishing() && contactable != null)
		{
			final Resources resources = activity.getResources();
			boolean showChat = false;

			if (isGroupChat)
			{
				final UserStatuses.UserStatus state = subscriptionManager.getStatus(contactableId);
				// Once the group list reports any status after a failed subscribe, the failure is
				// forgotten and the spinner hidden, so the normal states apply again.
				if (state != null && groupSubscribeFailed)
				{
					groupSubscribeFailed = false;
					setLoadingVisible(false);
				}

				if (state == null || state == UserStatuses.KICK)
				{
					binding.statusText.setText(resources.getString(StringResources.groupNotMember));
				}
				else if (state == UserStatuses.BAN)
				{
					binding.statusText.setText(resources.getString(StringResources.groupBanned));
				}
				else if (state == UserStatuses.SILENCE)
				{
					binding.statusText.setText(resources.getString(StringResources.groupSilenced));
				}
				else
				{
					showChat = true;
				}
			}
			else if (groupMembership.isSubscriberBlocked(contactableId))
			{
				binding.statusText.setText(resources.getString(StringResources.contactBlocked));
			}
			else if (!spamFilter.isSpam(contactableId))
			{
				showChat = true;
			}
			activity.invalidateOptionsMenu();

			if (showChat)
			{
				showChatContent();
			}
			else
			{
				hideChatContent();
			}
		}
	}

	private Unit closeFragmentOn(final Group group)
	{
		// The rename is delayed by a resource-defined interval and posted on the root view.
		binding.getRoot().postDelayed(() -> updateGroupDetails(group), getResources().getInteger(AppDrawables.groupDetailsDelay));
		return Unit.INSTANCE;
	}

	private void onSendingImagesChanged(final Boolean isEnabled)
	{
		// this will enable/disable sending of images for this chat when enabled/disabled in the profile
		binding.inputBinding.messageInput.setSendingImagesDisabled(isEnabled);
	}

	private void onViewModelUpdated(final UnitEvent event)
	{
		refreshToolbar();
	}

	private void observeAudioSlots(List<AudioSlotViewModel> audioSlotViewModels)
	{
		// A null list, or one equal to the last list observed, is skipped, so theme observers are
		// not added twice for the same slots. Any slot's theme change relays out every slot.
		if (audioSlotViewModels == null || audioSlotViewModels.equals(observedAudioSlots))
		{
			return;
		}
		observedAudioSlots = audioSlotViewModels;
		for (final AudioSlotViewModel m : audioSlotViewModels)
		{
			m.getSlotTheme().observe(getViewLifecycleOwner(), (theme) -> onAudioSlotsUpdated(audioSlotViewModels, theme));
		}
	}

	private void updateAudioLayoutSlots(final List<AudioStageTipReceiverWidget.SlotTip> slots)
	{
		binding.headerBinding.tipReceiverWidget.enqueueTips(slots);
	}

	private Unit showErrorToast(final Integer message)
	{
		// The event carries a string resource id, and an empty resolved string is not shown.
		if (message != null)
		{
			final String text = getString(message);

			if (!TextUtils.isEmpty(text))
			{
				Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
			}
		}
		return Unit.INSTANCE;
	}

	private Unit showToast(final String text)
	{
		if (!TextUtils.isEmpty(text))
		{
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
		return Unit.INSTANCE;
	}

	private Unit showSharedToast(final String text)
	{
		// Goes through the activity-scoped view model, so the toast does not depend on this
		// fragment.
		sharedViewModel.showToast(text);
		return Unit.INSTANCE;
	}

	private Unit onAuthenticationRequired(final Long id)
	{
		// Loads the group, opens its link through the dialog router, and then starts the
		// authentication activity.
		chatViewModel.loadGroup(id);
		GroupDialogHelper.openGroupLink(requireActivity(), contactableDialogs, id);
		startActivity(new Intent(getActivity(),
		                         ActivityAuthenticate.class
		));
		return Unit.INSTANCE;
	}

	/**
	 * Takes a notice event and returns without showing anything.
	 */
	private Unit onNoOpText(final String message)
	{
		return Unit.INSTANCE;
	}

	/**
	 * Takes a hint event and returns without showing anything.
	 */
	private Unit onNoOpTextAlt(final String message)
	{
		return Unit.INSTANCE;
	}

	private Unit onChatBarVisibilityChanged(final Boolean visible)
	{
		animateChatBar(visible, /*shouldAnimate*/true);
		return Unit.INSTANCE;
	}

	/**
	 * Closes an open options panel with animation, or opens a closed one.
	 */
	private Unit toggleChatBarUnit(final Unit ignored)
	{
		if (isChatBarExpanded())
		{
			hideOptionsPanel(true);
		}
		else
		{
			toggleChatBar();
		}
		return Unit.INSTANCE;
	}

	private void toggleChatBar()
	{
		// Does nothing when the panel is already open or a slide is running. Otherwise it scrolls
		// the tray to the top, clears focus and hides the keyboard before showing the tray.
		if (isChatBarExpanded())
		{
			return;
		}

		boolean shouldAnimate = !keyboardVisible;

		if (isChatBarAnimating())
		{
			return;
		}

		binding.mediaTray.scrollToTop();
		binding.inputBinding.messageInput.clearFocus();
		UiHelper.hideSoftInput(getActivity(), binding.mediaTray.getWindowToken());

		// With the keyboard closed, the slide-in is posted to the main looper. With the keyboard
		// open, the tray appears at once in the keyboard's place, and the spacer is made INVISIBLE
		// rather than GONE so it keeps its height and the layout does not jump.
		if (shouldAnimate)
		{
			new Handler(Looper.getMainLooper()).post(this::animateChatBarShow);
		}
		else
		{
			binding.mediaTray.setVisibility(View.VISIBLE);

			setChatBarAnchor(ViewIds.optionsPanel);

			if (!requireActivity().isInMultiWindowMode())
			{
				keyboardSpacer.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Tablets count as portrait in either orientation, and multi-window mode never does.
	 */
	private boolean isPortraitLayout()
	{
		final int orientation = getResources().getConfiguration().orientation;
		return (orientation == Configuration.ORIENTATION_PORTRAIT || getResources().getBoolean(AppBools.isTablet))
				&& !requireActivity().isInMultiWindowMode();
	}

	private void animateChatBarShow()
	{
		// The same slide-in instance runs on the input bar and the tray, so they move together;
		// the bar is anchored above the panel at once.
		binding.mediaTray.setVisibility(View.VISIBLE);

		binding.inputBinding.getRoot()
		       .startAnimation(slideInAnimation);
		binding.mediaTray.startAnimation(slideInAnimation);

		setChatBarAnchor(ViewIds.optionsPanel);
	}

	@Override
	public String getKey()
	{
		return "fChat";
	}

	/**
	 * The input bar's root is the container the recorder and media tray receive through FormHost.
	 */
	@Override
	public ViewGroup getContainer()
	{
		return binding.inputBinding.rootLayout;
	}

	@Override
	public EditText getInputField()
	{
		return binding.inputBinding.messageInput;
	}

	@Override
	public View getRoot2()
	{
		// The send icon is what FormHost exposes as its root view.
		return binding.inputBinding.sendIcon;
	}

	/**
	 * A top margin of zero means the stage is fully shown; a negative one means it is moved
	 * off-screen above.
	 */
	private int getChatBarTopMargin()
	{
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.headerBinding.getRoot()
		                                                                                        .getLayoutParams();
		return layoutParams.topMargin;
	}

	private boolean isAudioStageInvisible()
	{
		return binding.headerBinding.getRoot().getVisibility() == View.INVISIBLE;
	}

	/**
	 * Places the stage just above the screen and puts the overlay below it, then makes the stage
	 * visible. This ends the INVISIBLE state, so the recursive call in animateChatBar runs only
	 * once.
	 */
	private void showChatBarAbove()
	{
		// need to have the top margin be like height so we can animate it from -height to 0
		final int chatBarHeight = binding.headerBinding.getRoot()
		                                         .getHeight();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.headerBinding.getRoot()
		                                                                                        .getLayoutParams();
		layoutParams.topMargin = -chatBarHeight;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		binding.headerBinding.getRoot()
		       .setLayoutParams(layoutParams);

		layoutParams = (RelativeLayout.LayoutParams) binding.overlayLayout.getLayoutParams();
		layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.BELOW, ViewIds.audioStage);
		binding.overlayLayout.setLayoutParams(layoutParams);

		binding.headerBinding.getRoot()
		       .setVisibility(View.VISIBLE);
	}

	/**
	 * Deck heights are applied only while the broadcast sheet is expanded; hideDjDeck restores the
	 * input bar's height.
	 */
	private void onChatBarHeightChanged(final Float height)
	{
		if (djDeckViewModel.isBroadcastSheetExpanded())
		{
			setBottomPadding(height.intValue());
		}
	}

	/**
	 * Forwards the slow-mode state to the input field.
	 */
	private void onSlowModeChanged(final boolean isActive)
	{
		binding.inputBinding.messageInput.setSlowModeActive(isActive);
	}

	/**
	 * Does nothing when the panel is closed or a slide is running. With animation, the tray and
	 * input bar slide out together; when that ends the tray is hidden, the keyboard layout is
	 * reset if no keyboard is up, and a 1 ms zero-distance animation replaces the slide-out on the
	 * input bar. Each call replaces the slide-out listener.
	 */
	private void hideOptionsPanel(final boolean shouldAnimate)
	{
		if (!isChatBarExpanded())
		{
			return;
		}
		if (isChatBarAnimating())
		{
			return;
		}
		if (shouldAnimate)
		{
			slideOutAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					binding.mediaTray.setVisibility(View.GONE);
					Animation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
					anim.setDuration(1);
					if (!keyboardVisible)
					{
						resetKeyboardLayout();
					}

					binding.inputBinding.getRoot().startAnimation(anim);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
			binding.mediaTray.startAnimation(slideOutAnimation);
			binding.inputBinding.getRoot().startAnimation(slideOutAnimation);
		}
		else
		{
			binding.mediaTray.setVisibility(View.GONE);
		}
	}

	private boolean isChatBarExpanded()
	{
		return (binding != null) && (binding.mediaTray.getVisibility() == View.VISIBLE);
	}

	/**
	 * Does nothing unless the request changes the current state. Showing animates the stage margin
	 * from minus its height to 0, and hiding animates it from 0 to minus its height, over 600 ms.
	 * For example, a 200 px stage shown in a group chat moves from -200 to 0, and then the list's
	 * top padding becomes 200.
	 */
	private void animateChatBar(final Boolean show, final boolean animate)
	{
		if (show && isAudioStageInvisible())
		{
			showChatBarAbove();
			animateChatBar(Boolean.TRUE, animate);
		}
		else
		{
			// Add topMargin to the MDS and change it over time for a smooth transition
			int maxHeight = 0;
			boolean shouldExpand = getChatBarTopMargin() != 0;

			if (show == shouldExpand)
			{
				final int chatBarHeight = binding.headerBinding.getRoot().getHeight();
				if (animate)
				{
					if (!show)
					{
						// When hiding, the list's top padding is removed before the stage starts
						// moving up, so the list does not keep a gap while it moves.
						setTopPadding(0);
					}
					int start = (show) ? -chatBarHeight : 0;
					int end = (show) ? maxHeight : -chatBarHeight;
					cancelAnimations();
					chatBarAnimator = ValueAnimator.ofInt(start, end);
					chatBarAnimator.setDuration(600);
					chatBarAnimator.addUpdateListener((animator1) -> onChatBarAnimationUpdate(end, animator1));
					chatBarAnimator.setInterpolator(new LinearInterpolator());
					chatBarAnimator.addListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation, boolean isReverse)
						{
							super.onAnimationEnd(animation, isReverse);

							// Immediately update the slot views when the layout has been set with the new topMargin
							chatBarAnimating = false;

							List<AudioSlotViewModel> models = (List<AudioSlotViewModel>) chatViewModel.getErrorState().getValue();
							if (models != null)
							{
								updateAudioSlotViews(models);
							}
							cancelAnimations();
							if (show && isGroupChat)
							{
								setTopPadding(chatBarHeight);
							}
						}
					});
					chatBarAnimating = true;
					chatBarAnimator.start();
				}
				else
				{
					// Without animation the padding and margin jump straight to their end values.
					setTopPadding(show ? chatBarHeight : 0);
					setChatBarTopMargin(!show ? -chatBarHeight : maxHeight);
				}
			}
		}
	}

	/**
	 * Moves the stage on every frame. Within one pixel of the target, the slots are placed early
	 * and chatBarAnimating is cleared. For example, with a target of 0, a frame at 1 already
	 * counts as done.
	 */
	private void onChatBarAnimationUpdate(final int end, final ValueAnimator animation)
	{
		final Integer value = (Integer) animation.getAnimatedValue();

		if (value != null)
		{
			setChatBarTopMargin(value);
			final int distance = Math.abs(end - value.intValue());

			// If sufficiently close to end, consider animation done
			if (distance <= 1)
			{
				chatBarAnimating = false;
				List<AudioSlotViewModel> models = (List<AudioSlotViewModel>) chatViewModel.getErrorState().getValue();
				if (models != null)
				{
					updateAudioSlotViews(models);
				}
			}
		}
	}

	private void setChatBarTopMargin(int topMargin)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.headerBinding.getRoot()
		                                                                                        .getLayoutParams();
		layoutParams.topMargin = topMargin;
		binding.headerBinding.getRoot()
		       .setLayoutParams(layoutParams);
	}

	/**
	 * Pairs slot i with the i-th of five fixed seat bindings, for example index 2 with seatThree,
	 * and hands the pairs to the tip widget. An empty list gives it no coordinates.
	 */
	private void updateAudioSlotViews(final List<AudioSlotViewModel> slots)
	{
		final ArrayList<AudioStageTipReceiverWidget.AudioSlotWithBinding> slotBindings = new ArrayList<>();

		for (int i = 0; i < slots.size(); i++)
		{
			final AudioSlotViewModel slotModel = slots.get(i);
			AudioSlotBinding slotBinding;

			if (i == 0)
			{
				slotBinding = binding.headerBinding.seatOne;
			}
			else if (i == 1)
			{
				slotBinding = binding.headerBinding.seatTwo;
			}
			else if (i == 2)
			{
				slotBinding = binding.headerBinding.seatThree;
			}
			else if (i == 3)
			{
				slotBinding = binding.headerBinding.seatFour;
			}
			else if (i == 4)
			{
				slotBinding = binding.headerBinding.seatFive;
			}
			else
			{
				// if more slots than views throw an exception
				throw new IllegalStateException("Slots size exceeded the number of slot views in the audio stage layout");
			}

			slotBindings.add(new AudioStageTipReceiverWidget.AudioSlotWithBinding(
					slotModel,
					slotBinding
			));
		}
		binding.headerBinding.tipReceiverWidget.setAudioSlotCoordinates(slotBindings);
	}

	private void onAudioSlotsUpdated(final List<AudioSlotViewModel> slots, final StatefulSlotTheme ignored)
	{
		updateAudioSlotViews(slots);
	}

	private void setMessagePreview(final MessagePreview message)
	{
		binding.inputBinding.messagePreview.setMessagePreview(message);
	}

	/**
	 * Registers or removes this fragment in the presence registry under the loaded profile's id
	 * and kind. It does nothing before the profile has loaded.
	 */
	private void setChatActive(final boolean active)
	{
		if (contactable != null)
		{
			final ContactableIdentifier identifier = new ContactableIdentifier(contactable.getId(), contactable.isGroup());

			if (active)
			{
				presenceController.addFragment(identifier, this);
			}
			else
			{
				presenceController.removeFragment(identifier, this);
			}
		}
	}

	/*
	 * Audio Slots
	 */
	private Unit onAudioSlotClicked(final AudioSlotClickInfo info)
	{
		Logger.debug(LOG_TAG, "AudioSlotClicked with info " + info);
		selectedAudioSlot = info;

		if (contactable != null && contactable.isGroup())
		{
			final Long slotSubscriber = info.getOccupierId();

			if (slotSubscriber != null && slotSubscriber.longValue() == subscriberSource.observeUpdates().getValue().getId())
			{
				if (PermissionUtils.requestPermissions2(getActivity(), 107))
				{
					openOwnSlotMenu(info);
				}
			}
			else
			{
				final ProfilePermissions permissions = new GroupMessagePermissions(
						(Group) contactable,
						subscriberSource.observeUpdates().getValue(),
						subscriptionManager.getCapabilities(contactableId)
				);

				// A tap on a slot reserved for someone by a member with any permission cancels
				// that reservation. Otherwise the slot dialog opens.
				if (info.getReservedForId() != null && permissions.getAnyPermission())
				{
					chatViewModel.cancelSlotReservation(info.getSlotId());
				}
				else
				{
					chatViewModel.showAudioSlotDialog(
							getChildFragmentManager(),
							info,
							(Group) contactable,
							joinedGroupPending
					);
				}
			}
		}
		return Unit.INSTANCE;
	}

	/** One's own seat: its sheet (mute, unmute, leave) opens while she holds it. */
	private void openOwnSlotMenu(final AudioSlotClickInfo info)
	{
		// The menu opens only when the view model allows this menu id for the seat.
		if (chatViewModel.canOpenSlotMenu(ViewIds.audioSlotMenu, info.getSlotId()))
		{
			chatViewModel.showAudioSlotDialog(getChildFragmentManager(), info, (Group) contactable, joinedGroupPending);
		}
	}

	/**
	 * Shows a dialog for the selection of an audio device
	 */
	private Unit showAudioDevicePicker()
	{
		final List<Integer> slots = chatViewModel.getAudioDevices();
		final int currentSlot = chatViewModel.getSelectedAudioDevice();
		final String[] deviceNames = new String[slots.size()];
		int selectedIndex = 0;

		for (int i = 0; i < slots.size(); i++)
		{
			final int deviceId = slots.get(i);
			deviceNames[i] = getString(deviceId);

			if (deviceId == currentSlot)
			{
				selectedIndex = i;
			}
		}

		Logger.debug(LOG_TAG, "Audio Device list: " + slots);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(StringResources.audioDeviceTitle);
		builder.setSingleChoiceItems(deviceNames, selectedIndex, (dialog, which) -> onAudioDeviceSelected(slots, dialog, which));
		builder.create()
		       .show();

		return Unit.INSTANCE;
	}

	/**
	 * Handles the device selection from the audio device picker inside {@link #showAudioDevicePicker()}
	 *
	 * @param slots  The list of devices as seen when the picker was generated
	 * @param dialog The dialog associated with the request to open the picker
	 * @param which  The index of the selected item
	 */
	private void onAudioDeviceSelected(final List<Integer> slots, final DialogInterface dialog, final int which)
	{
		final int selectedDevice = slots.get(which);
		Logger.debug(LOG_TAG, "User selected: " + getString(selectedDevice));
		dialog.dismiss();
		chatViewModel.selectAudioDevice(selectedDevice);
	}

	/**
	 * A reset event from the view model clears the voice recorder.
	 */
	private Unit onAudioPanelCleared(final String ignored)
	{
		binding.inputBinding.voiceRecorder.resetRecorder();
		return Unit.INSTANCE;
	}

	/**
	 * Animates from the given value down to 0 over that many milliseconds. For example, 5000
	 * starts the ring at a third of its 15000 maximum and empties it in five seconds. A null or
	 * negative value leaves the ring empty.
	 */
	private void startProgressAnimation(final Long value)
	{
		final CircularProgressIndicator indicator = binding.inputBinding.uploadProgress;

		if (progressAnimator != null)
		{
			progressAnimator.cancel();
		}

		indicator.setProgress(0);

		if (value == null || value < 0L)
		{
			return;
		}

		progressAnimator = ValueAnimator.ofInt(value.intValue(), 0);
		progressAnimator.setDuration(value);
		progressAnimator.addUpdateListener((animator) -> updateIndicatorProgress(indicator, animator));
		progressAnimator.start();
	}

	private static void updateIndicatorProgress(
			final CircularProgressIndicator indicator,
			final ValueAnimator valueAnimator)
	{
		indicator.setProgress((Integer) valueAnimator.getAnimatedValue());
	}

	/**
	 * The flag is inverted: true becomes false, and false or null becomes true. The DJ deck and
	 * the push-to-talk button both receive the inverted value.
	 */
	private void onPttEnabledChanged(final Boolean value)
	{
		final boolean isPttEnabled = value != null && value.booleanValue() ? false : true;
		djDeckViewModel.pressDjPlayback(isPttEnabled);
		binding.inputBinding.recorderBinding.pushToTalkButton.setPttEnabled(isPttEnabled);
	}

	/**
	 * The argument is not used; the button state comes from whether group messaging is enabled.
	 */
	private void updatePttState(Boolean isFeatureEnabled)
	{
		binding.inputBinding.recorderBinding.pushToTalkButton.setState(chatViewModel.isGroupMessagingEnabled() ?
		                       PushToTalkButton.ButtonState.LOCKED :
		                       PushToTalkButton.ButtonState.OFF);
	}

	/**
	 * Maps the deck's playback state onto the chat view model. PRESSED and LOCKED are passed on
	 * only while the deck does not report the button as pressed, and OFF is always passed on.
	 */
	private void onPttStateChanged(final PttController.PttState state)
	{
		if (state == PttController.PttState.PRESSED && !djDeckViewModel.isPttPressed())
		{
			chatViewModel.onPttPressed(true);
		}
		else if (state == PttController.PttState.OFF)
		{
			chatViewModel.onPttOff(djDeckViewModel.isPttLocked(), true);
		}
		else if (state == PttController.PttState.LOCKED && !djDeckViewModel.isPttPressed())
		{
			chatViewModel.onPttLocked(djDeckViewModel.isPttLocked(), true);
		}
	}

	private Unit showDjDeckDialog(final DjDeckItem item)
	{
		DjDeckFragment2.show(getChildFragmentManager(), item);
		return Unit.INSTANCE;
	}

	/**
	 * The button listener forwards each press, lock or release to the chat view model and mirrors
	 * it onto the deck's playback state. That state reaches onPttStateChanged through the observer
	 * registered here, which forwards it again unless the deck reports the button as pressed.
	 */
	private void setupPushToTalk()
	{
		djDeckViewModel.getDjTrackStateLiveData().observe(getViewLifecycleOwner(), this::onBottomSheetStateChanged);

		final PushToTalkButton.PushToTalkEventListener listener = new PushToTalkButton.PushToTalkEventListener()
		{
			@Override
			public void onPttPressed(final boolean isMuted)
			{
				chatViewModel.onPttPressed(isMuted);
				djDeckViewModel.lockDjPlayback(false);
				djDeckViewModel.setDjPlaybackState(PttController.PttState.PRESSED);
			}

			@Override
			public void onPttLocked(final boolean isMuted, final boolean isLocked)
			{
				chatViewModel.onPttLocked(isMuted, isLocked);
				djDeckViewModel.lockDjPlayback(false);
				djDeckViewModel.setDjPlaybackState(PttController.PttState.LOCKED);
			}

			@Override
			public void onPttOff(final boolean isMuted, final boolean isLocked)
			{
				chatViewModel.onPttOff(isMuted, isLocked);
				djDeckViewModel.lockDjPlayback(false);
				djDeckViewModel.setDjPlaybackState(PttController.PttState.OFF);
			}
		};

		djDeckViewModel.getDjPlaybackStateLiveData().observe(getViewLifecycleOwner(), this::onPttStateChanged);
		binding.inputBinding.recorderBinding.pushToTalkButton.setEventListener(listener);
	}

	/**
	 * Opens the stage info dialog as a child dialog with no tag.
	 */
	private Unit showAudioStageInfo()
	{
		new AudioStageInfoDialog().show(getChildFragmentManager(), null);
		return Unit.INSTANCE;
	}

	private Unit showConfirmEndStage()
	{
		// Opens the end-stage confirmation as a child dialog with no tag.
		new ConfirmEndStageDialog().show(getChildFragmentManager(), null);
		return Unit.INSTANCE;
	}

	private Unit openSoundConfiguration()
	{
		// The sound settings open only while the fragment still has a context.
		final Context context = getContext();
		if (context != null)
		{
			SoundConfigurationActivity.start(context);
		}
		return Unit.INSTANCE;
	}

	private Unit openMainActivity(final Long groupId)
	{
		// Opens the main activity on the given group's chat.
		ActivityMain.startChatNoUnsubscribe(requireActivity(), groupId, true, true);
		return Unit.INSTANCE;
	}

	private Unit showImageGallery(final ImageClickedDisplayInfo info)
	{
		// The keyboard is hidden first so it does not stay up over the gallery.
		if (keyboardVisible)
		{
			UiHelper.hideSoftInput(getContext(), binding.composeView.getWindowToken());
		}

		ImageGalleryActivity.launchGallery(requireContext(), info.getContactableIdentifier(), info.getCurrent());
		return Unit.INSTANCE;
	}

	private Unit showImageSendingOptions(final KeyboardMediaInfo request)
	{
		final File file = request.getImageFile();
		final String caption = request.getMimeType();
		// Builds the dialog arguments from the request's file, its mime type string and the chat
		// name, with both option flags false.
		final Bundle arguments = ImageSendingOptionsDialog.createArgumentsFromFile(file, caption, contactable == null ? null : contactable.getName(), false, false);
		ImageSendingOptionsDialog.show(getParentFragmentManager(), arguments, this);
		return Unit.INSTANCE;
	}

	private Unit showOptionsDialog(final Long groupId)
	{
		// This fragment is passed as both the join listener and the password listener, so results
		// come back through joinGroup and onPasswordResult.
		GroupJoinDialog.show(getParentFragmentManager(), groupId, this, this);
		return Unit.INSTANCE;
	}

	private Unit showContactableBottomSheet(long contactableId)
	{
		// Opens the sheet for a contact, never a group, with the same screen tag used by
		// openProfileSheet.
		ContactableBottomSheetDialogFragment.show(getParentFragmentManager(),
		                                new ContactableIdentifier(contactableId, false), "chat_screen");
		return Unit.INSTANCE;
	}

	private Unit showChoiceDialog(final Integer choice)
	{
		// Opens the minimum-level dialog with the choice carried by the event.
		MinimumLevelDialog.show(getParentFragmentManager(), choice);
		return Unit.INSTANCE;
	}

	private Unit showTippingDialog(final TipStartParams startParams)
	{
		if (keyboardVisible)
		{
			UiHelper.hideSoftInput(getContext(), binding.composeView.getWindowToken());
		}

		// The tip detail dialog is a child dialog with no tag, opened after any keyboard is
		// hidden.
		MessageTipDetailDialogFragment.show(getChildFragmentManager(), null, startParams);
		return Unit.INSTANCE;
	}

	private Unit showInviteDialog(final long subscriberId)
	{
		// Ids that are not positive are ignored. The sheet is opened for the loaded profile's id
		// and kind.
		if (subscriberId > 0)
		{
			if (keyboardVisible)
			{
				UiHelper.hideSoftInput(getContext(), binding.composeView.getWindowToken());
			}
			ContactBottomSheetDialog.show(getChildFragmentManager(), contactable.getId(), contactable.isGroup(), subscriberId);
		}
		return Unit.INSTANCE;
	}

	private Unit showMessageBottomSheet(Instant timestamp, String message)
	{
		if (keyboardVisible)
		{
			UiHelper.hideSoftInput(getContext(), binding.composeView.getWindowToken());
		}

		// The timestamp is converted to epoch microseconds for the sheet. Without a valid chat id
		// no sheet opens, and the state is recorded as an exception in Crashlytics.
		if (contactableId > 0)
		{
			MessageActionBottomSheet.openSheet(getChildFragmentManager(), null, contactableId, isGroupChat, InstantExtensionKtKt.toEpochMicros(timestamp), message);
		}
		else
		{
			final String errorMessage = "Invalid state: Cannot open message bottom sheet for contactable id: " + contactableId;
			FirebaseCrashlytics.getInstance().recordException(new RuntimeException(errorMessage));
		}

		return Unit.INSTANCE;
	}

	private Unit showInfoSheet(InfoSheetScreen info)
	{
		// Shown only if the manager has a sheet available, and tied to the view's lifecycle.
		infoSheetManager.showInfoSheetIfAvailable(getViewLifecycleOwner().getLifecycle(), info);
		return Unit.INSTANCE;
	}

	private Unit showDialogForResult(final GroupProfileEvents.MessageArgs args)
	{
		// Opens a message dialog from the event's title resource and message, tagged "fChat" in
		// the parent fragment manager.
		MessageDialogFragment.newInstance(args.getTitleResId(), args.getMessage()).show(getParentFragmentManager(), "fChat");
		return Unit.INSTANCE;
	}
}
