/*
 * Shows a grid of emoticon images and edits a chat input field when one is tapped or when the
 * backspace view reports a press. Each constructor inflates a layout into this frame;
 * onFinishInflate then finds the grid, gives it an adapter built from the codes the shared
 * emoticon parser knows, and wires the backspace view's key and focus listeners to this widget.
 * The input field is reached only through the host passed to setChatBarProvider, which is held
 * weakly, so taps and backspace do nothing until a host is set or after it has been collected.
 * setInputEnabled gates insertions but not backspace.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.norverex.common.Logger;
import com.norverex.android.ResourceIds;
import com.norverex.android.LayoutResources;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.util.EmoticonParser;
import com.norverex.android.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaTrayWidget extends FrameLayout implements BackspaceImageView.BackspaceListener {
    private static final String TAG = "MediaTrayWidget";

    /**
     * Its referent is cast to FormHost in getEditText, so only FormHost instances belong here, as
     * setChatBarProvider stores.
     */
    private WeakReference chatBarProviderRef;

    private GridView gridView;
    /**
     * Read only by insertEmoticon; backspace presses ignore it.
     */
    private boolean inputEnabled = true;

    /**
     * Inflating with attachToRoot true returns the root, which is this widget, so
     * setSendButtonLegacyPositionEnabled changes this view's own layout direction.
     */
    private View inflatedView = null;

    public MediaTrayWidget(Context context) {
        super(context);
        initView();
    }

    public MediaTrayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MediaTrayWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflatedView = LayoutInflater.from(getContext()).inflate(LayoutResources.media_tray_widget, this, true);
    }

    /**
     * Gaining focus hands it on to the input field, marked activated and pressed; losing focus
     * does nothing.
     */
    private void onBackspaceFocusChanged(View view, boolean gainFocus) {
        if (gainFocus) {
            EditText editText = getEditText();
            if (editText != null){
                editText.setActivated(true);
                editText.setPressed(true);
                editText.requestFocus();
            }
        }
    }

    /**
     * Returns null when no host was set or the weakly held host has been collected.
     */
    private EditText getEditText(){
        if (chatBarProviderRef != null) {
            FormHost formHost = (FormHost) chatBarProviderRef.get();
            if (formHost != null) {
                return formHost.getInputField();
            }
        }
        return null;
    }

    /**
     * Sends one key-down delete event flagged as from a soft keyboard, so the field handles it
     * like a typed backspace; nothing is sent while the field is empty.
     */
    @Override
    public void onBackspacePressed() {
        EditText editText = getEditText();
        if (editText != null){
            if (editText.getText().length() > 0) {
                KeyEvent keyEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                editText.dispatchKeyEvent(keyEvent);
            }
        }
    }

    /**
     * gridView is set in onFinishInflate, so this must not run before inflation completes.
     */
    public void scrollToTop() {
        gridView.smoothScrollToPosition(0);
    }

    @Override
    protected void onFinishInflate() {
        Logger.debug(TAG, "onFinishInflate()");

        super.onFinishInflate();

        gridView = (GridView) findViewById(ViewIds.media_tray_grid);
        gridView.setSmoothScrollbarEnabled(false);

        BaseAdapter adapter = new EmojiAdapter();
        gridView.setAdapter(adapter);

        BackspaceImageView backSpace = (BackspaceImageView) findViewById(ViewIds.media_tray_backspace);
        backSpace.setOnKeyEventListener(this);
        backSpace.setOnFocusChangeListener((view, hasFocus) -> onBackspaceFocusChanged(view, hasFocus));
    }

    /**
     * Replaces any earlier host; a weak reference keeps this widget from holding the host alive.
     */
    public void setChatBarProvider(FormHost provider) {
        chatBarProviderRef = new WeakReference(provider);
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void setSendButtonLegacyPositionEnabled(boolean enabled) {
        inflatedView.setLayoutDirection(
            enabled ? LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_INHERIT);
    }

    private class EmojiAdapter extends BaseAdapter {
        /**
         * Preferred display order; codes the parser does not map are dropped, so the grid shows
         * the known subset in this order.
         */
        private final String[] emoticons = {
            ":)", ":|", ":(", ";)", ":>", ":D", ":O",
            ":P", ":@", ":-#", ":$", ":x", "8-|", ":))",
            ":/", "|-)", ":*", ":'(", ":-,", "8o|", "(:|",
            "+o(", ":ar!", "]:->", "(h)", "O:)",
            "<:o)", "(ninja)", "({)", "(})",
            "+1", "-1", "(y)", "(n)", "(f)", "(w)",
            "<3", "</3", "(*)", "(g)",
            "(pi)", "(pl)", "(^)", "(d)", "(b)", "(c)"
        };
        /**
         * Kept parallel with emoticonCodes: index i in both arrays is the same emoticon, and a
         * grid position indexes both.
         */
        private Integer[] emoticonResIds;
        private String[] emoticonCodes;

        private EmojiAdapter() {
            EmoticonParser parser = EmoticonParser.getInstance();

            Map<String, Integer> map = parser.getEmoticonMap();
            List<Integer> ids = new ArrayList<>();
            List<String> codes = new ArrayList<>();

            // If the parser lacked the second code, the third would move to position 1 in both
            // lists, keeping them aligned.
            for (int i = 0, length = emoticons.length; i < length; i++) {
                int resId;
                Integer emoticon = map.get(emoticons[i]);
                if (emoticon != null) {
                    resId = parser.toResourceId(emoticon);
                    ids.add(resId);
                    codes.add(emoticons[i]);
                }
            }
            emoticonResIds = ids.toArray(new Integer[0]);
            emoticonCodes = codes.toArray(new String[0]);
        }

        /**
         * Splices the code at the tapped position into the field, padding it with spaces so it
         * stays separate from neighbouring words.
         */
        private void insertEmoticon(int position, View view) {
            // If the input is locked don't allow emoticon insertions
            if (!inputEnabled) {
                return;
            }

            EditText editText = getEditText();
            if (editText == null) {
                return;
            }

            String messageText = editText.getText().toString();
            String emoticon = emoticonCodes[position];

            // With an empty field, ":)" becomes ":) " and the cursor lands at 3.
            if (TextUtils.isEmpty(messageText)) {
                // Easy form, if there's empty text box
                // then don't add any spaces
                emoticon += " ";
                int newCursorPos = emoticon.length();

                editText.setText(emoticon);
                editText.setSelection(newCursorPos);
            } else {
                // A missing selection reports -1, so both ends are clamped to 0, then ordered
                // because a selection can run backwards.
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                int frontIndex = Math.min(start, end);
                int backIndex = Math.max(start, end);
                String strMessageFront = messageText.substring(0, frontIndex);
                String strMessageBack = messageText.substring(backIndex);

                //Check to see if emoticon is added to the begining or middle of the text.
                if (!TextUtils.isEmpty(strMessageFront) && !strMessageFront.endsWith(" ")) {
                    emoticon = " " + emoticon;
                }

                // Update the emoticon string with a trailing space as later on the length should take this into account.
                // And if the next character is not a space, of course.
                if (!strMessageBack.startsWith(" ")) {
                    emoticon += " ";
                }

                // Length after swapping the selected range for the padded code; in the example
                // above, 2 minus 0 plus 4 gives 6.
                int resultingSize = editText.getText().length() - (backIndex - frontIndex) + emoticon.length();
                // The limit is resolved from a theme attribute through UiHelper with the field's
                // context.
                int messageBodyLimit = UiHelper.resolveThemeColor(
                    ResourceIds.maxMessageLength,
                    editText.getContext());
                // Over the limit, the text is left unchanged, yet the field is still focused
                // below.
                if (resultingSize <= messageBodyLimit) {
                    editText.getText().replace(frontIndex, backIndex, emoticon, 0, emoticon.length());
                    editText.setSelection(frontIndex + emoticon.length());
                }
                editText.setActivated(true);
                editText.setPressed(true);
                editText.requestFocus();
            }
        }

        @Override
        public int getCount() {
            return emoticonResIds.length;
        }

        @Override
        public Integer getItem(int position) {
            return emoticonResIds[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions are stable for the adapter's lifetime since the arrays are built once, so
            // a position serves as id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view;

            // New cells are square image views filling their grid column; recycled ones are reused
            // as they are.
            if (convertView == null) {
                view = new SquareImageView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setAdjustViewBounds(false);
                UiHelper.setRippleBackgroundDefault(getContext(), view);
            } else {
                view = (ImageView) convertView;
            }

            view.setImageResource(emoticonResIds[position]);
            // The listener is set on every bind, so a recycled cell inserts the code for its
            // current position, not its old one.
            view.setOnClickListener(v -> insertEmoticon(position, v));
            return view;
        }

        private class SquareImageView extends AppCompatImageView {
            public SquareImageView(Context context) {
                super(context);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Width follows the grid's spec and the height is forced equal to it.
                int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
                setMeasuredDimension(width, width);
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Passing the width as height too keeps the reported size square, matching
                // onMeasure.
                super.onSizeChanged(w, w, oldw, oldh);
            }
        }
    }
}
