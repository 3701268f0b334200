package com.norverex.android;

/** Resource holder: the string resources its callers read. */
public final class StringResources {
    public static final int chatTextSizeLarge = R.string.chatTextSizeLarge;
    public static final int chatTextSizeMedium = R.string.chatTextSizeMedium;
    public static final int chatTextSizeSmall = R.string.chatTextSizeSmall;
    public static final int groupFullMessage = R.string.groupFullMessage;
    public static final int groupNotFoundMessage = R.string.groupNotFoundMessage;
    public static final int maxGroupLimitReachedMessage = R.string.maxGroupLimitReachedMessage;
    public static final int subscriberAlreadyInGroupMessage = R.string.subscriberAlreadyInGroupMessage;
    public static final int subscriberBannedMessage = R.string.subscriberBannedMessage;
    public static final int imageAccessDenied = R.string.imageAccessDenied;
    public static final int permissionDeniedMessage = R.string.permissionDeniedMessage;
    public static final int permissionDialogTitle = R.string.permissionDialogTitle;
    public static final int permissionRationaleAudioCall = R.string.permissionRationaleAudioCall;
    public static final int permissionRationaleAudioMessage = R.string.permissionRationaleAudioMessage;
    public static final int permissionRationaleAutoUpdate = R.string.permissionRationaleAutoUpdate;
    public static final int permissionRationaleGeneral = R.string.permissionRationaleGeneral;
    public static final int permissionRationaleMedia = R.string.permissionRationaleMedia;
    public static final int permissionRetryButton = R.string.permissionRetryButton;
    public static final int permissionSettingsButton = R.string.permissionSettingsButton;
    public static final int just_now = R.string.just_now;
    public static final int today = R.string.today;
    public static final int yesterday = R.string.yesterday;
    public static final int default_v3_server = R.string.default_v3_server;
    public static final int notConnected = R.string.notConnected;
    public static final int v3LiveServers = R.string.v3LiveServers;
    public static final int v3RcServers = R.string.v3RcServers;
    public static final int v3TestbedServers = R.string.v3TestbedServers;
}
