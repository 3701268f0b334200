/*
 * Lets the user pick a contact or group to chat with. An empty search box shows the contact list,
 * and typing shows a filtered list of chat targets. ChatTargetAdapter builds its targets from
 * contacts, groups and recent chats, and gives each a weight that sets its order. A background
 * SuggestionLoader adds group members who are not yet contacts and hands them to the UI thread
 * through a Handler. ChatTargetFilter matches targets by name or id and appends special rows that
 * return the query to the caller as the activity result, while picking a real target opens its
 * chat and finishes the activity. The search view exists only after onCreateOptionsMenu, so the
 * launching intent is handled from there.
 */
package com.norverex.android.gui.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;

import com.norverex.android.Layouts;
import com.norverex.android.Menus;
import com.norverex.android.Strings;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.group.ContactError;
import com.norverex.android.callbacks.AvatarClickListener;
import com.norverex.android.callbacks.FragmentHost;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.adapter.ContactListAdapter;
import com.norverex.android.gui.fragment.expandablelists.ContactViewHolder;
import com.norverex.android.util.PresenceManager;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.chat.ChatController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.group.GroupController;
import shared.core.base.Logger;
import shared.core.base.constants.GroupRole;
import shared.core.base.model.GroupLoadResult;
import shared.core.base.model.group.GroupMembers.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;

public class ActivityChatStarter extends BaseActivity implements FragmentHost {
	private static final String TAG = "aChatStarter";

	public static void start(Context context) {
		Intent intent = new Intent(context, ActivityChatStarter.class);
		context.startActivity(intent);
	}

	/**
	 * The query travels in the "SEARCH_QUERY" extra and is applied by handleIntent once the
	 * options menu has set up the search view.
	 */
	public static void startWithQuery(Context context, String query) {
		Intent intent = new Intent(context, ActivityChatStarter.class);
		intent.putExtra("SEARCH_QUERY", query);
		context.startActivity(intent);
	}

