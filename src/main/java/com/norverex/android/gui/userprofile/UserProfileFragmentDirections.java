/*
 * Describes the navigation actions out of the user profile screen as NavDirections objects for the
 * androidx Navigation library. Each static factory builds one action class. Every action keeps its
 * arguments in a private HashMap and copies them into a Bundle in getArguments, while getActionId
 * gives the ViewIds entry to navigate by. equals, hashCode and toString are built from the getters
 * plus the action id, so two actions with the same arguments compare equal.
 */
package com.norverex.android.gui.userprofile;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norverex.android.ViewIds;

import java.util.HashMap;

public class UserProfileFragmentDirections {
  /**
   * Private, so the class serves only as a holder for the static factories.
   */
  private UserProfileFragmentDirections() {
  }

  /**
   * Both arguments are required, and the avatar action has no setters, so they are fixed here.
   */
  @NonNull
  public static ActionToAvatarDialog actionToAvatarDialog(long contactableId, boolean isGroup) {
    return new ActionToAvatarDialog(contactableId, isGroup);
  }

  @NonNull
  public static ActionToConfirmationDialog actionToConfirmationDialog(String title,
      String description) {
    return new ActionToConfirmationDialog(title, description);
  }

  /**
   * Returns an action with no charm chosen; chain setSelectedCharmId to add one, otherwise -1 is
   * sent.
   */
  @NonNull
  public static ActionToMyCharms actionToMyCharms() {
    return new ActionToMyCharms();
  }

  public static class ActionToAvatarDialog implements NavDirections {
    /**
     * Raw map from argument name to boxed value; the same names are used as Bundle keys in
     * getArguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionToAvatarDialog(long contactableId, boolean isGroup) {
      // Autoboxes the long to Long and the boolean to Boolean, which the casts in the getters rely
      // on.
      this.arguments.put("contactableId", contactableId);
      this.arguments.put("isGroup", isGroup);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always sets both keys, so both checks pass and the Bundle always carries
      // two entries.
      if (arguments.containsKey("contactableId")) {
        long contactableId = (Long) arguments.get("contactableId");
        __result.putLong("contactableId", contactableId);
      }
      if (arguments.containsKey("isGroup")) {
        boolean isGroup = (Boolean) arguments.get("isGroup");
        __result.putBoolean("isGroup", isGroup);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return ViewIds.actionUserProfileToAvatarDialog;
    }

    @SuppressWarnings("unchecked")
    public long getContactableId() {
      // Unboxes the stored Long; a missing key would yield null and a NullPointerException, but
      // the constructor rules that out.
      return (long) arguments.get("contactableId");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsGroup() {
      return (boolean) arguments.get("isGroup");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToAvatarDialog that = (ActionToAvatarDialog) object;
      if (arguments.containsKey("contactableId") != that.arguments.containsKey("contactableId")) {
        return false;
      }
      if (getContactableId() != that.getContactableId()) {
        return false;
      }
      if (arguments.containsKey("isGroup") != that.arguments.containsKey("isGroup")) {
        return false;
      }
      if (getIsGroup() != that.getIsGroup()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the 64-bit id into an int by XOR of its high and low halves: for contactableId 5 the
      // term is 5, for -1 it is 0. With id 5 and isGroup true the running result is 31+5=36, then
      // 31*36+1=1117, then 31*1117 plus the action id.
      result = 31 * result + (int)(getContactableId() ^ (getContactableId() >>> 32));
      result = 31 * result + (getIsGroup() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Labels the action with its full name, e.g.
      // ActionUserProfileToAvatarDialog(actionId=...){contactableId=5, isGroup=true}.
      return "ActionUserProfileToAvatarDialog(actionId=" + getActionId() + "){"
          + "contactableId=" + getContactableId()
          + ", isGroup=" + getIsGroup()
          + "}";
    }
  }

  public static class ActionToConfirmationDialog implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToConfirmationDialog(String title, String description) {
      // Rejects null before storing, so getTitle and getDescription can honour their @NonNull
      // marks; a null title throws before description is checked.
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      if (description == null) {
        throw new IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("description", description);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Both keys are always present once construction succeeds, so the Bundle always holds both
      // strings.
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      }
      if (arguments.containsKey("description")) {
        String description = (String) arguments.get("description");
        __result.putString("description", description);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return ViewIds.actionUserProfileToConfirmationDialog;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDescription() {
      return (String) arguments.get("description");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToConfirmationDialog that = (ActionToConfirmationDialog) object;
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      // Null-aware string comparison; the constructor checks make both sides non-null, so this
      // reduces to equals on the text.
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (arguments.containsKey("description") != that.arguments.containsKey("description")) {
        return false;
      }
      if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionUserProfileToConfirmationDialog(actionId=" + getActionId() + "){"
          + "title=" + getTitle()
          + ", description=" + getDescription()
          + "}";
    }
  }

  public static class ActionToMyCharms implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToMyCharms() {
    }

    /**
     * Returns this so the call can be chained after actionToMyCharms(); calling it again
     * overwrites the earlier id.
     */
    @NonNull
    public ActionToMyCharms setSelectedCharmId(int selectedCharmId) {
      this.arguments.put("selectedCharmId", selectedCharmId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedCharmId")) {
        int selectedCharmId = (Integer) arguments.get("selectedCharmId");
        __result.putInt("selectedCharmId", selectedCharmId);
      } else {
        // Fills in -1 when no id was set, so the Bundle always contains selectedCharmId.
        __result.putInt("selectedCharmId", -1);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return ViewIds.actionUserProfileToMyCharms;
    }

    /**
     * Returns -1 when setSelectedCharmId was not called, matching getArguments(). equals,
     * hashCode and toString also call this getter.
     */
    @SuppressWarnings("unchecked")
    public int getSelectedCharmId() {
      return arguments.containsKey("selectedCharmId") ? (int) arguments.get("selectedCharmId") : -1;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToMyCharms that = (ActionToMyCharms) object;
      // An explicit setSelectedCharmId(-1) and an unset id both read as -1, but this check still
      // tells them apart, so they are not equal even though their hash codes match.
      if (arguments.containsKey("selectedCharmId") != that.arguments.containsKey("selectedCharmId")) {
        return false;
      }
      if (getSelectedCharmId() != that.getSelectedCharmId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Unlike the long fold above, the int id is added as is: id 7 gives 31+7=38, then 31*38 plus
      // the action id.
      result = 31 * result + getSelectedCharmId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionUserProfileToMyCharms(actionId=" + getActionId() + "){"
          + "selectedCharmId=" + getSelectedCharmId()
          + "}";
    }
  }
}
