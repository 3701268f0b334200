/*
 * Gives the data-binding layouts' variables the names their callers use; each constant copies a BR
 * id, so many names share one number and setVariable with any of them targets the same layout
 * variable.
 */
package com.norverex.android;

/**
 * Data-binding variable ids ({@link BR}); {@code DATA}, {@code liveData}, {@code all} and {@code ALL} are the whole-object id.
 */
public final class BindingVariables {

    /**
     * BLACKLIST_ITEM, event, groupEvent, subscriber, lineupGroup, report, viewModelId,
     * DATA_VARIABLE, eventChangeViewModel and actionDialog are all BR.viewModel, which is 3. A
     * binding's setVariable returns false when its layout declares no variable with that id.
     */
    public static final int BLACKLIST_ITEM = BR.viewModel;
    public static final int DJ_HANDLER = BR.djHandler;
    public static final int _all = BR._all;
    public static final int a = BR._all;
    public static final int all = BR._all;
    public static final int ALL = BR._all;
    public static final int PROFILE = BR.profile;
    public static final int DATA = BR._all;
    public static final int dj = BR.dj;
    public static final int event = BR.viewModel;
    public static final int g = BR.userProfile;
    public static final int groupEvent = BR.viewModel;
    public static final int item = BR.item;
    public static final int liveData = BR._all;
    public static final int subscriber = BR.viewModel;
    public static final int userProfile = BR.userProfile;
    public static final int viewModel = BR.viewModel;
    public static final int server = BR.server;

    public static final int lineupGroup = BR.viewModel;
    public static final int report = BR.viewModel;
    public static final int viewModelId = BR.viewModel;
    public static final int liveDataId = BR._all;

    private BindingVariables() {
    }
    /**
     * chatsDisplayItem and chatItem are BR.item, which is 4, the same id as item above.
     */
    public static final int chatsDisplayItem = BR.item;
    public static final int chatItem = BR.item;
    public static final int DATA_VARIABLE = BR.viewModel;
    public static final int ANY_FIELD = BR._all;
    public static final int eventChangeViewModel = BR.viewModel;
    public static final int dialog = BR.dialog;
    public static final int tippingViewModel = BR.tippingViewModel;
    public static final int actionDialog = BR.viewModel;
}
