/*
 * Shows a list of Line objects as LineItem rows. mItems is the source of truth, and the rows are
 * rebuilt from it after each change. A click copies the clicked row's assigned flag into its Line,
 * clears the flag on every other Line and refreshes the rows, so after a click only the clicked
 * line can stay assigned.
 */
package com.valsaro.digits.voicemail.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.voicemail.model.Line;
import com.valsaro.digits.voicemail.ui.model.LineItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents AssignGreetingAdapter.
 */
public class AssignGreetingsAdapter extends FlexibleAdapter<AbstractFlexibleItem>
        implements LineItem.OnClickListener {
    /**
     * This is true only while mItems is non-null; onBindViewHolder refuses to bind otherwise.
     */
    private boolean mDataValid;
    private List<Line> mItems = new ArrayList<>();

    public AssignGreetingsAdapter() {
        super(null, null, true);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        super.onBindViewHolder(holder, position);
    }

    @Override public int getItemCount() {
        // The count comes from mItems, not from the adapter's own item list.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onItemClicked(int position) {
        if (mItems != null) {
            // The position serves as both an adapter index and an mItems index, which holds
            // because buildItemList makes one row per Line in the same order.
            if (getItem(position) instanceof LineItem) {
                LineItem lineItem = (LineItem) getItem(position);
                if (lineItem != null && mItems.get(position) != null) {
                    mItems.get(position).setAssigned(lineItem.isAssigned());
                }
            }
            removeOldAssignment(position);
        }
    }

    private void removeOldAssignment(int position) {
        for (int index = 0; index < mItems.size(); index++) {
            if (index != position) {
                mItems.get(index).setAssigned(false);
            }
        }
        updateDataSet(buildItemList(mItems), false);
    }

    public List<Line> getItems() {
        return mItems;
    }

    public void setData(List<Line> lines) {
        // Passing the same list reference returns early without rebuilding, so changes made in
        // place to that list are not shown.
        if (lines == mItems) {
            return;
        }
        mItems = lines;
        if (mItems != null) {
            mDataValid = true;
        } else {
            mDataValid = false;
        }
        List<AbstractFlexibleItem> items = buildItemList(lines);
        updateDataSet(items, false);
    }

    private List<AbstractFlexibleItem> buildItemList(List<Line> lines) {
        List<AbstractFlexibleItem> lineItemList = new ArrayList<>();
        if (lines != null) {
            AbstractFlexibleItem lineItem;
            for (Line item : lines) {
                lineItem = new LineItem("Item " + item.getTitle());
                ((LineItem) lineItem).setClickListener(this);
                ((LineItem) lineItem).setTitle(item.getTitle());
                ((LineItem) lineItem).setSubtitle(item.getSubtitle());
                ((LineItem) lineItem).setAssigned(item.isAssigned());
                lineItemList.add(lineItem);
            }
        }
        return lineItemList;
    }
}
