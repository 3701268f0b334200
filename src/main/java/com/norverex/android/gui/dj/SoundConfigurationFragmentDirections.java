/*
 * Describes the navigation step from the sound configuration screen to the sound picker. It
 * carries a required button index and an optional selected sound name. The action can only be made
 * through the static factory method. It keeps its values in a private map, getArguments copies
 * them into a Bundle, and getActionId gives the navigation action id. equals, hashCode and
 * toString all use both arguments and the action id.
 */
package com.norverex.android.gui.dj;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.norverex.android.ViewIds;

import java.util.HashMap;

public class SoundConfigurationFragmentDirections {
    /**
     * The private constructor leaves the static factory method as the only entry point.
     */
    private SoundConfigurationFragmentDirections() {
    }

    @NonNull
    public static ActionSoundConfigurationFragmentToSoundPickerFragment
        actionSoundConfigurationFragmentToSoundPickerFragment(@NonNull String buttonIndex,
                                                              @Nullable String selectedSoundName) {
        return new ActionSoundConfigurationFragmentToSoundPickerFragment(buttonIndex,
                selectedSoundName);
    }

    @SuppressWarnings("unused")
    public static class ActionSoundConfigurationFragmentToSoundPickerFragment
            implements NavDirections {
        /**
         * The constructor is the only code that puts keys here, and it puts both, so for any built
         * instance both keys are present. selectedSoundName may still map to null.
         */
        private final HashMap arguments = new HashMap();

        private ActionSoundConfigurationFragmentToSoundPickerFragment(@NonNull String buttonIndex,
                                                                      @Nullable String selectedSoundName) {
            // Rejects a null buttonIndex at once, which keeps the @NonNull promise on
            // getButtonIndex. selectedSoundName has no such check.
            if (buttonIndex == null) {
                throw new IllegalArgumentException("Argument \"buttonIndex\" is marked as " +
                        "non-null but was passed a null value.");
            }
            this.arguments.put("buttonIndex", buttonIndex);
            this.arguments.put("selectedSoundName", selectedSoundName);
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle result = new Bundle();
            // Each key is copied only if present. A null selectedSoundName is still written as a
            // key with a null value, which SoundPickerFragmentArgs.fromBundle accepts as long as
            // the key exists.
            if (arguments.containsKey("buttonIndex")) {
                String buttonIndex = (String) arguments.get("buttonIndex");
                result.putString("buttonIndex", buttonIndex);
            }
            if (arguments.containsKey("selectedSoundName")) {
                String selectedSoundName = (String) arguments.get("selectedSoundName");
                result.putString("selectedSoundName", selectedSoundName);
            }
            return result;
        }

        @Override
        public int getActionId() {
            return ViewIds.action_soundConfigurationFragment_to_soundPickerFragment;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getSelectedSoundName() {
            return (String) arguments.get("selectedSoundName");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getButtonIndex() {
            return (String) arguments.get("buttonIndex");
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSoundConfigurationFragmentToSoundPickerFragment that =
                    (ActionSoundConfigurationFragmentToSoundPickerFragment) object;
            // Compares whether each key is present before comparing values. Values use a null-safe
            // equals, so two null sound names count as equal.
            if (arguments.containsKey("buttonIndex") !=
                    that.arguments.containsKey("buttonIndex")) {
                return false;
            }
            if (getButtonIndex() != null ? !getButtonIndex().equals(that.getButtonIndex()) :
                                                             that.getButtonIndex() != null) {
                return false;
            }
            if (arguments.containsKey("selectedSoundName") !=
                    that.arguments.containsKey("selectedSoundName")) {
                return false;
            }
            if (getSelectedSoundName() != null ? !getSelectedSoundName().equals
                                                          (that.getSelectedSoundName())
                                                                 : that.getSelectedSoundName() !=                                                                          null) {
                return false;
            }
            // The action id is part of equality too, though getActionId returns the same constant
            // for every instance of this class.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hash built with the usual 31 multiplier, where a null value counts as 0. Example:
            // with a null index and a null name, the result is ((1*31+0)*31+0)*31+id = 29791+id.
            int result = 1;
            result = 31 * result + (getButtonIndex() != null ? getButtonIndex().hashCode() : 0);
            result = 31 * result + (getSelectedSoundName() !=
                    null ? getSelectedSoundName().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The string shows the action id and both argument values, with nulls printed as
            // "null".
            return "ActionSoundConfigurationFragmentToSoundPickerFragment(actionId=" + getActionId
                    () + "){"
                    + "buttonIndex=" + getButtonIndex()
                    + ", selectedSoundName=" + getSelectedSoundName()
                    + "}";
        }
    }
}
