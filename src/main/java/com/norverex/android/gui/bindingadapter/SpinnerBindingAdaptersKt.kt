/*
 * One adapter installs a LanguageSpinnerAdapter once. The others push items or the selected id
 * into an existing RoleSpinnerAdapter and do nothing if the spinner holds any other adapter.
 */
@file:JvmName("SpinnerBindingAdaptersKt")

package com.norverex.android.gui.bindingadapter

import android.widget.Spinner
import com.norverex.android.base.util.LanguageRegistry
import group.role.ui.RoleItem
import group.role.ui.RoleSpinnerAdapter
import spinner.LanguageSpinnerAdapter

fun Spinner.setLanguages(languages: MutableList<LanguageRegistry.Language>) {
    // Once that adapter is set, later calls with a new list are ignored.
    if (adapter !is LanguageSpinnerAdapter) {
        adapter = LanguageSpinnerAdapter(context, languages)
    }
}

fun Spinner.updateLanguages(oldList: List<RoleItem>?, newList: List<RoleItem>?) {
    if (oldList != newList) {
        (adapter as? RoleSpinnerAdapter)?.setItems(newList)
    }
}

fun Spinner.setStageId(stageId: Long?) {
    (adapter as? RoleSpinnerAdapter)?.setSelectedId(stageId)
}
