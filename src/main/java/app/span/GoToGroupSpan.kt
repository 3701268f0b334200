/*
 * Clickable span that opens a group profile when tapped, tagging the navigation with the source
 * string "group_link". A group id takes precedence over a group name, and with neither set, the
 * tap only logs through Logger.fatal.
 */
package app.span

import android.content.Context
import android.view.View
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.common.Logger

class GoToGroupSpan(
        val context: Context,
        val groupId: Long? = null,
        val groupName: String? = null
) : GroupSpanBase() {

    companion object {
        private val TAG = GoToGroupSpan::class.java.simpleName
    }
  override fun onClick(v: View) {
      when {
          // Checked first, so a non-null groupId ignores groupName entirely; the id is wrapped
          // with the flag true.
          groupId != null -> ProfileNavigator.openContactProfile(context, ContactableIdentifier(groupId, true), "group_link")
          groupName != null -> ProfileNavigator.openGroupProfileByName(context, groupName, "group_link")
          else -> Logger.fatal(TAG,"GoToGroupSpan with no group info")
      }
  }

}
