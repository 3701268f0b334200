package com.norverex.android;

/**
 * Layout resource ids.
 */
public final class ResourceIds3 {

    /**
     * Each value is the decimal form of the hex in the field's name: 0x7f0d004a = 0x7f0d0000
     * (2131558400) + 0x4a (74) = 2131558474. In Android's 0xPPTTEEEE id layout, 0x7f is the
     * application package and the low 16 bits are the entry index within one resource type, so
     * every layout id here shares the 0x7f0d prefix. The values must match the compiled resource
     * table, or inflate loads another layout or throws Resources.NotFoundException.
     */
    public static final int empty_list = R.layout.fragment_groups;
    public static final int bottom_sheet_dialog = R.layout.bottom_sheet_dialog;
    public static final int layout_7f0d004a = 2131558474;
    /**
     * Declaration order carries no meaning and is not sorted by id. Lookups go by field name, so a
     * new entry may go anywhere, but no two fields may hold the same value.
     */
    public static final int layout_7f0d00bc = 2131558588;
    /**
     * These are compile-time constants, so Java copies the numbers into every class that reads
     * them. After a value changes, those callers must be recompiled or they keep the old number.
     */
    public static final int layout_7f0d0173 = 2131558771;
    public static final int layout_7f0d01ad = 2131558829;
    public static final int layout_7f0d004b = 2131558475;
    public static final int layout_7f0d00bd = 2131558589;
    public static final int layout_7f0d0174 = 2131558772;
    public static final int layout_7f0d01ae = 2131558830;
    public static final int layout_7f0d0052 = 2131558482;
    public static final int layout_7f0d00be = 2131558590;
    public static final int layout_7f0d0175 = 2131558773;
    public static final int layout_7f0d01af = 2131558831;
    public static final int layout_7f0d0053 = 2131558483;
    public static final int layout_7f0d00bf = 2131558591;
    public static final int layout_7f0d0179 = 2131558777;
    public static final int layout_7f0d01b0 = 2131558832;
    public static final int layout_7f0d0054 = 2131558484;
    public static final int layout_7f0d00c0 = 2131558592;
    public static final int layout_7f0d017a = 2131558778;
    public static final int layout_7f0d01b1 = 2131558833;
    public static final int layout_7f0d0055 = 2131558485;
    public static final int layout_7f0d00c1 = 2131558593;
    public static final int layout_7f0d017e = 2131558782;
    public static final int layout_7f0d01b2 = 2131558834;
    public static final int layout_7f0d0056 = 2131558486;
    public static final int layout_7f0d00c2 = 2131558594;
    public static final int layout_7f0d017f = 2131558783;
    public static final int layout_7f0d01b4 = 2131558836;
    public static final int layout_7f0d0057 = 2131558487;
    public static final int layout_7f0d00c3 = 2131558595;
    public static final int layout_7f0d0180 = 2131558784;
    public static final int layout_7f0d01b5 = 2131558837;
    public static final int layout_7f0d0058 = 2131558488;
    public static final int layout_7f0d00c4 = 2131558596;
    public static final int layout_7f0d0181 = 2131558785;
    public static final int layout_7f0d01b6 = 2131558838;
    public static final int layout_7f0d005a = 2131558490;
    public static final int layout_7f0d00c5 = 2131558597;
    public static final int layout_7f0d0182 = 2131558786;
    public static final int layout_7f0d01b7 = 2131558839;
    public static final int layout_7f0d0063 = 2131558499;
    public static final int layout_7f0d00c6 = 2131558598;
    public static final int layout_7f0d0183 = 2131558787;
    public static final int layout_7f0d01b8 = 2131558840;
    public static final int layout_7f0d0064 = 2131558500;
    public static final int layout_7f0d00c7 = 2131558599;
    public static final int layout_7f0d0184 = 2131558788;
    public static final int layout_7f0d01b9 = 2131558841;
    public static final int layout_7f0d0065 = 2131558501;
    public static final int layout_7f0d00c8 = 2131558600;
    public static final int layout_7f0d0185 = 2131558789;
    public static final int layout_7f0d01ba = 2131558842;
    public static final int layout_7f0d0066 = 2131558502;
    public static final int layout_7f0d00ca = 2131558602;
    public static final int layout_7f0d0186 = 2131558790;
    public static final int layout_7f0d01bb = 2131558843;
    public static final int layout_7f0d0079 = 2131558521;
    public static final int layout_7f0d00cc = 2131558604;
    public static final int layout_7f0d0187 = 2131558791;
    public static final int layout_7f0d01bd = 2131558845;
    public static final int layout_7f0d007a = 2131558522;
    public static final int layout_7f0d00cd = 2131558605;
    public static final int layout_7f0d0188 = 2131558792;
    public static final int layout_7f0d01be = 2131558846;
    public static final int layout_7f0d007c = 2131558524;
    public static final int layout_7f0d00ce = 2131558606;
    public static final int layout_7f0d0189 = 2131558793;
    public static final int layout_7f0d01bf = 2131558847;
    public static final int layout_7f0d007d = 2131558525;
    public static final int layout_7f0d00cf = 2131558607;
    public static final int layout_7f0d018a = 2131558794;
    public static final int layout_7f0d01c2 = 2131558850;
    public static final int layout_7f0d007e = 2131558526;
    public static final int layout_7f0d00d0 = 2131558608;
    public static final int layout_7f0d018b = 2131558795;
    public static final int layout_7f0d01c3 = 2131558851;
    public static final int layout_7f0d007f = 2131558527;
    public static final int layout_7f0d00d2 = 2131558610;
    public static final int layout_7f0d018c = 2131558796;
    public static final int layout_7f0d01c4 = 2131558852;
    public static final int layout_7f0d0081 = 2131558529;
    public static final int layout_7f0d00d4 = 2131558612;
    public static final int layout_7f0d018d = 2131558797;
    public static final int layout_7f0d01c6 = 2131558854;
    public static final int layout_7f0d0082 = 2131558530;
    public static final int layout_7f0d00d5 = 2131558613;
    public static final int layout_7f0d018e = 2131558798;
    public static final int layout_7f0d01c7 = 2131558855;
    public static final int layout_7f0d0084 = 2131558532;
    public static final int layout_7f0d00dd = 2131558621;
    public static final int layout_7f0d018f = 2131558799;
    public static final int layout_7f0d01c8 = 2131558856;
    public static final int layout_7f0d0085 = 2131558533;
    public static final int layout_7f0d00de = 2131558622;
    public static final int layout_7f0d0190 = 2131558800;
    public static final int layout_7f0d01c9 = 2131558857;
    public static final int layout_7f0d0086 = 2131558534;
    public static final int layout_7f0d00df = 2131558623;
    public static final int layout_7f0d0191 = 2131558801;
    public static final int layout_7f0d01ca = 2131558858;
    public static final int layout_7f0d0087 = 2131558535;
    public static final int layout_7f0d00e3 = 2131558627;
    public static final int layout_7f0d0192 = 2131558802;
    public static final int layout_7f0d01cb = 2131558859;
    public static final int layout_7f0d0022 = 2131558434;
    public static final int layout_7f0d0088 = 2131558536;
    public static final int layout_7f0d00f9 = 2131558649;
    public static final int layout_7f0d0193 = 2131558803;
    public static final int layout_7f0d01cc = 2131558860;
    public static final int layout_7f0d0023 = 2131558435;
    public static final int layout_7f0d008a = 2131558538;
    public static final int layout_7f0d012c = 2131558700;
    public static final int layout_7f0d0194 = 2131558804;
    public static final int layout_7f0d01cd = 2131558861;
    public static final int layout_7f0d0026 = 2131558438;
    public static final int layout_7f0d008b = 2131558539;
    public static final int layout_7f0d012d = 2131558701;
    public static final int layout_7f0d0195 = 2131558805;
    public static final int layout_7f0d01ce = 2131558862;
    public static final int layout_7f0d002c = 2131558444;
    public static final int layout_7f0d008c = 2131558540;
    public static final int layout_7f0d012e = 2131558702;
    public static final int layout_7f0d0196 = 2131558806;
    public static final int layout_7f0d01cf = 2131558863;
    public static final int layout_7f0d002d = 2131558445;
    public static final int layout_7f0d008d = 2131558541;
    public static final int layout_7f0d012f = 2131558703;
    public static final int layout_7f0d0197 = 2131558807;
    public static final int layout_7f0d01d0 = 2131558864;
    public static final int layout_7f0d002e = 2131558446;
    public static final int layout_7f0d008e = 2131558542;
    public static final int layout_7f0d0130 = 2131558704;
    public static final int layout_7f0d0198 = 2131558808;
    public static final int layout_7f0d01d1 = 2131558865;
    public static final int layout_7f0d002f = 2131558447;
    public static final int layout_7f0d008f = 2131558543;
    public static final int layout_7f0d0131 = 2131558705;
    public static final int layout_7f0d0199 = 2131558809;
    public static final int layout_7f0d01d2 = 2131558866;
    public static final int layout_7f0d0030 = 2131558448;
    public static final int layout_7f0d0090 = 2131558544;
    public static final int layout_7f0d0132 = 2131558706;
    public static final int layout_7f0d019a = 2131558810;
    public static final int layout_7f0d01d3 = 2131558867;
    public static final int layout_7f0d0031 = 2131558449;
    public static final int layout_7f0d0091 = 2131558545;
    public static final int layout_7f0d0139 = 2131558713;
    public static final int layout_7f0d019b = 2131558811;
    public static final int layout_7f0d01d4 = 2131558868;
    public static final int layout_7f0d0032 = 2131558450;
    public static final int layout_7f0d0092 = 2131558546;
    public static final int layout_7f0d0144 = 2131558724;
    public static final int layout_7f0d019c = 2131558812;
    public static final int layout_7f0d01d5 = 2131558869;
    public static final int layout_7f0d0033 = 2131558451;
    public static final int layout_7f0d0093 = 2131558547;
    public static final int layout_7f0d0145 = 2131558725;
    public static final int layout_7f0d019d = 2131558813;
    public static final int layout_7f0d01d6 = 2131558870;
    public static final int layout_7f0d0034 = 2131558452;
    public static final int layout_7f0d00a1 = 2131558561;
    public static final int layout_7f0d0146 = 2131558726;
    public static final int layout_7f0d019e = 2131558814;
    public static final int layout_7f0d01d7 = 2131558871;
    public static final int layout_7f0d0036 = 2131558454;
    public static final int layout_7f0d00a2 = 2131558562;
    public static final int layout_7f0d014e = 2131558734;
    public static final int layout_7f0d019f = 2131558815;
    public static final int layout_7f0d01d8 = 2131558872;
    public static final int layout_7f0d0037 = 2131558455;
    public static final int layout_7f0d00a3 = 2131558563;
    public static final int layout_7f0d014f = 2131558735;
    public static final int layout_7f0d01a0 = 2131558816;
    public static final int layout_7f0d01d9 = 2131558873;
    public static final int layout_7f0d0038 = 2131558456;
    public static final int layout_7f0d00a5 = 2131558565;
    public static final int layout_7f0d0150 = 2131558736;
    public static final int layout_7f0d01a1 = 2131558817;
    public static final int layout_7f0d01da = 2131558874;
    public static final int layout_7f0d0039 = 2131558457;
    public static final int layout_7f0d00a6 = 2131558566;
    public static final int layout_7f0d0151 = 2131558737;
    public static final int layout_7f0d01a2 = 2131558818;
    public static final int layout_7f0d01db = 2131558875;
    public static final int layout_7f0d003a = 2131558458;
    public static final int layout_7f0d00a7 = 2131558567;
    public static final int layout_7f0d0152 = 2131558738;
    public static final int layout_7f0d01a3 = 2131558819;
    public static final int layout_7f0d01dc = 2131558876;
    public static final int layout_7f0d003b = 2131558459;
    public static final int layout_7f0d00a8 = 2131558568;
    /**
     * 2131558761 is 0x7f0d0169, the entry just before layout_7f0d016a (2131558762).
     * SplitPaneLayout inflates this layout and looks up its primary content, secondary content,
     * divider and divider handle ids right after, so those views must stay in it.
     */
    public static final int layoutTotalCount = R.layout.layout_total_count;
    public static final int split_pane_layout = R.layout.split_pane_layout;
    public static final int activity_preferences = R.layout.activity_preferences;
    public static final int listDialog = R.layout.list_dialog;
    public static final int wallpaperBlurDialog = R.layout.wallpaper_blur_dialog;
    public static final int layout_7f0d01a4 = 2131558820;
    public static final int layout_7f0d003c = 2131558460;
    public static final int layout_7f0d00a9 = 2131558569;
    public static final int layout_7f0d016a = 2131558762;
    public static final int layout_7f0d01a5 = 2131558821;
    public static final int layout_7f0d003d = 2131558461;
    public static final int layout_7f0d00aa = 2131558570;
    public static final int layout_7f0d016b = 2131558763;
    public static final int layout_7f0d01a6 = 2131558822;
    public static final int layout_7f0d003f = 2131558463;
    public static final int layout_7f0d00ab = 2131558571;
    public static final int layout_7f0d016d = 2131558765;
    public static final int layout_7f0d01a7 = 2131558823;
    public static final int layout_7f0d0040 = 2131558464;
    public static final int layout_7f0d00b7 = 2131558583;
    public static final int layout_7f0d016e = 2131558766;
    public static final int layout_7f0d01a8 = 2131558824;
    public static final int layout_7f0d0041 = 2131558465;
    public static final int layout_7f0d00b8 = 2131558584;
    public static final int layout_7f0d016f = 2131558767;
    public static final int layout_7f0d01a9 = 2131558825;
    public static final int layout_7f0d0042 = 2131558466;
    public static final int layout_7f0d00b9 = 2131558585;
    public static final int layout_7f0d0170 = 2131558768;
    public static final int layout_7f0d01aa = 2131558826;
    public static final int layout_7f0d0045 = 2131558469;
    public static final int layout_7f0d00ba = 2131558586;
    public static final int layout_7f0d0171 = 2131558769;
    public static final int layout_7f0d01ab = 2131558827;
    public static final int layout_7f0d0049 = 2131558473;
    public static final int layout_7f0d00bb = 2131558587;
    public static final int layout_7f0d0172 = 2131558770;
    public static final int layout_7f0d01ac = 2131558828;

