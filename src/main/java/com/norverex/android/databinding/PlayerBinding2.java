/*
 * Holds a typed reference to the ExoPlayer PlayerView of the activity_exo_video_player layout.
 * Instances come from inflate, which builds the layout with no parent through the default binding
 * component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

public abstract class PlayerBinding2 extends androidx.databinding.ViewDataBinding {
  public final PlayerView playerView;

  protected PlayerBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      PlayerView playerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerView = playerView;
  }

  public static PlayerBinding2 inflate(LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  public static PlayerBinding2 inflateWithComponent(LayoutInflater inflater,
      Object component) {
    // With a null parent and attachToRoot false, the caller has to set the root view as content or
    // add it to a container.
    return (PlayerBinding2)androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.norverex.android.R.layout.activity_exo_video_player, null, false, component);
  }
}
