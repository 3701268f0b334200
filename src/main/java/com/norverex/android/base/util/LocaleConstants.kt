package com.norverex.android.base.util

/** Constants base that `SharedConstants` extends; its callers read no member of it. */
open class LocaleConstants
