package com.norverex.android.gui.chat

import java.io.File

/** An image ready to send, with its caption, for the image sending options dialog. */
data class ImageSendRequest(val file: File, val caption: String?)
