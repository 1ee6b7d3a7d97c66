/*
 * Represents one phone line as a checkable row in a FlexibleAdapter list, marking whether a
 * greeting is assigned to that line. Binding shows the title, subtitle and assigned flag. Tapping
 * anywhere on the row flips both the checkbox and the flag, then reports the row's bound position
 * to the listener.
 */
package com.valsaro.digits.voicemail.ui.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;

public class LineItem extends AbstractModelItem<LineItem.AssignGreetingVH> implements IFilterable, Serializable {

    private OnClickListener mClickListener;
    /**
     * Assigned flag shown in the checkbox; row taps change it as well as setAssigned.
     */
    private boolean isAssigned;

    public LineItem(String id) {
        super(id);
        setDraggable(false);
        setSwipeable(false);
    }

    public boolean isAssigned() {
        return isAssigned;
    }

    public void setAssigned(boolean assigned) {
        this.isAssigned = assigned;
    }

    @Override
    public AssignGreetingVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new AssignGreetingVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final AssignGreetingVH holder, final int position, List payloads) {
        holder.mTitleTextView.setText(this.getTitle());
        holder.mSubtitleTextView.setText(this.getSubtitle());
        holder.mAssignedCheckBox.setChecked(this.isAssigned());

        // The new value is taken from the checkbox, not the field. An unchecked box becomes
        // checked, isAssigned becomes true, and onItemClicked gets the position captured at bind
        // time. mClickListener must be set before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAssigned = holder.mAssignedCheckBox.isChecked();

                holder.mAssignedCheckBox.setChecked(!isAssigned);
                setAssigned(!isAssigned);
                mClickListener.onItemClicked(position);
            }
        });
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed before the substring test but constraint is not, so
        // only a lower-case constraint can match.
        return this.getTitle() != null && this.getTitle().toLowerCase().trim().contains(constraint);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_greeting_line;
    }

    /**
     * Holds the title, subtitle and checkbox views, looked up once when the row is inflated.
     */
    class AssignGreetingVH extends FlexibleViewHolder {
        TextView mTitleTextView, mSubtitleTextView;
        CheckBox mAssignedCheckBox;

        AssignGreetingVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mTitleTextView = (TextView) view.findViewById(R.id.title);
            mSubtitleTextView = (TextView) view.findViewById(R.id.subtitle);
            mAssignedCheckBox = (CheckBox) view.findViewById(R.id.assign);
        }
    }

    public interface OnClickListener {
        void onItemClicked(int position);
    }
}