    public static final int LAYOUT_APP_BAR_FRAME = R.layout.activity_discovery_picker;
    public static final int LAYOUT_BUTTON_FRAME = R.layout.view_outline_button;
    public static final int LAYOUT_CHAT_INPUT = R.layout.fragment_page_picker;
    public static final int LAYOUT_COMPOSE_VIEW = R.layout.view_table_product;
    public static final int app_bar_content = R.layout.activity_group_event_profile_change;
    public static final int app_bar_frame = R.layout.activity_achievements;
    public static final int app_bar_recycler = R.layout.fragment_sound_picker;
    public static final int avatarListItem = R.layout.view_user_leaderboard_snapshot_cell;
    public static final int avatarViewCharmed = R.layout.avatar_view_charmed;
    public static final int buttonFrameLayout = R.layout.view_pill_button;
    public static final int card_detail = R.layout.view_push_to_talk_button_horizontal;
    public static final int card_item = R.layout.view_element_promotion_large;
    public static final int card_text_view = R.layout.widget_store;
    public static final int charmed_avatar = R.layout.group_stats_fun_fact;
    public static final int chat_list = R.layout.fragment_achievements_directory;
    public static final int compose_host = R.layout.compose_view_max_width;
    public static final int compose_view = R.layout.view_small_product;
    public static final int constraintItemLayout = R.layout.view_image_leaderboard_entry_cell;
    public static final int contact_item = R.layout.view_medium_event;
    public static final int contact_row = R.layout.view_element_promotion_small;
    public static final int empty_state = R.layout.view_unsupported;
    public static final int fragment_container_avatar = R.layout.fragment_my_charms;
    public static final int frame_layout = R.layout.activity_page_container;
    public static final int frame_text = R.layout.view_element_sub_heading;
    public static final int frame_text_3 = R.layout.view_element_text;
    public static final int icon_label = R.layout.dj_sound_picker_list_item;
    public static final int icon_text_row = R.layout.view_small_event;
    public static final int image_row = R.layout.view_failed_to_load;
    public static final int image_text = R.layout.view_empty_slot_summary;
    public static final int image_text_item = R.layout.achievement_grid_cell;
    public static final int item_avatar = R.layout.view_avatar_leaderboard_entry_cell;
    public static final int item_icon_text = R.layout.achievement_header;
    public static final int item_radio_option_with_image = R.layout.stage_preview_item;
    public static final int konfetti_celebration = R.layout.dialog_about_norverex;
    public static final int layoutAvatarCharmedItem = R.layout.view_account_card;
    public static final int layoutNestedButtons = R.layout.server_selection_edit_dialog;
    public static final int linear_container = R.layout.view_group_large_column_grid_row;
    public static final int linear_text = R.layout.dj_sound_picker_category_list_item;
    public static final int list_item = R.layout.view_large_event;
    public static final int pair_linear = R.layout.view_event_medium_column_grid_row;
    public static final int progressBar = R.layout.view_loading_table_group;
    public static final int progressBarItem = R.layout.view_loading_small_horizontal_group;
    public static final int progressBarLayout = R.layout.view_loading_medium_horizontal_group;
    public static final int progress_bar = R.layout.view_loading_collection_item;
    public static final int progress_bar_5 = R.layout.view_loading_large_horizontal_event;
    public static final int progress_bar_layout = R.layout.view_loading_table_event;
    public static final int progress_row = R.layout.view_loading_table_product;
    public static final int recycler = R.layout.widget_ticker;
    public static final int recycler_frame_view = R.layout.view_element_horizontally_scrollable_collection;
    public static final int settings_sheet = R.layout.server_selection_dialog;
    public static final int text_row = R.layout.view_leaderboard_section_title;
    public static final int threeSection = R.layout.view_product_small_column_grid_row;
    public static final int tint_image_text = R.layout.tint_image_text;
    public static final int title_row = R.layout.widget_ticker_item;
    public static final int twoTextLayout = R.layout.view_title_section;
    public static final int view_event_attend_progress = R.layout.view_event_attend_progress;
    public static final int view_large_grid_group = R.layout.view_large_grid_group;
    public static final int view_medium_event = R.layout.view_medium_event;

