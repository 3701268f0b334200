package com.norverex.android;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.databinding.ActionToolbarBinding;
import com.norverex.android.databinding.ChatSwitchProfileMiniBinding;
import com.norverex.android.databinding.ComposeHostBinding3;
import com.norverex.android.databinding.ComposeViewWrapContentBinding;
import com.norverex.android.databinding.MainScreenBindingImpl;
import com.norverex.android.databinding.ProgressTextBinding;
import com.norverex.android.databinding.RecyclerSwitchBinding;
import com.norverex.android.databinding.TextInputFormBinding;

import java.util.Collections;
import java.util.List;

/**
 * Temporary placeholder of pending/.../DataBinderMapperImpl.java (the app's mapper, P18, which names
 * every binding of the app, most of them still pending): only the layouts of the built screens that
 * inflate through data binding (the sign-in screen, activity_authenticate, and its includes), each
 * built from its tag as the real mapper does; deleted when the real file comes in.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        final Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (tag.toString()) {
            case "layout/chat_bar_0":
                return new com.norverex.android.databinding.ChatBarBindingImpl(bindingComponent, view);
            case "layout/fragment_chat_0":
                return new com.norverex.android.databinding.ChatFragmentBinding2(bindingComponent, view);
            case "layout/audio_slot_view_0":
                return new com.norverex.android.databinding.AudioSlotItemBindingImpl(bindingComponent, view);
            case "layout/stage_preview_item_0":
                return new com.norverex.android.databinding.RadioOptionBinding(bindingComponent, view);
            case "layout/audio_stage_0":
                return new com.norverex.android.databinding.AudioStageBinding2(bindingComponent, view);
            case "layout/bottom_sheet_dialog_0":
                return new com.norverex.android.databinding.BottomSheetDialogBindingImpl(bindingComponent, view);
            case "layout/bottom_sheet_subscriber_0":
                return new com.norverex.android.databinding.BottomSheetBinding5(bindingComponent, view);
            case "layout/widget_bottom_sheet_group_actions_0":
                return new com.norverex.android.databinding.BottomSheetActionsBinding(bindingComponent, new View[]{view});
            case "layout/view_empty_slot_summary_0":
                return new com.norverex.android.databinding.IconTextRowBinding2(bindingComponent, view);
            case "layout/dj_mini_voice_bar_0":
                return new com.norverex.android.databinding.PushToTalkBinding(bindingComponent, view);
            case "layout/view_push_to_talk_button_0":
                return new com.norverex.android.databinding.CardBinding4(bindingComponent, view);
            case "layout/view_push_to_talk_button_horizontal_0":
                return new com.norverex.android.databinding.CardLayoutBinding(bindingComponent, view);
            case "layout/voice_record_0":
                return new com.norverex.android.databinding.VoiceRecorderBinding(bindingComponent, view);
            case "layout/activity_authenticate_0":
                return new MainScreenBindingImpl(bindingComponent, view);
            case "layout/view_account_menu_0":
                return new ActionToolbarBinding(bindingComponent, view);
            case "layout/view_email_sign_in_0":
                return new TextInputFormBinding(bindingComponent, view);
            case "layout/view_login_multi_account_0":
                return new RecyclerSwitchBinding(bindingComponent, view);
            case "layout/view_wolf_progress_0":
                return new ProgressTextBinding(bindingComponent, view);
            case "layout/compose_view_wrap_content_0":
                return new ComposeViewWrapContentBinding(bindingComponent, view);
            case "layout/report_form_0":
                return new com.norverex.android.databinding.ReportFormBinding2(bindingComponent, view);
            case "layout/chat_switch_profile_view_0":
                return new ChatSwitchProfileMiniBinding(bindingComponent, view);
            case "layout/activity_page_container_0":
                return new com.norverex.android.databinding.FrameLayoutBinding(bindingComponent, view);
            case "layout/compose_view_max_width_0":
                return new ComposeHostBinding3(bindingComponent, view);
            case "layout/view_medium_group_0":
                return new com.norverex.android.databinding.ComposeCardBinding(bindingComponent, view);
            case "layout/view_large_group_0":
                return new com.norverex.android.databinding.ProfileCardBinding(bindingComponent, view);
            case "layout/view_table_group_0":
                return new com.norverex.android.databinding.ProfileCardBinding2(bindingComponent, view);
            case "layout/view_small_group_0":
                return new com.norverex.android.databinding.ComposeSimpleBinding(bindingComponent, view);
            case "layout/view_medium_event_0":
                return new com.norverex.android.databinding.EventAttendBinding(bindingComponent, view);
            case "layout/view_event_attend_progress_0":
                return new com.norverex.android.databinding.ProgressBarBinding11(bindingComponent, view);
            case "layout/view_large_event_0":
                return new com.norverex.android.databinding.EventAttendBinding3(bindingComponent, view);
            case "layout/view_table_event_0":
                return new com.norverex.android.databinding.EventAttendBinding2(bindingComponent, view);
            case "layout/view_small_event_0":
                return new com.norverex.android.databinding.ThreeViewBinding(bindingComponent, view);
            case "layout/view_small_product_0":
                return new com.norverex.android.databinding.ComposeHostBinding5(bindingComponent, view);
            case "layout/view_medium_product_0":
                return new com.norverex.android.databinding.ComposeViewBinding(bindingComponent, view);
            case "layout/view_table_product_0":
                return new com.norverex.android.databinding.ComposeBinding4(bindingComponent, view);
            case "layout/view_unsupported_0":
                return new com.norverex.android.databinding.FrameBinding(bindingComponent, view);
            case "layout/view_loading_collection_item_0":
                return new com.norverex.android.databinding.ProgressOverlayBinding(bindingComponent, view);
            case "layout/view_loading_medium_horizontal_group_0":
                return new com.norverex.android.databinding.ProgressOverlayBinding2(bindingComponent, view);
            case "layout/view_loading_small_horizontal_group_0":
                return new com.norverex.android.databinding.FrameProgressBinding(bindingComponent, view);
            case "layout/view_loading_large_horizontal_group_0":
                return new com.norverex.android.databinding.LoadingIndicatorBinding(bindingComponent, view);
            case "layout/view_loading_table_group_0":
                return new com.norverex.android.databinding.ProgressFrameBinding2(bindingComponent, view);
            case "layout/view_loading_small_horizontal_event_0":
                return new com.norverex.android.databinding.ProgressBinding6(bindingComponent, view);
            case "layout/view_loading_medium_horizontal_event_0":
                return new com.norverex.android.databinding.ProgressBinding4(bindingComponent, view);
            case "layout/view_loading_large_horizontal_event_0":
                return new com.norverex.android.databinding.ProgressBinding2(bindingComponent, view);
            case "layout/view_loading_table_event_0":
                return new com.norverex.android.databinding.ProgressBarBinding(bindingComponent, view);
            case "layout/view_loading_small_horizontal_product_0":
                return new com.norverex.android.databinding.ProgressBinding8(bindingComponent, view);
            case "layout/view_loading_medium_horizontal_product_0":
                return new com.norverex.android.databinding.ProgressBinding5(bindingComponent, view);
            case "layout/view_loading_table_product_0":
                return new com.norverex.android.databinding.ProgressFrameBinding3(bindingComponent, view);
            case "layout/fragment_page_picker_0":
                return new com.norverex.android.databinding.EditTextFormBinding(bindingComponent, view);
            case "layout/bottom_sheet_message_0":
                return new com.norverex.android.databinding.BottomSheetDialogBinding2(bindingComponent, view);
            case "layout/edit_history_fragment_0":
                return new com.norverex.android.databinding.EditHistoryBinding(bindingComponent, view);
            case "layout/compose_view_max_size_0":
                return new com.norverex.android.databinding.ComposeBinding(bindingComponent, view);
            case "layout/fragment_user_profile_0":
                return new com.norverex.android.databinding.UserProfileBinding2(bindingComponent, view);
            case "layout/fragment_user_profile_content_0":
                return new com.norverex.android.databinding.UserProfileSheetBinding(bindingComponent, view);
            case "layout/activity_group_profile_0":
                return new com.norverex.android.databinding.GroupProfileBinding2(bindingComponent, view);
            case "layout/activity_group_profile_content_0":
                return new com.norverex.android.databinding.GroupProfileBinding5(bindingComponent, view);
            case "layout/fragment_contacts_0":
                return new com.norverex.android.databinding.ContactsEmptyBinding(bindingComponent, view);
            case "layout/fragment_groups_0":
                return new com.norverex.android.databinding.GroupEmptyStateBinding(bindingComponent, view);
            case "layout/contactable_item_0":
                return new com.norverex.android.databinding.ChatContactItemBinding(bindingComponent, view);
            case "layout/palnav_contact_item_name_view_0":
                return new com.norverex.android.databinding.ChatsDisplayItemBinding(bindingComponent, view);
            case "layout/palnav_contact_item_supp_icons_0":
                return new com.norverex.android.databinding.PalnavContactItemSuppIconsBinding(bindingComponent, new View[]{view});
            case "layout/tint_image_text_0":
                return new com.norverex.android.databinding.ChatListItemBinding(bindingComponent, view);
            case "layout/fragment_chats_0":
                return new com.norverex.android.databinding.ComposeContainerBinding(bindingComponent, view);
            case "layout/fragment_group_profile_edit_0":
                return new com.norverex.android.databinding.GroupChangeBinding2(bindingComponent, view);
            case "layout/widget_biggest_gifting_groups_0":
                return new com.norverex.android.databinding.CardBinding(bindingComponent, view);
            case "layout/widget_biggest_gifting_users_0":
                return new com.norverex.android.databinding.AvatarGridBinding(bindingComponent, view);
            case "layout/widget_most_gifted_users_0":
                return new com.norverex.android.databinding.CardProfileBindingImpl(bindingComponent, view);
            case "layout/widget_news_feed_0":
                return new com.norverex.android.databinding.CardBinding3(bindingComponent, view);
            case "layout/widget_store_0":
                return new com.norverex.android.databinding.CardTextBinding(bindingComponent, view);
            case "layout/fragment_home_0":
                return new com.norverex.android.databinding.HomeDashboardBinding(bindingComponent, view);
            case "layout/user_reputation_0":
                return new com.norverex.android.databinding.ImageProgressLayoutBinding(bindingComponent, view);
            case "layout/fragment_page_container_0":
                return new com.norverex.android.databinding.QueueLayoutBinding(bindingComponent, view);
            case "layout/view_failed_to_load_page_0":
                return new com.norverex.android.databinding.ButtonCardBinding(bindingComponent, view);
            case "layout/dialog_about_norverex_0":
                return new com.norverex.android.databinding.ConfettiBinding(bindingComponent, view);
            case "layout/view_account_card_0":
                return new com.norverex.android.databinding.AvatarCharmedBinding(bindingComponent, view);
            case "layout/dialog_url_blacklist_0":
                return new com.norverex.android.databinding.ChatSearchBindingImpl(bindingComponent, view);
            case "layout/blacklist_url_item_0":
                return new com.norverex.android.databinding.BlacklistUrlItemBinding(bindingComponent, view);
            case "layout/fragment_my_charms_0":
                return new com.norverex.android.databinding.CharmedAvatarBinding(bindingComponent, view);
            case "layout-land/fragment_my_charms_0":
                return new com.norverex.android.databinding.AvatarCharmedBindingImpl(bindingComponent, view);
            case "layout/fragment_blocked_list_0":
                return new com.norverex.android.databinding.BlockedListBinding2(bindingComponent, view);
            case "layout/fragment_personal_profile_0":
                return new com.norverex.android.databinding.UserProfileBindingImpl(bindingComponent, view);
            case "layout/fragment_group_profile_tab_0":
                return new com.norverex.android.databinding.UserProfileContentBinding(bindingComponent, view);
            case "layout/fragment_leaderboards_0":
                return new com.norverex.android.databinding.WolfLeaderboardBinding(bindingComponent, view);
            case "layout/view_leaderboard_snapshot_0":
                return new com.norverex.android.databinding.LeaderboardSnapshotBinding(bindingComponent, view);
            case "layout/view_charm_leaderboard_snapshot_cell_0":
                return new com.norverex.android.databinding.ViewCharmLeaderboardSnapshotCellBinding(bindingComponent, view);
            case "layout/group_profile_stats_0":
                return new com.norverex.android.databinding.StatsFragmentBinding(bindingComponent, view);
            case "layout/group_stats_fun_fact_0":
                return new com.norverex.android.databinding.AvatarTextRowBinding(bindingComponent, view);
            case "layout/group_stats_most_messages_0":
                return new com.norverex.android.databinding.GroupProfileStatsBinding(bindingComponent, view);
            case "layout/view_credit_leaderboard_snapshot_cell_0":
                return new com.norverex.android.databinding.TextPairBinding(bindingComponent, view);
            case "layout/view_user_leaderboard_snapshot_cell_0":
                return new com.norverex.android.databinding.ProfileHeaderBinding2(bindingComponent, view);
            case "layout/personal_lineup_activity_0":
                return new com.norverex.android.databinding.AppBarFrameBinding(bindingComponent, view);
            case "layout/fragment_personal_lineup_0":
                return new com.norverex.android.databinding.EmptyStateListBinding(bindingComponent, view);
            case "layout/fragment_group_profile_lineup_0":
                return new com.norverex.android.databinding.LineupGroupBinding(bindingComponent, view);
            case "layout/fragment_group_event_change_0":
                return new com.norverex.android.databinding.EventChangeBinding2(bindingComponent, view);
            case "layout/activity_group_event_profile_change_0":
                return new com.norverex.android.databinding.AppBarBinding2(bindingComponent, view);
            case "layout/fragment_search_0":
                return new com.norverex.android.databinding.EmptyStateListBinding2(bindingComponent, view);
            case "layout/view_horizontal_cards_section_0":
                return new com.norverex.android.databinding.DiscoveryBinding(bindingComponent, view);
            case "layout/group_discovery_card_0":
                return new com.norverex.android.databinding.ComposeItemBinding2(bindingComponent, view);
            case "layout/view_title_section_0":
                return new com.norverex.android.databinding.TextPairBinding2(bindingComponent, view);
            case "layout/group_event_item_header_0":
                return new com.norverex.android.databinding.TintImageBindingImpl(bindingComponent, view);
            case "layout/group_event_item_0":
                return new com.norverex.android.databinding.GroupEventLineupBinding(bindingComponent, view);
            case "layout/group_event_item_live_now_0":
                return new com.norverex.android.databinding.GroupEventItemBinding(bindingComponent, view);
            case "layout/fragment_sound_configuration_0":
                return new com.norverex.android.databinding.DjFragmentBinding(bindingComponent, view);
            case "layout/layout_dj_sound_config_0":
                return new com.norverex.android.databinding.DjControlsBinding(bindingComponent, view);
            case "layout/layout_dj_sound_config_list_0":
                return new com.norverex.android.databinding.ConstraintRecyclerBinding(bindingComponent, view);
            case "layout/dj_sound_config_list_item_0":
                return new com.norverex.android.databinding.TwoLineTextBinding(bindingComponent, view);
            case "layout/fragment_sound_picker_0":
                return new com.norverex.android.databinding.AppBarRecyclerBinding(bindingComponent, view);
            case "layout/dj_sound_picker_list_item_0":
                return new com.norverex.android.databinding.ProfileHeaderBinding(bindingComponent, view);
            case "layout/dj_sound_picker_category_list_item_0":
                return new com.norverex.android.databinding.LinearTextBinding(bindingComponent, view);
            case "layout/activity_leaderboard_drilldown_0":
                return new com.norverex.android.databinding.TabsBinding(bindingComponent, view);
            case "layout/fragment_charm_leaderboard_drilldown_0":
                return new com.norverex.android.databinding.LeaderboardFragmentBinding(bindingComponent, view);
            case "layout/fragment_contactable_leaderboard_drilldown_0":
                return new com.norverex.android.databinding.LeaderboardBinding(bindingComponent, view);
            case "layout/view_avatar_leaderboard_0":
                return new com.norverex.android.databinding.ProfileScreenBinding(bindingComponent, view);
            case "layout/view_image_leaderboard_0":
                return new com.norverex.android.databinding.ScrollableProfileBinding(bindingComponent, view);
            case "layout/view_empty_leaderboard_0":
                return new com.norverex.android.databinding.StatusTextBinding(bindingComponent, view);
            case "layout/view_avatar_leaderboard_entry_cell_0":
                return new com.norverex.android.databinding.CharmedAvatarItemBinding(bindingComponent, view);
            case "layout/view_image_leaderboard_entry_cell_0":
                return new com.norverex.android.databinding.CardBinding2(bindingComponent, view);
            case "layout/activity_achievements_0":
                return new com.norverex.android.databinding.AppBarContainerBinding(bindingComponent, view);
            case "layout/fragment_achievements_directory_0":
                return new com.norverex.android.databinding.ProfileAvatarBinding(bindingComponent, view);
            case "layout/achievement_header_0":
                return new com.norverex.android.databinding.TintImageRowBinding(bindingComponent, view);
            case "layout/achievement_row_cell_0":
                return new com.norverex.android.databinding.AchievementRowCellBinding(bindingComponent, view);
            case "layout/achievement_grid_cell_0":
                return new com.norverex.android.databinding.ThreeImageBinding(bindingComponent, view);
            case "layout/activity_achievement_detail_0":
                return new com.norverex.android.databinding.AppBarLinearBinding(bindingComponent, view);
            case "layout/fragment_achievement_detail_0":
                return new com.norverex.android.databinding.FragmentAchievementDetailBinding(bindingComponent, view);
            case "layout/dialog_tip_detail_0":
                return new com.norverex.android.databinding.DialogViewBinding(bindingComponent, view);
            case "layout/view_tip_detail_item_0":
                return new com.norverex.android.databinding.TippingItemBinding2(bindingComponent, view);
            case "layout/widget_ticker_0":
                return new com.norverex.android.databinding.RecyclerBinding2(bindingComponent, view);
            case "layout/widget_ticker_item_0":
                return new com.norverex.android.databinding.SingleLabelBinding(bindingComponent, view);
            case "layout/widget_message_tip_item_0":
                return new com.norverex.android.databinding.ImageSwitcherBinding2(bindingComponent, view);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (layoutId == R.layout.widget_priced_item) return new com.norverex.android.databinding.ProgressItemBinding2(bindingComponent, views);
        if (layoutId == R.layout.tipping_selector) return new com.norverex.android.databinding.TippingBindingImpl(bindingComponent, views);
        if (layoutId == R.layout.widget_message_tips) return new com.norverex.android.databinding.TextSwitcherListBinding(bindingComponent, views);
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        switch (tag) {
            case "layout/activity_authenticate_0":
                return R.layout.activity_authenticate;
            case "layout/view_account_menu_0":
                return R.layout.view_account_menu;
            case "layout/view_email_sign_in_0":
                return R.layout.view_email_sign_in;
            case "layout/view_login_multi_account_0":
                return R.layout.view_login_multi_account;
            case "layout/view_wolf_progress_0":
                return R.layout.view_wolf_progress;
            case "layout/compose_view_wrap_content_0":
                return R.layout.compose_view_wrap_content;
            case "layout/report_form_0":
                return R.layout.report_form;
            case "layout/chat_switch_profile_view_0":
                return R.layout.chat_switch_profile_view;
            case "layout/compose_view_max_width_0":
                return R.layout.compose_view_max_width;
            case "layout/view_medium_group_0":
                return R.layout.view_medium_group;
            case "layout/view_large_group_0":
                return R.layout.view_large_group;
            case "layout/view_table_group_0":
                return R.layout.view_table_group;
            case "layout/view_small_group_0":
                return R.layout.view_small_group;
            case "layout/view_medium_event_0":
                return R.layout.view_medium_event;
            case "layout/view_event_attend_progress_0":
                return R.layout.view_event_attend_progress;
            case "layout/view_large_event_0":
                return R.layout.view_large_event;
            case "layout/view_table_event_0":
                return R.layout.view_table_event;
            case "layout/view_small_event_0":
                return R.layout.view_small_event;
            case "layout/view_small_product_0":
                return R.layout.view_small_product;
            case "layout/view_medium_product_0":
                return R.layout.view_medium_product;
            case "layout/view_table_product_0":
                return R.layout.view_table_product;
            case "layout/view_unsupported_0":
                return R.layout.view_unsupported;
            case "layout/view_loading_collection_item_0":
                return R.layout.view_loading_collection_item;
            case "layout/view_loading_medium_horizontal_group_0":
                return R.layout.view_loading_medium_horizontal_group;
            case "layout/view_loading_small_horizontal_group_0":
                return R.layout.view_loading_small_horizontal_group;
            case "layout/view_loading_large_horizontal_group_0":
                return R.layout.view_loading_large_horizontal_group;
            case "layout/view_loading_table_group_0":
                return R.layout.view_loading_table_group;
            case "layout/view_loading_small_horizontal_event_0":
                return R.layout.view_loading_small_horizontal_event;
            case "layout/view_loading_medium_horizontal_event_0":
                return R.layout.view_loading_medium_horizontal_event;
            case "layout/view_loading_large_horizontal_event_0":
                return R.layout.view_loading_large_horizontal_event;
            case "layout/view_loading_table_event_0":
                return R.layout.view_loading_table_event;
            case "layout/view_loading_small_horizontal_product_0":
                return R.layout.view_loading_small_horizontal_product;
            case "layout/view_loading_medium_horizontal_product_0":
                return R.layout.view_loading_medium_horizontal_product;
            case "layout/view_loading_table_product_0":
                return R.layout.view_loading_table_product;
            case "layout/fragment_page_picker_0":
                return R.layout.fragment_page_picker;
            case "layout/bottom_sheet_message_0":
                return R.layout.bottom_sheet_message;
            case "layout/bottom_sheet_dialog_0":
                return R.layout.bottom_sheet_dialog;
            case "layout/bottom_sheet_subscriber_0":
                return R.layout.bottom_sheet_subscriber;
            case "layout/widget_bottom_sheet_group_actions_0":
                return R.layout.widget_bottom_sheet_group_actions;
            case "layout/view_empty_slot_summary_0":
                return R.layout.view_empty_slot_summary;
            case "layout/edit_history_fragment_0":
                return R.layout.edit_history_fragment;
            case "layout/compose_view_max_size_0":
                return R.layout.compose_view_max_size;
            case "layout/fragment_user_profile_0":
                return R.layout.fragment_user_profile;
            case "layout/fragment_user_profile_content_0":
                return R.layout.fragment_user_profile_content;
            case "layout/activity_group_profile_0":
                return R.layout.activity_group_profile;
            case "layout/activity_group_profile_content_0":
                return R.layout.activity_group_profile_content;
            case "layout/fragment_contacts_0":
                return R.layout.fragment_contacts;
            case "layout/fragment_groups_0":
                return R.layout.fragment_groups;
            case "layout/contactable_item_0":
                return R.layout.contactable_item;
            case "layout/palnav_contact_item_name_view_0":
                return R.layout.palnav_contact_item_name_view;
            case "layout/palnav_contact_item_supp_icons_0":
                return R.layout.palnav_contact_item_supp_icons;
            case "layout/tint_image_text_0":
                return R.layout.tint_image_text;
            case "layout/fragment_chats_0":
                return R.layout.fragment_chats;
            case "layout/fragment_group_profile_edit_0":
                return R.layout.fragment_group_profile_edit;
            case "layout/widget_biggest_gifting_groups_0":
                return R.layout.widget_biggest_gifting_groups;
            case "layout/widget_biggest_gifting_users_0":
                return R.layout.widget_biggest_gifting_users;
            case "layout/widget_most_gifted_users_0":
                return R.layout.widget_most_gifted_users;
            case "layout/widget_news_feed_0":
                return R.layout.widget_news_feed;
            case "layout/widget_store_0":
                return R.layout.widget_store;
            case "layout/fragment_home_0":
                return R.layout.fragment_home;
            case "layout/user_reputation_0":
                return R.layout.user_reputation;
            case "layout/fragment_page_container_0":
                return R.layout.fragment_page_container;
            case "layout/view_failed_to_load_page_0":
                return R.layout.view_failed_to_load_page;
            case "layout/dialog_about_norverex_0":
                return R.layout.dialog_about_norverex;
            case "layout/view_account_card_0":
                return R.layout.view_account_card;
            case "layout/dialog_url_blacklist_0":
                return R.layout.dialog_url_blacklist;
            case "layout/blacklist_url_item_0":
                return R.layout.blacklist_url_item;
            case "layout/fragment_my_charms_0":
            case "layout-land/fragment_my_charms_0":
                return R.layout.fragment_my_charms;
            case "layout/fragment_blocked_list_0":
                return R.layout.fragment_blocked_list;
            case "layout/fragment_personal_profile_0":
                return R.layout.fragment_personal_profile;
            case "layout/fragment_group_profile_tab_0":
                return R.layout.fragment_group_profile_tab;
            case "layout/fragment_leaderboards_0":
                return R.layout.fragment_leaderboards;
            case "layout/view_leaderboard_snapshot_0":
                return R.layout.view_leaderboard_snapshot;
            case "layout/view_charm_leaderboard_snapshot_cell_0":
                return R.layout.view_charm_leaderboard_snapshot_cell;
            case "layout/view_credit_leaderboard_snapshot_cell_0":
                return R.layout.view_credit_leaderboard_snapshot_cell;
            case "layout/view_user_leaderboard_snapshot_cell_0":
                return R.layout.view_user_leaderboard_snapshot_cell;
            case "layout/group_discovery_card_0":
                return R.layout.group_discovery_card;
            case "layout/activity_leaderboard_drilldown_0":
                return R.layout.activity_leaderboard_drilldown;
            case "layout/fragment_charm_leaderboard_drilldown_0":
                return R.layout.fragment_charm_leaderboard_drilldown;
            case "layout/fragment_contactable_leaderboard_drilldown_0":
                return R.layout.fragment_contactable_leaderboard_drilldown;
            case "layout/view_avatar_leaderboard_0":
                return R.layout.view_avatar_leaderboard;
            case "layout/view_image_leaderboard_0":
                return R.layout.view_image_leaderboard;
            case "layout/view_empty_leaderboard_0":
                return R.layout.view_empty_leaderboard;
            case "layout/view_avatar_leaderboard_entry_cell_0":
                return R.layout.view_avatar_leaderboard_entry_cell;
            case "layout/view_image_leaderboard_entry_cell_0":
                return R.layout.view_image_leaderboard_entry_cell;
            case "layout/dialog_tip_detail_0":
                return R.layout.dialog_tip_detail;
            case "layout/view_tip_detail_item_0":
                return R.layout.view_tip_detail_item;
            case "layout/widget_ticker_0":
                return R.layout.widget_ticker;
            case "layout/widget_ticker_item_0":
                return R.layout.widget_ticker_item;
            case "layout/widget_message_tip_item_0":
                return R.layout.widget_message_tip_item;
            case "layout/widget_message_tips_0":
                return R.layout.widget_message_tips;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
