/*
 * Builds the invite center screen: a list whose first row is a header with the user's invite link,
 * referrer controls and the inviter, followed by the user's recruitments in pages of 20.
 * Background AsyncTasks load the referrer and the recruitment pages, look up a typed-in inviter id
 * and submit it, then update the header views and adapter on the UI thread. Every task except the
 * inviter lookup registers in the shared running set, which drives one progress bar. Entering an
 * id runs setInviter, whose confirmation dialog is kept in the dialog field so the lookup task can
 * check it, fill it or dismiss it.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norverex.android.Attr;
import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.util.ContactNavigator;
import com.norverex.android.gui.util.UserMessages;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.gui.widget.ContactItemWidget;
import com.norverex.android.util.AndroidResultState;
import com.norverex.android.util.DeepLinkHandler;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.account.MyAccountController.Recruitment;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.contact.ContactController2;
import com.norverex.core.util.ResultState;
import lib.logging.core.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FragmentInviteCenter extends BaseFragment
{
    /**
     * Used as the log tag and also returned by getFragmentName.
     */
    private static final String TAG = "fInviteCenter";

    private RecruitAdapter adapter;
    private ListView listView;
    /**
     * Tasks currently in flight; the progress bar is visible exactly while this set is non-empty
     * (see addRunning and removeRunning).
     */
    private HashSet<AsyncTask<?, ?, ?>> running = new HashSet<>(10);
    private TextView recruitHeader;
    private TextView invitedMeHeader;
    private TextView inviterDesc;
    private EditText inviterInput;
    private Button inviterSetButton;
    private TextView linkText;
    private ContactItemWidget inviterWidget;
    private ProgressBar progressBar;
    /**
     * All recruitments loaded so far, in server order; its size is the offset of the next page
     * request, and adapter row i maps to element i - 1.
     */
    List<MyAccountController.Recruitment> recruitments = new ArrayList<>();
    /**
     * Set once a page comes back shorter than 20 items, meaning no further pages exist; reset
     * whenever loading starts from the beginning.
     */
    boolean endReached = false;
    /**
     * True while a recruitment page task is between onPreExecute and its completion or
     * cancellation.
     */
    boolean loading = false;
    /**
     * Id of the inviter confirmed by the user lookup, or -1 when none is confirmed or the lookup
     * was cancelled.
     */
    long inviterId = -1;
    CheckBox referrerCheck;
    private ViewGroup headerView;
    /**
     * The inviter confirmation dialog currently open, or null; the user lookup task only touches
     * it while it is still showing.
     */
    AlertDialog dialog = null;

    /**
     * Loads the current referrer in the background; the result decides whether the inviter widget
     * or the inviter input row is shown.
     */
    private void fetchReferrer()
    {
        new GetReferrerInfoAsyncTask().execute();
    }

    /**
     * Restarts paging from the current list size with endReached cleared, so a later short page
     * can mark the end again.
     */
    private void fetchInitialRecruitments()
    {
        endReached = false;
        new GetInitialRecruitmentsAsyncTask().execute();
    }

    /**
     * Parses the typed id and, when valid, opens a confirmation dialog for it; does nothing if the
     * activity is gone or finishing.
     */
    final void setInviter()
    {
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()) return;

        String id = inviterInput.getText().toString();
        long idValue = -1;
        // A non-numeric entry leaves idValue at -1, so it falls into the negative-id check below
        // and is only logged.
        try
        {
            idValue = Long.parseLong(id);
        }
        catch(NumberFormatException e)
        {
            Logger.error(TAG, "setInviter() " + e.getClass().getName() + ": " + id);
        }
        if(idValue < 0)
        {
            Logger.error(TAG, "setInviter() wrong referrer id: " + id);
            return;
        }
        // Entering one's own user id is refused with a message before any dialog is built.
        if(idValue == AccountController.getInstance().getUserId())
        {
            UserMessages.showMessage(getActivity(), Strings.code_904_own_account);
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(getActivity());
        @SuppressWarnings("ConstantConditions")
        ViewGroup dialogView = (ViewGroup) getActivity().getLayoutInflater().inflate(Layouts.dialog_invite_center_confirm, null);
        final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(ViewIds.invitecenter_dialog_progressbar);
        final ContactItemWidget contact = (ContactItemWidget) dialogView.findViewById(ViewIds.invitecenter_dialog_contact);
        builder.b(dialogView);
        builder.c(Strings.ok, new InviterConfirmClickListener(this, idValue));
        builder.a(Strings.cancel, new InviterCancelClickListener(this));
        // Stored in the field so the async callbacks can see whether this dialog is still open and
        // dismiss it.
        dialog = builder.a();
        // The show listener gets the parsed id plus this dialog's own progress bar and contact
        // widget, so work started on show updates the dialog and not the header views.
        dialog.setOnShowListener(new InviterDialogShowListener(this, idValue, progressBar, contact));
        dialog.show();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // lifecycle methods
    ///////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.debug(TAG, "onCreateView()");

        // inflate the header and keep references to sub views
        headerView = (ViewGroup)inflater.inflate(Layouts.invite_center_header, listView, false);
        // The header is inflated before the list exists and is served by the adapter as row 0
        // rather than added as a ListView header.
        invitedMeHeader = (TextView)headerView.findViewById(ViewIds.invitecenter_invited_me_header);

        referrerCheck = (CheckBox)headerView.findViewById(ViewIds.invitecenter_referrer_check);
        TextView referrerText = (TextView)headerView.findViewById(ViewIds.invitecenter_referrer_text);

        linkText = (TextView)headerView.findViewById(ViewIds.invitecenter_link);
        inviterWidget = (ContactItemWidget)headerView.findViewById(ViewIds.invitecenter_inviter);
        inviterDesc = (TextView)headerView.findViewById(ViewIds.invitecenter_inviter_desc);
        inviterInput = (EditText)headerView.findViewById(ViewIds.invitecenter_inviter_set);
        inviterSetButton = (Button)headerView.findViewById(ViewIds.invitecenter_inviter_set_button);
        recruitHeader = (TextView)headerView.findViewById(ViewIds.invitecenter_recruit_header);

        UiUtils.applyBackground(getContext(), linkText, (Drawable) null);

        // setup input and button
        inviterInput.setOnEditorActionListener(new InviterEditorActionListener(this));
        inviterSetButton.setOnClickListener(new InviterSetClickListener(this));

        View view = inflater.inflate(Layouts.fragment_invite_center, null);

        // keep a reference to the list view
        listView = (ListView)view.findViewById(ViewIds.invitecenter_list);

        // set the proper adapter
        adapter = new RecruitAdapter();
        // The same adapter handles row clicks, so click handling uses the same
        // position-to-recruitment mapping as getItem.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnScrollListener(new RecruitScrollListener(this));

        // progress bar used as an activity indicator
        progressBar = (ProgressBar) view.findViewById(ViewIds.invitecenter_progressbar);

        // setup the invite link
        String inviteLink = DeepLinkHandler.createInviteLink(getContext(), AccountController.getInstance().getAccountInfo(), true, false);
        // The link text comes from the account info; tapping it is handled by
        // InviteLinkClickListener.
        linkText.setText(inviteLink);
        linkText.setOnClickListener(new InviteLinkClickListener(this));

        // get the current preference state for refferer checkbox
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The checkbox reflects the "shareReferrerId" default preference, checked when the key has
        // never been stored.
        referrerCheck.setChecked(prefs.getBoolean("shareReferrerId", true));
        referrerCheck.setOnCheckedChangeListener(new ShareReferrerCheckedChangeListener(this));
        referrerText.setOnClickListener(new ReferrerTextClickListener(this));

        // fire async task requests for our initial data
        fetchReferrer();
        // Both tasks register in running in onPreExecute, so the progress bar stays visible until
        // the last of them finishes.
        fetchInitialRecruitments();

        return view;
    }

    @Override
    public void onDestroy()
    {
        // These lifecycle overrides only log the transition and delegate to the base class.
        Logger.debug(TAG, "onDestroy()");
        super.onDestroy();

    }

    @Override
    public void onPause()
    {
        Logger.debug(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onResume()
    {
        Logger.debug(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onStart()
    {
        Logger.debug(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onStop()
    {
        Logger.debug(TAG, "onStop()");
        super.onStop();
    }


    /**
     * Opens the profile for a user id with the "Invite Center" source label; skipped when the
     * fragment is detached.
     */
    final void openProfile(long userId)
    {
        FragmentActivity activity = getActivity();
        if(activity != null) ContactNavigator.openProfile(activity, new ContactableIdentifier(userId, false), "Invite Center");
    }

    /**
     * Synchronized on the set so the size check and the hide happen together; the bar hides only
     * when the last tracked task leaves.
     */
    private void removeRunning(AsyncTask<?,?,?> task)
    {
        synchronized (running)
        {
            running.remove(task);
            if(running.size() == 0) progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bar only on the transition from zero tasks, so overlapping tasks never toggle it.
     */
    private void addRunning(AsyncTask<?,?,?> task)
    {
        synchronized (running)
        {
            if(running.size() == 0) progressBar.setVisibility(View.VISIBLE);
            running.add(task);
        }
    }

    /**
     * Shared by list rows and by the dialog lookup, which passes -1 as the position; binding uses
     * only the contact.
     */
    private void bindWidget(int pos, ContactItemWidget widget, Contact contact)
    {
        widget.bind(contact);
    }

    /**
     * Runs on a background thread and requests 20 items starting at the current list size. With 45
     * recruitments: offset 0 returns 20, offset 20 returns 20, offset 40 returns 5, and that short
     * page sets endReached.
     */
    private List<MyAccountController.Recruitment> loadRecruitments(ResultState r)
    {
        int pos = recruitments.size();
        // This local list holds only the new page; the field is not changed here and is appended
        // later on the UI thread via addRecruitments.
        List<MyAccountController.Recruitment> recruitments = AccountController.getInstance().getRecruitments(pos, 20, r);

        if(recruitments != null)
        {
            // A null result means the request failed and leaves endReached unchanged, so a retry
            // is still possible.
            if(recruitments.size() < 20)
            {
                endReached = true;
            }
        }

        return recruitments;
    }

    @Override
    public String getFragmentName() { return TAG; }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // inner classes
    ///////////////////////////////////////////////////////////////////////////////////////////////


    class ViewHolder
    {
        /**
         * Attached only to recruitment rows; header and footer views carry no holder.
         */
        ContactItemWidget widget;
    }

    /**
     * Row layout is one header row, one row per recruitment, and an optional footer row while more
     * items load.
     */
    class RecruitAdapter extends BaseAdapter implements ListView.OnItemClickListener
    {
        /**
         * Controls whether the extra footer row is counted; toggled by the more-recruitments task.
         */
        private boolean loadingMore = false;

        private int footerCount()
        {
            return  loadingMore ? 1 : 0;
        }

        public void showFooter() { loadingMore = true; notifyDataSetChanged(); }

        public RecruitAdapter()
        {
            // Creating the adapter resets paging on the outer fragment.
            endReached = false;
        }

        public void addRecruitments(List<MyAccountController.Recruitment> recruitments)
        {
            // Locks the same list getItem reads, so an append and a lookup cannot interleave.
            synchronized (FragmentInviteCenter.this.recruitments)
            {
                FragmentInviteCenter.this.recruitments.addAll(recruitments);
                notifyDataSetChanged();
            }
        }

        public void hideFooter()
        {
            loadingMore = false;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // Example: 3 recruitments with the footer shown gives 1 + 3 + 1 = 5 rows: header at 0,
            // recruitments at 1 to 3, footer at 4.
            return 1 + recruitments.size() + footerCount();
        }

        @Override
        public Object getItem(int position)
        {
            synchronized (recruitments)
            {
                // Only positions strictly between the header and the footer map to a recruitment;
                // positions 0 and the footer return null.
                if( position > 0 && position < getCount() - footerCount()) return recruitments.get(position - 1);
                else return null;
            }
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Three view types keep the header, recruitment rows and footer from being recycled into
         * each other.
         */
        static final int NORMAL = 1;
        static final int HEADER = 0;
        static final int FOOTER = 2;

        @Override
        public int getViewTypeCount()
        {
            return 3;
        }

        @Override
        public int getItemViewType(int position)
        {
            if( position == 0) return HEADER;
            // getCount() - footerCount() equals the footer's index only while the footer is
            // counted; with no footer that position is past the end.
            if( position == getCount() - footerCount()) return FOOTER;

            return NORMAL;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if(convertView == null)
            {
                // New views are created only when nothing is recycled; the view type decides which
                // kind.
                int itemViewType = getItemViewType(position);

                switch(itemViewType)
                {
                    case NORMAL:
                    default:
                        ContactItemWidget widget = new ContactItemWidget(listView.getContext());
                        convertView = widget;
                        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        holder = new ViewHolder();
                        holder.widget = widget;
                        convertView.setTag(holder);
                        break;

                    case HEADER:
                        // The same header instance is returned every time, so its state persists
                        // across scrolling.
                        convertView = headerView;
                        holder = null;
                        break;

                    case FOOTER:
                        convertView = new View(getActivity());
                        // The footer is a blank spacer one list item tall.
                        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.getDimensionFromAttr(Attr.listCommonItemHeight, getActivity())));
                        holder = null;
                        break;
                }
            }
            else
            {
                // Recycled header and footer views have no tag, so holder stays null and no
                // binding happens below.
                holder = (ViewHolder) convertView.getTag();
            }

            if(holder != null)
            {
                MyAccountController.Recruitment recruitment = (MyAccountController.Recruitment) getItem(position);
                Contact contact = null;
                if(recruitment != null)
                {
                    // Prefers the contact held by ContactController and falls back to the copy
                    // carried in the recruitment.
                    contact = ContactController.getInstance().getContact(recruitment.getContactId());
                    if(contact == null) contact = recruitment.getContact();
                }

                if(contact != null)
                {
                    bindWidget(position, holder.widget, contact);
                    // The recruitment section header appears as soon as any row is bound.
                    recruitHeader.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Header and footer clicks resolve to null and are ignored.
            MyAccountController.Recruitment recruitment = (MyAccountController.Recruitment) getItem(position);
            if(recruitment != null)
            {
                long recruiteId = recruitment.getContactId();
                openProfile(recruiteId);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private class GetInitialRecruitmentsAsyncTask extends AsyncTask<Void,Void,List<Recruitment>>
    {
        private final String TAG = GetInitialRecruitmentsAsyncTask.class.getSimpleName();
        private ResultState result = new AndroidResultState();

        @Override
        protected List<Recruitment> doInBackground(Void... params)
        {
            // Runs off the UI thread; the offset is the list size at the moment this runs.
            return loadRecruitments(result);
        }

        @Override
        protected void onPreExecute()
        {
            // Registers in running before the work starts so the progress bar shows at once.
            addRunning(this);
            loading = true;
        }

        @Override
        protected void onCancelled(List<Recruitment> recruitments)
        {
            super.onCancelled(recruitments);
            // Cancellation clears the flags the same way as completion but adds nothing to the
            // list.
            loading = false;
            removeRunning(this);
        }

        @Override
        protected void onPostExecute(List<Recruitment> recruitments)
        {
            Activity activity = getActivity();
            if(activity != null && !activity.isFinishing())
            {
                // This hides the shared progress bar early only when no other tracked task is
                // pending.
                synchronized (running)
                {
                    // Hides the bar before updating the list when this task is the only one still
                    // tracked; removeRunning below would hide it anyway.
                    if(running.size() <= 1 && running.contains(this)) progressBar.setVisibility(View.GONE);
                }

                if(recruitments != null)
                {
                    if(!recruitments.isEmpty())
                    {
                        recruitHeader.setVisibility(View.VISIBLE);
                        adapter.addRecruitments(recruitments);
                    }
                }
                else if(result.getCode() != 3)
                {
                    // A null page with result code 3 is not reported to the user; any other
                    // failure code is logged and shown.
                    Logger.error(TAG, "onPostExecute() error " + result.getCode());
                    UserMessages.showError(getActivity(), result.getCode());
                }
            }

            // Cleared even when the activity is gone, so the fragment is never left marked as
            // loading.
            loading = false;
            removeRunning(this);
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    class GetMoreRecruitmentsAsyncTask extends AsyncTask<Void,Void,List<Recruitment>>
    {
        private final String TAG = GetMoreRecruitmentsAsyncTask.class.getSimpleName();
        private ResultState result = new AndroidResultState();


        @Override
        protected List<Recruitment> doInBackground(Void... params)
        {
            // Same paging as the initial load; the offset is taken when the task runs.
            return loadRecruitments(result);
        }

        @Override
        protected void onPreExecute()
        {
            addRunning(this);
            loading = true;
            // Adds the footer row while the page loads.
            adapter.showFooter();
        }

        @Override
        protected void onCancelled(List<Recruitment> recruitments)
        {
            super.onCancelled(recruitments);
            loading = false;
            removeRunning(this);
        }

        @Override
        protected void onPostExecute(List<Recruitment> recruitments)
        {
            Activity activity = getActivity();
            if(activity != null && !activity.isFinishing())
            {
                // An empty page is logged with the result code just like a failed one, and nothing
                // is appended.
                if(recruitments != null && !recruitments.isEmpty())
                {
                    adapter.addRecruitments(recruitments);
                }
                else
                {
                    Logger.error(TAG, "onPostExecute() error " + result.getCode());
                }
            }

            // The footer is removed on every completion, even when the activity is gone.
            adapter.hideFooter();
            loading = false;
            removeRunning(this);
        }

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    class GetUserInfoAsyncTask extends AsyncTask<Void,Void,Contact>
    {
        /**
         * The button, progress bar and widget belong to the confirmation dialog, not the header.
         */
        private long contactId;
        private Button button;
        private ProgressBar progressBar;
        private ContactItemWidget widget;

        public GetUserInfoAsyncTask(long contactId, Button button, ProgressBar progressBar, ContactItemWidget widget)
        {
            this.contactId = contactId;
            this.button = button;
            this.progressBar = progressBar;
            this.widget = widget;
        }

        @Override
        protected Contact doInBackground(Void... params)
        {
            ContactController2 contactController = ContactController.getInstance();
            Contact contact = contactController.getContact(contactId);
            // Uses a known contact when there is one; otherwise requests it.
            if(contact == null) contact = contactController.requestContact(contactId);
            return contact;
        }


        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            // Cancellation forgets any confirmed inviter and closes the dialog if it is still
            // open.
            inviterId = -1;
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            button.setEnabled(false);
            // Disables the dialog button and hides the contact until a lookup result arrives.
            widget.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Contact contact)
        {
            Activity activity = getActivity();
            if(activity != null && !activity.isFinishing())
            {
                // If the dialog was closed while the lookup ran, the result is dropped and
                // inviterId stays unchanged.
                if(dialog != null && dialog.isShowing())
                {
                    if(contact != null)
                    {
                        // Keeps the id from the returned contact; the button is enabled only after
                        // a contact is found.
                        inviterId = contact.getId();
                        widget.setVisibility(View.VISIBLE);
                        button.setEnabled(true);
                        bindWidget(-1, widget, contact);
                    }
                    else
                    {
                        UserMessages.showMessage(getActivity(), Strings.code_902);
                        dialog.dismiss();
                    }
                }
                // Cleared after any result while the activity is alive, whether or not the dialog
                // was still showing.
                dialog = null;
            }
            // Hidden without removal, so the dialog layout keeps its space.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    class SetReferrerAsyncTask extends AsyncTask<Void, Void, Integer>
    {
        private final String TAG = SetReferrerAsyncTask.class.getSimpleName();

        private long referrerId;
        private ResultState result;

        public SetReferrerAsyncTask(long referrerId)
        {
            this.referrerId = referrerId;
            result = new AndroidResultState();
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            AccountController.getInstance().setReferrer(referrerId, result);
            // Returns 0 on success and otherwise the failure code, which onPostExecute switches
            // on.
            return !result.isSuccess() ? result.getCode() : 0;
        }

        @Override
        protected void onPreExecute()
        {
            addRunning(this);
            // The inviter widget stays hidden until fetchReferrer shows it again.
            inviterWidget.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            Activity activity = getActivity();
            if(activity != null && !activity.isFinishing())
            {
                boolean hideUi = false;

                int error = (Integer) result;
                // The parameter shadows the result field; the field is still read through
                // this.result for logging.
                switch (error)
                {
                    case 0:
                        UserMessages.showMessage(getActivity(), Strings.success);
                        hideUi = true;
                        // Reloads the referrer so the newly set inviter is shown in the header.
                        fetchReferrer();
                        break;

                    case 904:
                        UserMessages.showMessage(getActivity(), Strings.code_904);
                        // Code 904 keeps the input row visible so another id can be entered.
                        hideUi = false;
                        break;

                    default:
                        UserMessages.showMessage(getActivity(), Strings.error);
                        Logger.error(TAG, "onPostExecute() error " + this.result.getCode());
                        hideUi = true;
                        break;

                }

                if(hideUi == true)
                {
                    // Success and other errors both hide the keyboard and the whole inviter input
                    // row.
                    UiUtils.hideKeyboard(getActivity(), inviterWidget.getWindowToken());
                    invitedMeHeader.setVisibility(View.GONE);
                    inviterDesc.setVisibility(View.GONE);
                    inviterInput.setVisibility(View.GONE);
                    inviterSetButton.setVisibility(View.GONE);
                }
            }

            removeRunning(this);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    class GetReferrerInfoAsyncTask extends AsyncTask<Void, Void, Recruitment>
    {
        private ResultState result;

        public GetReferrerInfoAsyncTask()
        {
            result = new AndroidResultState();
        }

        @Override
        protected Recruitment doInBackground(Void... params)
        {
            // Runs off the UI thread; a null return leaves the reason in result.
            return AccountController.getInstance().getReferrer(result);
        }

        @Override
        protected void onPreExecute()
        {
            addRunning(this);
        }

        @Override
        protected void onPostExecute(Recruitment referrer)
        {
            Activity activity = getActivity();
            if(activity != null && !activity.isFinishing())
            {
                if (referrer != null)
                {
                    Contact contact = referrer.getContact();
                    inviterWidget.bind(contact);
                    final long contactId = contact.getId();
                    // The click listener captures the referrer's contact id, so a tap opens that
                    // profile.
                    inviterWidget.setOnClickListener(new InviterWidgetClickListener(this, contactId));

                    invitedMeHeader.setVisibility(View.VISIBLE);
                    inviterWidget.setVisibility(View.VISIBLE);
                }
                else if (result.getCode() == 902)
                {
                    // Code 902 is treated as having no referrer yet; the input row is shown only
                    // for accounts that qualify below.
                    Logger.debug(TAG, "referrer not found");

                    boolean showUi = false;

                    long registerTime = AccountController.getInstance().getAccountInfo().getRegistrationTime();
                    // A registration time of zero or less is treated as unknown and still shows
                    // the input row.
                    if (registerTime <= 0)
                    {
                        showUi = true;
                    } else
                    {
                        long now = System.currentTimeMillis();
                        // Otherwise the row appears only if the time since registration, in
                        // milliseconds, is within this limit.
                        if (now - registerTime <= 2678400000L)
                        {
                            showUi = true;
                        }
                    }

                    if (showUi) {
                        invitedMeHeader.setVisibility(View.VISIBLE);
                        inviterDesc.setVisibility(View.VISIBLE);
                        inviterInput.setVisibility(View.VISIBLE);
                        inviterSetButton.setVisibility(View.VISIBLE);
                    }
                }
                else if(result.getCode() != 0 && result.getCode() != 3)
                {
                    // Codes 0 and 3 are not reported; any other failure code is shown to the user
                    // and logged.
                    UserMessages.showError(getActivity(), result.getCode());
                    Logger.error(TAG, "referrer retrieval error: " + result.getCode());
                }
            }
            // Always unregistered, even if the activity is gone, so the progress bar can still be
            // hidden.
            removeRunning(this);
        }
    }

}
