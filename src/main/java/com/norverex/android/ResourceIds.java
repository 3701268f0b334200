/*
 * Gathers resource ids as static int constants in two blocks. The first block holds literal
 * attribute ids written in decimal, and each name spells the same value in hexadecimal. The second
 * block copies ids from generated R classes under readable names, drawing on the app's own R, the
 * platform's android.R and the R classes of androidx.appcompat and androidx.preference. That block
 * mixes attribute, drawable and layout ids, and several names are aliases for the same R entry.
 * Nothing is computed beyond copying these values, and the class cannot be instantiated.
 */
package com.norverex.android;

/**
 * Attribute resource ids, each named after its id value.
 */
public final class ResourceIds {
    /**
     * Every ATTR_ constant keeps one rule: its decimal value equals the hexadecimal number after
     * the underscore. For example, 0x7F040000 is 2130968576, and 0x0E adds 14, giving 2130968590.
     * All names share the upper half 7F04, and the list runs in strictly ascending order of value.
     * Because each value is a literal, these are compile-time constants that javac inlines into
     * the classes that read them, so changing one also requires recompiling those classes.
     */
    public static final int ATTR_7F04000E = 2130968590;
    public static final int ATTR_7F040014 = 2130968596;
    public static final int ATTR_7F04004C = 2130968652;
    public static final int ATTR_7F040099 = 2130968729;
    public static final int ATTR_7F04009E = 2130968734;
    public static final int ATTR_7F04009F = 2130968735;
    public static final int ATTR_7F0400A1 = 2130968737;
    public static final int ATTR_7F0400A2 = 2130968738;
    public static final int ATTR_7F0400A5 = 2130968741;
    public static final int ATTR_7F0400A6 = 2130968742;
    public static final int ATTR_7F0400A7 = 2130968743;
    public static final int ATTR_7F0400F8 = 2130968824;
    public static final int ATTR_7F0400FB = 2130968827;
    public static final int ATTR_7F0400FC = 2130968828;
    public static final int ATTR_7F0400FD = 2130968829;
    public static final int ATTR_7F0400FE = 2130968830;
    public static final int ATTR_7F040103 = 2130968835;
    public static final int ATTR_7F04010E = 2130968846;
    public static final int ATTR_7F04010F = 2130968847;
    public static final int ATTR_7F040110 = 2130968848;
    /**
     * Values need not be consecutive. The previous entry is 0x7F040110 (2130968848), and this one
     * jumps to 0x7F040321 (2130969377), a gap of 529 ids (0x211) with no constant between them.
     */
    public static final int ATTR_7F040321 = 2130969377;
    public static final int ATTR_7F040348 = 2130969416;
    public static final int ATTR_7F040349 = 2130969417;
    public static final int ATTR_7F04034B = 2130969419;
    public static final int ATTR_7F04034C = 2130969420;
    public static final int ATTR_7F04034E = 2130969422;
    public static final int ATTR_7F040381 = 2130969473;
    public static final int ATTR_7F040383 = 2130969475;
    public static final int ATTR_7F040387 = 2130969479;
    public static final int ATTR_7F04038D = 2130969485;
    public static final int ATTR_7F040398 = 2130969496;
    public static final int ATTR_7F040399 = 2130969497;
    public static final int ATTR_7F04039A = 2130969498;
    public static final int ATTR_7F04039B = 2130969499;
    public static final int ATTR_7F0403A3 = 2130969507;
    public static final int ATTR_7F0403AE = 2130969518;
    public static final int ATTR_7F0403B7 = 2130969527;
    /**
     * From here through ATTR_7F0403C7, the ids run without a gap: sixteen consecutive values from
     * 2130969528 to 2130969543, each one higher than the last.
     */
    public static final int ATTR_7F0403B8 = 2130969528;
    public static final int ATTR_7F0403B9 = 2130969529;
    public static final int ATTR_7F0403BA = 2130969530;
    public static final int ATTR_7F0403BB = 2130969531;
    public static final int ATTR_7F0403BC = 2130969532;
    public static final int ATTR_7F0403BD = 2130969533;
    public static final int ATTR_7F0403BE = 2130969534;
    public static final int ATTR_7F0403BF = 2130969535;
    public static final int ATTR_7F0403C0 = 2130969536;
    public static final int ATTR_7F0403C1 = 2130969537;
    public static final int ATTR_7F0403C2 = 2130969538;
    public static final int ATTR_7F0403C3 = 2130969539;
    public static final int ATTR_7F0403C4 = 2130969540;
    public static final int ATTR_7F0403C5 = 2130969541;
    public static final int ATTR_7F0403C6 = 2130969542;
    public static final int ATTR_7F0403C7 = 2130969543;
    public static final int ATTR_7F0403CA = 2130969546;
    public static final int ATTR_7F0403CB = 2130969547;
    public static final int ATTR_7F0403CD = 2130969549;
    public static final int ATTR_7F0403CE = 2130969550;
    public static final int ATTR_7F0403CF = 2130969551;
    public static final int ATTR_7F0403D1 = 2130969553;
    public static final int ATTR_7F0404F1 = 2130969841;
    public static final int ATTR_7F0404F3 = 2130969843;
    public static final int ATTR_7F04055F = 2130969951;
    public static final int ATTR_7F040561 = 2130969953;
    public static final int ATTR_7F040562 = 2130969954;
    public static final int ATTR_7F0405A1 = 2130970017;
    public static final int ATTR_7F0405E5 = 2130970085;
    /**
     * Checking a larger offset: 0x0702 is 1794, and 2130968576 + 1794 = 2130970370, the value on
     * this line.
     */
    public static final int ATTR_7F040702 = 2130970370;
    public static final int ATTR_7F040703 = 2130970371;
    public static final int ATTR_7F040704 = 2130970372;
    public static final int ATTR_7F040705 = 2130970373;
    public static final int ATTR_7F040708 = 2130970376;
    public static final int ATTR_7F040709 = 2130970377;
    public static final int ATTR_7F04070A = 2130970378;
    public static final int ATTR_7F04070B = 2130970379;
    public static final int ATTR_7F04070C = 2130970380;
    public static final int ATTR_7F04070D = 2130970381;
    public static final int ATTR_7F04070E = 2130970382;
    public static final int ATTR_7F04070F = 2130970383;
    public static final int ATTR_7F040712 = 2130970386;
    public static final int ATTR_7F040713 = 2130970387;
    public static final int ATTR_7F040714 = 2130970388;
    public static final int ATTR_7F040715 = 2130970389;
    public static final int ATTR_7F040716 = 2130970390;
    public static final int ATTR_7F040717 = 2130970391;
    public static final int ATTR_7F040718 = 2130970392;
    public static final int ATTR_7F040719 = 2130970393;
    public static final int ATTR_7F04071A = 2130970394;
    public static final int ATTR_7F04071B = 2130970395;
    public static final int ATTR_7F04071E = 2130970398;
    public static final int ATTR_7F04071F = 2130970399;
    public static final int ATTR_7F040720 = 2130970400;
    public static final int ATTR_7F040721 = 2130970401;
    public static final int ATTR_7F04076A = 2130970474;
    public static final int ATTR_7F04076B = 2130970475;
    public static final int ATTR_7F04076E = 2130970478;
    public static final int ATTR_7F04076F = 2130970479;
    public static final int ATTR_7F040770 = 2130970480;
    public static final int ATTR_7F040771 = 2130970481;
    public static final int ATTR_7F040772 = 2130970482;
    public static final int ATTR_7F040773 = 2130970483;
    public static final int ATTR_7F040774 = 2130970484;
    public static final int ATTR_7F040788 = 2130970504;
    public static final int ATTR_7F040789 = 2130970505;
    public static final int ATTR_7F040791 = 2130970513;
    public static final int ATTR_7F040792 = 2130970514;
    public static final int ATTR_7F040799 = 2130970521;
    public static final int ATTR_7F04079A = 2130970522;
    public static final int ATTR_7F04079E = 2130970526;
    public static final int ATTR_7F04079F = 2130970527;
    public static final int ATTR_7F0407A6 = 2130970534;
    public static final int ATTR_7F0407A7 = 2130970535;
    public static final int ATTR_7F0407B0 = 2130970544;
    public static final int ATTR_7F0407B5 = 2130970549;
    public static final int ATTR_7F0407BF = 2130970559;
    public static final int ATTR_7F0407C2 = 2130970562;
    public static final int ATTR_7F0407C3 = 2130970563;
    public static final int ATTR_7F0407C4 = 2130970564;
    public static final int ATTR_7F0407C5 = 2130970565;
    public static final int ATTR_7F0407C6 = 2130970566;
    public static final int ATTR_7F0407CB = 2130970571;
    public static final int ATTR_7F0407CC = 2130970572;
    public static final int ATTR_7F0407CD = 2130970573;
    public static final int ATTR_7F0407D1 = 2130970577;
    public static final int ATTR_7F0407D2 = 2130970578;
    public static final int ATTR_7F0407D3 = 2130970579;
    public static final int ATTR_7F0407D5 = 2130970581;
    public static final int ATTR_7F0407D6 = 2130970582;
    public static final int ATTR_7F0407DA = 2130970586;
    public static final int ATTR_7F0407DE = 2130970590;
    public static final int ATTR_7F0407DF = 2130970591;
    public static final int ATTR_7F0407E2 = 2130970594;
    public static final int ATTR_7F0407E3 = 2130970595;
    public static final int ATTR_7F0407F2 = 2130970610;
    public static final int ATTR_7F0407F7 = 2130970615;
    public static final int ATTR_7F04080E = 2130970638;
    public static final int ATTR_7F04080F = 2130970639;
    public static final int ATTR_7F040810 = 2130970640;
    public static final int ATTR_7F040815 = 2130970645;
    public static final int ATTR_7F040821 = 2130970657;
    public static final int ATTR_7F040823 = 2130970659;
    public static final int ATTR_7F04084E = 2130970702;
    public static final int ATTR_7F0408B5 = 2130970805;
    public static final int ATTR_7F0408B9 = 2130970809;
    public static final int ATTR_7F0408BA = 2130970810;
    /**
     * This is the highest literal id: 0x08C7 is 2247, so the value is 2130968576 + 2247 =
     * 2130970823, and every other ATTR_ value is smaller.
     */
    public static final int ATTR_7F0408C7 = 2130970823;

