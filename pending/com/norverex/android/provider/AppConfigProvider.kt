/*
 * Declares a ConfigProvider subclass whose init override does nothing.
 */
package com.norverex.android.provider

import config.ConfigProvider

class AppConfigProvider : ConfigProvider(){
    override fun init() { }
}
