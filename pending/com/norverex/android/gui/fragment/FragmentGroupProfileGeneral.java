package com.norverex.android.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.NorverexApplication;
import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.controller.DiscoveryController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.group.GroupData;

import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.Vector;

public class FragmentGroupProfileGeneral extends SherlockFragment {
    private static final String TAG = FragmentGroupProfileGeneral.class.getSimpleName();

    private GroupData mGroupData = null;
    private ProfileAdapter mAdapter = null;

    /**
     * Keeps the rows in the order they were added. clear and addItem do not notify the list, so a
     * caller must call notifyDataSetChanged after a rebuild, as setGroupInformation does.
     */
    private class ProfileAdapter extends BaseAdapter {
        private final LinkedList<ProfilePart> mList = new LinkedList<ProfilePart>();

        public ProfileAdapter() {}

        public void clear() {
            this.mList.clear();
        }


        public void addItem(ProfilePart part) {
            this.mList.add(part);
        }


        @Override
        public int getCount() {
            return this.mList.size();
        }


        @Override
        public Object getItem(int position) {
            return this.mList.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A layout is inflated only when there is no view to recycle. The header and content
            // are set on every call, because a recycled row still shows the text of another part.
            if (convertView == null) {
                LayoutInflater inflater =
                        FragmentGroupProfileGeneral.this.getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.profile_list_part, null);
            }
            TextView header =
                    (TextView) convertView
                            .findViewById(R.id.profile_list_part_header);
            TextView content =
                    (TextView) convertView
                            .findViewById(R.id.profile_list_part_content);
            header.setText(this.mList.get(position).getHeader());
            content.setText(this.mList.get(position).getContent());
            // Only parts flagged through setNeedsHyperlinks get web links and group links added;
            // every other part is shown as plain text.
            if (this.mList.get(position).needsHyperlinks()) {
                Generic.addWebLinksGroupFiltered(content);
                Generic.addGroupLinks(content, FragmentGroupProfileGeneral.this.getActivity());
            }

