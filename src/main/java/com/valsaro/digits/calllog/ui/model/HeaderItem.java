/*
 * Section header for call log rows; it shows its title, stays visible and cannot be selected. When
 * the adapter rebinds with payloads, it only logs them and keeps the title already shown, while a
 * full bind sets the title.
 */
package com.valsaro.digits.calllog.ui.model;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HeaderItem extends AbstractModelItem<HeaderItem.HeaderViewHolder> implements IHeader<HeaderItem.HeaderViewHolder> {


    public HeaderItem(String id) {
        super(id);
        this.setHidden(false);
        // Not selectable, so adapter selection leaves header rows out.
        this.setSelectable(false);
    }


    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        view.setFocusable(true);
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        if (payloads.size() > 0) {
            Log.i(this.getClass().getSimpleName(), "ExpandableHeaderItem Payload " + payloads);
        } else {
            holder.mTitle.setText(getTitle());

        }
    }

    @Override
    public String toString() {
        return "HeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_list_header;
    }


    static class HeaderViewHolder extends FlexibleViewHolder {

        TextView mTitle;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            // The true flag creates this holder as a sticky header holder in FlexibleAdapter.
            super(view, adapter, true);
            mTitle = view.findViewById(R.id.title);
        }
    }
}
