package com.norverex.android;

/** Resource holder: the string resources its callers read. */
public final class StringResources {
    public static final int chatTextSizeLarge = R.string.chatTextSizeLarge;
    public static final int chatTextSizeMedium = R.string.chatTextSizeMedium;
    public static final int chatTextSizeSmall = R.string.chatTextSizeSmall;
    public static final int default_v3_server = R.string.default_v3_server;
    public static final int notConnected = R.string.notConnected;
    public static final int v3LiveServers = R.string.v3LiveServers;
    public static final int v3RcServers = R.string.v3RcServers;
    public static final int v3TestbedServers = R.string.v3TestbedServers;
    public static final int id_format = R.string.id_format;
    public static final int price_zero = R.string.price_zero;
    public static final int status_online = R.string.status_online;
    public static final int status_busy = R.string.status_busy;
    public static final int status_away = R.string.status_away;
    public static final int status_idle = R.string.status_idle;
    public static final int status_offline = R.string.status_offline;
    public static final int adminActionJoin = R.string.adminActionJoin;
    public static final int adminActionLeave = R.string.adminActionLeave;
    public static final int adminActionAdmin = R.string.adminActionAdmin;
    public static final int adminActionMod = R.string.adminActionMod;
    public static final int adminActionSilence = R.string.adminActionSilence;
    public static final int adminActionKick = R.string.adminActionKick;
    public static final int adminActionBan = R.string.adminActionBan;
    public static final int adminActionReset = R.string.adminActionReset;
    public static final int adminActionOwner = R.string.adminActionOwner;
    public static final int adminActionOther = R.string.adminActionOther;
    public static final int event_canceled = R.string.event_canceled;
    public static final int newsFeedPrimaryButtonLabel = R.string.newsFeedPrimaryButtonLabel;
    public static final int newsFeedSecondaryButtonLabel = R.string.newsFeedSecondaryButtonLabel;
    public static final int newsFeedLabel = R.string.newsFeedLabel;
    public static final int dialogQueueButtonText = R.string.dialogQueueButtonText;
    public static final int firstStatusIconDescription = R.string.firstStatusIconDescription;
    public static final int secondStatusIconDescription = R.string.secondStatusIconDescription;
    public static final int thirdStatusIconDescription = R.string.thirdStatusIconDescription;
    public static final int fourthStatusIconDescription = R.string.fourthStatusIconDescription;
    public static final int searchViewHintText = R.string.searchViewHintText;
    public static final int verifiedIconDescription = R.string.verifiedIconDescription;

    // Onboarding (P12)
    public static final int personalizationTitle = R.string.personalizationTitle;
    public static final int nicknamePlaceholder = R.string.nicknamePlaceholder;
    public static final int nicknameLengthError = R.string.nicknameLengthError;
    public static final int personalizationHint = R.string.personalizationHint;
    public static final int personalizationSubmit = R.string.personalizationSubmit;
    public static final int personalizationErrorText = R.string.personalizationErrorText;
    public static final int errorAcknowledge = R.string.errorAcknowledge;
    public static final int personalizationRetryText = R.string.personalizationRetryText;
    public static final int retryButton = R.string.retryButton;
    public static final int permissionUpsellTitle = R.string.permissionUpsellTitle;
    public static final int permissionUpsellDescription = R.string.permissionUpsellDescription;
    public static final int permissionUpsellAllow = R.string.permissionUpsellAllow;
    public static final int permissionUpsellSkip = R.string.permissionUpsellSkip;
}
