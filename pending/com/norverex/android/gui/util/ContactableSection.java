/*
 * Keeps the GroupLoadResult items of one list section sorted by ContactableComparator. add inserts
 * each item at its binary-search position, or replaces an item the comparator treats as equal, and
 * the index-based add and set overloads throw. The section also serves as its own item list
 * alongside its title resource and initial expanded state. Equality combines list equality with
 * the section index.
 */
package com.norverex.android.gui.util;

import lib.core.logging.model.GroupLoadResult;
import lib.sectionlist.core.model.SectionItemsList;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * A group of items.
 * 	Backed by a pre-sorted Vector
 */
public class ContactableSection extends Vector<GroupLoadResult> implements SectionItemsList, SectionInfo {

    private int mIndex;
    private int mTitleResId;
    private boolean mInitiallyExpanded;
    private static ContactableComparator sortComparator = new ContactableComparator();

    public ContactableSection(int index, int titleResId, boolean expanded) {
        mIndex = index;
        mTitleResId = titleResId;
        mInitiallyExpanded = expanded;
    }

    @Override
    public synchronized boolean add(GroupLoadResult groupLoadResult) {
        // binarySearch returns -(insertion point) - 1 when no item compares equal; for example, -3
        // means insert at index 2. This depends on the vector already being in comparator order,
        // which add maintains.
        int i = Collections.binarySearch(this, groupLoadResult, sortComparator);
		if (i < 0) {
			super.add(-i-1, groupLoadResult);
		} else {
			// When the comparator finds a match, the existing item is overwritten through
			// super.set, so comparator-equal items never pile up; add reports true in both cases.
			super.set(i, groupLoadResult);
		}
        return true;
    }

    @Override
    public synchronized boolean addAll(Collection<? extends GroupLoadResult> collection) {
        // Each element goes through the sorted add, so unsorted input still ends up in order, at
        // the cost of one search and shift per element.
        for (GroupLoadResult item : collection) {
            add(item);
        }
        return true;
    }

    @Override
    public synchronized boolean addAll(int index, Collection<? extends GroupLoadResult> collection) {
        throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
    }

    @Override
    public synchronized void add(int index, GroupLoadResult object) {
        throw new UnsupportedOperationException("This list is sorted, so you cannot add to specific index");
    }

    @Override
    public synchronized GroupLoadResult set(int index, GroupLoadResult object) {
        throw new UnsupportedOperationException("This list is sorted, so you cannot set specific item");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly this class, so a subclass instance never compares equal. super.equals
        // compares the elements in order before the index is checked.
        if (o == null || ContactableSection.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ContactableSection that = (ContactableSection) o;
        return mIndex == that.mIndex;
    }

    @Override
    public int hashCode() {
        // Folds mIndex into the list hash, matching the fields that equals compares.
        int result = super.hashCode();
        result = 31 * result + mIndex;
        return result;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return mInitiallyExpanded;
    }

    @Override
    public int getTitleResId() {
        return mTitleResId;
    }

    @Override
    public List<?> getItems() {
        // Returns this live list rather than a copy, so later adds show up in the section.
        return this;
    }
}
