/*
 * A SlideView for ContactActionData items. It adds only two constructors that pass straight to the
 * base class: one for creating the view in code and one for inflating it from XML with attributes.
 */
package com.norverex.android.gui.util;

import android.content.Context;
import android.util.AttributeSet;

import com.norverex.core.model.contact.ContactActionData;

public class SlideViewContactableIdentifier extends SlideView<ContactActionData> {

    public SlideViewContactableIdentifier(Context context) {
        super(context);
    }


    public SlideViewContactableIdentifier(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
