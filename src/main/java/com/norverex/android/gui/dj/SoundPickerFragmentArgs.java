/*
 * Rebuilds the sound picker's navigation arguments from a Bundle and exposes them through typed
 * getters. fromBundle is the entry point. It checks that both keys are present and that
 * buttonIndex is not null, then copies the values into a private map that the getters, equals,
 * hashCode and toString read. This pairs with SoundConfigurationFragmentDirections, which writes
 * the same two keys.
 */
package com.norverex.android.gui.dj;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SoundPickerFragmentArgs implements NavArgs {
  @SuppressWarnings("unused")
  private final HashMap arguments = new HashMap();

  private SoundPickerFragmentArgs() {
  }

  @SuppressWarnings("unused")
  private SoundPickerFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static SoundPickerFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SoundPickerFragmentArgs result = new SoundPickerFragmentArgs();
    bundle.setClassLoader(SoundPickerFragmentArgs.class.getClassLoader());
    // buttonIndex must be present and not null. A missing key and a null value both throw
    // IllegalArgumentException, each with its own message.
    if (bundle.containsKey("buttonIndex")) {
      String buttonIndex;
      buttonIndex = bundle.getString("buttonIndex");
      if (buttonIndex == null) {
        throw new IllegalArgumentException("Argument \"buttonIndex\" is marked as non-null but was passed a null value.");
      }
      result.arguments.put("buttonIndex", buttonIndex);
    } else {
      throw new IllegalArgumentException("Required argument \"buttonIndex\" is missing and does not have an android:defaultValue");
    }
    // selectedSoundName must be present as a key, but its value may be null. A bundle holding the
    // key mapped to null is accepted, and a bundle without the key throws.
    if (bundle.containsKey("selectedSoundName")) {
      String selectedSoundName;
      selectedSoundName = bundle.getString("selectedSoundName");
      result.arguments.put("selectedSoundName", selectedSoundName);
    } else {
      throw new IllegalArgumentException("Required argument \"selectedSoundName\" is missing and does not have an android:defaultValue");
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getButtonIndex() {
    return (String) arguments.get("buttonIndex");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getSelectedSoundName() {
    return (String) arguments.get("selectedSoundName");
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
    SoundPickerFragmentArgs that = (SoundPickerFragmentArgs) object;
    // Checks whether each key is present, then compares each value with a null-safe equals. Unlike
    // the directions object, no action id is involved.
    if (arguments.containsKey("buttonIndex") != that.arguments.containsKey("buttonIndex")) {
      return false;
    }
    if (getButtonIndex() != null ? !getButtonIndex().equals(that.getButtonIndex()) : that.getButtonIndex() != null) {
      return false;
    }
    if (arguments.containsKey("selectedSoundName") != that.arguments.containsKey("selectedSoundName")) {
      return false;
    }
    if (getSelectedSoundName() != null ? !getSelectedSoundName().equals(that.getSelectedSoundName()) : that.getSelectedSoundName() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same 31-based scheme as the directions object but without an action id. Example:
    // two null values give (1*31+0)*31+0 = 961.
    int result = 1;
    result = 31 * result + (getButtonIndex() != null ? getButtonIndex().hashCode() : 0);
    result = 31 * result + (getSelectedSoundName() != null ? getSelectedSoundName().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints both arguments, with nulls shown as "null".
    return "SoundPickerFragmentArgs{"
        + "buttonIndex=" + getButtonIndex()
        + ", selectedSoundName=" + getSelectedSoundName()
        + "}";
  }
}
