/*
 * An AvatarImageView that also holds an integer translation, starting at 0 and readable through
 * getmCurrentTranslation; its constructors just pass through to the superclass.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.norverex.android.gui.widget.avatar.AvatarImageView;

public class ParallaxImage extends AvatarImageView {

  private int currentTranslation = 0;

  public ParallaxImage(Context context) {
    super(context);
  }

  public ParallaxImage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ParallaxImage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public int getmCurrentTranslation() {
    return currentTranslation;
  }

  public void setmCurrentTranslation(int mCurrentTranslation) {

  }

}