            return convertView;
        }
    }

    /**
     * Holds one row. The getters return an empty string in place of null, so setText in getView
     * never receives null, even when a part is built from a missing value.
     */
    private class ProfilePart {
        private boolean mNeedsHyperlinks = false;
        private final String mHeader;
        private final String mContent;


        public ProfilePart(String header, String content) {
            this.mHeader = header;
            this.mContent = content;
        }


        public String getHeader() {
            return this.mHeader != null ? this.mHeader : "";
        }


        public String getContent() {
            return this.mContent != null ? this.mContent : "";
        }


        public void setNeedsHyperlinks() {
            this.mNeedsHyperlinks = true;
        }


        public boolean needsHyperlinks() {
            return this.mNeedsHyperlinks;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // -1 is the default when no GROUP_ID is present, and it is treated as meaning that no id
        // was given. GROUP_NAME is read as a Serializable and cast to String.
        long groupId = args.getLong("GROUP_ID", -1);
        String groupName = (String) args.getSerializable("GROUP_NAME");

        // At least one of the id and the name is required; a name alone is enough to go on.
        if (groupId == -1 && groupName == null) {
            throw new InvalidParameterException("Must supply group id or name in intent extras!!!");
        }

        this.mGroupData = GroupController.getInstance().getGroup(groupId);
        if (this.mGroupData ==
                null) {
            this.mGroupData = DiscoveryController.getInstance().getCachedGroup(groupId);
        }
        if (groupName != null && this.mGroupData == null) {
            this.mGroupData = new GroupData(-1, groupName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // mGroupData is null only when no lookup found the group and no name was given; in that
        // case nothing is shown.
        if (this.mGroupData != null) {
            setGroupInformation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup mainView = null;

        // When there is no container, or the group could not be resolved, the fragment returns no
        // view and creates no adapter.
        if (container != null) {
            if (this.mGroupData == null) {
                Log.e(TAG, "Couldnt find group credentials!!!");
            } else {

                mainView = new LinearLayout(getActivity());
                mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                ListView listView = new ListView(getActivity());
                listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                listView.setCacheColorHint(0);
                listView.setFadingEdgeLength(0);
                listView.setDivider(getResources().getDrawable(
                        ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
                listView.setDividerHeight(1);
                // The adapter is assigned here, before the setGroupInformation call on the next
                // line, which adds rows to it.
                listView.setAdapter(this.mAdapter = new ProfileAdapter());
                setGroupInformation();

                mainView.addView(listView);
            }
        }

        return mainView;
    }

    /**
     * Replaces the group shown. The rows are rebuilt right away only while the fragment is
     * resumed; otherwise onResume rebuilds them later from the stored data.
     */
    public void onNewGroupData(GroupData groupData) {
        this.mGroupData = groupData;

        if (isResumed()) {
            setGroupInformation();
        }
    }

    /**
     * Rows appear in this order: identifier, description, categories, and then the debug-only
     * rows. The adapter is cleared first, so repeated calls replace the rows instead of adding to
     * them.
     */
    private void setGroupInformation() {
        this.mAdapter.clear();

        if (this.mGroupData.getId() != -1) {
            ProfilePart idPart =
                    new ProfilePart(getString(R.string.identifier),
                            String.valueOf(this.mGroupData.getId()));
            this.mAdapter.addItem(idPart);
        }

        String longDesc = this.mGroupData.getLongDescription();
        if (longDesc != null) {
            ProfilePart part = new ProfilePart(getString(R.string.description), longDesc);
            part.setNeedsHyperlinks();
            this.mAdapter.addItem(part);
        }

        // Category numbers are turned into names and joined with newlines, and a number whose name
        // is null is skipped. For example, three numbers whose second name is null give "A\nC".
        // The row is added only when at least one name was found.
        Vector<Integer> categories = this.mGroupData.getCategories();
        if (categories != null && categories.size() > 0) {
            int categoryId = 0;
            String categoriesString = "";
            for (int i = 0; i < categories.size(); i++) {
                categoryId = categories.elementAt(i);
                String categoryName = Generic.getCategoryName(categoryId, getResources());
                if (categoryName != null) {
                    if (categoriesString.length() > 0) {
                        categoriesString += "\n";
                    }
                    categoriesString += categoryName;
                }
            }
            if (categoriesString != null && categoriesString.length() > 0) {
                ProfilePart part =
                        new ProfilePart(getString(R.string.categories),
                                String.valueOf(categoriesString));
                this.mAdapter.addItem(part);
            }
        }

        // Debug rows use literal headers that start with "-". The adult and mature rows are always
        // added in a debug build, while the other debug rows depend on whether the group has that
        // value.
        if (NorverexApplication.isDebugBuild()) {
            Location loc = this.mGroupData.getLocation();
            if (loc != null && loc.hasGeographicCoordinates()) {
                String location = loc.getLat() + ", " + loc.getLon();
                ProfilePart part = new ProfilePart("-Coords", location);
                this.mAdapter.addItem(part);
            }

            long owner = this.mGroupData.getOwnerId();
            if (owner != -1) {
                ProfilePart part = new ProfilePart("-Owner", String.valueOf(owner));
                this.mAdapter.addItem(part);
            }

            long icon = this.mGroupData.getIconId();
            if (icon != -1) {
                ProfilePart part = new ProfilePart("-Icon", String.valueOf(icon));
                this.mAdapter.addItem(part);
            }

            boolean adult = this.mGroupData.isAdult();
            ProfilePart part = new ProfilePart("-Adult", String.valueOf(adult));
            this.mAdapter.addItem(part);

            boolean mature = this.mGroupData.isMature();
            ProfilePart part1 = new ProfilePart("-Mature", String.valueOf(mature));
            this.mAdapter.addItem(part1);

            // Tags are joined with newlines, with no separator before the first tag.
            Vector<String> tags = this.mGroupData.getTags();
            if (tags != null && tags.size() > 0) {
                String tagString = "";
                for (int i = 0; i < tags.size(); i++) {
                    if (i > 0) {
                        tagString += "\n";
                    }
                    tagString += tags.elementAt(i).toString();
                }
                ProfilePart part2 = new ProfilePart("-Tags", String.valueOf(tagString));
                this.mAdapter.addItem(part2);
            }
        }

        // The list is notified only once, after the whole rebuild, so it never lays out a
        // half-built set of rows.
        this.mAdapter.notifyDataSetChanged();
    }
}
