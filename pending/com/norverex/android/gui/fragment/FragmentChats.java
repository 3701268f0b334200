package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.ThreeLineInfoBox;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityAddContact;
import com.norverex.android.gui.factory.DialogFactory;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.gui.util.EmoticonHandler;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.controller.message.MessageController;
import com.norverex.core.controller.message.MessageListener;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.message.MessageCollection;
import com.norverex.core.model.message.MessageCollectionFacade;
import com.norverex.core.model.message.MessageData;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FragmentChats extends SherlockFragment
{
    static final String TAG = FragmentChats.class.getSimpleName();

    static DialogFragment mActiveDialog;

    private IOnContactableSelectedListener mActivityCallbackListener;

    static ChatsAdapter mListAdapter;

    private ListView mList;

    private Contactable mContextMenuContactable;
    private ActivityAvatarUpdater mAvatarUpdater;

    private RefreshTask mRefreshTask;
    private static final int REFRESH_TIMEOUT = 15 * 1000; // In milliseconds.

    /**
     * The callback has to be with the parent, therefore we need to define it when the fragment is attached to the parent
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            mActivityCallbackListener = (IOnContactableSelectedListener) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();

        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo)
        {
            int id = item.getItemId();
            if (mContextMenuContactable != null)
            {
                if (id == R.id.menu_chat)
                    mActivityCallbackListener.onContactableChatSelected(mContextMenuContactable);
                else if (id == R.id.menu_mark_as_read)
                    MessageController.getInstance().fireContactMessageRead(mContextMenuContactable);
                else if (id == R.id.menu_delete_messages)
                {
                    mActiveDialog = new PleaseWaitDialog();
                    mActiveDialog.setCancelable(false);
                    mActiveDialog.show(getFragmentManager(), "PleaseWaitDialog");

                    AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>()
                    {
                        @Override
                        protected Object doInBackground(Object... params)
                        {
                            Contactable cont = (Contactable) params[0];
                            MessageController.getInstance().clearMessages(cont);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object result)
                        {
                            DialogFragment d = mActiveDialog;
                            if (d != null && !d.isDetached() && FragmentChats.this.isResumed())
                                d.onDismiss(d.getDialog());
                            ChatsAdapter adapter = mListAdapter;
                            if (adapter != null)
                                adapter.refresh();
                            super.onPostExecute(result);
                        }
                    };
                    Generic.executeAsyncTask(task, new Object[] { mContextMenuContactable });
                }
                else if (id == R.id.menu_contact_block)
                    ContactListController.getInstance().blockContact(mContextMenuContactable.getId());
                else if (id == R.id.menu_contact_unblock)
                    ContactListController.getInstance().unblockContact(mContextMenuContactable.getId());
                else if (id == R.id.menu_contact_add)
                    ActivityAddContact.startActivity(getActivity(), mContextMenuContactable);
                else if (id == R.id.menu_profile)
                    mActivityCallbackListener.onContactableProfileSelected(mContextMenuContactable);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo)
        {
            int pos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

            ChatsAdapter.Chat chat = (ChatsAdapter.Chat) mListAdapter.getItem(pos);
            mContextMenuContactable = chat.mContactable;

            menu.setHeaderTitle(mContextMenuContactable.getDisplayName());
            getActivity().getMenuInflater().inflate(R.menu.context_menu_chats, menu);

            if (mContextMenuContactable.isGroup())
            {
                menu.removeItem(R.id.menu_contact_block);
                menu.removeItem(R.id.menu_contact_unblock);
                menu.removeItem(R.id.menu_contact_add);
            }
            else
            {
                ContactData c = (ContactData) mContextMenuContactable;
                if (c.isBlocked())
                    menu.removeItem(R.id.menu_contact_block);
                else
                    menu.removeItem(R.id.menu_contact_unblock);
                if (c.isPersonalContact())
                    menu.removeItem(R.id.menu_contact_add);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_chats_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout mainView = new LinearLayout(getActivity());

        mList = new ListView(getActivity());
        mList.setTextFilterEnabled(true);
        mList.setCacheColorHint(0);
        mList.setFadingEdgeLength(0);
        mList.setDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
        mList.setDividerHeight(1);

        // Setup the context menu.
        registerForContextMenu(mList);

        // Set the adapter with our custom adapter.
        mListAdapter = new ChatsAdapter(getActivity());
        mList.setAdapter(mListAdapter);
        mList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mainView.addView(mList);

        TextView tv = new TextView(getActivity());
        tv.setTextAppearance(getActivity(), R.style.SubText_Large);
        tv.setText(R.string.no_messages);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mainView.addView(tv);

        mList.setEmptyView(tv);

        // Handle list item click events.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ChatsAdapter.Chat c = (ChatsAdapter.Chat) mListAdapter.getItem(position);
                mActivityCallbackListener.onContactableChatSelected(c.mContactable);
            }
        });

        return mainView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mAvatarUpdater != null)
        {
            mAvatarUpdater.onActivityDestory();
            mAvatarUpdater = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.menu_mark_read)
        {
            DialogFragment d = new MarkAsReadDialog();
            d.show(getFragmentManager(), "Mark As Read");
            mActiveDialog = d;
        }
        else if (id == R.id.menu_clear_messages)
        {
            DialogFragment d = new ClearMessagesDialog();
            d.show(getFragmentManager(), "Clear Messages");
            mActiveDialog = d;
        }
        else if (id == R.id.menu_delete_strangers)
        {
            mActiveDialog = new PleaseWaitDialog();
            mActiveDialog.show(getFragmentManager(), "PleaseWaitDialog");

            AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>()
            {
                @Override
                protected Object doInBackground(Object... params)
                {
                    ChatsAdapter adapter = mListAdapter;
                    if (adapter != null)
                    {
                        for (int i = 0; i < adapter.getCount(); ++i)
                        {
                            ChatsAdapter.Chat c = (ChatsAdapter.Chat) adapter.getItem(i);
                            Contactable cant = c.mContactable;
                            if (!cant.isGroup())
                            {
                                ContactData contact = (ContactData) cant;
                                if (!contact.isPersonalContact())
                                    MessageController.getInstance().clearMessages(contact);
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result)
                {
                    DialogFragment d = mActiveDialog;
                    if (d != null && !d.isDetached())
                        d.dismiss();
                    ChatsAdapter adapter = mListAdapter;
                    if (adapter != null)
                        adapter.refresh();
                    super.onPostExecute(result);
                }
            };

            Generic.executeAsyncTask(task, new Object[0]);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MessageController.getInstance().removeMessageListener(mListAdapter);
        if (mAvatarUpdater != null)
            mAvatarUpdater.onActivityPause();
        mRefreshTask.cancel(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (mAvatarUpdater != null)
            mAvatarUpdater.onActivityDestory();
        mAvatarUpdater = new ActivityAvatarUpdater(getActivity());

        mListAdapter.refresh();

        MessageController.getInstance().addMessageListener(mListAdapter);

        mRefreshTask = new RefreshTask();
        Generic.executeAsyncTask(mRefreshTask, null);
    }

    /**
     * Implementation of the adapter
     */
    class ChatsAdapter extends BaseAdapter implements MessageListener
    {
        public class Chat
        {
            Contactable mContactable;
            MessageData mMessageData;
            int mNewMessages = 0;
        }

        private Vector<Chat> mChats;

        private Context mContext;

        private Resources mResources;

        private int mAvatarSize;

        public ChatsAdapter(Context context)
        {
            mChats = new Vector<Chat>();
            mContext = context;
            mResources = mContext.getResources();
            mAvatarSize = mResources.getDimensionPixelSize(R.dimen.avatar_list_size);
        }

        /*
         * (non-Javadoc)
         * @see com.norverex.core.controller.message.MessageListener#endOfMessageStored()
         */
        public void endOfMessageStored()
        {
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        public int getCount()
        {
            return mChats.size();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int position)
        {
            synchronized (mChats)
            {
                return mChats.get(position);
            }
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Create a view for each entry in the list.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                LayoutInflater inflator = getLayoutInflater(null);
                convertView = inflator.inflate(R.layout.info_item_3lines_info_boxes, null);
            }

            Chat chat = mChats.get(position);
            Contactable contactable = chat.mContactable;
            MessageData messageData = chat.mMessageData;

            ThreeLineInfoBox infobox = (ThreeLineInfoBox) convertView.findViewById(R.id.threeLineInfoBox);
            infobox.blankInfoBoxes();

            if (messageData != null)
            {
                // Item name
                TextView tv = (TextView) convertView.findViewById(R.id.TextFirstLine);
                tv.setText(chat.mContactable.getDisplayName());

                // Message
                tv = (TextView) convertView.findViewById(R.id.TextSecondLine);
                CharSequence tempMessage = "";

                if (messageData.getMimeType().equals("norverex/x-group"))
                {
                    String data = new String(messageData.getMessageBytes());
                    int split = data.indexOf(':');
                    String targetIdString = data.substring(0, split);
                    long targetId = Long.valueOf(targetIdString);
                    String stringType = data.substring(split + 1, data.length());
                    int type = Integer.valueOf(stringType);

                    Contactable target = ContactListController.getInstance().getContact(targetId);
                    tempMessage = Generic.createGroupActionText(mContext, messageData.getSendingContact(), target, type);
                }
                else if (messageData != null)
                {
                    String mimeType = messageData.getMimeType();

                    if (mimeType.equals("text/plain"))
                    {
                        // We have a text message return the message and show it
                        SpannableString ss;
                        byte[] messageBytes = messageData.getMessageBytes();
                        try
                        {
                            ss = new SpannableString(new String(messageBytes, "UTF-8"));
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            ss = new SpannableString(new String(messageBytes));
                        }
                        tempMessage = EmoticonHandler.getInstance(mResources).parseAction(ss, false);
                    }
                    else if (mimeType.startsWith("image/") || mimeType.equals("text/image_link"))
                        tempMessage = mResources.getString(R.string.image_message);
                    else if (mimeType.startsWith("audio/"))
                        tempMessage = mResources.getString(R.string.audio_message);
                    else if (mimeType.equals("image/jpeghtml") || messageData.getMimeType().equals("image/html"))
                        tempMessage = mResources.getString(R.string.rich_message);
                }
                tv.setText(tempMessage);

                tv = (TextView) convertView.findViewById(R.id.InfoBox1);

                // New unread messages
                if (chat.mNewMessages > 0)
                {
                    infobox.setInfoBox(ThemeManager.getThemeAttr(R.attr.actionBarIconSmallMessage, mContext),
                            String.format(mResources.getString(R.string.x_new), chat.mNewMessages));
                }

                // Time information
                String timeString = "";
                if (messageData != null)
                {
                    long localTimestamp = messageData.getLocalTimeStamp();
                    long timeDifference = minutesSinceTimestamp(localTimestamp);
                    if (timeDifference < 1)
                        timeString = mResources.getString(R.string.just_now);
                    else if (timeDifference < 60)
                    {
                        int minutes = (int) timeDifference;
                        if (minutes == 1)
                            timeString = mResources.getString(R.string.one_minute);
                        else
                            timeString = String.format(mResources.getString(R.string.x_minutes), minutes);
                    }
                    else if (timeDifference < 24 * 60)
                    {
                        int hours = (int) (timeDifference / 60);
                        if (hours == 1)
                            timeString = mResources.getString(R.string.one_hour);
                        else
                            timeString = String.format(mResources.getString(R.string.x_hours), hours);
                    }
                    else
                    {
                        int days = (int) (timeDifference / (24 * 60));
                        if (days == 1)
                            timeString = mResources.getString(R.string.one_day);
                        else
                            timeString = String.format(mResources.getString(R.string.x_days), days);
                    }
                }
                infobox.setInfoBox(ThemeManager.getThemeAttr(R.attr.actionBarIconSmallTime, mContext), timeString);

                if (chat.mContactable.getLocation() != null)
                {
                    Location location = chat.mContactable.getLocation();
                    infobox.setInfoBoxLocation(location);
                }

                if (!chat.mContactable.isGroup())
                {
                    ContactData c = (ContactData) chat.mContactable;
                    infobox.setInfoBoxReputation(chat.mContactable);
                    infobox.setInfoBoxDevice(c.getDeviceType());
                }
                else
                {
                    GroupData g = (GroupData) chat.mContactable;
                    int memberCount = g.getMemberCount();
                    infobox.setInfoBox(ThemeManager.getThemeAttr(R.attr.actionBarIconSmallMembers, mContext),
                            String.format(mResources.getString(R.string.x_members), memberCount));
                }

                ListImage listImage = (ListImage) convertView.findViewById(R.id.list_image);
                listImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                if (mAvatarUpdater != null)
                    mAvatarUpdater.bindView(listImage, mAvatarSize, contactable, 14);
            }
            else
                Log.w(TAG, "Message data was null!!!");

            return convertView;
        }

        /*
         * (non-Javadoc)
         * @see com.norverex.core.controller.message.MessageListener#messageReceived(int, int, com.norverex.core.model.message.MessageData)
         */
        public boolean messageReceived(int totalUnread, final int contactsUnread, final MessageData data)
        {
            runSafelyOnUiThread(new Runnable()
            {
                public void run()
                {
                    Contactable contactable = data.getSendingSource();
                    if (contactable != null)
                    {
                        boolean found = false;
                        synchronized (mChats)
                        {
                            for (Chat c : mChats)
                            {
                                if (c.mContactable.equals(data.getSendingSource()))
                                {
                                    c.mMessageData = data;
                                    c.mNewMessages = contactsUnread;
                                    found = true;
                                    break;
                                }
                            }

                            Chat c = new Chat();
                            if (!found)
                            {
                                c.mContactable = data.getSendingSource();
                                c.mMessageData = data;
                                c.mNewMessages = contactsUnread;
                                mChats.add(c);
                                Log.d(TAG,"Chat size is: " + mChats.size());
                            }

                            sort();
                        }
                        notifyDataSetChanged();
                    }
                    else
                        Log.w(TAG, "Contactable was null!!!");
                }
            });
            return false;
        }

        /*
         * (non-Javadoc)
         * @see com.norverex.core.controller.message.MessageListener#messagesRead(int, int, com.norverex.core.model.Contactable)
         */
        public void messagesRead(int totalUnread, final int contactsUnread, final Contactable fromContact)
        {
            runSafelyOnUiThread(new Runnable()
            {
                public void run()
                {
                    synchronized (mChats)
                    {
                        for (Chat c : mChats)
                        {
                            if (c.mContactable.equals(fromContact))
                                c.mNewMessages = contactsUnread;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Return the minutes since the given timestamp.
         *
         * @param timeInMillis The time in milliseconds.
         * @return The minutes since that
         */
        private long minutesSinceTimestamp(long timeInMillis)
        {
            return (System.currentTimeMillis() / 60000) - (timeInMillis / 60000);
        }

        public void refresh()
        {
            runSafelyOnUiThread(new Runnable()
            { 
                public void run()
                {
                    Log.d(TAG, "Refreshing adapter.");
                    MessageController msgController = MessageController.getInstance();
                    MessageCollectionFacade msgStore = msgController.getMessageStore();
                    Contactable[] contacts = msgStore.keys();
                    synchronized (mChats)
                    {
                        mChats.clear();
                        for (Contactable c : contacts)
                        {
                            MessageCollection msgs = msgController.getMessages(c);
                            
                            // Guard against contacts with no messages but are registered in the MCF
                            if (msgs != null && msgs.size() > 0)
                            {
                                MessageData message = msgs.at(msgs.size() - 1);
                                Chat chat = new Chat();
                                chat.mContactable = c;
                                chat.mMessageData = message;
                                chat.mNewMessages = msgStore.getNumberOfUnreadMessages(c);
                                mChats.add(chat);
                            }
                        }

                        sort();
                    }
                    Log.d(TAG, "Chat size is: " + mChats.size());
                    notifyDataSetChanged();
                    Log.d(TAG, "Refresh finished.");
                }
            });
        }

        private void runSafelyOnUiThread(Runnable r)
        {
            Activity a = getActivity();
            if (a != null)
                a.runOnUiThread(r);
        }

        private void sort()
        {
            Log.d(TAG, "Sorting chat list.");
            Collections.sort(mChats, new NewMessageComparator());
            Log.d(TAG, "Done sorting chat list.");
        }

        /**
         * Comparator to help order chats.
         *
         */
        private class NewMessageComparator implements Comparator<Chat>
        {
            public int compare(Chat chat1, Chat chat2)
            {
                int weight = 0;
                MessageData lastMessage1 = chat1.mMessageData;
                MessageData lastMessage2 = chat2.mMessageData;

                if (lastMessage1 != null && lastMessage2 != null)
                {
                    weight = timestampCompare(lastMessage1.getLocalTimeStamp(), lastMessage2.getLocalTimeStamp());

                    if (weight == 0)
                    {
                        // If the time stamps are equal just sort them alphabetically
                        weight = chat1.mContactable.getDisplayName().compareTo(chat2.mContactable.getDisplayName());
                    }
                }

                return weight;
            }

            public int timestampCompare(long t1, long t2)
            {
                int weight = 0;
                if (t1 != t2)
                {
                    long diff1 = minutesSinceTimestamp(t1);
                    long diff2 = minutesSinceTimestamp(t2);

                    if (diff1 != diff2)
                        weight = (diff1 > diff2) ? 1 : -1;
                }

                return weight;
            }
        }
    }

    public static class ClearMessagesDialog extends DialogFragment
    {
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    mActiveDialog = new PleaseWaitDialog();
                    FragmentManager fm = getFragmentManager();
                    if (fm != null)
                    {
                        mActiveDialog.show(getFragmentManager(), "PleaseWaitDialog");

                        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>()
                        {
                            @Override
                            protected Object doInBackground(Object... params)
                            {
                                MessageController.getInstance().clearAllMessages();

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object result)
                            {
                                DialogFragment d = mActiveDialog;
                                if (d != null && !d.isDetached() && d.isResumed())
                                {
                                    Log.d(TAG, "Dismissing dialog.");
                                    d.onDismiss(d.getDialog());
                                }
                                else
                                    Log.w(TAG, "Couldn't dismiss dialog.");
                                ChatsAdapter adapter = mListAdapter;
                                if (adapter != null)
                                    adapter.refresh();
                                else
                                    Log.w(TAG, "Couldn't refresh adapter.");
                                super.onPostExecute(result);
                            }
                        };
                        Generic.executeAsyncTask(task, new Object[0]);
                    }
                }
            };
            Dialog d = DialogFactory
                    .createAlert(getActivity(), R.string.warning, R.string.clear_chats, yes, null);

            return d;
        }
    }

    public static class MarkAsReadDialog extends DialogFragment
    {
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    mActiveDialog = new PleaseWaitDialog();
                    FragmentManager fm = getFragmentManager();
                    if (fm != null)
                    {
                        mActiveDialog.show(fm, "PleaseWaitDialog");

                        AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>()
                        {
                            @Override
                            protected Object doInBackground(Object... params)
                            {
                                for (int i = 0; i < mListAdapter.getCount(); i++)
                                {
                                    ChatsAdapter.Chat c = (ChatsAdapter.Chat) mListAdapter.getItem(i);
                                    Contactable cont = c.mContactable;
                                    MessageController.getInstance().fireContactMessageRead(cont);
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object result)
                            {
                                DialogFragment d = mActiveDialog;
                                if (d != null && !d.isDetached() && d.isResumed())
                                {
                                    Log.d(TAG, "Dismissing dialog.");
                                    d.onDismiss(d.getDialog());
                                }
                                else
                                    Log.w(TAG, "Couldn't dismiss dialog.");
                                ChatsAdapter adapter = mListAdapter;
                                if (adapter != null)
                                    adapter.refresh();
                                else
                                    Log.w(TAG, "Couldn't refresh adapter.");
                                super.onPostExecute(result);
                            }
                        };

                        Generic.executeAsyncTask(task, new Object[0]);
                    }
                    else
                        Log.e(TAG, "Fragment manager was null!");
                }
            };
            Dialog d = DialogFactory.createAlert(getActivity(), R.string.warning, R.string.mark_as_read_confirm, yes,
                    null);

            return d;
        }
    }

    public static class PleaseWaitDialog extends DialogFragment
    {
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            ProgressDialog d = new ProgressDialog(getActivity());
            d.setCancelable(false);
            this.setCancelable(false);
            d.setMessage(getString(R.string.please_wait));

            return d;
        }
    }
    
    private class RefreshTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            synchronized (this)
            {
                try
                {
                    wait(REFRESH_TIMEOUT, 0);
                }
                catch (InterruptedException e)
                {
                    Log.e(TAG, "Refresh task was interrupted", e);
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            if (mListAdapter != null)
            {
                mListAdapter.notifyDataSetChanged();
            }
            mRefreshTask = new RefreshTask();
            Generic.executeAsyncTask(mRefreshTask, null);
            
            super.onPostExecute(result);
        }
    }

}
