package com.norverex.android.chat.presentation

/** The actions offered for the message that the chat's list has selected (its callers read no member yet). */
class MessageActions2
