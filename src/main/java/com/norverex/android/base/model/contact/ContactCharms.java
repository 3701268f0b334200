/*
 * Holds a contact's selected charms as a list of SelectedCharm entries, built from a list, from a
 * slot-keyed map, or by Gson from JSON, and written back to JSON through Gson. Lookups walk the
 * list in order and skip null entries, because Gson fills the field directly and bypasses the
 * constructors that strip nulls. Equality and hashing follow the list, order included.
 */
package com.norverex.android.base.model.contact;

import com.google.gson.Gson;
import com.norverex.android.base.model.charm.SelectedCharm;
import com.norverex.common.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class ContactCharms {
    /**
     * Shared empty instance: lookups on it return -1 and its map is empty.
     */
    public static final ContactCharms NULL = new ContactCharms(Collections.<SelectedCharm>emptyList());

    private static final String TAG = ContactCharms.class.getSimpleName();

    /**
     * Gson reads and writes this field under the key selectedList; it is the only state, and every
     * method reads it.
     */
    @SerializedName("selectedList")
    private List<SelectedCharm> selectedList;

    // removes null values from the given list
    public ContactCharms(List<SelectedCharm> selectedList) {
        // Copying first leaves the caller's list untouched; removeAll with a singleton null strips
        // every null, e.g. [a, null, b, null] becomes [a, b]. The argument itself must not be
        // null.
        List<SelectedCharm> newList = new ArrayList<>(selectedList);
        newList.removeAll(Collections.<SelectedCharm>singleton(null));
        this.selectedList = newList;
    }

    public ContactCharms(Map<Integer, Integer> map) {
        List<SelectedCharm> list = new ArrayList<>();
        // Each key is used as the slot and its value as the first SelectedCharm argument; entries
        // with a null key or value are dropped, and list order follows the map's key order, e.g. a
        // TreeMap {0=7, 2=9} gives the slot-0 entry, then the slot-2 entry.
        for (Integer key : map.keySet()) {
            Integer slot = key;
            Integer value = map.get(slot);
            if (slot != null && value != null) {
                list.add(new SelectedCharm(value, slot));
            }
        }
        this.selectedList = list;
    }

    /**
     * Any parse or mapping failure is logged and becomes a null return, so callers must check for
     * null. Gson sets the field reflectively, so the null-stripping constructor does not run and
     * the list may hold nulls.
     */
    public static ContactCharms createFromJSONV3(JSONObject json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json.toString(), ContactCharms.class);
        } catch (Exception e) {
            Logger.error(TAG, "createFromJSONV3", e);
        }
        return null;
    }

    /**
     * Serializes through Gson to a string and re-parses it as an org.json object, so the key is
     * selectedList; a parse failure surfaces as JSONException.
     */
    public JSONObject createJSONV3Equivalent() throws JSONException {
        Gson gson = new Gson();
        return new JSONObject(gson.toJson(this, ContactCharms.class));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactCharms that = (ContactCharms) o;
        // List equality is order-sensitive: the same charms in a different order make two
        // instances unequal.
        return Objects.equals(selectedList, that.selectedList);
    }

    /**
     * Returns the charm id of the first entry at position 0 in list order, or -1 when none sits
     * there or the list is empty.
     */
    public int getFirstCharmId() {
        for (SelectedCharm charm : selectedList) {
            if (charm != null && charm.position == 0) {
                return charm.charmId;
            }
        }
        return -1;
    }

    public List<SelectedCharm> getSelectedList() {
        return Collections.unmodifiableList(selectedList);
    }

    public Map<Integer, Integer> getSelectedMap() {
        // TreeMap keeps positions ascending; when two entries share a position the later one wins,
        // e.g. charm 5 at 1 then charm 8 at 1 gives {1=8}.
        Map<Integer, Integer> map = new TreeMap<>();
        for (SelectedCharm charm : selectedList) {
            if (charm != null) {
                map.put(charm.position, charm.charmId);
            }
        }
        return Collections.unmodifiableMap(map);
    }

    @Override
    public int hashCode() {
        return Objects.hash(selectedList);
    }

    /**
     * Created only as the throwable handed to the logger, so each null entry found leaves a stack
     * trace in the log.
     */
    private class NullValueException extends RuntimeException {
    }

    /**
     * Returns the position of the first entry with the given charm id, or -1 if none; each null
     * entry met is logged and skipped rather than ending the search.
     */
    public int positionOfCharm(int charmId) {
        for (SelectedCharm charm : selectedList) {
            if (charm == null) {
                Logger.error(TAG, "null value in selectedList: " + selectedList, new NullValueException());
                continue;
            }
            if (charm.charmId == charmId) {
                return charm.position;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "ContactCharms{" +
                "selectedList=" + selectedList +
                '}';
    }
}
