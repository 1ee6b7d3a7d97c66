/*
 * Lists a contact's phone numbers to pick from, one row per PhoneItem with its type label as the
 * title and the number as the subtitle. getView inflates a row only when none is recycled and
 * keeps its ViewHolder in the view tag. On every call it hides the icon, shows the number and
 * rewrites both texts, so a reused row shows only the current item.
 */
package com.valsaro.digits.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.contacts.domain.model.PhoneItem;

import java.util.List;

public class NumberSelectionAdapter extends ArrayAdapter<PhoneItem> {
    private int mResource;
    private LayoutInflater mInflater = null;

    public NumberSelectionAdapter(Context context, int resource, List<PhoneItem> objects) {
        super(context, resource, objects);
        mResource = resource;
        // Kept so getView can inflate rows itself with mResource.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows were inflated and tagged in the branch above, so the tag holds a
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Get phone item at position
        PhoneItem phoneitem = getItem(position);
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.phone.setVisibility(View.VISIBLE);
        viewHolder.name.setText(phoneitem.typeLabel);
        // The number is shown as stored, without the national formatting the line adapters apply.
        viewHolder.phone.setText(phoneitem.number);

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.line_icon)
        ImageView icon;
        @BindView(R.id.line_name)
        TextView name;
        @BindView(R.id.line_phone)
        TextView phone;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