    /**
     * From here on, values come from generated R classes rather than literals, so they follow
     * whatever ids the resource build assigns instead of being fixed in source. Unqualified R
     * resolves to com.norverex.android.R, because this class sits in that package and imports
     * nothing. Entries from android.R, androidx.appcompat.R and androidx.preference.R are written
     * with their full class names.
     */
    public static final int emptyStateBackground = R.attr.emptyStateBackground;
    public static final int eventTimeColor = R.attr.eventTimeColor;
    /**
     * These four are drawable ids, not attributes, so they can be passed straight to a call that
     * loads a drawable. The R.attr fields, by contrast, name theme attributes, which must first be
     * resolved against a theme, for example through Resources.Theme.resolveAttribute or
     * obtainStyledAttributes, to reach the actual color or drawable.
     */
    public static final int ic_bluetooth_24dp = R.drawable.ic_bluetooth_24dp;
    public static final int ic_earpiece_24dp = R.drawable.ic_earpiece_24dp;
    public static final int ic_speaker_phone_24dp = R.drawable.ic_speaker_phone_24dp;
    public static final int ic_wired_headset_24dp = R.drawable.ic_wired_headset_24dp;

    /**
     * Private, so the class is never instantiated. Its position among the fields does not affect
     * their initialisation, since every other member is a static constant.
     */
    private ResourceIds() {}
    public static final int levelIconColor = R.attr.levelIconColor;
    public static final int resourceLowerW1 = R.attr.resourceLowerW1;
    public static final int resourceLowerX1 = R.attr.resourceLowerX1;
    public static final int resourceLowerZ1 = R.attr.resourceLowerZ1;
    public static final int themeDisplayName = R.attr.themeDisplayName;
    public static final int Q3 = R.drawable.Q3;
    public static final int totalCountIcon = R.drawable.total_count_icon;
    public static final int Y3 = R.drawable.Y3;
    /**
     * primaryColorAttr here and slotColorAttr further down both copy R.attr.colorPrimary, so they
     * always hold the same id. primaryColor reads R.attr.primaryColor, a differently named entry.
     */
    public static final int primaryColorAttr = R.attr.colorPrimary;
    /**
     * accentColorAttr, infoIconColor and nicknameHighlightColor all read R.attr.colorAccent and
     * are therefore equal. accentColor instead reads androidx.appcompat.R.attr.colorAccent, a
     * field of a different class, so this code does not make it equal to them.
     */
    public static final int accentColorAttr = R.attr.colorAccent;
    public static final int profileHeaderIconTint = R.attr.profileHeaderIconTint;
    public static final int profileHeaderLeftColor = R.attr.profileHeaderLeftColor;
    public static final int profileHeaderLeftSecondaryColor = R.attr.profileHeaderLeftSecondaryColor;
    public static final int profileHeaderPrimaryIcon = R.attr.profileHeaderPrimaryIcon;
    public static final int profileHeaderRightColor = R.attr.profileHeaderRightColor;
    public static final int profileHeaderRightSecondaryColor = R.attr.profileHeaderRightSecondaryColor;
    public static final int profileHeaderSecondaryIcon = R.attr.profileHeaderSecondaryIcon;
    public static final int authHeaderLogo = R.drawable.authHeaderLogo;
    public static final int resourceUpperC = R.attr.resourceUpperC;
    public static final int groupAvatarPlaceholder = R.attr.groupAvatarPlaceholder;
    public static final int subscriberAvatarPlaceholder = R.attr.subscriberAvatarPlaceholder;
    public static final int specialSubscriberAvatarPlaceholder = R.attr.specialSubscriberAvatarPlaceholder;
    public static final int offlineAvatarTint = R.attr.offlineAvatarTint;
    public static final int resourceUpperG1 = R.attr.resourceUpperG1;
    public static final int dialogTheme = R.attr.dialogTheme;
    public static final int resourceUpperH1 = R.attr.resourceUpperH1;
    public static final int resourceLowerN1 = R.attr.resourceLowerN1;
    public static final int resourceLowerI1 = R.attr.resourceLowerI1;
    /**
     * Read from android.R, so this id names the framework's colorBackground attribute rather than
     * one defined in the app. memberNameTextColor and lockedBackgroundColor read android.R the
     * same way.
     */
    public static final int backgroundColor = android.R.attr.colorBackground;
    public static final int accentColor = androidx.appcompat.R.attr.colorAccent;
    public static final int inactiveColor = R.attr.inactiveColor;
    public static final int slotColorAttr = R.attr.colorPrimary;
    public static final int coverPlaceholder = R.attr.coverPlaceholder;
    public static final int menuIconColor = R.attr.menuIconColor;
    public static final int statusImageTint = R.attr.statusImageTint;
    /**
     * Alias of statusImageTint on the line above: both copy R.attr.statusImageTint, so reading
     * either gives the same id.
     */
    public static final int statusTint = R.attr.statusImageTint;
    /**
     * Read from androidx.preference.R, the preference library's attribute class, rather than the
     * app's R.
     */
    public static final int dialogPreferenceStyle = androidx.preference.R.attr.dialogPreferenceStyle;
    public static final int iconTint = R.attr.iconTint;
    public static final int loadingAnimation = R.attr.loadingAnimation;
    public static final int outlineColor = R.attr.outlineColor;
    public static final int primaryColor = R.attr.primaryColor;
    public static final int secondaryColor = R.attr.secondaryColor;
    public static final int strokeColor = R.attr.strokeColor;
    public static final int imageSendingOptionsTheme = R.attr.imageSendingOptionsTheme;
    public static final int statusOnlineIcon = R.attr.statusOnlineIcon;
    public static final int statusAwayIcon = R.attr.statusAwayIcon;
    public static final int statusBusyIcon = R.attr.statusBusyIcon;
    public static final int statusInvisibleIcon = R.attr.statusInvisibleIcon;
    public static final int achievementPlaceholder = R.attr.achievementPlaceholder;
    public static final int avatarPlaceholder = R.attr.avatarPlaceholder;
    public static final int cardContainerColor = R.attr.cardContainerColor;
    public static final int cardContentColor = R.attr.cardContentColor;
    /**
     * Despite the name, this holds an attribute id from R.attr, not a length. Any numeric limit it
     * refers to has to be resolved through a theme first.
     */
    public static final int maxMessageLength = R.attr.maxMessageLength;
    /**
     * The only R.layout entry here. It suits layout inflation, not theme attribute resolution like
     * the R.attr fields around it.
     */
    public static final int activitySoundConfiguration = R.layout.activity_sound_configuration;
    public static final int infoIconColor = R.attr.colorAccent;
    public static final int memberNameTextColor = android.R.attr.textColorPrimary;
    public static final int nicknameHighlightColor = R.attr.colorAccent;
    public static final int charm_placeholder = R.attr.charm_placeholder;
    public static final int defaultAvatar = R.attr.defaultAvatar;
    public static final int itemTintColor = R.attr.itemTintColor;
    public static final int lockedBackgroundColor = android.R.attr.colorBackgroundFloating;
    public static final int scrolledBackgroundColor = R.attr.scrolledBackgroundColor;
    public static final int dialog_theme = R.attr.dialog_theme;
    public static final int recordButtonColor = R.attr.recordButtonColor;
    public static final int recordButtonAltColor = R.attr.recordButtonAltColor;
    public static final int recordButtonImage = R.attr.recordButtonImage;
    public static final int recordIcon = R.attr.recordIcon;
    public static final int deleteIcon = R.attr.deleteIcon;
    public static final int pauseIcon = R.attr.pauseIcon;
    public static final int playIcon = R.attr.playIcon;
    public static final int limitTextColor = R.attr.limitTextColor;
    public static final int limitWarningColor = R.attr.limitWarningColor;
    public static final int handleIconHighlighted = R.attr.handleIconHighlighted;
    public static final int handleIconIdle = R.attr.handleIconIdle;
    public static final int indicatorDrawable = R.attr.indicatorDrawable;
    public static final int sendIconDrawable = R.attr.sendIconDrawable;
    public static final int resourceLowerN = R.attr.resourceLowerN;
    /**
     * stageInactiveIcon, stageActiveIcon and addAccountIcon are drawable ids taken from R.drawable
     * by their snake_case resource names, so they are used like the ic_ drawables above.
     */
    public static final int stageInactiveIcon = R.drawable.stage_inactive;
    public static final int stageActiveIcon = R.drawable.stage_active;
    public static final int addAccountIcon = R.drawable.add_account_icon;
    public static final int tipTickerTextColor = R.attr.tipTickerTextColor;
    public static final int micVisualizerBaseColor = R.attr.micVisualizerBaseColor;
    public static final int micVisualizerLowColor = R.attr.micVisualizerLowColor;
    public static final int micVisualizerHighColor = R.attr.micVisualizerHighColor;
    public static final int pttBackgroundIdle = R.attr.pttBackgroundIdle;
    public static final int pttBackgroundActive = R.attr.pttBackgroundActive;
    public static final int pttIconOffTint = R.attr.pttIconOffTint;
    public static final int pttIconActiveTint = R.attr.pttIconActiveTint;
    public static final int pttIconDisabledTint = R.attr.pttIconDisabledTint;
    public static final int blockedIcon = R.attr.blockedIcon;
    public static final int unblockedIcon = R.attr.unblockedIcon;
    public static final int enabledIcon = R.attr.enabledIcon;
    public static final int disabledIcon = R.attr.disabledIcon;
    /**
     * Copies R.attr.scrolledBackgroundColor, the same entry as scrolledBackgroundColor, so
     * headerBackgroundColor and scrolledBackgroundColor always carry equal ids.
     */
    public static final int headerBackgroundColor = R.attr.scrolledBackgroundColor;
}
