/*
 * Result type that carries one Page.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.pages.Page

class PageEvent(val page: Page) : ValidUntilResult()
