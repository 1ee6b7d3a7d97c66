/*
 * Shows a list of phone lines to pick from, one row per Line with a name, a nationally formatted
 * number and, for the device line, a SIM icon. getView reuses a recycled row and its holder from
 * the view tag, resets the icon and then rewrites name and phone, so the previous row's content
 * does not carry over. Names are rewritten in order: device lines take Line.DEVICE_LINE, and then
 * any displayed name equal to "Phone" in any case takes Line.PHONE_LINE.
 */
package com.valsaro.digits.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.Line;

import java.util.List;

public class LineSelectionAdapter extends ArrayAdapter<Line> {
    private int mResource;
    private LayoutInflater mInflater = null;

    public LineSelectionAdapter(Context context, int resource, List<Line> objects) {
        super(context, resource, objects);
        // Kept so getView can inflate rows itself through mInflater.
        mResource = resource;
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
            // Recycled rows were inflated in the branch above and tagged there with a ViewHolder,
            // so the cast finds one.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Get line at position
        Line line = getItem(position);
        // Hidden first because a recycled row may have belonged to a device line; only the
        // device-line branch shows it again.
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.name.setText(line.name);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // Numbers without a country code are read as US numbers. If parsing fails, the phone
            // field shows the line's phone text as given.
            PhoneNumber phoneNumber = phoneUtil.parse(line.phone, "US");
            // Example: "4155552671" is read as a US number and shown as "(415) 555-2671".
            viewHolder.phone.setText(phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        } catch (NumberParseException e) {
            viewHolder.phone.setText(line.phone);
            e.printStackTrace();
        }

        if (line.isDeviceLine()) {
            viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_android_simcard_gray));
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.name.setText(Line.DEVICE_LINE);
        }

        // Runs after the device-line override, so it tests the displayed text rather than
        // line.name; "PHONE" or "phone" also become Line.PHONE_LINE.
        if (viewHolder.name.getText().toString().equalsIgnoreCase("Phone")) {
            viewHolder.name.setText(Line.PHONE_LINE);
        }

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
