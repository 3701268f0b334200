/*
 * Turns a layout id and the tag on its inflated root view into the ViewDataBinding object that
 * binds that layout, and turns a tag string back into its layout id. A static SparseIntArray maps
 * each ResourceIds3 layout id to a local number from 1 to 181. getDataBinder splits that number
 * into blocks of 50 and hands it to one of four create methods, where a switch picks the layout
 * and the tag string picks among its folder variants. A second getDataBinder does the same for
 * roots passed as an array, but covers only six layouts. getLayoutId reads a separate tag-to-id
 * HashMap held in a nested class that is filled on first use, and a missing or unexpected tag on a
 * known layout raises an exception instead of returning a binding.
 */
package com.norverex.android;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;

import com.norverex.android.databinding.FrameLayoutBinding;
import com.norverex.android.databinding.ChatListItemBinding;
import com.norverex.android.databinding.LinearTextBinding;
import com.norverex.android.databinding.LineupGroupBinding;
import com.norverex.android.databinding.AppBarRecyclerBinding;
import com.norverex.android.databinding.ConstraintListBinding;
import com.norverex.android.databinding.MediumEventsBinding;
import com.norverex.android.databinding.ConstraintIconsBinding;
import com.norverex.android.databinding.ProgressBarBinding;
import com.norverex.android.databinding.CardLayoutBinding;
import com.norverex.android.databinding.HomeHeaderBinding;
import com.norverex.android.databinding.CardTextBinding;
import com.norverex.android.databinding.IconTextBinding;
import com.norverex.android.databinding.ProfileScreenBinding;
import com.norverex.android.databinding.ReportFormBinding2;
import com.norverex.android.databinding.ComposeBinding;
import com.norverex.android.databinding.ProfileHeaderBinding;
import com.norverex.android.databinding.UserProfileContentBinding;
import com.norverex.android.databinding.UserProfileBinding2;
import com.norverex.android.databinding.ChatListItemBinding2;
import com.norverex.android.databinding.SmallEventsBinding;
import com.norverex.android.databinding.ProfileCardBinding;
import com.norverex.android.databinding.ProgressFrameBinding2;
import com.norverex.android.databinding.ProgressBinding;
import com.norverex.android.databinding.CardBinding;
import com.norverex.android.databinding.RecyclerBinding2;
import com.norverex.android.databinding.UserProfileBinding3;
import com.norverex.android.databinding.ChatsDisplayItemBinding;
import com.norverex.android.databinding.CharmedAvatarItemBinding;
import com.norverex.android.databinding.FragmentHostBinding;
import com.norverex.android.databinding.ComposeHostBinding3;
import com.norverex.android.databinding.EditHistoryBinding;
import com.norverex.android.databinding.GroupEmptyStateBinding;
import com.norverex.android.databinding.FiveItemLayoutBinding;
import com.norverex.android.databinding.FrameCardBinding;
import com.norverex.android.databinding.SingleTextBinding;
import com.norverex.android.databinding.ProgressFrameBinding3;
import com.norverex.android.databinding.ThreeViewBinding;
import com.norverex.android.databinding.AvatarGridBinding;
import com.norverex.android.databinding.SingleLabelBinding;
import com.norverex.android.databinding.UserProfileSheetBinding;
import com.norverex.android.databinding.PalnavContactItemSuppIconsBinding;
import com.norverex.android.databinding.ViewCharmLeaderboardSnapshotCellBinding;
import com.norverex.android.databinding.AdmissionDialogCaptchaBinding;
import com.norverex.android.databinding.ComposeViewWrapContentBinding;
import com.norverex.android.databinding.FragmentAchievementDetailBinding;
import com.norverex.android.databinding.HomeDashboardBinding;
import com.norverex.android.databinding.FrameTextBinding;
import com.norverex.android.databinding.ButtonCardBinding;
import com.norverex.android.databinding.LeaderboardSnapshotBinding;
import com.norverex.android.databinding.RecyclerSwitchBinding;
import com.norverex.android.databinding.ComposeSimpleBinding;
import com.norverex.android.databinding.FrameImagesBinding;
import com.norverex.android.databinding.ComposeItemBinding2;
import com.norverex.android.databinding.AppBarFrameBinding;
import com.norverex.android.databinding.CardTextBinding2;
import com.norverex.android.databinding.AudioSlotItemBindingImpl;
import com.norverex.android.databinding.ChatContactItemBinding;
import com.norverex.android.databinding.ProfileAvatarBinding;
import com.norverex.android.databinding.WolfLeaderboardBinding;
import com.norverex.android.databinding.FrameTitleBinding;
import com.norverex.android.databinding.LargeGridGroupBinding;
import com.norverex.android.databinding.ProgressOverlayBinding;
import com.norverex.android.databinding.EventAttendBinding;
import com.norverex.android.databinding.ComposeHostBinding5;
import com.norverex.android.databinding.BottomSheetActionsBinding;
import com.norverex.android.databinding.GroupEventLineupBinding;
import com.norverex.android.databinding.ComposeButtonsBinding;
import com.norverex.android.databinding.TextPairBinding;
import com.norverex.android.databinding.AudioStageBinding2;
import com.norverex.android.databinding.ConfettiBinding;
import com.norverex.android.databinding.BlockedListBinding2;
import com.norverex.android.databinding.CharmedAvatarBinding;
import com.norverex.android.databinding.FrameTextBinding4;
import com.norverex.android.databinding.MediumGroupBinding;
import com.norverex.android.databinding.ProgressBinding2;
import com.norverex.android.databinding.ComposeCardBinding;
import com.norverex.android.databinding.EventAttendBinding2;
import com.norverex.android.databinding.TippingBindingImpl;
import com.norverex.android.databinding.AvatarCharmedBindingImpl;
import com.norverex.android.databinding.TintImageBindingImpl;
import com.norverex.android.databinding.ButtonsBindingImpl;
import com.norverex.android.databinding.ImageListBindingImpl;
import com.norverex.android.databinding.BlacklistUrlItemBinding;
import com.norverex.android.databinding.TextInputDialogBinding2;
import com.norverex.android.databinding.LeaderboardFragmentBinding;
import com.norverex.android.databinding.VideoPlayerBinding;
import com.norverex.android.databinding.SmallGroupListBinding;
import com.norverex.android.databinding.LoadingIndicatorBinding;
import com.norverex.android.databinding.ComposeViewBinding;
import com.norverex.android.databinding.ProfileCardBinding2;
import com.norverex.android.databinding.SingleTextBinding2;
import com.norverex.android.databinding.QueueLayoutBinding;
import com.norverex.android.databinding.GroupEventItemBinding;
import com.norverex.android.databinding.ServerSelectionBinding2;
import com.norverex.android.databinding.ListItemBinding;
import com.norverex.android.databinding.BottomSheetBinding2;
import com.norverex.android.databinding.ActionBarBinding;
import com.norverex.android.databinding.ChatFragmentBinding2;
import com.norverex.android.databinding.TextInputFormBinding;
import com.norverex.android.databinding.DiscoveryBinding;
import com.norverex.android.databinding.ProgressBinding4;
import com.norverex.android.databinding.ButtonFrameBinding2;
import com.norverex.android.databinding.ComposeBinding4;
import com.norverex.android.databinding.ImageSwitcherBinding2;
import com.norverex.android.databinding.EditTextFormBinding;
import com.norverex.android.databinding.StatsFragmentBinding;
import com.norverex.android.databinding.ProfileRowBinding;
import com.norverex.android.databinding.TitleTextBinding;
import com.norverex.android.databinding.BottomSheetDialogBinding2;
import com.norverex.android.databinding.RecyclerLayoutBinding;
import com.norverex.android.databinding.ComposeContainerBinding;
import com.norverex.android.databinding.ImageTextBinding;
import com.norverex.android.databinding.ScrollableProfileBinding;
import com.norverex.android.databinding.ProgressOverlayBinding2;
import com.norverex.android.databinding.ButtonFrameBinding4;
import com.norverex.android.databinding.TippingItemBinding2;
import com.norverex.android.databinding.TextSwitcherListBinding;
import com.norverex.android.databinding.EmptyStateListBinding;
import com.norverex.android.databinding.AvatarTextRowBinding;
import com.norverex.android.databinding.RadioOptionBinding;
import com.norverex.android.databinding.RecyclerFrameBinding2;
import com.norverex.android.databinding.BottomSheetBinding5;
import com.norverex.android.databinding.DialogViewBinding;
import com.norverex.android.databinding.LeaderboardBinding;
import com.norverex.android.databinding.StatusTextBinding;
import com.norverex.android.databinding.CardBinding2;
import com.norverex.android.databinding.ProgressBinding5;
import com.norverex.android.databinding.ButtonBinding;
import com.norverex.android.databinding.TextPairBinding2;
import com.norverex.android.databinding.CardProfileBindingImpl;
import com.norverex.android.databinding.UserProfileBindingImpl;
import com.norverex.android.databinding.GroupProfileStatsBinding;
import com.norverex.android.databinding.KonfettiBinding;
import com.norverex.android.databinding.WebViewBinding2;
import com.norverex.android.databinding.ChatBarBindingImpl;
import com.norverex.android.databinding.ChatSearchBindingImpl;
import com.norverex.android.databinding.ContactsEmptyBinding;
import com.norverex.android.databinding.UserProfileBinding6;
import com.norverex.android.databinding.IconTextRowBinding2;
import com.norverex.android.databinding.EventAttendBinding3;
import com.norverex.android.databinding.ProgressBinding6;
import com.norverex.android.databinding.MediumProductsBinding;
import com.norverex.android.databinding.FrameBinding;
import com.norverex.android.databinding.CardBinding3;
import com.norverex.android.databinding.DjDeckBinding2;
import com.norverex.android.databinding.ImageProgressLayoutBinding;
import com.norverex.android.databinding.TwoImageFrameBinding;
import com.norverex.android.databinding.VoiceRecorderBinding;
import com.norverex.android.databinding.PushToTalkBinding;
import com.norverex.android.databinding.EventChangeBinding2;
import com.norverex.android.databinding.EmptyStateListBinding2;
import com.norverex.android.databinding.ProgressBarBinding11;
import com.norverex.android.databinding.EventAttendBinding4;
import com.norverex.android.databinding.FrameProgressBinding;
import com.norverex.android.databinding.SmallProductsBinding;
import com.norverex.android.databinding.ProfileHeaderBinding2;
import com.norverex.android.databinding.ProgressItemBinding2;
import com.norverex.android.databinding.DjControlsBinding;
import com.norverex.android.databinding.AvatarCharmedBinding;
import com.norverex.android.databinding.ItemRowBinding;
import com.norverex.android.databinding.ItemViewBinding;
import com.norverex.android.databinding.ChatSwitchProfileMiniBinding;
import com.norverex.android.databinding.TwoLineTextBinding;
import com.norverex.android.databinding.GroupChangeBinding2;
import com.norverex.android.databinding.DjFragmentBinding;
import com.norverex.android.databinding.LargeGridContainerBinding;
import com.norverex.android.databinding.ProgressBinding8;
import com.norverex.android.databinding.TabsBinding;
import com.norverex.android.databinding.CardBinding4;
import com.norverex.android.databinding.ProgressTextBinding;
import com.norverex.android.databinding.CardImageBinding;
import com.norverex.android.databinding.ConstraintRecyclerBinding;
import com.norverex.android.databinding.ActionToolbarBinding;
import com.norverex.android.databinding.ConstraintTextBinding;
import com.norverex.android.databinding.ConstraintComposeBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The instance has no fields of its own. Every field is static and set in static initializers, so
 * any number of instances behave alike, and the overrides read only that fixed data plus their
 * arguments.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 181 with no gaps, in the order of the layout names. Zero is left
   * unused because SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as an
   * unknown layout. Value 1 falls in block (1 - 1) / 50 = 0, which createFirstGroupBinding
   * handles.
   */
  private static final int LAYOUT_ACHIEVEMENTGRIDCELL = 1;

  private static final int LAYOUT_ACHIEVEMENTHEADER = 2;

  private static final int LAYOUT_ACHIEVEMENTROWCELL = 3;

  private static final int LAYOUT_ACTIVITYACHIEVEMENTDETAIL = 4;

  private static final int LAYOUT_ACTIVITYACHIEVEMENTS = 5;

  private static final int LAYOUT_ACTIVITYAUTHENTICATE = 6;

  private static final int LAYOUT_ACTIVITYDISCOVERYPICKER = 7;

  private static final int LAYOUT_ACTIVITYEXOVIDEOPLAYER = 8;

  private static final int LAYOUT_ACTIVITYGROUPEVENTPROFILECHANGE = 9;

  /**
   * One local number serves both folders of activity_group_profile, the plain layout folder and
   * layout-normal-land. The tag, not this value, decides which of the two binding classes is
   * built.
   */
  private static final int LAYOUT_ACTIVITYGROUPPROFILE = 10;

  private static final int LAYOUT_ACTIVITYGROUPPROFILECONTENT = 11;

  private static final int LAYOUT_ACTIVITYLEADERBOARDDRILLDOWN = 12;

  private static final int LAYOUT_ACTIVITYPAGECONTAINER = 13;

  private static final int LAYOUT_ACTIVITYREPORTCONTACTABLE = 14;

  private static final int LAYOUT_ACTIVITYSOUNDCONFIGURATION = 15;

  private static final int LAYOUT_ADMISSIONDIALOGCAPTCHA = 16;

  /**
   * Value 17 gives (17 - 1) / 50 = 0, so its case sits in the first create method with the other
   * numbers up to 50.
   */
  private static final int LAYOUT_AUDIOSLOTVIEW = 17;

  private static final int LAYOUT_AUDIOSTAGE = 18;

  private static final int LAYOUT_BLACKLISTURLITEM = 19;

  private static final int LAYOUT_BOTTOMSHEETAUDIOSLOT = 20;

  private static final int LAYOUT_BOTTOMSHEETMESSAGE = 21;

  private static final int LAYOUT_BOTTOMSHEETSUBSCRIBER = 22;

  private static final int LAYOUT_CHATBAR = 23;

  private static final int LAYOUT_CHATBARVMBAR = 24;

  private static final int LAYOUT_CHATSWITCHPROFILEVIEW = 25;

  private static final int LAYOUT_CHATSWITCHINGCHATITEMGROUP = 26;

  private static final int LAYOUT_COMPOSEVIEWMAXSIZE = 27;

  private static final int LAYOUT_COMPOSEVIEWMAXWIDTH = 28;

  private static final int LAYOUT_COMPOSEVIEWWRAPCONTENT = 29;

  private static final int LAYOUT_CONTACTABLEITEM = 30;

  private static final int LAYOUT_DIALOGABOUTAPP = 31;

  private static final int LAYOUT_DIALOGEDITTEXTNUMBER = 32;

  private static final int LAYOUT_DIALOGNOTIFICATIONACTION = 33;

  private static final int LAYOUT_DIALOGSTAGETHEMESELECTOR = 34;

  private static final int LAYOUT_DIALOGTIPDETAIL = 35;

  private static final int LAYOUT_DIALOGURLBLACKLIST = 36;

  /**
   * Numbers only say which method and case handle a layout. They are not resource ids and are
   * never handed to the binding classes.
   */
  private static final int LAYOUT_DJMINIVOICEBAR = 37;

  private static final int LAYOUT_DJSOUNDCONFIGLISTITEM = 38;

  private static final int LAYOUT_DJSOUNDPICKERCATEGORYLISTITEM = 39;

  private static final int LAYOUT_DJSOUNDPICKERLISTITEM = 40;

  private static final int LAYOUT_EDITHISTORYFRAGMENT = 41;

  private static final int LAYOUT_FRAGMENTACHIEVEMENTDETAIL = 42;

  private static final int LAYOUT_FRAGMENTACHIEVEMENTSDIRECTORY = 43;

  private static final int LAYOUT_FRAGMENTBLOCKEDLIST = 44;

  private static final int LAYOUT_FRAGMENTCHARMLEADERBOARDDRILLDOWN = 45;

  private static final int LAYOUT_FRAGMENTCHAT = 46;

  private static final int LAYOUT_FRAGMENTCHATS = 47;

  private static final int LAYOUT_FRAGMENTCONTACTABLELEADERBOARDDRILLDOWN = 48;

  private static final int LAYOUT_FRAGMENTCONTACTS = 49;

  /**
   * Value 50 is the top of block 0, since (50 - 1) / 50 = 0. Its case must stay in
   * createFirstGroupBinding, or getDataBinder would send it to a method with no case for it and
   * return null.
   */
  private static final int LAYOUT_FRAGMENTGROUPEVENTCHANGE = 50;

  /**
   * Value 51 gives (51 - 1) / 50 = 1, so the second block, createSecondGroupBinding, starts with
   * this layout.
   */
  private static final int LAYOUT_FRAGMENTGROUPPROFILEEDIT = 51;

  private static final int LAYOUT_FRAGMENTGROUPPROFILELINEUP = 52;

  private static final int LAYOUT_FRAGMENTGROUPPROFILETAB = 53;

  private static final int LAYOUT_FRAGMENTGROUPS = 54;

  private static final int LAYOUT_FRAGMENTHOME = 55;

  private static final int LAYOUT_FRAGMENTLEADERBOARDS = 56;

  /**
   * Shared by the layout-land and plain-folder variants of fragment_my_charms. Each builds a
   * different binding class, chosen by the tag.
   */
  private static final int LAYOUT_FRAGMENTMYCHARMS = 57;

  private static final int LAYOUT_FRAGMENTPAGECONTAINER = 58;

  private static final int LAYOUT_FRAGMENTPAGEPICKER = 59;

  private static final int LAYOUT_FRAGMENTPERSONALLINEUP = 60;

  /**
   * Value 61 serves both the layout-normal-land and the plain-folder tags of
   * fragment_personal_profile, so one case handles two root shapes.
   */
  private static final int LAYOUT_FRAGMENTPERSONALPROFILE = 61;

  private static final int LAYOUT_FRAGMENTSEARCH = 62;

  private static final int LAYOUT_FRAGMENTSOUNDCONFIGURATION = 63;

  private static final int LAYOUT_FRAGMENTSOUNDPICKER = 64;

  /**
   * Value 65 gives (65 - 1) / 50 = 1. Like 61, it covers a layout-normal-land variant and a
   * plain-folder variant.
   */
  private static final int LAYOUT_FRAGMENTUSERPROFILE = 65;

  private static final int LAYOUT_FRAGMENTUSERPROFILECONTENT = 66;

  private static final int LAYOUT_GROUPDISCOVERYCARD = 67;

  private static final int LAYOUT_GROUPEVENTITEM = 68;

  private static final int LAYOUT_GROUPEVENTITEMHEADER = 69;

  private static final int LAYOUT_GROUPEVENTITEMLIVENOW = 70;

  private static final int LAYOUT_GROUPPROFILESTATS = 71;

  private static final int LAYOUT_GROUPSTATSFUNFACT = 72;

  private static final int LAYOUT_GROUPSTATSMOSTMESSAGES = 73;

  private static final int LAYOUT_LAYOUTDJSOUND = 74;

  private static final int LAYOUT_LAYOUTDJSOUNDCONFIG = 75;

  private static final int LAYOUT_LAYOUTDJSOUNDCONFIGLIST = 76;

  private static final int LAYOUT_LINKDISCOVERYCARD = 77;

  private static final int LAYOUT_PALNAVCONTACTITEMNAMEVIEW = 78;

  /**
   * Value 79 is the only layout in block 1 whose binding takes a View array. It is also one of the
   * six cases in the array overload of getDataBinder.
   */
  private static final int LAYOUT_PALNAVCONTACTITEMSUPPICONS = 79;

  private static final int LAYOUT_PERSONALLINEUPACTIVITY = 80;

  private static final int LAYOUT_SERVERSELECTIONDIALOG = 81;

  private static final int LAYOUT_SERVERSELECTIONEDITDIALOG = 82;

  private static final int LAYOUT_SERVERSELECTIONSERVICEEDIT = 83;

  private static final int LAYOUT_SERVERSELECTIONSERVICESELECT = 84;

  private static final int LAYOUT_STAGEPREVIEWITEM = 85;

  /**
   * Value 86 is accepted only with a layout-normal-land tag. No plain-folder tag exists for it in
   * either lookup table.
   */
  private static final int LAYOUT_UMBDIALOGBASE = 86;

  private static final int LAYOUT_USERREPUTATION = 87;

  private static final int LAYOUT_VIEWACCOUNTCARD = 88;

  private static final int LAYOUT_VIEWACCOUNTMENU = 89;

  private static final int LAYOUT_VIEWAVATARLEADERBOARD = 90;

  private static final int LAYOUT_VIEWAVATARLEADERBOARDENTRYCELL = 91;

  private static final int LAYOUT_VIEWCHARMLEADERBOARDSNAPSHOTCELL = 92;

  private static final int LAYOUT_VIEWCHATMESSAGEWRAPPER = 93;

  private static final int LAYOUT_VIEWCREDITLEADERBOARDSNAPSHOTCELL = 94;

  private static final int LAYOUT_VIEWCUSTOMVIDEOCONTROLS = 95;

  private static final int LAYOUT_VIEWDISCOVERYTEXTSECTION = 96;

  private static final int LAYOUT_VIEWELEMENTHEADING = 97;

  private static final int LAYOUT_VIEWELEMENTHORIZONTALLYSCROLLABLECOLLECTION = 98;

  private static final int LAYOUT_VIEWELEMENTHTML = 99;

  /**
   * Value 100 is the top of block 1, since (100 - 1) / 50 = 1.
   */
  private static final int LAYOUT_VIEWELEMENTIMAGE = 100;

  /**
   * Value 101 gives (101 - 1) / 50 = 2 and opens the third block, createThirdGroupBinding.
   */
  private static final int LAYOUT_VIEWELEMENTINFO = 101;

  /**
   * Value 102 has a layout-land variant besides the plain folder. Both share this number, and the
   * tag picks the binding class.
   */
  private static final int LAYOUT_VIEWELEMENTPROMOTIONLARGE = 102;

  private static final int LAYOUT_VIEWELEMENTPROMOTIONMEDIUM = 103;

  private static final int LAYOUT_VIEWELEMENTPROMOTIONSMALL = 104;

  private static final int LAYOUT_VIEWELEMENTSECTIONTITLE = 105;

  private static final int LAYOUT_VIEWELEMENTSUBHEADING = 106;

  private static final int LAYOUT_VIEWELEMENTTEXT = 107;

  private static final int LAYOUT_VIEWELEMENTVIDEO = 108;

  private static final int LAYOUT_VIEWEMAILSIGNIN = 109;

  private static final int LAYOUT_VIEWEMPTYGROUPEVENT = 110;

  private static final int LAYOUT_VIEWEMPTYLEADERBOARD = 111;

  private static final int LAYOUT_VIEWEMPTYSLOTSUMMARY = 112;

  private static final int LAYOUT_VIEWEVENTATTENDPROGRESS = 113;

  private static final int LAYOUT_VIEWEVENTLARGECOLUMNGRIDROW = 114;

  private static final int LAYOUT_VIEWEVENTMEDIUMCOLUMNGRIDROW = 115;

  private static final int LAYOUT_VIEWEVENTSMALLCOLUMNGRIDROW = 116;

  private static final int LAYOUT_VIEWFAILEDTOLOAD = 117;

  private static final int LAYOUT_VIEWFAILEDTOLOADPAGE = 118;

  private static final int LAYOUT_VIEWGROUPLARGECOLUMNGRIDROW = 119;

  private static final int LAYOUT_VIEWGROUPMEDIUMCOLUMNGRIDROW = 120;

  private static final int LAYOUT_VIEWGROUPSMALLCOLUMNGRIDROW = 121;

  private static final int LAYOUT_VIEWHORIZONTALCARDSSECTION = 122;

  private static final int LAYOUT_VIEWIMAGELEADERBOARD = 123;

  private static final int LAYOUT_VIEWIMAGELEADERBOARDENTRYCELL = 124;

  private static final int LAYOUT_VIEWLARGEEVENT = 125;

  /**
   * Value 126 gives (126 - 1) / 50 = 2. Its layout-land and plain-folder tags build two different
   * classes.
   */
  private static final int LAYOUT_VIEWLARGEGRIDEVENT = 126;

  /**
   * Value 127 has the same two-folder split as 126, handled in the same block.
   */
  private static final int LAYOUT_VIEWLARGEGRIDGROUP = 127;

  private static final int LAYOUT_VIEWLARGEGROUP = 128;

  private static final int LAYOUT_VIEWLEADERBOARDSECTIONTITLE = 129;

  private static final int LAYOUT_VIEWLEADERBOARDSNAPSHOT = 130;

  private static final int LAYOUT_VIEWLOADINGCOLLECTIONITEM = 131;

  private static final int LAYOUT_VIEWLOADINGLARGEHORIZONTALEVENT = 132;

  private static final int LAYOUT_VIEWLOADINGLARGEHORIZONTALGROUP = 133;

  private static final int LAYOUT_VIEWLOADINGMEDIUMHORIZONTALEVENT = 134;

  private static final int LAYOUT_VIEWLOADINGMEDIUMHORIZONTALGROUP = 135;

  private static final int LAYOUT_VIEWLOADINGMEDIUMHORIZONTALPRODUCT = 136;

  private static final int LAYOUT_VIEWLOADINGSMALLHORIZONTALEVENT = 137;

  private static final int LAYOUT_VIEWLOADINGSMALLHORIZONTALGROUP = 138;

  private static final int LAYOUT_VIEWLOADINGSMALLHORIZONTALPRODUCT = 139;

  private static final int LAYOUT_VIEWLOADINGTABLEEVENT = 140;

  private static final int LAYOUT_VIEWLOADINGTABLEGROUP = 141;

  private static final int LAYOUT_VIEWLOADINGTABLEPRODUCT = 142;

  private static final int LAYOUT_VIEWLOGINMULTIACCOUNT = 143;

  private static final int LAYOUT_VIEWMEDIUMEVENT = 144;

  private static final int LAYOUT_VIEWMEDIUMGROUP = 145;

  private static final int LAYOUT_VIEWMEDIUMPRODUCT = 146;

  private static final int LAYOUT_VIEWOUTLINEBUTTON = 147;

  private static final int LAYOUT_VIEWPILLBUTTON = 148;

  private static final int LAYOUT_VIEWPLAINBUTTON = 149;

  /**
   * Value 150 is the top of block 2, since (150 - 1) / 50 = 2.
   */
  private static final int LAYOUT_VIEWPRODUCTMEDIUMCOLUMNGRIDROW = 150;

  /**
   * Value 151 gives (151 - 1) / 50 = 3 and opens the last block, createFourthGroupBinding.
   */
  private static final int LAYOUT_VIEWPRODUCTSMALLCOLUMNGRIDROW = 151;

  private static final int LAYOUT_VIEWPUSHTOTALKBUTTON = 152;

  private static final int LAYOUT_VIEWPUSHTOTALKBUTTONHORIZONTAL = 153;

  private static final int LAYOUT_VIEWROWLOADING = 154;

  private static final int LAYOUT_VIEWSMALLEVENT = 155;

  private static final int LAYOUT_VIEWSMALLGROUP = 156;

  private static final int LAYOUT_VIEWSMALLPRODUCT = 157;

  private static final int LAYOUT_VIEWTABLEEVENT = 158;

  private static final int LAYOUT_VIEWTABLEGROUP = 159;

  private static final int LAYOUT_VIEWTABLEPRODUCT = 160;

  private static final int LAYOUT_VIEWTIPDETAILITEM = 161;

  private static final int LAYOUT_VIEWTITLESECTION = 162;

  private static final int LAYOUT_VIEWUNSUPPORTED = 163;

  private static final int LAYOUT_VIEWUSERLEADERBOARDSNAPSHOTCELL = 164;

  private static final int LAYOUT_VIEWWOLFPROGRESS = 165;

  private static final int LAYOUT_WIDGETACHIEVEMENTS = 166;

  private static final int LAYOUT_WIDGETBIGGESTGIFTINGGROUPS = 167;

  private static final int LAYOUT_WIDGETBIGGESTGIFTINGUSERS = 168;

  /**
   * Values 169, 170, 171, 174 and 177 belong to widgets whose bindings take a View array. The
   * single-view path wraps their lone root, and the array overload passes every root.
   */
  private static final int LAYOUT_WIDGETBOTTOMSHEETACTION = 169;

  private static final int LAYOUT_WIDGETBOTTOMSHEETGROUPACTIONS = 170;

  private static final int LAYOUT_WIDGETBOTTOMSHEETTIPPING = 171;

  private static final int LAYOUT_WIDGETHOMETITLE = 172;

  private static final int LAYOUT_WIDGETMESSAGETIPITEM = 173;

  /**
   * Value 174 is one of the array-built layouts in block 3, alongside 169, 170, 171 and 177.
   */
  private static final int LAYOUT_WIDGETMESSAGETIPS = 174;

  private static final int LAYOUT_WIDGETMOSTGIFTEDUSERS = 175;

  private static final int LAYOUT_WIDGETNEWSFEED = 176;

  private static final int LAYOUT_WIDGETPRICEDITEM = 177;

  private static final int LAYOUT_WIDGETPROMOTION = 178;

  private static final int LAYOUT_WIDGETSTORE = 179;

  private static final int LAYOUT_WIDGETTICKER = 180;

  /**
   * Value 181 is the highest local number. It gives (181 - 1) / 50 = 3, and it equals the capacity
   * given to INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static final int LAYOUT_WIDGETTICKERITEM = 181;

  /**
   * Keys are the layout ids callers pass to getDataBinder, and values are the local numbers above.
   * Capacity 181 matches the 181 puts, one per layout. Keys must be distinct: a repeated id would
   * keep only the last put, and the other layout would become unknown.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(181);

  static {
    // Runs once when the class is initialized, before any override can read the array. Folder
    // variants of one layout share one id, so each layout is put only once here even when its case
    // accepts two tags.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.achievementGridCell, LAYOUT_ACHIEVEMENTGRIDCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.achievementHeader, LAYOUT_ACHIEVEMENTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.achievementRowCell, LAYOUT_ACHIEVEMENTROWCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityAchievementDetail, LAYOUT_ACTIVITYACHIEVEMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityAchievements, LAYOUT_ACTIVITYACHIEVEMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityAuthenticate, LAYOUT_ACTIVITYAUTHENTICATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityDiscoveryPicker, LAYOUT_ACTIVITYDISCOVERYPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityExoVideoPlayer, LAYOUT_ACTIVITYEXOVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityGroupEventProfileChange, LAYOUT_ACTIVITYGROUPEVENTPROFILECHANGE);
    // Put once, although its case accepts two tags. The variant is settled by the tag after this
    // lookup, not by a second key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityGroupProfile, LAYOUT_ACTIVITYGROUPPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityGroupProfileContent, LAYOUT_ACTIVITYGROUPPROFILECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityLeaderboardDrilldown, LAYOUT_ACTIVITYLEADERBOARDDRILLDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityPageContainer, LAYOUT_ACTIVITYPAGECONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activityReportContactable, LAYOUT_ACTIVITYREPORTCONTACTABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.activitySoundConfiguration, LAYOUT_ACTIVITYSOUNDCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.admissionDialogCaptcha, LAYOUT_ADMISSIONDIALOGCAPTCHA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.audioSlotView, LAYOUT_AUDIOSLOTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.audioStage, LAYOUT_AUDIOSTAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.blacklistUrlItem, LAYOUT_BLACKLISTURLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.bottomSheetAudioSlot, LAYOUT_BOTTOMSHEETAUDIOSLOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.bottomSheetMessage, LAYOUT_BOTTOMSHEETMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.bottomSheetSubscriber, LAYOUT_BOTTOMSHEETSUBSCRIBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.chatBar, LAYOUT_CHATBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.chatBarVmBar, LAYOUT_CHATBARVMBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.chatSwitchProfileView, LAYOUT_CHATSWITCHPROFILEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.chatSwitchingChatItemGroup, LAYOUT_CHATSWITCHINGCHATITEMGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.composeViewMaxSize, LAYOUT_COMPOSEVIEWMAXSIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.composeViewMaxWidth, LAYOUT_COMPOSEVIEWMAXWIDTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.composeViewWrapContent, LAYOUT_COMPOSEVIEWWRAPCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.contactableItem, LAYOUT_CONTACTABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.dialogAboutApp, LAYOUT_DIALOGABOUTAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.dialogEdittextNumber, LAYOUT_DIALOGEDITTEXTNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.dialogNotificationAction, LAYOUT_DIALOGNOTIFICATIONACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.dialogStageThemeSelector, LAYOUT_DIALOGSTAGETHEMESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.dialogTipDetail, LAYOUT_DIALOGTIPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.dialogUrlBlacklist, LAYOUT_DIALOGURLBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.djMiniVoiceBar, LAYOUT_DJMINIVOICEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.djSoundConfigListItem, LAYOUT_DJSOUNDCONFIGLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.djSoundPickerCategoryListItem, LAYOUT_DJSOUNDPICKERCATEGORYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.djSoundPickerListItem, LAYOUT_DJSOUNDPICKERLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.editHistoryFragment, LAYOUT_EDITHISTORYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentAchievementDetail, LAYOUT_FRAGMENTACHIEVEMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentAchievementsDirectory, LAYOUT_FRAGMENTACHIEVEMENTSDIRECTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentBlockedList, LAYOUT_FRAGMENTBLOCKEDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentCharmLeaderboardDrilldown, LAYOUT_FRAGMENTCHARMLEADERBOARDDRILLDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentChat, LAYOUT_FRAGMENTCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentChats, LAYOUT_FRAGMENTCHATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentContactableLeaderboardDrilldown, LAYOUT_FRAGMENTCONTACTABLELEADERBOARDDRILLDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentContacts, LAYOUT_FRAGMENTCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentGroupEventChange, LAYOUT_FRAGMENTGROUPEVENTCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentGroupProfileEdit, LAYOUT_FRAGMENTGROUPPROFILEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentGroupProfileLineup, LAYOUT_FRAGMENTGROUPPROFILELINEUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentGroupProfileTab, LAYOUT_FRAGMENTGROUPPROFILETAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentGroups, LAYOUT_FRAGMENTGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentHome, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentLeaderboards, LAYOUT_FRAGMENTLEADERBOARDS);
    // One entry covers both fragment_my_charms folders. The layout-land and plain tags both reach
    // local number 57.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentMyCharms, LAYOUT_FRAGMENTMYCHARMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentPageContainer, LAYOUT_FRAGMENTPAGECONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentPagePicker, LAYOUT_FRAGMENTPAGEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentPersonalLineup, LAYOUT_FRAGMENTPERSONALLINEUP);
    // One entry for fragment_personal_profile. Its layout-normal-land and plain-folder roots both
    // map to 61 and are told apart by their tags.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentPersonalProfile, LAYOUT_FRAGMENTPERSONALPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentSearch, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentSoundConfiguration, LAYOUT_FRAGMENTSOUNDCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentSoundPicker, LAYOUT_FRAGMENTSOUNDPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentUserProfile, LAYOUT_FRAGMENTUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.fragmentUserProfileContent, LAYOUT_FRAGMENTUSERPROFILECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.groupDiscoveryCard, LAYOUT_GROUPDISCOVERYCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.groupEventItem, LAYOUT_GROUPEVENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.groupEventItemHeader, LAYOUT_GROUPEVENTITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.groupEventItemLiveNow, LAYOUT_GROUPEVENTITEMLIVENOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.groupProfileStats, LAYOUT_GROUPPROFILESTATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.groupStatsFunFact, LAYOUT_GROUPSTATSFUNFACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.groupStatsMostMessages, LAYOUT_GROUPSTATSMOSTMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.layoutDjSound, LAYOUT_LAYOUTDJSOUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.layoutDjSoundConfig, LAYOUT_LAYOUTDJSOUNDCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.layoutDjSoundConfigList, LAYOUT_LAYOUTDJSOUNDCONFIGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.linkDiscoveryCard, LAYOUT_LINKDISCOVERYCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.palnavContactItemNameView, LAYOUT_PALNAVCONTACTITEMNAMEVIEW);
    // This id leads to a binding built from a View array. The single-view path wraps the root, and
    // the array path forwards the whole array.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.palnavContactItemSuppIcons, LAYOUT_PALNAVCONTACTITEMSUPPICONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.personalLineupActivity, LAYOUT_PERSONALLINEUPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.serverSelectionDialog, LAYOUT_SERVERSELECTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.serverSelectionEditDialog, LAYOUT_SERVERSELECTIONEDITDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.serverSelectionServiceEdit, LAYOUT_SERVERSELECTIONSERVICEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.serverSelectionServiceSelect, LAYOUT_SERVERSELECTIONSERVICESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.stagePreviewItem, LAYOUT_STAGEPREVIEWITEM);
    // Mapped like every other layout, but its case accepts only the layout-normal-land tag. A root
    // tagged with the plain layout folder throws there.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.umbDialogBase, LAYOUT_UMBDIALOGBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.userReputation, LAYOUT_USERREPUTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewAccountCard, LAYOUT_VIEWACCOUNTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewAccountMenu, LAYOUT_VIEWACCOUNTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewAvatarLeaderboard, LAYOUT_VIEWAVATARLEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewAvatarLeaderboardEntryCell, LAYOUT_VIEWAVATARLEADERBOARDENTRYCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewCharmLeaderboardSnapshotCell, LAYOUT_VIEWCHARMLEADERBOARDSNAPSHOTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewChatMessageWrapper, LAYOUT_VIEWCHATMESSAGEWRAPPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewCreditLeaderboardSnapshotCell, LAYOUT_VIEWCREDITLEADERBOARDSNAPSHOTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewCustomVideoControls, LAYOUT_VIEWCUSTOMVIDEOCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewDiscoveryTextSection, LAYOUT_VIEWDISCOVERYTEXTSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementHeading, LAYOUT_VIEWELEMENTHEADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementHorizontallyScrollableCollection, LAYOUT_VIEWELEMENTHORIZONTALLYSCROLLABLECOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementHtml, LAYOUT_VIEWELEMENTHTML);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementImage, LAYOUT_VIEWELEMENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementInfo, LAYOUT_VIEWELEMENTINFO);
    // Both folder variants of view_element_promotion_large arrive through this one id and are
    // split by tag in createThirdGroupBinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementPromotionLarge, LAYOUT_VIEWELEMENTPROMOTIONLARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementPromotionMedium, LAYOUT_VIEWELEMENTPROMOTIONMEDIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementPromotionSmall, LAYOUT_VIEWELEMENTPROMOTIONSMALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementSectionTitle, LAYOUT_VIEWELEMENTSECTIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementSubHeading, LAYOUT_VIEWELEMENTSUBHEADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementText, LAYOUT_VIEWELEMENTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewElementVideo, LAYOUT_VIEWELEMENTVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewEmailSignIn, LAYOUT_VIEWEMAILSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewEmptyGroupEvent, LAYOUT_VIEWEMPTYGROUPEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewEmptyLeaderboard, LAYOUT_VIEWEMPTYLEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewEmptySlotSummary, LAYOUT_VIEWEMPTYSLOTSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewEventAttendProgress, LAYOUT_VIEWEVENTATTENDPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewEventLargeColumnGridRow, LAYOUT_VIEWEVENTLARGECOLUMNGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewEventMediumColumnGridRow, LAYOUT_VIEWEVENTMEDIUMCOLUMNGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewEventSmallColumnGridRow, LAYOUT_VIEWEVENTSMALLCOLUMNGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewFailedToLoad, LAYOUT_VIEWFAILEDTOLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewFailedToLoadPage, LAYOUT_VIEWFAILEDTOLOADPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewGroupLargeColumnGridRow, LAYOUT_VIEWGROUPLARGECOLUMNGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewGroupMediumColumnGridRow, LAYOUT_VIEWGROUPMEDIUMCOLUMNGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewGroupSmallColumnGridRow, LAYOUT_VIEWGROUPSMALLCOLUMNGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewHorizontalCardsSection, LAYOUT_VIEWHORIZONTALCARDSSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewImageLeaderboard, LAYOUT_VIEWIMAGELEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewImageLeaderboardEntryCell, LAYOUT_VIEWIMAGELEADERBOARDENTRYCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLargeEvent, LAYOUT_VIEWLARGEEVENT);
    // Two entries here, 126 and 127, stand for layouts that each have a layout-land twin. The
    // twins share the id and differ only in the tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLargeGridEvent, LAYOUT_VIEWLARGEGRIDEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLargeGridGroup, LAYOUT_VIEWLARGEGRIDGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLargeGroup, LAYOUT_VIEWLARGEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLeaderboardSectionTitle, LAYOUT_VIEWLEADERBOARDSECTIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLeaderboardSnapshot, LAYOUT_VIEWLEADERBOARDSNAPSHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingCollectionItem, LAYOUT_VIEWLOADINGCOLLECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingLargeHorizontalEvent, LAYOUT_VIEWLOADINGLARGEHORIZONTALEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingLargeHorizontalGroup, LAYOUT_VIEWLOADINGLARGEHORIZONTALGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingMediumHorizontalEvent, LAYOUT_VIEWLOADINGMEDIUMHORIZONTALEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingMediumHorizontalGroup, LAYOUT_VIEWLOADINGMEDIUMHORIZONTALGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingMediumHorizontalProduct, LAYOUT_VIEWLOADINGMEDIUMHORIZONTALPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingSmallHorizontalEvent, LAYOUT_VIEWLOADINGSMALLHORIZONTALEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingSmallHorizontalGroup, LAYOUT_VIEWLOADINGSMALLHORIZONTALGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingSmallHorizontalProduct, LAYOUT_VIEWLOADINGSMALLHORIZONTALPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingTableEvent, LAYOUT_VIEWLOADINGTABLEEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingTableGroup, LAYOUT_VIEWLOADINGTABLEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoadingTableProduct, LAYOUT_VIEWLOADINGTABLEPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewLoginMultiAccount, LAYOUT_VIEWLOGINMULTIACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewMediumEvent, LAYOUT_VIEWMEDIUMEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewMediumGroup, LAYOUT_VIEWMEDIUMGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewMediumProduct, LAYOUT_VIEWMEDIUMPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewOutlineButton, LAYOUT_VIEWOUTLINEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewPillButton, LAYOUT_VIEWPILLBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewPlainButton, LAYOUT_VIEWPLAINBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewProductMediumColumnGridRow, LAYOUT_VIEWPRODUCTMEDIUMCOLUMNGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewProductSmallColumnGridRow, LAYOUT_VIEWPRODUCTSMALLCOLUMNGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewPushToTalkButton, LAYOUT_VIEWPUSHTOTALKBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewPushToTalkButtonHorizontal, LAYOUT_VIEWPUSHTOTALKBUTTONHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewRowLoading, LAYOUT_VIEWROWLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewSmallEvent, LAYOUT_VIEWSMALLEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewSmallGroup, LAYOUT_VIEWSMALLGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewSmallProduct, LAYOUT_VIEWSMALLPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewTableEvent, LAYOUT_VIEWTABLEEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewTableGroup, LAYOUT_VIEWTABLEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewTableProduct, LAYOUT_VIEWTABLEPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewTipDetailItem, LAYOUT_VIEWTIPDETAILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewTitleSection, LAYOUT_VIEWTITLESECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewUnsupported, LAYOUT_VIEWUNSUPPORTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewUserLeaderboardSnapshotCell, LAYOUT_VIEWUSERLEADERBOARDSNAPSHOTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.viewWolfProgress, LAYOUT_VIEWWOLFPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetAchievements, LAYOUT_WIDGETACHIEVEMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetBiggestGiftingGroups, LAYOUT_WIDGETBIGGESTGIFTINGGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetBiggestGiftingUsers, LAYOUT_WIDGETBIGGESTGIFTINGUSERS);
    // These puts for 169, 170 and 171 lead to bindings that take View arrays. They are three of
    // the six layouts the array overload can build.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetBottomSheetAction, LAYOUT_WIDGETBOTTOMSHEETACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetBottomSheetGroupActions, LAYOUT_WIDGETBOTTOMSHEETGROUPACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetBottomSheetTipping, LAYOUT_WIDGETBOTTOMSHEETTIPPING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetHomeTitle, LAYOUT_WIDGETHOMETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetMessageTipItem, LAYOUT_WIDGETMESSAGETIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetMessageTips, LAYOUT_WIDGETMESSAGETIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetMostGiftedUsers, LAYOUT_WIDGETMOSTGIFTEDUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetNewsFeed, LAYOUT_WIDGETNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetPricedItem, LAYOUT_WIDGETPRICEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetPromotion, LAYOUT_WIDGETPROMOTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetStore, LAYOUT_WIDGETSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetTicker, LAYOUT_WIDGETTICKER);
    // Last of the 181 puts. A new layout needs its put here, its constant, a case in the create
    // method for its block, and its tag in InnerLayoutIdLookup, or the two lookups and the
    // dispatch disagree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIds3.widgetTickerItem, LAYOUT_WIDGETTICKERITEM);
  }

  /**
   * Names the one other mapper this one relies on, the data binding library's base adapters
   * mapper. The list is built anew on each call, with room for exactly that entry.
   */
  @Override
  public List collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Single-root entry point. It turns the layout id into a local number, rejects an untagged root
   * of a known layout, then forwards to the create method for the number's block. An unknown id
   * gives null without the view being read.
   */
  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for an id that was never put in the static block, such as a
    // layout this mapper does not know, and 0 fails the next test.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only 1 to 181 are stored, so a positive value means a known layout. The tag is read only
    // after this check, so an unknown layout returns null even when its root has no tag.
    if(localizedLayoutId > 0) {
      // The tag carries the layout folder and file name, such as layout/chat_bar_0 or
      // layout-land/fragment_my_charms_0. It picks the binding class when a layout has folder
      // variants.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to any variant, so it fails here
      // with RuntimeException instead of reaching a case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in blocks of 50 per method
      switch((localizedLayoutId - 1) / 50) {
        // Block 0 covers local numbers 1 to 50, since (n - 1) / 50 is 0 for both n = 1 and n = 50.
        case 0: {
          return createFirstGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 1 covers 51 to 100. Both (51 - 1) / 50 and (100 - 1) / 50 give 1, while 101 gives
        // 2.
        case 1: {
          return createSecondGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 2 covers 101 to 150. For example, LAYOUT_VIEWLARGEGRIDEVENT is 126, which gives
        // (126 - 1) / 50 = 2.
        case 2: {
          return createThirdGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Block 3 covers 151 to 181, the last 31 layouts. A number of 201 or more would give 4,
        // which has no case, so the method would fall through to null.
        case 3: {
          return createFourthGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for ids missing from INTERNAL_LAYOUT_ID_LOOKUP, and for any block number without a
    // case.
    return null;
  }

  /**
   * Builds the binding for local numbers 1 to 50. Each case tests the tag against its accepted
   * strings and ends in a throw, so a known layout never falls through into the next case. The
   * final null is reached only by a number with no case here.
   */
  private final androidx.databinding.ViewDataBinding createFirstGroupBinding(
      androidx.databinding.DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_ACHIEVEMENTGRIDCELL: {
        // equals is called on the literal, so a tag of another type, such as an Integer, is
        // unequal and the case throws. The whole string must match, folder prefix and trailing _0
        // included.
        if ("layout/achievement_grid_cell_0".equals(tag)) {
          // The caller's bindingComponent and the root view go straight to the constructor. This
          // method neither reads nor checks the component.
          return new com.norverex.android.databinding.ThreeImageBinding(bindingComponent, view);
        }
        // The message joins the layout name and the received tag through string concatenation, so
        // a wrong folder or suffix shows in the exception text.
        throw new IllegalArgumentException("The tag for achievement_grid_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_ACHIEVEMENTHEADER: {
        if ("layout/achievement_header_0".equals(tag)) {
          return new com.norverex.android.databinding.TintImageRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for achievement_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ACHIEVEMENTROWCELL: {
        if ("layout/achievement_row_cell_0".equals(tag)) {
          return new com.norverex.android.databinding.AchievementRowCellBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for achievement_row_cell is invalid. Received: " + tag);
      }
      // Layout and binding class names differ here and in most cases. The tag string and the class
      // in the return are what tie a layout to its binding, whatever the names suggest.
      case  LAYOUT_ACTIVITYACHIEVEMENTDETAIL: {
        if ("layout/activity_achievement_detail_0".equals(tag)) {
          return new com.norverex.android.databinding.AppBarLinearBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_achievement_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYACHIEVEMENTS: {
        if ("layout/activity_achievements_0".equals(tag)) {
          return new com.norverex.android.databinding.AppBarContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_achievements is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAUTHENTICATE: {
        if ("layout/activity_authenticate_0".equals(tag)) {
          return new com.norverex.android.databinding.MainScreenBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authenticate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDISCOVERYPICKER: {
        if ("layout/activity_discovery_picker_0".equals(tag)) {
          return new com.norverex.android.databinding.AppBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_discovery_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEXOVIDEOPLAYER: {
        if ("layout/activity_exo_video_player_0".equals(tag)) {
          return new com.norverex.android.databinding.PlayerBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_exo_video_player is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYGROUPEVENTPROFILECHANGE: {
        if ("layout/activity_group_event_profile_change_0".equals(tag)) {
          return new com.norverex.android.databinding.AppBarBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_event_profile_change is invalid. Received: " + tag);
      }
      // Local number 10 has two folder variants. The plain layout folder builds
      // GroupProfileBinding2 and layout-normal-land builds GroupProfileBinding3. Any other prefix,
      // such as layout-land, throws.
      case  LAYOUT_ACTIVITYGROUPPROFILE: {
        if ("layout/activity_group_profile_0".equals(tag)) {
          return new com.norverex.android.databinding.GroupProfileBinding2(bindingComponent, view);
        }
        // This test comes after the plain-folder test, but the order has no effect, since one
        // string cannot equal both literals.
        if ("layout-normal-land/activity_group_profile_0".equals(tag)) {
          return new com.norverex.android.databinding.GroupProfileBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYGROUPPROFILECONTENT: {
        if ("layout/activity_group_profile_content_0".equals(tag)) {
          return new com.norverex.android.databinding.GroupProfileBinding5(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_group_profile_content is invalid. Received: " + tag);
      }
      // Local number 12 gives (12 - 1) / 50 = 0, so the case sits in this first method, like every
      // number up to 50.
      case  LAYOUT_ACTIVITYLEADERBOARDDRILLDOWN: {
        if ("layout/activity_leaderboard_drilldown_0".equals(tag)) {
          return new TabsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_leaderboard_drilldown is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPAGECONTAINER: {
        if ("layout/activity_page_container_0".equals(tag)) {
          return new FrameLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_page_container is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREPORTCONTACTABLE: {
        if ("layout/activity_report_contactable_0".equals(tag)) {
          return new ReportFormBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_report_contactable is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSOUNDCONFIGURATION: {
        if ("layout/activity_sound_configuration_0".equals(tag)) {
          return new FragmentHostBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_sound_configuration is invalid. Received: " + tag);
      }
      case  LAYOUT_ADMISSIONDIALOGCAPTCHA: {
        if ("layout/admission_dialog_captcha_0".equals(tag)) {
          return new AdmissionDialogCaptchaBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for admission_dialog_captcha is invalid. Received: " + tag);
      }
      // Only the plain layout folder is accepted for audio_slot_view, so a root inflated from any
      // other folder fails with IllegalArgumentException.
      case  LAYOUT_AUDIOSLOTVIEW: {
        if ("layout/audio_slot_view_0".equals(tag)) {
          return new AudioSlotItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for audio_slot_view is invalid. Received: " + tag);
      }
      case  LAYOUT_AUDIOSTAGE: {
        if ("layout/audio_stage_0".equals(tag)) {
          return new AudioStageBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for audio_stage is invalid. Received: " + tag);
      }
      case  LAYOUT_BLACKLISTURLITEM: {
        if ("layout/blacklist_url_item_0".equals(tag)) {
          return new BlacklistUrlItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for blacklist_url_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETAUDIOSLOT: {
        if ("layout/bottom_sheet_audio_slot_0".equals(tag)) {
          return new BottomSheetBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_audio_slot is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETMESSAGE: {
        if ("layout/bottom_sheet_message_0".equals(tag)) {
          return new BottomSheetDialogBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_message is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETSUBSCRIBER: {
        if ("layout/bottom_sheet_subscriber_0".equals(tag)) {
          return new BottomSheetBinding5(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_subscriber is invalid. Received: " + tag);
      }
      // Local number 23. The exact string layout/chat_bar_0 is the only way to get
      // ChatBarBindingImpl from this mapper.
      case  LAYOUT_CHATBAR: {
        if ("layout/chat_bar_0".equals(tag)) {
          return new ChatBarBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATBARVMBAR: {
        if ("layout/chat_bar_vm_bar_0".equals(tag)) {
          return new VoiceRecorderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_bar_vm_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATSWITCHPROFILEVIEW: {
        if ("layout/chat_switch_profile_view_0".equals(tag)) {
          return new ChatSwitchProfileMiniBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_switch_profile_view is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATSWITCHINGCHATITEMGROUP: {
        if ("layout/chat_switching_chat_item_group_0".equals(tag)) {
          return new ChatListItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_switching_chat_item_group is invalid. Received: " + tag);
      }
      case  LAYOUT_COMPOSEVIEWMAXSIZE: {
        if ("layout/compose_view_max_size_0".equals(tag)) {
          return new ComposeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for compose_view_max_size is invalid. Received: " + tag);
      }
      case  LAYOUT_COMPOSEVIEWMAXWIDTH: {
        if ("layout/compose_view_max_width_0".equals(tag)) {
          return new ComposeHostBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for compose_view_max_width is invalid. Received: " + tag);
      }
      case  LAYOUT_COMPOSEVIEWWRAPCONTENT: {
        if ("layout/compose_view_wrap_content_0".equals(tag)) {
          return new ComposeViewWrapContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for compose_view_wrap_content is invalid. Received: " + tag);
      }
      // Local number 30. Its single accepted tag builds ChatContactItemBinding, and a different
      // tag never falls into the next case because of the throw.
      case  LAYOUT_CONTACTABLEITEM: {
        if ("layout/contactable_item_0".equals(tag)) {
          return new ChatContactItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for contactable_item is invalid. Received: " + tag);
      }
      // The constant is named DIALOGABOUTAPP, but the accepted tag and the error message both use
      // dialog_about_norverex. The tag string, not the constant name, must match the inflated
      // view's tag.
      case  LAYOUT_DIALOGABOUTAPP: {
        if ("layout/dialog_about_norverex_0".equals(tag)) {
          return new ConfettiBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_about_norverex is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDITTEXTNUMBER: {
        if ("layout/dialog_edittext_number_0".equals(tag)) {
          return new TextInputDialogBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edittext_number is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNOTIFICATIONACTION: {
        if ("layout/dialog_notification_action_0".equals(tag)) {
          return new ActionBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_notification_action is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSTAGETHEMESELECTOR: {
        if ("layout/dialog_stage_theme_selector_0".equals(tag)) {
          return new RecyclerLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_stage_theme_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTIPDETAIL: {
        if ("layout/dialog_tip_detail_0".equals(tag)) {
          return new DialogViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_tip_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGURLBLACKLIST: {
        if ("layout/dialog_url_blacklist_0".equals(tag)) {
          return new ChatSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_url_blacklist is invalid. Received: " + tag);
      }
      case  LAYOUT_DJMINIVOICEBAR: {
        if ("layout/dj_mini_voice_bar_0".equals(tag)) {
          return new PushToTalkBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dj_mini_voice_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_DJSOUNDCONFIGLISTITEM: {
        if ("layout/dj_sound_config_list_item_0".equals(tag)) {
          return new TwoLineTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dj_sound_config_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DJSOUNDPICKERCATEGORYLISTITEM: {
        if ("layout/dj_sound_picker_category_list_item_0".equals(tag)) {
          return new LinearTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dj_sound_picker_category_list_item is invalid. Received: " + tag);
      }
      // Local number 40, still in block 0, since (40 - 1) / 50 = 0.
      case  LAYOUT_DJSOUNDPICKERLISTITEM: {
        if ("layout/dj_sound_picker_list_item_0".equals(tag)) {
          return new ProfileHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dj_sound_picker_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITHISTORYFRAGMENT: {
        if ("layout/edit_history_fragment_0".equals(tag)) {
          return new EditHistoryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for edit_history_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACHIEVEMENTDETAIL: {
        if ("layout/fragment_achievement_detail_0".equals(tag)) {
          return new FragmentAchievementDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_achievement_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTACHIEVEMENTSDIRECTORY: {
        if ("layout/fragment_achievements_directory_0".equals(tag)) {
          return new ProfileAvatarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_achievements_directory is invalid. Received: " + tag);
      }
      // Local number 44 accepts only the plain-folder tag of fragment_blocked_list.
      case  LAYOUT_FRAGMENTBLOCKEDLIST: {
        if ("layout/fragment_blocked_list_0".equals(tag)) {
          return new BlockedListBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_blocked_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHARMLEADERBOARDDRILLDOWN: {
        if ("layout/fragment_charm_leaderboard_drilldown_0".equals(tag)) {
          return new LeaderboardFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_charm_leaderboard_drilldown is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHAT: {
        if ("layout/fragment_chat_0".equals(tag)) {
          return new ChatFragmentBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHATS: {
        if ("layout/fragment_chats_0".equals(tag)) {
          return new ComposeContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chats is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTABLELEADERBOARDDRILLDOWN: {
        if ("layout/fragment_contactable_leaderboard_drilldown_0".equals(tag)) {
          return new LeaderboardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contactable_leaderboard_drilldown is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTS: {
        if ("layout/fragment_contacts_0".equals(tag)) {
          return new ContactsEmptyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contacts is invalid. Received: " + tag);
      }
      // Local number 50, the top of block 0. Moving this case into another create method without
      // renumbering would make getDataBinder send 50 here and find nothing.
      case  LAYOUT_FRAGMENTGROUPEVENTCHANGE: {
        if ("layout/fragment_group_event_change_0".equals(tag)) {
          return new EventChangeBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_group_event_change is invalid. Received: " + tag);
      }
    }
    // Reached only if getDataBinder forwards a number from 1 to 50 that has no case here. Every
    // number in that range currently has one.
    return null;
  }

  /**
   * Builds bindings for 51 to 100, with the same tag-then-throw pattern. This block holds four
   * layouts with folder variants and the first layout whose binding is built from a one-element
   * view array.
   */
  private final androidx.databinding.ViewDataBinding createSecondGroupBinding(
      androidx.databinding.DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Local number 51, the first of block 1, since (51 - 1) / 50 = 1.
      case  LAYOUT_FRAGMENTGROUPPROFILEEDIT: {
        if ("layout/fragment_group_profile_edit_0".equals(tag)) {
          return new GroupChangeBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_group_profile_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGROUPPROFILELINEUP: {
        if ("layout/fragment_group_profile_lineup_0".equals(tag)) {
          return new LineupGroupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_group_profile_lineup is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGROUPPROFILETAB: {
        if ("layout/fragment_group_profile_tab_0".equals(tag)) {
          return new UserProfileContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_group_profile_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGROUPS: {
        if ("layout/fragment_groups_0".equals(tag)) {
          return new GroupEmptyStateBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_groups is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOME: {
        if ("layout/fragment_home_0".equals(tag)) {
          return new HomeDashboardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEADERBOARDS: {
        if ("layout/fragment_leaderboards_0".equals(tag)) {
          return new WolfLeaderboardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_leaderboards is invalid. Received: " + tag);
      }
      // Local number 57. The layout-land tag builds AvatarCharmedBindingImpl and the plain-folder
      // tag builds CharmedAvatarBinding. A layout-normal-land tag matches neither and throws.
      case  LAYOUT_FRAGMENTMYCHARMS: {
        if ("layout-land/fragment_my_charms_0".equals(tag)) {
          return new AvatarCharmedBindingImpl(bindingComponent, view);
        }
        if ("layout/fragment_my_charms_0".equals(tag)) {
          return new CharmedAvatarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_charms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPAGECONTAINER: {
        if ("layout/fragment_page_container_0".equals(tag)) {
          return new QueueLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_page_container is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPAGEPICKER: {
        if ("layout/fragment_page_picker_0".equals(tag)) {
          return new EditTextFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_page_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERSONALLINEUP: {
        if ("layout/fragment_personal_lineup_0".equals(tag)) {
          return new EmptyStateListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_personal_lineup is invalid. Received: " + tag);
      }
      // The layout-normal-land variant builds UserProfileBinding6 and the default variant builds
      // UserProfileBindingImpl. Any other prefix throws.
      case  LAYOUT_FRAGMENTPERSONALPROFILE: {
        if ("layout-normal-land/fragment_personal_profile_0".equals(tag)) {
          return new UserProfileBinding6(bindingComponent, view);
        }
        if ("layout/fragment_personal_profile_0".equals(tag)) {
          return new UserProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_personal_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCH: {
        if ("layout/fragment_search_0".equals(tag)) {
          return new EmptyStateListBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSOUNDCONFIGURATION: {
        if ("layout/fragment_sound_configuration_0".equals(tag)) {
          return new DjFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sound_configuration is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSOUNDPICKER: {
        if ("layout/fragment_sound_picker_0".equals(tag)) {
          return new AppBarRecyclerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sound_picker is invalid. Received: " + tag);
      }
      // Local number 65. layout-normal-land builds UserProfileBinding3 and the plain folder builds
      // UserProfileBinding2.
      case  LAYOUT_FRAGMENTUSERPROFILE: {
        if ("layout-normal-land/fragment_user_profile_0".equals(tag)) {
          return new UserProfileBinding3(bindingComponent, view);
        }
        if ("layout/fragment_user_profile_0".equals(tag)) {
          return new UserProfileBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSERPROFILECONTENT: {
        if ("layout/fragment_user_profile_content_0".equals(tag)) {
          return new UserProfileSheetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_profile_content is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPDISCOVERYCARD: {
        if ("layout/group_discovery_card_0".equals(tag)) {
          return new ComposeItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_discovery_card is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPEVENTITEM: {
        if ("layout/group_event_item_0".equals(tag)) {
          return new GroupEventLineupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_event_item is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPEVENTITEMHEADER: {
        if ("layout/group_event_item_header_0".equals(tag)) {
          return new TintImageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_event_item_header is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPEVENTITEMLIVENOW: {
        if ("layout/group_event_item_live_now_0".equals(tag)) {
          return new GroupEventItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_event_item_live_now is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPPROFILESTATS: {
        if ("layout/group_profile_stats_0".equals(tag)) {
          return new StatsFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_profile_stats is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPSTATSFUNFACT: {
        if ("layout/group_stats_fun_fact_0".equals(tag)) {
          return new AvatarTextRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_stats_fun_fact is invalid. Received: " + tag);
      }
      case  LAYOUT_GROUPSTATSMOSTMESSAGES: {
        if ("layout/group_stats_most_messages_0".equals(tag)) {
          return new GroupProfileStatsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_stats_most_messages is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDJSOUND: {
        if ("layout/layout_dj_sound_0".equals(tag)) {
          return new DjDeckBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_dj_sound is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDJSOUNDCONFIG: {
        if ("layout/layout_dj_sound_config_0".equals(tag)) {
          return new DjControlsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_dj_sound_config is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDJSOUNDCONFIGLIST: {
        if ("layout/layout_dj_sound_config_list_0".equals(tag)) {
          return new ConstraintRecyclerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_dj_sound_config_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LINKDISCOVERYCARD: {
        if ("layout/link_discovery_card_0".equals(tag)) {
          return new IconTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for link_discovery_card is invalid. Received: " + tag);
      }
      case  LAYOUT_PALNAVCONTACTITEMNAMEVIEW: {
        if ("layout/palnav_contact_item_name_view_0".equals(tag)) {
          return new ChatsDisplayItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for palnav_contact_item_name_view is invalid. Received: " + tag);
      }
      // One of six layouts whose binding class takes a View array. Here the lone root is wrapped
      // in a one-element array, so the single-view entry point can still build it, while the array
      // overload of getDataBinder passes every root.
      case  LAYOUT_PALNAVCONTACTITEMSUPPICONS: {
        if ("layout/palnav_contact_item_supp_icons_0".equals(tag)) {
          return new PalnavContactItemSuppIconsBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for palnav_contact_item_supp_icons is invalid. Received: " + tag);
      }
      case  LAYOUT_PERSONALLINEUPACTIVITY: {
        if ("layout/personal_lineup_activity_0".equals(tag)) {
          return new AppBarFrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for personal_lineup_activity is invalid. Received: " + tag);
      }
      // Local number 81 builds ComposeButtonsBinding from the plain-folder tag only.
      case  LAYOUT_SERVERSELECTIONDIALOG: {
        if ("layout/server_selection_dialog_0".equals(tag)) {
          return new ComposeButtonsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for server_selection_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SERVERSELECTIONEDITDIALOG: {
        if ("layout/server_selection_edit_dialog_0".equals(tag)) {
          return new ButtonsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for server_selection_edit_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SERVERSELECTIONSERVICEEDIT: {
        if ("layout/server_selection_service_edit_0".equals(tag)) {
          return new ServerSelectionBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for server_selection_service_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_SERVERSELECTIONSERVICESELECT: {
        if ("layout/server_selection_service_select_0".equals(tag)) {
          return new ProfileRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for server_selection_service_select is invalid. Received: " + tag);
      }
      case  LAYOUT_STAGEPREVIEWITEM: {
        if ("layout/stage_preview_item_0".equals(tag)) {
          return new RadioOptionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for stage_preview_item is invalid. Received: " + tag);
      }
      // Only the layout-normal-land tag is accepted for local number 86. A root tagged
      // layout/umb_dialog_base_0 throws, and getLayoutId returns 0 for that string because
      // InnerLayoutIdLookup holds only the layout-normal-land key.
      case  LAYOUT_UMBDIALOGBASE: {
        if ("layout-normal-land/umb_dialog_base_0".equals(tag)) {
          return new KonfettiBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for umb_dialog_base is invalid. Received: " + tag);
      }
      case  LAYOUT_USERREPUTATION: {
        if ("layout/user_reputation_0".equals(tag)) {
          return new ImageProgressLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for user_reputation is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWACCOUNTCARD: {
        if ("layout/view_account_card_0".equals(tag)) {
          return new AvatarCharmedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_account_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWACCOUNTMENU: {
        if ("layout/view_account_menu_0".equals(tag)) {
          return new ActionToolbarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_account_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWAVATARLEADERBOARD: {
        if ("layout/view_avatar_leaderboard_0".equals(tag)) {
          return new ProfileScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_avatar_leaderboard is invalid. Received: " + tag);
      }
      // Local number 91 gives (91 - 1) / 50 = 1, so this case belongs in the second method.
      case  LAYOUT_VIEWAVATARLEADERBOARDENTRYCELL: {
        if ("layout/view_avatar_leaderboard_entry_cell_0".equals(tag)) {
          return new CharmedAvatarItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_avatar_leaderboard_entry_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCHARMLEADERBOARDSNAPSHOTCELL: {
        if ("layout/view_charm_leaderboard_snapshot_cell_0".equals(tag)) {
          return new ViewCharmLeaderboardSnapshotCellBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_charm_leaderboard_snapshot_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCHATMESSAGEWRAPPER: {
        if ("layout/view_chat_message_wrapper_0".equals(tag)) {
          return new CardTextBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_chat_message_wrapper is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCREDITLEADERBOARDSNAPSHOTCELL: {
        if ("layout/view_credit_leaderboard_snapshot_cell_0".equals(tag)) {
          return new TextPairBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_credit_leaderboard_snapshot_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCUSTOMVIDEOCONTROLS: {
        if ("layout/view_custom_video_controls_0".equals(tag)) {
          return new ImageListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_custom_video_controls is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWDISCOVERYTEXTSECTION: {
        if ("layout/view_discovery_text_section_0".equals(tag)) {
          return new ListItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_discovery_text_section is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTHEADING: {
        if ("layout/view_element_heading_0".equals(tag)) {
          return new TitleTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_heading is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTHORIZONTALLYSCROLLABLECOLLECTION: {
        if ("layout/view_element_horizontally_scrollable_collection_0".equals(tag)) {
          return new RecyclerFrameBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_horizontally_scrollable_collection is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTHTML: {
        if ("layout/view_element_html_0".equals(tag)) {
          return new WebViewBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_html is invalid. Received: " + tag);
      }
      // Local number 100, the top of block 1.
      case  LAYOUT_VIEWELEMENTIMAGE: {
        if ("layout/view_element_image_0".equals(tag)) {
          return new TwoImageFrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_image is invalid. Received: " + tag);
      }
    }
    // Reached only for a number from 51 to 100 without a case. None exists with the current
    // constants.
    return null;
  }

  /**
   * Covers 101 to 150. Three layouts here accept a layout-land variant, and no layout in this
   * block is built from a view array.
   */
  private final androidx.databinding.ViewDataBinding createThirdGroupBinding(
      androidx.databinding.DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Local number 101, the first of block 2, since (101 - 1) / 50 = 2.
      case  LAYOUT_VIEWELEMENTINFO: {
        if ("layout/view_element_info_0".equals(tag)) {
          return new ItemRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_info is invalid. Received: " + tag);
      }
      // The plain folder builds ConstraintTextBinding and layout-land builds
      // ConstraintListBinding. The two strings differ, so testing the plain one first does not
      // change which binding a tag gets.
      case  LAYOUT_VIEWELEMENTPROMOTIONLARGE: {
        if ("layout/view_element_promotion_large_0".equals(tag)) {
          return new ConstraintTextBinding(bindingComponent, view);
        }
        if ("layout-land/view_element_promotion_large_0".equals(tag)) {
          return new ConstraintListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_promotion_large is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTPROMOTIONMEDIUM: {
        if ("layout/view_element_promotion_medium_0".equals(tag)) {
          return new ChatListItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_promotion_medium is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTPROMOTIONSMALL: {
        if ("layout/view_element_promotion_small_0".equals(tag)) {
          return new FiveItemLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_promotion_small is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTSECTIONTITLE: {
        if ("layout/view_element_section_title_0".equals(tag)) {
          return new FrameTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_section_title is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTSUBHEADING: {
        if ("layout/view_element_sub_heading_0".equals(tag)) {
          return new FrameTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_sub_heading is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTTEXT: {
        if ("layout/view_element_text_0".equals(tag)) {
          return new FrameTextBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_text is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWELEMENTVIDEO: {
        if ("layout/view_element_video_0".equals(tag)) {
          return new VideoPlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_element_video is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEMAILSIGNIN: {
        if ("layout/view_email_sign_in_0".equals(tag)) {
          return new TextInputFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_email_sign_in is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEMPTYGROUPEVENT: {
        if ("layout/view_empty_group_event_0".equals(tag)) {
          return new ImageTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_empty_group_event is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEMPTYLEADERBOARD: {
        if ("layout/view_empty_leaderboard_0".equals(tag)) {
          return new StatusTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_empty_leaderboard is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEMPTYSLOTSUMMARY: {
        if ("layout/view_empty_slot_summary_0".equals(tag)) {
          return new IconTextRowBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_empty_slot_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVENTATTENDPROGRESS: {
        if ("layout/view_event_attend_progress_0".equals(tag)) {
          return new ProgressBarBinding11(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_event_attend_progress is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVENTLARGECOLUMNGRIDROW: {
        if ("layout/view_event_large_column_grid_row_0".equals(tag)) {
          return new LargeGridContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_event_large_column_grid_row is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVENTMEDIUMCOLUMNGRIDROW: {
        if ("layout/view_event_medium_column_grid_row_0".equals(tag)) {
          return new MediumEventsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_event_medium_column_grid_row is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEVENTSMALLCOLUMNGRIDROW: {
        if ("layout/view_event_small_column_grid_row_0".equals(tag)) {
          return new SmallEventsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_event_small_column_grid_row is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFAILEDTOLOAD: {
        if ("layout/view_failed_to_load_0".equals(tag)) {
          return new FrameCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_failed_to_load is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWFAILEDTOLOADPAGE: {
        if ("layout/view_failed_to_load_page_0".equals(tag)) {
          return new ButtonCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_failed_to_load_page is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGROUPLARGECOLUMNGRIDROW: {
        if ("layout/view_group_large_column_grid_row_0".equals(tag)) {
          return new LargeGridGroupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_group_large_column_grid_row is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGROUPMEDIUMCOLUMNGRIDROW: {
        if ("layout/view_group_medium_column_grid_row_0".equals(tag)) {
          return new MediumGroupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_group_medium_column_grid_row is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGROUPSMALLCOLUMNGRIDROW: {
        if ("layout/view_group_small_column_grid_row_0".equals(tag)) {
          return new SmallGroupListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_group_small_column_grid_row is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHORIZONTALCARDSSECTION: {
        if ("layout/view_horizontal_cards_section_0".equals(tag)) {
          return new DiscoveryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_horizontal_cards_section is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWIMAGELEADERBOARD: {
        if ("layout/view_image_leaderboard_0".equals(tag)) {
          return new ScrollableProfileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_image_leaderboard is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWIMAGELEADERBOARDENTRYCELL: {
        if ("layout/view_image_leaderboard_entry_cell_0".equals(tag)) {
          return new CardBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_image_leaderboard_entry_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLARGEEVENT: {
        if ("layout/view_large_event_0".equals(tag)) {
          return new EventAttendBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_large_event is invalid. Received: " + tag);
      }
      // Local number 126. The layout-land tag builds ItemViewBinding and the plain folder builds
      // EventAttendBinding4. A layout-normal-land tag throws.
      case  LAYOUT_VIEWLARGEGRIDEVENT: {
        if ("layout-land/view_large_grid_event_0".equals(tag)) {
          return new ItemViewBinding(bindingComponent, view);
        }
        if ("layout/view_large_grid_event_0".equals(tag)) {
          return new EventAttendBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_large_grid_event is invalid. Received: " + tag);
      }
      // Local number 127. layout-land builds ConstraintIconsBinding and the plain folder builds
      // ConstraintComposeBinding.
      case  LAYOUT_VIEWLARGEGRIDGROUP: {
        if ("layout-land/view_large_grid_group_0".equals(tag)) {
          return new ConstraintIconsBinding(bindingComponent, view);
        }
        if ("layout/view_large_grid_group_0".equals(tag)) {
          return new ConstraintComposeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_large_grid_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLARGEGROUP: {
        if ("layout/view_large_group_0".equals(tag)) {
          return new ProfileCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_large_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLEADERBOARDSECTIONTITLE: {
        if ("layout/view_leaderboard_section_title_0".equals(tag)) {
          return new SingleTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_leaderboard_section_title is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLEADERBOARDSNAPSHOT: {
        if ("layout/view_leaderboard_snapshot_0".equals(tag)) {
          return new LeaderboardSnapshotBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_leaderboard_snapshot is invalid. Received: " + tag);
      }
      // Local numbers 131 to 142 each accept one plain-folder tag and build their own binding
      // class.
      case  LAYOUT_VIEWLOADINGCOLLECTIONITEM: {
        if ("layout/view_loading_collection_item_0".equals(tag)) {
          return new ProgressOverlayBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_collection_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGLARGEHORIZONTALEVENT: {
        if ("layout/view_loading_large_horizontal_event_0".equals(tag)) {
          return new ProgressBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_large_horizontal_event is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGLARGEHORIZONTALGROUP: {
        if ("layout/view_loading_large_horizontal_group_0".equals(tag)) {
          return new LoadingIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_large_horizontal_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGMEDIUMHORIZONTALEVENT: {
        if ("layout/view_loading_medium_horizontal_event_0".equals(tag)) {
          return new ProgressBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_medium_horizontal_event is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGMEDIUMHORIZONTALGROUP: {
        if ("layout/view_loading_medium_horizontal_group_0".equals(tag)) {
          return new ProgressOverlayBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_medium_horizontal_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGMEDIUMHORIZONTALPRODUCT: {
        if ("layout/view_loading_medium_horizontal_product_0".equals(tag)) {
          return new ProgressBinding5(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_medium_horizontal_product is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGSMALLHORIZONTALEVENT: {
        if ("layout/view_loading_small_horizontal_event_0".equals(tag)) {
          return new ProgressBinding6(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_small_horizontal_event is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGSMALLHORIZONTALGROUP: {
        if ("layout/view_loading_small_horizontal_group_0".equals(tag)) {
          return new FrameProgressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_small_horizontal_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGSMALLHORIZONTALPRODUCT: {
        if ("layout/view_loading_small_horizontal_product_0".equals(tag)) {
          return new ProgressBinding8(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_small_horizontal_product is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGTABLEEVENT: {
        if ("layout/view_loading_table_event_0".equals(tag)) {
          return new ProgressBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_table_event is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGTABLEGROUP: {
        if ("layout/view_loading_table_group_0".equals(tag)) {
          return new ProgressFrameBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_table_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWLOADINGTABLEPRODUCT: {
        if ("layout/view_loading_table_product_0".equals(tag)) {
          return new ProgressFrameBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_loading_table_product is invalid. Received: " + tag);
      }
      // Local number 143 gives (143 - 1) / 50 = 2, so this case stays in the third method.
      case  LAYOUT_VIEWLOGINMULTIACCOUNT: {
        if ("layout/view_login_multi_account_0".equals(tag)) {
          return new RecyclerSwitchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_login_multi_account is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMEDIUMEVENT: {
        if ("layout/view_medium_event_0".equals(tag)) {
          return new EventAttendBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_medium_event is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMEDIUMGROUP: {
        if ("layout/view_medium_group_0".equals(tag)) {
          return new ComposeCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_medium_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMEDIUMPRODUCT: {
        if ("layout/view_medium_product_0".equals(tag)) {
          return new ComposeViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_medium_product is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWOUTLINEBUTTON: {
        if ("layout/view_outline_button_0".equals(tag)) {
          return new ButtonFrameBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_outline_button is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPILLBUTTON: {
        if ("layout/view_pill_button_0".equals(tag)) {
          return new ButtonFrameBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_pill_button is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPLAINBUTTON: {
        if ("layout/view_plain_button_0".equals(tag)) {
          return new ButtonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_plain_button is invalid. Received: " + tag);
      }
      // Local number 150, the top of block 2, since (150 - 1) / 50 = 2.
      case  LAYOUT_VIEWPRODUCTMEDIUMCOLUMNGRIDROW: {
        if ("layout/view_product_medium_column_grid_row_0".equals(tag)) {
          return new MediumProductsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_product_medium_column_grid_row is invalid. Received: " + tag);
      }
    }
    // Reached only for a number from 101 to 150 without a case. None exists with the current
    // constants.
    return null;
  }

  /**
   * Covers 151 to 181. Five layouts here, the bottom sheet action, group actions, tipping, message
   * tips and priced item widgets, have their single root wrapped in a one-element View array.
   */
  private final androidx.databinding.ViewDataBinding createFourthGroupBinding(
      androidx.databinding.DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Local number 151, the first of block 3, since (151 - 1) / 50 = 3.
      case  LAYOUT_VIEWPRODUCTSMALLCOLUMNGRIDROW: {
        if ("layout/view_product_small_column_grid_row_0".equals(tag)) {
          return new SmallProductsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_product_small_column_grid_row is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPUSHTOTALKBUTTON: {
        if ("layout/view_push_to_talk_button_0".equals(tag)) {
          return new CardBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_push_to_talk_button is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPUSHTOTALKBUTTONHORIZONTAL: {
        if ("layout/view_push_to_talk_button_horizontal_0".equals(tag)) {
          return new CardLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_push_to_talk_button_horizontal is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWROWLOADING: {
        if ("layout/view_row_loading_0".equals(tag)) {
          return new ProgressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_row_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSMALLEVENT: {
        if ("layout/view_small_event_0".equals(tag)) {
          return new ThreeViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_small_event is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSMALLGROUP: {
        if ("layout/view_small_group_0".equals(tag)) {
          return new ComposeSimpleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_small_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSMALLPRODUCT: {
        if ("layout/view_small_product_0".equals(tag)) {
          return new ComposeHostBinding5(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_small_product is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTABLEEVENT: {
        if ("layout/view_table_event_0".equals(tag)) {
          return new EventAttendBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_table_event is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTABLEGROUP: {
        if ("layout/view_table_group_0".equals(tag)) {
          return new ProfileCardBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_table_group is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTABLEPRODUCT: {
        if ("layout/view_table_product_0".equals(tag)) {
          return new ComposeBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_table_product is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTIPDETAILITEM: {
        if ("layout/view_tip_detail_item_0".equals(tag)) {
          return new TippingItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_tip_detail_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTITLESECTION: {
        if ("layout/view_title_section_0".equals(tag)) {
          return new TextPairBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_title_section is invalid. Received: " + tag);
      }
      // Local number 163. Like the others, this case accepts only the plain-folder tag, and any
      // mismatch throws.
      case  LAYOUT_VIEWUNSUPPORTED: {
        if ("layout/view_unsupported_0".equals(tag)) {
          return new FrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_unsupported is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWUSERLEADERBOARDSNAPSHOTCELL: {
        if ("layout/view_user_leaderboard_snapshot_cell_0".equals(tag)) {
          return new ProfileHeaderBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_user_leaderboard_snapshot_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWWOLFPROGRESS: {
        if ("layout/view_wolf_progress_0".equals(tag)) {
          return new ProgressTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_wolf_progress is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETACHIEVEMENTS: {
        if ("layout/widget_achievements_0".equals(tag)) {
          return new HomeHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_achievements is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETBIGGESTGIFTINGGROUPS: {
        if ("layout/widget_biggest_gifting_groups_0".equals(tag)) {
          return new CardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_biggest_gifting_groups is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETBIGGESTGIFTINGUSERS: {
        if ("layout/widget_biggest_gifting_users_0".equals(tag)) {
          return new AvatarGridBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_biggest_gifting_users is invalid. Received: " + tag);
      }
      // Local number 169. The binding takes a View array, so the lone root is wrapped. The array
      // overload builds the same class from all roots.
      case  LAYOUT_WIDGETBOTTOMSHEETACTION: {
        if ("layout/widget_bottom_sheet_action_0".equals(tag)) {
          return new FrameImagesBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for widget_bottom_sheet_action is invalid. Received: " + tag);
      }
      // Local number 170, wrapped in a one-element array for the same reason as 169.
      case  LAYOUT_WIDGETBOTTOMSHEETGROUPACTIONS: {
        if ("layout/widget_bottom_sheet_group_actions_0".equals(tag)) {
          return new BottomSheetActionsBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for widget_bottom_sheet_group_actions is invalid. Received: " + tag);
      }
      // Local number 171. TippingBindingImpl is built from a one-element array here and from the
      // caller's full array in the array overload.
      case  LAYOUT_WIDGETBOTTOMSHEETTIPPING: {
        if ("layout/widget_bottom_sheet_tipping_0".equals(tag)) {
          return new TippingBindingImpl(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for widget_bottom_sheet_tipping is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETHOMETITLE: {
        if ("layout/widget_home_title_0".equals(tag)) {
          return new SingleTextBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_home_title is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETMESSAGETIPITEM: {
        if ("layout/widget_message_tip_item_0".equals(tag)) {
          return new ImageSwitcherBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_message_tip_item is invalid. Received: " + tag);
      }
      // Local number 174. TextSwitcherListBinding receives a one-element array here.
      case  LAYOUT_WIDGETMESSAGETIPS: {
        if ("layout/widget_message_tips_0".equals(tag)) {
          return new TextSwitcherListBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for widget_message_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETMOSTGIFTEDUSERS: {
        if ("layout/widget_most_gifted_users_0".equals(tag)) {
          return new CardProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_most_gifted_users is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETNEWSFEED: {
        if ("layout/widget_news_feed_0".equals(tag)) {
          return new CardBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_news_feed is invalid. Received: " + tag);
      }
      // Local number 177. ProgressItemBinding2 is built from a one-element array, matching its
      // case in the array overload.
      case  LAYOUT_WIDGETPRICEDITEM: {
        if ("layout/widget_priced_item_0".equals(tag)) {
          return new ProgressItemBinding2(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for widget_priced_item is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETPROMOTION: {
        if ("layout/widget_promotion_0".equals(tag)) {
          return new CardImageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_promotion is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETSTORE: {
        if ("layout/widget_store_0".equals(tag)) {
          return new CardTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_store is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETTICKER: {
        if ("layout/widget_ticker_0".equals(tag)) {
          return new RecyclerBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_ticker is invalid. Received: " + tag);
      }
      // Local number 181, the last case, since (181 - 1) / 50 = 3.
      case  LAYOUT_WIDGETTICKERITEM: {
        if ("layout/widget_ticker_item_0".equals(tag)) {
          return new SingleLabelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for widget_ticker_item is invalid. Received: " + tag);
      }
    }
    // Reached only for a number from 151 to 181 without a case, or above 181 if one were added
    // without a case.
    return null;
  }

  /**
   * Entry point for roots given as an array. Only the six layouts that the single-view path wraps
   * in an array have a case here, so any other known layout returns null from this overload, even
   * with a valid tag.
   */
  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // A null or empty array has no first view to read a tag from, so the method returns null
    // before any lookup instead of indexing views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view overload. 0 means the id is unknown to this mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read, and the tags of later roots in the array are not
      // compared.
      final Object tag = views[0].getTag();
      // As in the single-view path, a known layout whose first root has no tag fails with
      // RuntimeException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only layouts with several root views are bound from a view array
      switch(localizedLayoutId) {
        // Here the whole array reaches the constructor, while the single-view path in
        // createSecondGroupBinding passes new View[]{view}.
        case  LAYOUT_PALNAVCONTACTITEMSUPPICONS: {
          if ("layout/palnav_contact_item_supp_icons_0".equals(tag)) {
            return new PalnavContactItemSuppIconsBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for palnav_contact_item_supp_icons is invalid. Received: " + tag);
        }
        // Local number 169. All roots reach FrameImagesBinding, while the single-view path passes
        // one.
        case  LAYOUT_WIDGETBOTTOMSHEETACTION: {
          if ("layout/widget_bottom_sheet_action_0".equals(tag)) {
            return new FrameImagesBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for widget_bottom_sheet_action is invalid. Received: " + tag);
        }
        // Local number 170, matched by the first root's tag only.
        case  LAYOUT_WIDGETBOTTOMSHEETGROUPACTIONS: {
          if ("layout/widget_bottom_sheet_group_actions_0".equals(tag)) {
            return new BottomSheetActionsBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for widget_bottom_sheet_group_actions is invalid. Received: " + tag);
        }
        // Local number 171, with the same tag string the single-view case accepts.
        case  LAYOUT_WIDGETBOTTOMSHEETTIPPING: {
          if ("layout/widget_bottom_sheet_tipping_0".equals(tag)) {
            return new TippingBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for widget_bottom_sheet_tipping is invalid. Received: " + tag);
        }
        // Local number 174. TextSwitcherListBinding gets every root passed in.
        case  LAYOUT_WIDGETMESSAGETIPS: {
          if ("layout/widget_message_tips_0".equals(tag)) {
            return new TextSwitcherListBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for widget_message_tips is invalid. Received: " + tag);
        }
        // Local number 177, the last of the six array-built layouts.
        case  LAYOUT_WIDGETPRICEDITEM: {
          if ("layout/widget_priced_item_0".equals(tag)) {
            return new ProgressItemBinding2(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for widget_priced_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown ids and for known layouts outside the six cases. No block split is used
    // here, since one switch on the local number covers every case.
    return null;
  }

  /**
   * Gives the layout of a root view's tag ("layout/name_0", with its folder), or 0 for a tag that
   * is no layout of this mapper.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 at once. 0 is also the result for any tag string not in the map.
    if(tag == null) {
      return 0;
    }
    // The first access to sKeys initializes InnerLayoutIdLookup and fills its map, which the
    // binder paths never read. Lookup uses the whole string, so layout-land/fragment_my_charms_0
    // and layout/fragment_my_charms_0 both return the fragmentMyCharms id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A found Integer is unboxed. A missing tag gives null, which becomes 0, the same unknown
    // marker that SparseIntArray uses in getDataBinder.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns null for every id, since this mapper keeps no table of binding variable names.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Holds the tag-to-id map in a nested class. Java initializes it on first access to sKeys rather
   * than when the outer class loads, so getDataBinder calls never fill it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 188 equals the number of puts: 181 layouts plus seven second folder variants.
     * umb_dialog_base has only its layout-normal-land key, so it adds no second entry.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(188);

    static {
      // Keys are exactly the tag strings the create methods compare against. Each value is the
      // ResourceIds3 field used in INTERNAL_LAYOUT_ID_LOOKUP, so passing the id from
      // getLayoutId(tag) to getDataBinder reaches the case that accepts that tag.
      sKeys.put("layout/achievement_grid_cell_0", ResourceIds3.achievementGridCell);
      sKeys.put("layout/achievement_header_0", ResourceIds3.achievementHeader);
      sKeys.put("layout/achievement_row_cell_0", ResourceIds3.achievementRowCell);
      sKeys.put("layout/activity_achievement_detail_0", ResourceIds3.activityAchievementDetail);
      sKeys.put("layout/activity_achievements_0", ResourceIds3.activityAchievements);
      sKeys.put("layout/activity_authenticate_0", ResourceIds3.activityAuthenticate);
      sKeys.put("layout/activity_discovery_picker_0", ResourceIds3.activityDiscoveryPicker);
      sKeys.put("layout/activity_exo_video_player_0", ResourceIds3.activityExoVideoPlayer);
      sKeys.put("layout/activity_group_event_profile_change_0", ResourceIds3.activityGroupEventProfileChange);
      // The two activity_group_profile keys map to one id. Either tag sends getDataBinder to local
      // number 10, where the tag then picks GroupProfileBinding2 or GroupProfileBinding3.
      sKeys.put("layout/activity_group_profile_0", ResourceIds3.activityGroupProfile);
      sKeys.put("layout-normal-land/activity_group_profile_0", ResourceIds3.activityGroupProfile);
      sKeys.put("layout/activity_group_profile_content_0", ResourceIds3.activityGroupProfileContent);
      sKeys.put("layout/activity_leaderboard_drilldown_0", ResourceIds3.activityLeaderboardDrilldown);
      sKeys.put("layout/activity_page_container_0", ResourceIds3.activityPageContainer);
      sKeys.put("layout/activity_report_contactable_0", ResourceIds3.activityReportContactable);
      sKeys.put("layout/activity_sound_configuration_0", ResourceIds3.activitySoundConfiguration);
      sKeys.put("layout/admission_dialog_captcha_0", ResourceIds3.admissionDialogCaptcha);
      sKeys.put("layout/audio_slot_view_0", ResourceIds3.audioSlotView);
      sKeys.put("layout/audio_stage_0", ResourceIds3.audioStage);
      sKeys.put("layout/blacklist_url_item_0", ResourceIds3.blacklistUrlItem);
      sKeys.put("layout/bottom_sheet_audio_slot_0", ResourceIds3.bottomSheetAudioSlot);
      sKeys.put("layout/bottom_sheet_message_0", ResourceIds3.bottomSheetMessage);
      sKeys.put("layout/bottom_sheet_subscriber_0", ResourceIds3.bottomSheetSubscriber);
      sKeys.put("layout/chat_bar_0", ResourceIds3.chatBar);
      sKeys.put("layout/chat_bar_vm_bar_0", ResourceIds3.chatBarVmBar);
      sKeys.put("layout/chat_switch_profile_view_0", ResourceIds3.chatSwitchProfileView);
      sKeys.put("layout/chat_switching_chat_item_group_0", ResourceIds3.chatSwitchingChatItemGroup);
      sKeys.put("layout/compose_view_max_size_0", ResourceIds3.composeViewMaxSize);
      sKeys.put("layout/compose_view_max_width_0", ResourceIds3.composeViewMaxWidth);
      sKeys.put("layout/compose_view_wrap_content_0", ResourceIds3.composeViewWrapContent);
      sKeys.put("layout/contactable_item_0", ResourceIds3.contactableItem);
      sKeys.put("layout/dialog_about_norverex_0", ResourceIds3.dialogAboutApp);
      sKeys.put("layout/dialog_edittext_number_0", ResourceIds3.dialogEdittextNumber);
      sKeys.put("layout/dialog_notification_action_0", ResourceIds3.dialogNotificationAction);
      sKeys.put("layout/dialog_stage_theme_selector_0", ResourceIds3.dialogStageThemeSelector);
      sKeys.put("layout/dialog_tip_detail_0", ResourceIds3.dialogTipDetail);
      sKeys.put("layout/dialog_url_blacklist_0", ResourceIds3.dialogUrlBlacklist);
      sKeys.put("layout/dj_mini_voice_bar_0", ResourceIds3.djMiniVoiceBar);
      sKeys.put("layout/dj_sound_config_list_item_0", ResourceIds3.djSoundConfigListItem);
      sKeys.put("layout/dj_sound_picker_category_list_item_0", ResourceIds3.djSoundPickerCategoryListItem);
      sKeys.put("layout/dj_sound_picker_list_item_0", ResourceIds3.djSoundPickerListItem);
      sKeys.put("layout/edit_history_fragment_0", ResourceIds3.editHistoryFragment);
      sKeys.put("layout/fragment_achievement_detail_0", ResourceIds3.fragmentAchievementDetail);
      sKeys.put("layout/fragment_achievements_directory_0", ResourceIds3.fragmentAchievementsDirectory);
      sKeys.put("layout/fragment_blocked_list_0", ResourceIds3.fragmentBlockedList);
      sKeys.put("layout/fragment_charm_leaderboard_drilldown_0", ResourceIds3.fragmentCharmLeaderboardDrilldown);
      sKeys.put("layout/fragment_chat_0", ResourceIds3.fragmentChat);
      sKeys.put("layout/fragment_chats_0", ResourceIds3.fragmentChats);
      sKeys.put("layout/fragment_contactable_leaderboard_drilldown_0", ResourceIds3.fragmentContactableLeaderboardDrilldown);
      sKeys.put("layout/fragment_contacts_0", ResourceIds3.fragmentContacts);
      sKeys.put("layout/fragment_group_event_change_0", ResourceIds3.fragmentGroupEventChange);
      sKeys.put("layout/fragment_group_profile_edit_0", ResourceIds3.fragmentGroupProfileEdit);
      sKeys.put("layout/fragment_group_profile_lineup_0", ResourceIds3.fragmentGroupProfileLineup);
      sKeys.put("layout/fragment_group_profile_tab_0", ResourceIds3.fragmentGroupProfileTab);
      sKeys.put("layout/fragment_groups_0", ResourceIds3.fragmentGroups);
      sKeys.put("layout/fragment_home_0", ResourceIds3.fragmentHome);
      sKeys.put("layout/fragment_leaderboards_0", ResourceIds3.fragmentLeaderboards);
      // Both fragment_my_charms folders map to one id. The land key precedes the plain one, but a
      // HashMap keeps no order, so this has no effect.
      sKeys.put("layout-land/fragment_my_charms_0", ResourceIds3.fragmentMyCharms);
      sKeys.put("layout/fragment_my_charms_0", ResourceIds3.fragmentMyCharms);
      sKeys.put("layout/fragment_page_container_0", ResourceIds3.fragmentPageContainer);
      sKeys.put("layout/fragment_page_picker_0", ResourceIds3.fragmentPagePicker);
      sKeys.put("layout/fragment_personal_lineup_0", ResourceIds3.fragmentPersonalLineup);
      // The layout-normal-land and plain keys of fragment_personal_profile share one id, matching
      // the two tags accepted at local number 61.
      sKeys.put("layout-normal-land/fragment_personal_profile_0", ResourceIds3.fragmentPersonalProfile);
      sKeys.put("layout/fragment_personal_profile_0", ResourceIds3.fragmentPersonalProfile);
      sKeys.put("layout/fragment_search_0", ResourceIds3.fragmentSearch);
      sKeys.put("layout/fragment_sound_configuration_0", ResourceIds3.fragmentSoundConfiguration);
      sKeys.put("layout/fragment_sound_picker_0", ResourceIds3.fragmentSoundPicker);
      // The fragment_user_profile pair maps to one id, matching the two tags accepted at local
      // number 65.
      sKeys.put("layout-normal-land/fragment_user_profile_0", ResourceIds3.fragmentUserProfile);
      sKeys.put("layout/fragment_user_profile_0", ResourceIds3.fragmentUserProfile);
      sKeys.put("layout/fragment_user_profile_content_0", ResourceIds3.fragmentUserProfileContent);
      sKeys.put("layout/group_discovery_card_0", ResourceIds3.groupDiscoveryCard);
      sKeys.put("layout/group_event_item_0", ResourceIds3.groupEventItem);
      sKeys.put("layout/group_event_item_header_0", ResourceIds3.groupEventItemHeader);
      sKeys.put("layout/group_event_item_live_now_0", ResourceIds3.groupEventItemLiveNow);
      sKeys.put("layout/group_profile_stats_0", ResourceIds3.groupProfileStats);
      sKeys.put("layout/group_stats_fun_fact_0", ResourceIds3.groupStatsFunFact);
      sKeys.put("layout/group_stats_most_messages_0", ResourceIds3.groupStatsMostMessages);
      sKeys.put("layout/layout_dj_sound_0", ResourceIds3.layoutDjSound);
      sKeys.put("layout/layout_dj_sound_config_0", ResourceIds3.layoutDjSoundConfig);
      sKeys.put("layout/layout_dj_sound_config_list_0", ResourceIds3.layoutDjSoundConfigList);
      sKeys.put("layout/link_discovery_card_0", ResourceIds3.linkDiscoveryCard);
      sKeys.put("layout/palnav_contact_item_name_view_0", ResourceIds3.palnavContactItemNameView);
      sKeys.put("layout/palnav_contact_item_supp_icons_0", ResourceIds3.palnavContactItemSuppIcons);
      sKeys.put("layout/personal_lineup_activity_0", ResourceIds3.personalLineupActivity);
      sKeys.put("layout/server_selection_dialog_0", ResourceIds3.serverSelectionDialog);
      sKeys.put("layout/server_selection_edit_dialog_0", ResourceIds3.serverSelectionEditDialog);
      sKeys.put("layout/server_selection_service_edit_0", ResourceIds3.serverSelectionServiceEdit);
      sKeys.put("layout/server_selection_service_select_0", ResourceIds3.serverSelectionServiceSelect);
      sKeys.put("layout/stage_preview_item_0", ResourceIds3.stagePreviewItem);
      // The only key for umbDialogBase carries the layout-normal-land prefix.
      // getLayoutId("layout/umb_dialog_base_0") finds nothing and returns 0.
      sKeys.put("layout-normal-land/umb_dialog_base_0", ResourceIds3.umbDialogBase);
      sKeys.put("layout/user_reputation_0", ResourceIds3.userReputation);
      sKeys.put("layout/view_account_card_0", ResourceIds3.viewAccountCard);
      sKeys.put("layout/view_account_menu_0", ResourceIds3.viewAccountMenu);
      sKeys.put("layout/view_avatar_leaderboard_0", ResourceIds3.viewAvatarLeaderboard);
      sKeys.put("layout/view_avatar_leaderboard_entry_cell_0", ResourceIds3.viewAvatarLeaderboardEntryCell);
      sKeys.put("layout/view_charm_leaderboard_snapshot_cell_0", ResourceIds3.viewCharmLeaderboardSnapshotCell);
      sKeys.put("layout/view_chat_message_wrapper_0", ResourceIds3.viewChatMessageWrapper);
      sKeys.put("layout/view_credit_leaderboard_snapshot_cell_0", ResourceIds3.viewCreditLeaderboardSnapshotCell);
      sKeys.put("layout/view_custom_video_controls_0", ResourceIds3.viewCustomVideoControls);
      sKeys.put("layout/view_discovery_text_section_0", ResourceIds3.viewDiscoveryTextSection);
      sKeys.put("layout/view_element_heading_0", ResourceIds3.viewElementHeading);
      sKeys.put("layout/view_element_horizontally_scrollable_collection_0", ResourceIds3.viewElementHorizontallyScrollableCollection);
      sKeys.put("layout/view_element_html_0", ResourceIds3.viewElementHtml);
      sKeys.put("layout/view_element_image_0", ResourceIds3.viewElementImage);
      sKeys.put("layout/view_element_info_0", ResourceIds3.viewElementInfo);
      // view_element_promotion_large has a plain and a layout-land key, both leading to local
      // number 102.
      sKeys.put("layout/view_element_promotion_large_0", ResourceIds3.viewElementPromotionLarge);
      sKeys.put("layout-land/view_element_promotion_large_0", ResourceIds3.viewElementPromotionLarge);
      sKeys.put("layout/view_element_promotion_medium_0", ResourceIds3.viewElementPromotionMedium);
      sKeys.put("layout/view_element_promotion_small_0", ResourceIds3.viewElementPromotionSmall);
      sKeys.put("layout/view_element_section_title_0", ResourceIds3.viewElementSectionTitle);
      sKeys.put("layout/view_element_sub_heading_0", ResourceIds3.viewElementSubHeading);
      sKeys.put("layout/view_element_text_0", ResourceIds3.viewElementText);
      sKeys.put("layout/view_element_video_0", ResourceIds3.viewElementVideo);
      sKeys.put("layout/view_email_sign_in_0", ResourceIds3.viewEmailSignIn);
      sKeys.put("layout/view_empty_group_event_0", ResourceIds3.viewEmptyGroupEvent);
      sKeys.put("layout/view_empty_leaderboard_0", ResourceIds3.viewEmptyLeaderboard);
      sKeys.put("layout/view_empty_slot_summary_0", ResourceIds3.viewEmptySlotSummary);
      sKeys.put("layout/view_event_attend_progress_0", ResourceIds3.viewEventAttendProgress);
      sKeys.put("layout/view_event_large_column_grid_row_0", ResourceIds3.viewEventLargeColumnGridRow);
      sKeys.put("layout/view_event_medium_column_grid_row_0", ResourceIds3.viewEventMediumColumnGridRow);
      sKeys.put("layout/view_event_small_column_grid_row_0", ResourceIds3.viewEventSmallColumnGridRow);
      sKeys.put("layout/view_failed_to_load_0", ResourceIds3.viewFailedToLoad);
      sKeys.put("layout/view_failed_to_load_page_0", ResourceIds3.viewFailedToLoadPage);
      sKeys.put("layout/view_group_large_column_grid_row_0", ResourceIds3.viewGroupLargeColumnGridRow);
      sKeys.put("layout/view_group_medium_column_grid_row_0", ResourceIds3.viewGroupMediumColumnGridRow);
      sKeys.put("layout/view_group_small_column_grid_row_0", ResourceIds3.viewGroupSmallColumnGridRow);
      sKeys.put("layout/view_horizontal_cards_section_0", ResourceIds3.viewHorizontalCardsSection);
      sKeys.put("layout/view_image_leaderboard_0", ResourceIds3.viewImageLeaderboard);
      sKeys.put("layout/view_image_leaderboard_entry_cell_0", ResourceIds3.viewImageLeaderboardEntryCell);
      sKeys.put("layout/view_large_event_0", ResourceIds3.viewLargeEvent);
      // The view_large_grid_event and view_large_grid_group keys come in land and plain pairs,
      // leading to local numbers 126 and 127.
      sKeys.put("layout-land/view_large_grid_event_0", ResourceIds3.viewLargeGridEvent);
      sKeys.put("layout/view_large_grid_event_0", ResourceIds3.viewLargeGridEvent);
      sKeys.put("layout-land/view_large_grid_group_0", ResourceIds3.viewLargeGridGroup);
      sKeys.put("layout/view_large_grid_group_0", ResourceIds3.viewLargeGridGroup);
      sKeys.put("layout/view_large_group_0", ResourceIds3.viewLargeGroup);
      sKeys.put("layout/view_leaderboard_section_title_0", ResourceIds3.viewLeaderboardSectionTitle);
      sKeys.put("layout/view_leaderboard_snapshot_0", ResourceIds3.viewLeaderboardSnapshot);
      sKeys.put("layout/view_loading_collection_item_0", ResourceIds3.viewLoadingCollectionItem);
      sKeys.put("layout/view_loading_large_horizontal_event_0", ResourceIds3.viewLoadingLargeHorizontalEvent);
      sKeys.put("layout/view_loading_large_horizontal_group_0", ResourceIds3.viewLoadingLargeHorizontalGroup);
      sKeys.put("layout/view_loading_medium_horizontal_event_0", ResourceIds3.viewLoadingMediumHorizontalEvent);
      sKeys.put("layout/view_loading_medium_horizontal_group_0", ResourceIds3.viewLoadingMediumHorizontalGroup);
      sKeys.put("layout/view_loading_medium_horizontal_product_0", ResourceIds3.viewLoadingMediumHorizontalProduct);
      sKeys.put("layout/view_loading_small_horizontal_event_0", ResourceIds3.viewLoadingSmallHorizontalEvent);
      sKeys.put("layout/view_loading_small_horizontal_group_0", ResourceIds3.viewLoadingSmallHorizontalGroup);
      sKeys.put("layout/view_loading_small_horizontal_product_0", ResourceIds3.viewLoadingSmallHorizontalProduct);
      sKeys.put("layout/view_loading_table_event_0", ResourceIds3.viewLoadingTableEvent);
      sKeys.put("layout/view_loading_table_group_0", ResourceIds3.viewLoadingTableGroup);
      sKeys.put("layout/view_loading_table_product_0", ResourceIds3.viewLoadingTableProduct);
      sKeys.put("layout/view_login_multi_account_0", ResourceIds3.viewLoginMultiAccount);
      sKeys.put("layout/view_medium_event_0", ResourceIds3.viewMediumEvent);
      sKeys.put("layout/view_medium_group_0", ResourceIds3.viewMediumGroup);
      sKeys.put("layout/view_medium_product_0", ResourceIds3.viewMediumProduct);
      sKeys.put("layout/view_outline_button_0", ResourceIds3.viewOutlineButton);
      sKeys.put("layout/view_pill_button_0", ResourceIds3.viewPillButton);
      sKeys.put("layout/view_plain_button_0", ResourceIds3.viewPlainButton);
      sKeys.put("layout/view_product_medium_column_grid_row_0", ResourceIds3.viewProductMediumColumnGridRow);
      sKeys.put("layout/view_product_small_column_grid_row_0", ResourceIds3.viewProductSmallColumnGridRow);
      sKeys.put("layout/view_push_to_talk_button_0", ResourceIds3.viewPushToTalkButton);
      sKeys.put("layout/view_push_to_talk_button_horizontal_0", ResourceIds3.viewPushToTalkButtonHorizontal);
      sKeys.put("layout/view_row_loading_0", ResourceIds3.viewRowLoading);
      sKeys.put("layout/view_small_event_0", ResourceIds3.viewSmallEvent);
      sKeys.put("layout/view_small_group_0", ResourceIds3.viewSmallGroup);
      sKeys.put("layout/view_small_product_0", ResourceIds3.viewSmallProduct);
      sKeys.put("layout/view_table_event_0", ResourceIds3.viewTableEvent);
      sKeys.put("layout/view_table_group_0", ResourceIds3.viewTableGroup);
      sKeys.put("layout/view_table_product_0", ResourceIds3.viewTableProduct);
      sKeys.put("layout/view_tip_detail_item_0", ResourceIds3.viewTipDetailItem);
      sKeys.put("layout/view_title_section_0", ResourceIds3.viewTitleSection);
      sKeys.put("layout/view_unsupported_0", ResourceIds3.viewUnsupported);
      sKeys.put("layout/view_user_leaderboard_snapshot_cell_0", ResourceIds3.viewUserLeaderboardSnapshotCell);
      sKeys.put("layout/view_wolf_progress_0", ResourceIds3.viewWolfProgress);
      sKeys.put("layout/widget_achievements_0", ResourceIds3.widgetAchievements);
      sKeys.put("layout/widget_biggest_gifting_groups_0", ResourceIds3.widgetBiggestGiftingGroups);
      sKeys.put("layout/widget_biggest_gifting_users_0", ResourceIds3.widgetBiggestGiftingUsers);
      // Keys for the array-built widgets look like every other key. getLayoutId does not record
      // that these layouts need the array overload of getDataBinder.
      sKeys.put("layout/widget_bottom_sheet_action_0", ResourceIds3.widgetBottomSheetAction);
      sKeys.put("layout/widget_bottom_sheet_group_actions_0", ResourceIds3.widgetBottomSheetGroupActions);
      sKeys.put("layout/widget_bottom_sheet_tipping_0", ResourceIds3.widgetBottomSheetTipping);
      sKeys.put("layout/widget_home_title_0", ResourceIds3.widgetHomeTitle);
      sKeys.put("layout/widget_message_tip_item_0", ResourceIds3.widgetMessageTipItem);
      sKeys.put("layout/widget_message_tips_0", ResourceIds3.widgetMessageTips);
      sKeys.put("layout/widget_most_gifted_users_0", ResourceIds3.widgetMostGiftedUsers);
      sKeys.put("layout/widget_news_feed_0", ResourceIds3.widgetNewsFeed);
      sKeys.put("layout/widget_priced_item_0", ResourceIds3.widgetPricedItem);
      sKeys.put("layout/widget_promotion_0", ResourceIds3.widgetPromotion);
      sKeys.put("layout/widget_store_0", ResourceIds3.widgetStore);
      sKeys.put("layout/widget_ticker_0", ResourceIds3.widgetTicker);
      // The last of the 188 puts. A new tag needs an entry here as well as in the binder's cases,
      // or getLayoutId returns 0 for it.
      sKeys.put("layout/widget_ticker_item_0", ResourceIds3.widgetTickerItem);
    }
  }
}
