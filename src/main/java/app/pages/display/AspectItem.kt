package app.pages.display

import com.norverex.android.base.pages.Aspect

/**
 * Item with aspect.
 */
interface AspectItem : DisplayItem {
    /**
     * Every AspectItem exposes an aspect in addition to DisplayItem's members.
     */
    val aspect: Aspect
}
