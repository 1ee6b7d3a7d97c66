/*
 * Lists AddAlertDialogObject rows, each showing an icon and header text. Every row tap is passed
 * to AddAlertDialogPresenter.dialogItemClick, along with the item, the tapped view and its
 * position. The first row's title uses the switch_on color and all other rows use black. clearData
 * empties the list the caller supplied and refreshes the view.
 */
package com.valsaro.digits.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.models.AddAlertDialogObject;
import com.valsaro.digits.ui.presenter.AddAlertDialogPresenter;

import java.util.List;

public class AddAlertDialogAdapter extends RecyclerView.Adapter<AddAlertDialogAdapter.DialogViewHolder> {

    private List<AddAlertDialogObject> objectList;
    /**
     * Set only in onCreateViewHolder, so it stays null until the first holder exists;
     * onBindViewHolder relies on that order when it picks colors.
     */
    private Context ctx;
    private AddAlertDialogPresenter addAlertDialogPresenter;

    /**
     * The list is kept by reference, so later changes by the caller or by clearData affect both
     * sides.
     */
    public AddAlertDialogAdapter(List<AddAlertDialogObject> objectList, AddAlertDialogPresenter addAlertDialogPresenter) {
        this.objectList = objectList;
        this.addAlertDialogPresenter = addAlertDialogPresenter;
    }

    @Override
    public DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_alert_item, parent, false);
        ctx = parent.getContext();
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialogViewHolder holder, final int position) {
        final AddAlertDialogObject object = objectList.get(position);
        holder.imageIcon.setImageResource(object.getImageIcon());
        holder.titleTextView.setText(object.getHeaderText());

        // Holders are recycled, so the else branch must reset the color; otherwise a reused
        // first-row holder would keep the highlight.
        if (position == 0) {
            holder.titleTextView.setTextColor(ContextCompat.getColor(ctx, R.color.switch_on));
        } else {
            holder.titleTextView.setTextColor(ContextCompat.getColor(ctx, R.color.black));
        }

        // The listener captures this bind's item and position; each rebind installs a new one.
        InstrumentationCallbacks.setOnClickListenerCalled(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAlertDialogPresenter.dialogItemClick(object, v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    public class DialogViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;
        TextView titleTextView;

        public DialogViewHolder(View view) {
            super(view);
            imageIcon = view.findViewById(R.id.image_icon);
            titleTextView = view.findViewById(R.id.title_text_view);
        }
    }

    /**
     * This empties the caller's own list object, not a private copy.
     */
    public void clearData() {
        objectList.clear();
        notifyDataSetChanged();
    }
}
