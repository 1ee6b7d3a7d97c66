/*
 * A footer row for a FlexibleAdapter list that can't be selected: the adapter inflates
 * item_list_footer, the holder finds its title view once, and binding writes the item's title with
 * its resId as the start icon.
 */
package com.valsaro.digits.ui.models;

import android.view.View;
import android.widget.TextView;

import com.valsaro.digits.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * A list footer row showing the item's title.
 */
public class FooterItem extends AbstractModelItem<FooterItem.ViewHolder> {

    public FooterItem(String id) {
        super(id);
        // Keeps the footer out of the list's selection.
        setSelectable(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_list_footer;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        if (holder.mTitle != null) {
            holder.mTitle.setText(getTitle());
            // A resId left at 0 means no icon, since Android treats a zero id here as no drawable.
            holder.mTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(getResId(), 0, 0, 0);
        }
    }

    public static class ViewHolder extends FlexibleViewHolder {
        TextView mTitle;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mTitle = (TextView) view.findViewById(R.id.footer_title);
        }
    }
}
