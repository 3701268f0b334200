/*
 * Shows a grid of fixed discovery categories and an options menu for choosing the discovery
 * language and searching. onCreate builds twelve CategoryCards, loads the language list and
 * resolves languageId from the stored DISCOVERY_LANGUAGE preference, then the signed-in profile,
 * then the device default. The menu adds one checkable entry per language with ids from 500 up,
 * and picking a new one stores its id. The grid adapter, the grid click listener and the search
 * listener each receive this fragment.
 */
package com.norverex.android.gui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norverex.android.ColorIds;
import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.MenuIds;
import com.norverex.android.NorverexApplication;
import com.norverex.android.StringIds;
import com.norverex.android.base.ActionBarHost;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.LanguageItem;
import com.norverex.core.Logger;
import com.norverex.core.controller.account.AppSession;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.model.contact.ContactProfile;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiscoveryCategories extends Fragment {
    
    static final String TAG = FragmentDiscoveryCategories.class.getSimpleName();

    private GridView categoriesGrid;

    /**
     * Built once in onCreate; the retained instance hands the same list to each new grid adapter.
     */
    List<CategoryCard> categoryCards;

    private List<LanguageItem> languages;
    int languageId;
    private String[] languageNames;
    private int languageIndex;
    private List<Integer> languageIds;
    private SparseArray<LanguageItem> languagesById;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        updateTitle();

        Resources resources = getActivity().getResources();
        categoryCards = new ArrayList<CategoryCard>();
        categoryCards.add(new CategoryCard(this, 8, ColorIds.cat_business, resources));
        categoryCards.add(new CategoryCard(this, 10, ColorIds.cat_education, resources));
        categoryCards.add(new CategoryCard(this, 26, ColorIds.cat_entertainment, resources));
        categoryCards.add(new CategoryCard(this, 12, ColorIds.cat_gaming, resources));
        categoryCards.add(new CategoryCard(this, 13, ColorIds.cat_lifestyle, resources));
        categoryCards.add(new CategoryCard(this, 14, ColorIds.cat_music, resources));
        categoryCards.add(new CategoryCard(this, 15, ColorIds.cat_news_and_politics, resources));
        categoryCards.add(new CategoryCard(this, 16, ColorIds.cat_photography, resources));
        categoryCards.add(new CategoryCard(this, 25, ColorIds.cat_science_and_tech, resources));
        categoryCards.add(new CategoryCard(this, 17, ColorIds.cat_social, resources));
        categoryCards.add(new CategoryCard(this, 19, ColorIds.cat_sports, resources));
        categoryCards.add(new CategoryCard(this, 18, ColorIds.cat_travel, resources));

        initLanguages();
        
        // A stored choice is used as is, without checking it against the list, and languageIndex
        // then keeps its default of 0.
        languageId = ((NorverexApplication) getActivity().getApplication()).getPreferences().getInt("DISCOVERY_LANGUAGE", -1);
        if (languageId == -1) {            
            AccountInfo accountInfo = AppSession.getInstance().getAccountInfo();
            if (accountInfo != null) {
                ContactProfile particpantProfile = accountInfo.getProfile();
                if (particpantProfile != null) {
                    languageId = particpantProfile.getLanguageId();
                }
            }

            // A negative or missing profile language falls back to the device default.
            if (languageId < 0) {
                languageId = DeviceUtils.getDefaultLanguageId();
            }
            
            // An id not in languageIds falls back to position 0 and that language's id; this needs
            // a non-empty list.
            languageIndex = languageIds.indexOf(languageId);
            if (languageIndex == -1) {
                languageIndex = 0;
                languageId = languageIds.get(0);
            }
        }

        // The instance is not recreated with the activity, so the resolved language and the cards
        // survive rotation.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_group_discovery, menu);

        final MenuItem languageMenuItem = menu.findItem(IdResources.menu_language);
        SubMenu subMenu = languageMenuItem.getSubMenu();
        // Clearing first stops repeated menu creation from duplicating the entries.
        subMenu.clear();
        for (int i = 0; i < languageNames.length; i++) {
            // The item id is 500 plus the list position, which onOptionsItemSelected reverses;
            // e.g. the fourth language gets id 503.
            subMenu.add(languageMenuItem.getGroupId(), 500 + i, i, languageNames[i]);
            // Exclusive checking means checking one entry unchecks the others.
            subMenu.setGroupCheckable(languageMenuItem.getGroupId(), true, true);
            // Matching is by id, so a stored id not in the list leaves no entry checked.
            if (languageId == languages.get(i).getId()) {
                subMenu.getItem(i).setChecked(true);
            }
        }

        MenuItem searchMenuItem = menu.findItem(IdResources.menu_search);
        SearchView searchView = DeviceUtils.createSearchView(getActivity());
        MenuItemCompat.setShowAsAction(searchMenuItem, 10);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any id from 500 below 500 plus the language count, other than the two fixed menu ids,
        // is taken as a language entry.
        // Picking the current language changes nothing and stores nothing.
        if (   item.getItemId() != IdResources.menu_language
            && item.getItemId() != IdResources.menu_search
            && item.getItemId() >= 500
            && item.getItemId() < 500 + languages.size()) {
            languageIndex = item.getItemId() - 500;
            Logger.debug(TAG, "Language Item Number Selected: " + languageIndex);
            // E.g. id 503 gives position 3; a new id is saved to DISCOVERY_LANGUAGE so onCreate
            // restores it next time.
            if (languageId != languages.get(languageIndex).getId()) {
                languageId = languages.get(languageIndex).getId();
                item.setChecked(true);
                ((NorverexApplication) getActivity().getApplication()).getPreferences().putInt("DISCOVERY_LANGUAGE", languageId);
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_discovery_categories, container, false);

        categoriesGrid = (GridView) view.findViewById(IdResources.discover_categories_grid);
        // Each new view gets a fresh adapter over the retained categoryCards list.
        categoriesGrid.setAdapter(new CategoryAdapter(this, getActivity().getApplicationContext(), categoryCards));
        categoriesGrid.setOnItemClickListener(new CategoryItemClickListener(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateTitle();
    }

    /**
     * Only an ActionBarHost activity gets the title; it is set on create and on every resume, so
     * coming back to this screen restores it.
     */
    public void updateTitle() {
        if (getActivity() instanceof ActionBarHost) {
            ((ActionBarHost) getActivity()).setTitle(getResources().getString(StringIds.categories), null);
        }
    }

    /**
     * Builds an id lookup, display names and ids in list order, so position i means the same
     * language in each; the menu ids depend on that order.
     */
    private void initLanguages() {
        languagesById = new SparseArray<LanguageItem>();
        languages = DeviceUtils.getLanguages(getResources());
        languageNames = new String[languages.size()];
        languageIds = new ArrayList<Integer>();
        int i = 0;
        for (LanguageItem language : languages) {
            languagesById.put(language.getId(), language);
            languageNames[i] = language.getDisplayName();
            languageIds.add(language.getId());
            i++;
        }
    }

}
