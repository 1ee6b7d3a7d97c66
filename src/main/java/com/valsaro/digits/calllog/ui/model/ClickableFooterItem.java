/*
 * Footer row for the call log list. Its whole view reports clicks, together with the row's current
 * adapter position, to the listener given at construction.
 */
package com.valsaro.digits.calllog.ui.model;

import android.view.LayoutInflater;
import android.view.View;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.models.FooterItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ClickableFooterItem extends FooterItem {

    CustomItemClickListener listener;

    public ClickableFooterItem(String id, CustomItemClickListener listener) {
        super(id);
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_list_footer;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Inflates a fresh footer layout without a parent and wraps it in the holder, so the view
        // passed in by the adapter is not used.
        View mainView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_list_footer, null);
        final ViewHolder viewHolder = new ViewHolder(mainView, adapter);


        InstrumentationCallbacks.setOnClickListenerCalled(mainView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows moves. The listener's boolean
                // result is ignored.
                listener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    public interface CustomItemClickListener {
        boolean onItemClick(View view, int position);
    }
}