    public static final int LAYOUT_VIEW_EMPTY_LEADERBOARD = R.layout.view_empty_leaderboard;
    public static final int LAYOUT_VIEW_IMAGE_LEADERBOARD = R.layout.view_image_leaderboard;
    public static final int LAYOUT_VIEW_WOLF_PROGRESS = R.layout.view_wolf_progress;
    public static final int card_summary = R.layout.view_credit_leaderboard_snapshot_cell;
    public static final int card_text = R.layout.widget_news_feed;
    public static final int composeItem = R.layout.view_large_group;
    public static final int dual_panel = R.layout.view_product_medium_column_grid_row;
    public static final int frame_container = R.layout.fragment_contactable_leaderboard_drilldown;
    public static final int headerDetails = R.layout.view_element_promotion_medium;
    public static final int header_card = R.layout.view_table_event;
    public static final int iconFrame = R.layout.view_element_image;
    public static final int layoutEventAttendProgress = R.layout.view_event_attend_progress;
    public static final int layoutProfileSummary = R.layout.view_element_info;
    public static final int layoutViewEventAttendProgress = R.layout.view_event_attend_progress;
    public static final int progressFrame = R.layout.view_row_loading;
    public static final int tripleInclude = R.layout.view_event_small_column_grid_row;
    public static final int view_avatar_leaderboard = R.layout.view_avatar_leaderboard;
    public static final int view_empty_leaderboard = R.layout.view_empty_leaderboard;
    public static final int view_small_event = R.layout.view_small_event;
    public static final int view_wolf_progress = R.layout.view_wolf_progress;
    public static final int web_view = R.layout.view_element_html;