	/**
	 * Called from onCreateOptionsMenu and onNewIntent. A system search intent carries its query
	 * under SearchManager.QUERY, and otherwise the "SEARCH_QUERY" extra from startWithQuery is
	 * used. Either way the query is copied into the search view without submitting, then applied
	 * through filterTargets.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			if (searchView != null) {
				searchView.setQuery(query, false);
			}
			filterTargets(query);

		} else if (intent.hasExtra("SEARCH_QUERY")) {
			String query = intent.getExtras().getString("SEARCH_QUERY");
			searchView.setQuery(query, false);
			filterTargets(query);
		}
	}

	/**
	 * Runs the filter, then picks the adapter by query. An empty query shows the contact list
	 * adapter, or the empty-state view if that adapter has no contacts. Any other query shows the
	 * chat-target adapter. Filtering publishes asynchronously, so the filtered rows arrive after
	 * this method returns.
	 */
	final void filterTargets(final String query) {
		chatTargetAdapter.getFilter().filter(query);
		if (TextUtils.isEmpty(query)) {
			if (contactListAdapter.getContactCount() == 0) {
				resultsList.setVisibility(View.GONE);
				emptyState.setVisibility(View.VISIBLE);
			} else {
				resultsList.setVisibility(View.VISIBLE);
				emptyState.setVisibility(View.GONE);
			}
			resultsList.setAdapter(contactListAdapter);
		} else {
			resultsList.setAdapter(chatTargetAdapter);
			// Filtered results always contain at least the search-group row, so the list is made
			// visible even when the user has no contacts.
			if (emptyState.getVisibility() == View.VISIBLE) {
				emptyState.setVisibility(View.GONE);
				resultsList.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * Sorts by descending weight, so recent chats (5) come before active groups (4), owned groups
	 * (3), contacts (2), other groups (1) and suggestions (0). Equal weights compare as 0, and
	 * because Collections.sort is stable, their existing order is kept.
	 */
	private static class ChatTargetComparator implements Comparator<ChatTarget> {

		@Override
		public int compare(ChatTarget lhs, ChatTarget rhs) {
			int result;
			if (lhs.weight == rhs.weight)
				result = 0;
			else if (lhs.weight > rhs.weight)
				result = -1;
			else
				result = 1;
			return result;
		}
	}

	/**
	 * Owns a single SuggestionThread. start runs it once, and stop only raises its cancel flag, so
	 * the thread ends at its next check rather than at once.
	 */
	private static class SuggestionLoader {
		private AccountController accountController = AccountController.getInstance();
		private ContactController contactController = ContactController.getInstance();
		private GroupController groupController = GroupController.getInstance();

		private SuggestionThread thread;
		private ChatTargetAdapter adapter;
		private Handler handler;

		SuggestionLoader(Handler handler, ChatTargetAdapter adapter) {
			this.handler = handler;
			this.adapter = adapter;
			this.thread = new SuggestionThread();
		}

		void stop() {
			thread.cancel();
		}

		void start() {
			thread.start();
		}

		private class SuggestionThread extends Thread {
			private volatile boolean cancelled = false;

			SuggestionThread() {
			}

			void cancel() {
				cancelled = true;
			}

			/**
			 * Collects the user ids of every group's members, skipping the user's own account,
			 * banned members and repeats, then removes ids already known as contacts. Each
			 * remaining id becomes a weight-0 non-group target. Targets not yet in the adapter's
			 * contact map are sent to the handler as message 1, then their contact details are
			 * fetched onto the same objects before message 2 is sent. The cancel flag is checked
			 * between these stages.
			 */
			@Override
			public void run() {
				ContactError[] groups = groupController.getGroups();
				final long accountId = accountController.getUserId();
				ArrayList<Long> members = new ArrayList<Long>();

				for (GroupLoadResult g : groups) {
					Vector<GroupMemberInfo> groupMembers = groupController.getGroupMembers(g.getId());
					if (groupMembers != null) {
						for (GroupMemberInfo member : groupMembers) {

							if (member.getUserId() == accountId || member.getRole() == GroupRole.BANNED) {
								// skip own account and banned members
								continue;
							}

							// A member of several groups is added only once.
							if (!members.contains(member.getUserId())) {
								members.add(member.getUserId());
							}
						}

						if (cancelled) return;
					}
				}

				// Boxing the id selects remove(Object), so the matching id is removed by value,
				// not by position.
				for (Contact c : contactController.getKnownContacts()) {
					// filter out contacts
					members.remove(Long.valueOf(c.getId()));
				}

				List<ChatTarget> targets = new LinkedList<ChatTarget>();

				for (Long l : members) {
					targets.add(new ChatTarget(l, false, 0));
				}

				// With no suggestions, no message is sent and the adapter keeps its initial
				// targets.
				if (targets.isEmpty()) {
					return;
				}

				TreeMap<Long, ChatTarget> contactTargets = adapter.getContactTargets();

				HashMap<Long, ChatTarget> targetsMap = new HashMap<Long, ChatTarget>();

				for (ChatTarget t : targets) {
					long idT = t.getId();
					// Only ids absent from the adapter's contact map become suggestions, and
					// recording them there stops them being added twice.
					if (!contactTargets.containsKey(idT)) {
						contactTargets.put(idT, t);
						targetsMap.put(idT, t);
					}
				}

				if (cancelled) return;

				// The message carries the map's values view, which the handler in onCreate passes
				// to addTargets, where the elements are added to allTargets.
				Message msg = Message.obtain(handler, 1);
				msg.obj = targetsMap.values();
				msg.sendToTarget();

				// Fetched contacts replace the placeholder Contact built from the id alone, so the
				// targets gain names to filter on. Ids with no fetched contact keep the
				// placeholder.
				Map<Long, Contact> contacts = contactController.fetchContacts(targetsMap.keySet().toArray(new Long[]{}));
				for (Long t : targetsMap.keySet()) {

					if (contacts.get(t) != null) {
						targetsMap.get(t).setContactable(contacts.get(t));
					}
				}

				if (cancelled) return;

				msg = Message.obtain(handler, 2);
				msg.sendToTarget();
			}
		}
	}

	/**
	 * One row of the chat-target list: a contact or group (its contactable) plus a weight used for
	 * ordering. Special targets have no contactable and are identified by fallbackId: -1 for the
	 * search-for-group row and -2 for the send-request row. Their name is empty.
	 */
	static class ChatTarget {
		private GroupLoadResult contactable;
		private int weight;
		private int fallbackId; // id if no contactable provided
		private boolean special;

		private ChatTarget(int id) {
			special = true;
			fallbackId = id;
			contactable = null;
		}

		private ChatTarget(GroupLoadResult contactable, int weight) {
			setContactable(contactable);
			this.weight = weight;
		}

		/**
		 * The boolean picks a ContactError (true) or a Contact (false) built from the id, and the
		 * int becomes the weight; SuggestionLoader passes false and 0.
		 */
		private ChatTarget(long groupId, boolean weight, int entityType) {
			contactable = (weight) ?
					new ContactError(groupId, "")
					: new Contact(groupId);

			this.weight = entityType;
		}

		private void setContactable(GroupLoadResult contactable) {
			this.contactable = contactable;
		}


		/**
		 * Merges only a target equal by id and group flag. It takes over the other's contactable
		 * and weight but keeps this object, so references to it elsewhere see the update. A
		 * mismatch is logged and leaves this target unchanged.
		 */
		private ChatTarget merge(ChatTarget chatTarget) {
			if (!this.equals(chatTarget)) {
				Logger.error(TAG, String.format("attempt to merge different chatTarget: this=%s, chatTarget=%s", this.toString(), chatTarget));
				return this;
			}

			this.setContactable(chatTarget.contactable);
			this.weight = chatTarget.weight;
			return this;
		}

		public long getId() {
			return (contactable == null) ?
					fallbackId : contactable.getId();
		}

		public String getName() {
			return (contactable == null) ?
					"" : contactable.getName();
		}

		public boolean isGroup() {
			return contactable != null && contactable.isGroup();
		}

		/**
		 * Only the id and the group flag count, so a contact and a group with the same id differ,
		 * while weight and details are ignored; lastTargets.indexOf relies on this.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			final ChatTarget that = (ChatTarget) o;
			return getId() == that.getId() &&
					isGroup() == that.isGroup();
		}

		@Override
		public int hashCode() {
			return Objects.hash(getId(), isGroup());
		}

		@Override
		public String toString() {
			return "ChatTarget{" +
					"mContactable~(" + getId() + ";" + ((isGroup()) ? "isGroup" : "-") +
					"), mWeight=" + weight +
					", mSpecial=" + special +
					'}';
		}
	}

	class ChatTargetViewHolder extends ContactViewHolder {

		public ChatTargetViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Views are reset first because holders are recycled. Special row -1 shows a
		 * search-for-group text and returns the query on click, and row -2 shows a send-request
		 * text and returns the query on click. Real targets bind as a group or a contact, their
		 * avatar opens through AvatarClickListener, and a click opens the chat.
		 */
		public void bind(final ChatTarget target) {
			resetViews();

			if (target.special) {
				if (searchView != null && target.fallbackId == -1) {
					// The query is captured at bind time, so a click returns the text that the row
					// displays.
					final String query = searchView.getQuery().toString();
					nameView.setText(getString(Strings.search_for_group, query));
					nameView.setVisibility(View.VISIBLE);
					loadingSpinner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							returnSearchQuery(query);
						}
					});

				} else if (searchView != null && target.fallbackId == -2) {
					nameView.setText(getString(Strings.send_contact_request, searchView.getQuery()));
					nameView.setVisibility(View.VISIBLE);
					loadingSpinner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This row reads the query at click time, not at bind time.
							returnSearchQuery(searchView.getQuery().toString());
						}
					});
				}
			} else {
				if (target.isGroup()) {
					bindGroup((ContactError) target.contactable);
				} else {
					bindContact((Contact) target.contactable);
				}

				getAvatarView().setOnClickListener(new AvatarClickListener(loadingSpinner.getContext(),
						new ContactableIdentifier(target.contactable), "Chat Starter"));

				loadingSpinner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openChat(new ContactableIdentifier(target.contactable));
					}
				});
			}
		}
	}

	/**
	 * Keeps three lists: allTargets feeds the filter, lastTargets is shown with no query, and
	 * filteredTargets holds the latest filter output. contactTargets and groupTargets are keyed by
	 * id, and contactTargets also records the ids of suggestions added by SuggestionLoader.
	 */
	class ChatTargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
		private AccountController accountController = AccountController.getInstance();
		private ContactController contactController = ContactController.getInstance();
		private GroupController groupController = GroupController.getInstance();
		private ChatController contactListController = ChatController.getInstance();

		private ChatTargetFilter targetFilter;
		/**
		 * Filtered targets shown while a search query is active.
		 */
		private List<ChatTarget> filteredTargets;
		/**
		 * Unfiltered list of all targets, including suggestions added later.
		 */
		private List<ChatTarget> allTargets;
		/**
		 * Targets shown while no search query is active; recent chats are moved to the front.
		 */
		private List<ChatTarget> lastTargets;

		private TreeMap<Long, ChatTarget> contactTargets;
		private TreeMap<Long, ChatTarget> groupTargets;

		private ChatTarget searchGroupTarget;
		private ChatTarget sendRequestTarget;

		/**
		 * Count, id, view type and binding all read through this choice, so they agree on which
		 * list is current.
		 */
		private List<ChatTarget> getVisibleTargets() {
			return searchView != null && !TextUtils.isEmpty(searchView.getQuery()) ? filteredTargets : lastTargets;
		}

		private TreeMap<Long, ChatTarget> getContactTargets() {
			return contactTargets;
		}

		/**
		 * Non-blocked contacts get weight 2. Groups get 4 if PresenceManager reports them active,
		 * else 3 if the user owns them, else 1, so an inactive group owned by someone else sorts
		 * after every contact. refreshLastTargets2 runs last so that recent chats move to the
		 * front of lastTargets.
		 */
		private ChatTargetAdapter() {
			setHasStableIds(true);
			lastTargets = new ArrayList<ChatTarget>();
			allTargets = new ArrayList<ChatTarget>();
			filteredTargets = new ArrayList<ChatTarget>();
			contactTargets = new TreeMap<Long, ChatTarget>();
			groupTargets = new TreeMap<Long, ChatTarget>();
			for (Contact contact : contactController.getContacts()) {
				if (!contact.isBlocked()) {
					ChatTarget target = new ChatTarget(contact, 2);
					contactTargets.put(target.getId(), target);
				}
			}

			final long accountId = accountController.getUserId();
			PresenceManager pm = PresenceManager.getInstance();
			for (ContactError group : groupController.getGroups()) {
				int weight = pm.isActive((GroupLoadResult) group) ? 4 :
						(group.getOwnerId() == accountId ? 3 : 1);
				ChatTarget target = new ChatTarget(group, weight);
				groupTargets.put(target.getId(), target);
			}

			allTargets.addAll(contactTargets.values());
			allTargets.addAll(groupTargets.values());
			lastTargets.addAll(allTargets);

			targetFilter = new ChatTargetFilter(allTargets);

			searchGroupTarget = new ChatTarget(-1);
			sendRequestTarget = new ChatTarget(-2);
			refreshLastTargets2();
		}

		/**
		 * Reruns the filter when a query is present so targets added meanwhile appear in the
		 * filtered rows.
		 */
		final void refreshList() {
			notifyDataSetChanged();
			if (searchView != null) {
				CharSequence query = searchView.getQuery();
				if (!TextUtils.isEmpty(query)) {
					chatTargetAdapter.getFilter().filter(query);
				}
			}
		}

		/**
		 * New targets join allTargets, which is re-sorted by weight. The filter keeps its own
		 * copy, so it sees the change only through setTargets.
		 */
		final void addTargets(Collection<ChatTarget> targets) {
			allTargets.addAll(targets);
			Collections.sort(allTargets, new ChatTargetComparator());
			targetFilter.setTargets(allTargets);
			refreshList();
		}

		/**
		 * Walks the recent chats in order and builds a weight-5 target for each one that still
		 * resolves to a known group or contact. A target already in lastTargets is removed, merged
		 * and reinserted at index added, so recent chats fill the front in recency order; the
		 * third resolved chat lands at index 2. The loop stops once added exceeds 20, so at most
		 * 21 targets are placed. Returns how many were placed.
		 */
		private int refreshLastTargets2() {
			int added = 0;
			for (ContactableIdentifier contactable : contactListController.getRecentChats()) {
				final long targetId = contactable.getId();
				ChatTarget newTarget = null;

				if (contactable.isGroup()) {
					ContactError group = groupController.getGroup(targetId);
					if ((group) != null) {
						newTarget = new ChatTarget(group, 5);
					}
				} else {
					Contact contact = contactController.getContact(targetId, false);
					if (contact != null) {
						newTarget = new ChatTarget(contact, 5);
					}
				}

				if (newTarget != null) {
					// if already in list, remove it - it will be re-inserted
					int previous = lastTargets.indexOf(newTarget);
					if (previous != -1) {
						ChatTarget oldTarget = lastTargets.remove(previous);
						if (oldTarget != null) {
							oldTarget.merge(newTarget);
							newTarget = oldTarget;
						}
					}

					// Inserting at an index beyond the list size would throw, so such targets are
					// appended instead.
					if (added < lastTargets.size()) {
						lastTargets.add(added, newTarget);
					} else {
						lastTargets.add(newTarget);
					}

					added++;
				}

				if (added > 20) {
					break;
				}
			}
			Logger.debug(TAG, "refreshLastTargets() Last chat targets added or updated: " + added);
			if (added > 0) {
				Collections.sort(allTargets, new ChatTargetComparator());
				targetFilter.setTargets(allTargets);
			}

			return added;
		}

		@Override
		public Filter getFilter() {
			return targetFilter;
		}

		@Override
		public int getItemCount() {
			return getVisibleTargets().size();
		}

		@Override
		public long getItemId(int position) {
			// The target id serves as the stable id promised by setHasStableIds.
			return getVisibleTargets().get(position).getId();
		}

		@Override
		public int getItemViewType(int position) {

			// Groups get type 1, while contacts and special rows get 0; onCreateViewHolder
			// inflates the same layout for both.
			ChatTarget target = getVisibleTargets().get(position);

			if (target.isGroup()) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ChatTarget target = getVisibleTargets().get(position);

			if (holder instanceof ChatTargetViewHolder) {
				((ChatTargetViewHolder) holder).bind(target);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			View cardView = inflater.inflate(Layouts.palnav_contact_item, parent, false);
			return new ChatTargetViewHolder(cardView);
		}

		/**
		 * Filters its own copy of the targets and synchronizes on that list, because
		 * performFiltering runs on a worker thread while setTargets is called from the UI thread.
		 */
		private class ChatTargetFilter extends Filter {
			private List<ChatTarget> targets = new ArrayList<ChatTarget>();

			ChatTargetFilter(Collection<ChatTarget> targets) {
				setTargets(targets);
			}

			void setTargets(Collection<ChatTarget> targets) {
				synchronized (this.targets) {
					this.targets.clear();
					this.targets.addAll(targets);
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults fr = new FilterResults();
				synchronized (targets) {

					if (constraint == null || constraint.length() == 0) {
						fr.values = null;
						fr.count = targets.size();
					} else {
						String prefixString = constraint.toString().toLowerCase();
						List<ChatTarget> values = new ArrayList<>();

						for (ChatTarget t : targets) {
							if (t.getName().toLowerCase().contains(prefixString)
									|| String.valueOf(t.getId()).contains(prefixString)) {
								values.add(t);
							}
						}

						values.add(searchGroupTarget);

						if (UiUtils.isContactId(constraint)) {
							values.add(sendRequestTarget);
						}

						fr.values = values;
						fr.count = values.size();
					}
				}

				return fr;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread and refills filteredTargets in place, so getVisibleTargets
				// keeps returning the same list object.
				filteredTargets.clear();
				if (results.values != null) {
					filteredTargets.addAll((List<ChatTarget>) results.values);
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Created in onCreate, then read by filterTargets and by the adapter's own refreshList.
	 */
	ChatTargetAdapter chatTargetAdapter;
	private SuggestionLoader suggestionLoader;

	// search view
	SearchView searchView;
	private ContactListAdapter contactListAdapter;
	private RecyclerView resultsList;
	private View emptyState;

	@Override
	public void onFragmentUpdated() {

	}

	@Override
	public void onBackStackChanged(int backstackCount) {

	}

	/**
	 * Returns the query as the activity result and finishes the activity.
	 */
	public void returnSearchQuery(String query) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Intent returnIntent = new Intent();
		// The caller reads the query from the "DISCOVERY_SEARCH_QUERY" extra.
		returnIntent.putExtra("DISCOVERY_SEARCH_QUERY", query);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		Logger.debug(TAG, "onCreateView()");

		setContentView(Layouts.activity_chat_starter);
		Toolbar toolbar = (Toolbar) findViewById(ViewIds.activity_chat_starter_toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.d(true);
		}

		chatTargetAdapter = new ChatTargetAdapter();

		resultsList = (RecyclerView) findViewById(ViewIds.activity_chat_starter_recyclerview);
		emptyState = findViewById(ViewIds.activity_chat_starter_empty_state);
		contactListAdapter = new ContactListAdapter(this);
		resultsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		resultsList.setAdapter(contactListAdapter);
		resultsList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// When dragging RecyclerView, hide keyboard
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
				// Returning false leaves the touch to the RecyclerView, so scrolling and row
				// clicks still work.
				return false;
			}
		});
		if(contactListAdapter.getContactCount() == 0) {
			resultsList.setVisibility(View.GONE);
			emptyState.setVisibility(View.VISIBLE);
		}

		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 1: //suggestions list changed
						chatTargetAdapter.addTargets((Collection<ChatTarget>) msg.obj);
						break;
				}
				return true;
			}
		}
		);

		suggestionLoader = new SuggestionLoader(handler, chatTargetAdapter);
		suggestionLoader.start();
	}

	/**
	 * Opens the search box expanded and non-iconified. Every text change and every submit
	 * refilters the list. Returning false lets the SearchView also run its default submit action.
	 */
	private void setupSearchView(SearchView searchView) {
		this.searchView = searchView;
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.onActionViewExpanded();
		searchView.setIconifiedByDefault(false);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				filterTargets(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				filterTargets(newText);
				return false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu s) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(Menus.menu_chat_starter, s);

		// The search view must be set before handleIntent, which writes the incoming query into
		// it.
		setupSearchView((SearchView) s.findItem(ViewIds.item_chatStarter_search).getActionView());
		handleIntent(getIntent());

		return true;
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "onDestroy()");
		super.onDestroy();
		// Cancelling the loader stops it at its next check, before it sends any more messages.
		suggestionLoader.stop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes later getIntent calls, as in onCreateOptionsMenu, see
		// the newest one.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public String getLogTag() {
		return TAG;
	}

	@Override
	public int getNavigationIndex() {
		return 0;
	}

	/**
	 * Hides the keyboard, opens the chat through ActivityMain and finishes, so Back does not
	 * return here.
	 */
	public void openChat(ContactableIdentifier contactId) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ActivityMain.startChat(this, contactId);
		finish();
	}
}
