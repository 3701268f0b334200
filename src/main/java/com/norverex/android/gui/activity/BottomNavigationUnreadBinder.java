package com.norverex.android.gui.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.FlowLiveDataConversions;

import com.norverex.android.base.model.message.UnreadCountersRepo;
import com.norverex.android.gui.activity.viewmodel.MainViewModelState;

/**
 * The bottom navigation with the recent chats' unread count as that tab's badge.
 */
public class BottomNavigationUnreadBinder extends BottomNavigationController {

    /** Builds the navigation of one main screen. */
    public interface Factory {
        BottomNavigationUnreadBinder create(AppCompatActivity activity, MainViewModelState viewModel);
    }

    BottomNavigationUnreadBinder(AppCompatActivity activity, MainViewModelState viewModel, UnreadCountersRepo unreadCounters) {
        super(activity, viewModel);
        FlowLiveDataConversions.asLiveData(unreadCounters.getUnreadCount()).observe(activity, count -> {
            if (bottomNavigation != null) {
                setPrimaryBadge(2, count > 0 ? String.valueOf(count) : null);
            }
        });
    }
}
