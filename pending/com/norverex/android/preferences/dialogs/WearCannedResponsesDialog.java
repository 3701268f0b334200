/*
 * Lets the user edit a list of short text responses, stored in the default SharedPreferences as a
 * string set under "WEAR_CANNED_RESPONSES". When the dialog view is bound, loadResponses reads the
 * saved set, or the default_wear_responses array if nothing is saved, into a ResponsesAdapter that
 * holds the working list in memory. Entries are added from the input field with the add button and
 * removed with each row's delete button. The save method runs on OK or on the keyboard's Done
 * action; it first adds any text still in the field and then writes the whole list back. Cancel
 * writes nothing, so edits since the last save are dropped.
 */
package com.norverex.android.preferences.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norverex.android.ResourceIds.ArrayIds;
import com.norverex.android.ResourceIds.AttrIds;
import com.norverex.android.ResourceIds.LayoutIds;
import com.norverex.android.ResourceIds.StringIds;
import com.norverex.android.ResourceIds.ViewIds;
import com.norverex.android.util.DeltaDNAManager;
import com.norverex.android.util.SearchViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class WearCannedResponsesDialog extends DialogPreference {

    private static final String TAG = WearCannedResponsesDialog.class.getSimpleName();
    private RecyclerView responsesList;
    private EditText input;
    private ImageView addButton;
    private ResponsesAdapter adapter;

    public WearCannedResponsesDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not persistent: save writes the responses under its own key instead of through this
        // preference's value.
        setPersistent(false);
        setDialogLayoutResource(LayoutIds.dialog_wear_responses);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(StringIds.android_wear_canned_responses);
        builder.setCancelable(true);
        builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK writes the current list, and the builder's default handling then closes the
                // dialog.
                save();
            }
        });
        builder.setNegativeButton(StringIds.cancel, null);

        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        responsesList = (RecyclerView) view.findViewById(ViewIds.wear_responses_dialog_list);
        input = (EditText) view.findViewById(ViewIds.wear_responses_dialog_add);
        addButton = (ImageView) view.findViewById(ViewIds.wear_responses_dialog_add_button);
        addButton.setImageDrawable(SearchViewUtil.getTintedDrawable(AttrIds.wearResponseAddIcon,
                                                    getContext(), input.getCurrentTextColor(), Color.WHITE));
        // The add button starts dimmed and unclickable because the field starts empty; the text
        // watcher below keeps it in step with the field's contents.
        addButton.setAlpha(0.2f);
        addButton.setClickable(false);

        // Each binding reloads from preferences, so the list starts from the last saved state and
        // not from the edits of a cancelled dialog.
        String[] savedResponses = WearCannedResponsesDialog.loadResponses(getContext());
        adapter = new ResponsesAdapter(savedResponses);
        responsesList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.b(LinearLayoutManager.VERTICAL);
        responsesList.setLayoutManager(layoutManager);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed: it saves, including any typed text, and
                // returns true. Other actions return false and keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    save();
                    handled = true;
                }
                return handled;
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFromInput();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the length after each change, so clearing the field in
                // addFromInput dims the button again.
                if (s.length() == 0) {
                    addButton.setAlpha(0.2f);
                    addButton.setClickable(false);
                } else {
                    addButton.setAlpha(1);
                    addButton.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void save() {
        DeltaDNAManager.trackEvent("preferencesGeneral",
                          "Android Wear Responses",
                          null);
        // Text still in the field is added first, so a response typed but not yet added is saved
        // too. With 50 entries already present, it is refused with the toast instead.
        addFromInput();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        // The list is copied into a new HashSet, which keeps no order. loadResponses later returns
        // the entries in that set's iteration order, so the on-screen order is not kept across
        // saves.
        editor.putStringSet("WEAR_CANNED_RESPONSES", new HashSet<>(adapter.getResponses()));
        // apply writes in the background and returns no success or failure result.
        editor.apply();
    }

    public void addFromInput() {
        // input stays null until the dialog view has been bound; before that, nothing is added.
        if (input != null) {
            String msg = input.getText().toString();

            // Only an empty string is skipped; text made only of spaces is added as it stands.
            if (!msg.isEmpty()) {
                adapter.add(msg);
                input.setText("");
            }
        }
    }

    public static String[] loadResponses(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The defaults are used only when the key is absent; a saved empty set loads as an empty
        // list.
        String[] defaults = context.getResources().getStringArray(ArrayIds.default_wear_responses);
        Set<String> responses = prefs.getStringSet("WEAR_CANNED_RESPONSES",
                                                   new HashSet<String>(Arrays.asList(defaults)));
        // Sizing the array to the set lets toArray fill it and return it directly.
        return responses.toArray(new String[responses.size()]);
    }

    private class ResponsesAdapter extends RecyclerView.a_2<RecyclerView.v> {

        /**
         * Guards responses in add, remove and getResponses. The delete click also takes this lock
         * before calling remove, which works because Java monitors are reentrant.
         */
        private final Object lock = new Object();
        private ArrayList<String> responses;

        public ResponsesAdapter(String[] initial) {
            this.responses = new ArrayList<>();
            this.responses.addAll(Arrays.asList(initial));
        }

        /**
         * Returns the adapter's own list, not a copy; save copies it into a new set before
         * writing.
         */
        public ArrayList<String> getResponses() {
            synchronized (lock) {
                return this.responses;
            }
        }

        public void add(String response) {
            synchronized (lock) {
                // The list is capped at 50: with 50 entries a toast is shown and nothing is added.
                // A response already in the list is ignored without any message.
                if (this.responses.size() >= 50) {
                    Toast.makeText(getContext(), StringIds.android_wear_too_many_responses, Toast.LENGTH_LONG).show();
                } else if (!responses.contains(response)) {
                    this.responses.add(response);
                    // Because duplicates are rejected, indexOf finds the entry just appended at
                    // the end; with three entries before the add it returns 3. That position is
                    // passed to d and to the list's a.
                    int pos = this.responses.indexOf(response);
                    d(pos);
                    responsesList.a(pos);
                }
            }
        }

        public void remove(String response) {
            synchronized (lock) {
                int position = this.responses.indexOf(response);
                // A response that is not in the list gives -1 and is ignored.
                if (position != -1) {
                    this.responses.remove(position);
                    e(position);
                }
            }
        }

        @Override
        public RecyclerView.v a(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(LayoutIds.dialog_wear_response_list_item, parent, false);
            return new ResponseViewHolder(itemView);
        }

        @Override
        public void a(RecyclerView.v holder, int position) {
            ResponseViewHolder h = (ResponseViewHolder) holder;
            h.bind(responses.get(position));
        }

        @Override
        public int t_() {
            return responses.size();
        }

        private class ResponseViewHolder extends RecyclerView.v {
            private TextView text;
            private ImageView deleteButton;

            public ResponseViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(ViewIds.wear_response_list_string);
                deleteButton = (ImageView) itemView.findViewById(ViewIds.wear_response_list_delete);

                // The delete icon is tinted once per holder, using the row text's current color.
                deleteButton.setImageDrawable(SearchViewUtil.getTintedDrawable(AttrIds.wearResponseDeleteIcon,
                        WearCannedResponsesDialog.this.getContext(), text.getCurrentTextColor(), Color.WHITE));
            }

            public void bind(final String response) {
                text.setText(response);

                // The listener is replaced on every bind and captures the response string, so
                // removal is by value. The index is looked up at click time, which keeps it right
                // even after rows above were removed.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (lock) {
                            adapter.remove(response);
                        }
                    }
                });
            }
        }
    }
}
