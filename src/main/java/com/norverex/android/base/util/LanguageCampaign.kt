/*
 * Holds a language name, its numeric id and an optional campaign, which defaults to empty.
 */
package com.norverex.android.base.util

data class LanguageCampaign(val name: String, val languageId: Int, val campaign: String = "") {
    override fun toString(): String {
        return LanguageCampaign::class.java.simpleName + "[" + "name: " + name + ", languageId: " + languageId + ", campaign: " + campaign + "]"
    }
}