    public static final int view_large_grid_event = R.layout.view_large_grid_event;

    public static final int composeHost = R.layout.compose_view_wrap_content;
    public static final int compose_view_wrap_content = R.layout.compose_view_wrap_content;


    public static final int progressItem = R.layout.widget_priced_item;

    public static final int tipping_item = R.layout.view_medium_group;

    public static final int layoutMediumGroup = R.layout.view_medium_group;

    public static final int recycler_list = R.layout.view_horizontal_cards_section;

    public static final int progressRow = R.layout.user_reputation;
    public static final int keyboardHeightPopup = R.layout.keyboard_height_popup;

    public static final int LAYOUT_VIEW_SMALL_GROUP = R.layout.view_small_group;
    public static final int layoutToolbarScroll = R.layout.activity_authenticate;
    public static final int leaderboard_container = R.layout.fragment_leaderboards;
    public static final int view_leaderboard_snapshot = R.layout.view_leaderboard_snapshot;
    public static final int constraintCard = R.layout.view_charm_leaderboard_snapshot_cell;
    public static final int profileDetails = R.layout.achievement_row_cell;
    public static final int profile_stats = R.layout.group_stats_most_messages;
    public static final int layout_dj_sound_config = R.layout.layout_dj_sound_config;
    public static final int layout_dj_sound_config_list = R.layout.layout_dj_sound_config_list;
    public static final int L0 = R.layout.fragment_user_profile_content;
    public static final int fragment_user_profile_content = R.layout.fragment_user_profile_content;
    public static final int user_profile = R.layout.fragment_user_profile;

