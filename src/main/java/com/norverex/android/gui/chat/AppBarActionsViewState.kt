package com.norverex.android.gui.chat

import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.gui.widget.TipTickerWidget

/** The tips that the chat's tip ticker (TipTickerWidget) shows next, handed over once. */
class AppBarActionsViewState(items: List<TipTickerWidget.TipTickerItem>) : SingleEvent<List<TipTickerWidget.TipTickerItem>>(items)