    /**
     * Private so the constants holder cannot be instantiated from outside.
     */
    public static final int LAYOUT_IMAGE_TEXT_ITEM = R.layout.group_event_item_live_now;
    public static final int layoutTintImage = R.layout.group_event_item_header;
    public static final int list_item_stats = R.layout.group_event_item;
    public static final int event_lineup = R.layout.fragment_group_profile_lineup;
    public static final int fragment_personal_lineup = R.layout.fragment_personal_lineup;

    private ResourceIds3() {
    }
    public static final int LAYOUT_SERVER_SELECTION = R.layout.server_selection_service_edit;
    public static final int LAYOUT_DIALOG_QUEUE = R.layout.fragment_page_container;
    public static final int view_failed_to_load_page = R.layout.view_failed_to_load_page;
    public static final int report_form = R.layout.report_form;
    public static final int groupJoinLayout = R.layout.group_join;
    public static final int layoutProfileDetail = R.layout.view_profile_detail;
    public static final int layoutProfileCharmSummary = R.layout.view_profile_charm_summary;
    public static final int group_profile = R.layout.activity_group_profile;
    public static final int activity_group_profile_content = R.layout.activity_group_profile_content;
    public static final int minimumLevelLayout = R.layout.minimum_level;
    public static final int palnav_contact_item_name_view = R.layout.palnav_contact_item_name_view;
    public static final int palnav_contact_item_supp_icons = R.layout.palnav_contact_item_supp_icons;
    public static final int blocked_list = R.layout.fragment_blocked_list;
    public static final int activity_group_change = R.layout.activity_group_change;
    public static final int imageSendingOptionsLayout = R.layout.image_sending_options;
    public static final int homeLayout = R.layout.fragment_home;
    public static final int activityUserProfileNavHost = R.layout.activity_user_profile_nav_host;
    public static final int dialogRemoveContactConfirmation = R.layout.dialog_remove_contact_confirmation;
    public static final int chat_fragment = R.layout.fragment_chat;
    public static final int LAYOUT_AUDIO_STAGE = R.layout.audio_stage;
    public static final int LAYOUT_CHAT_BAR = R.layout.chat_bar;
    public static final int activityEasterEgg = R.layout.activity_easter_egg;
    public static final int aboutNorverexDialog = R.layout.dialog_about;
    public static final int verifyAccountDialog = R.layout.dialog_verify_account;
    public static final int preferenceInfo = R.layout.preference_info;
    public static final int alertEnabledGroupItem = R.layout.alert_enabled_group_item;
    public static final int fragment_group_profile_tab = R.layout.fragment_group_profile_tab;
    public static final int LAYOUT_MESSAGE_STATS = R.layout.group_profile_stats;
    public static final int fragment_personal_profile = R.layout.fragment_personal_profile;
    public static final int charm_inventory_item = R.layout.charm_inventory_item;
    public static final int charm_inventory_clear_item = R.layout.charm_inventory_clear_item;
    public static final int fragment_charm_inventory = R.layout.fragment_charm_inventory;
    public static final int composeView = R.layout.compose_view_max_width;
    public static final int fragmentGroupEventChange = R.layout.fragment_group_event_change;
    public static final int tipping_selector = R.layout.tipping_selector;
    public static final int achievementLayout = R.layout.fragment_achievement_detail;
    public static final int compose_view_max_width = R.layout.compose_view_max_width;
    public static final int toolbar_page = R.layout.edit_history_fragment;
    public static final int compose_view_max_size = R.layout.compose_view_max_size;
    public static final int playbackProgressLayout = R.layout.playback_progress;
    public static final int vmPreviewPlaybackLayout = R.layout.vm_preview_playback;
    public static final int layoutTitle = R.layout.layout_title;
    public static final int list_with_progress = R.layout.dialog_tip_detail;
    public static final int avatarTippingLayout = R.layout.view_tip_detail_item;
    public static final int bottom_sheet = R.layout.bottom_sheet_subscriber;
    public static final int bottom_sheet_actions = R.layout.widget_bottom_sheet_group_actions;
}
