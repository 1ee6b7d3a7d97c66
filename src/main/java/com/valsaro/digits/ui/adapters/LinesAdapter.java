/*
 * Renders phone lines for a spinner-style control, with one layout for the closed view and another
 * for drop-down rows, both filled by the four-argument getView. The layouts, inflater and
 * selectedPos come from BaseLinesAdapter through the constructors. Each call reuses or inflates a
 * row, gets its holder from the view tag, then overwrites name, number, icon, status mark, colors,
 * visibility and accessibility text. The name is built in stages, and later steps (phone
 * visibility, icon removal, "Phone" renaming) test the displayed text, not line.name.
 */
package com.valsaro.digits.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.util.FileLogUtils;

public class LinesAdapter extends BaseLinesAdapter {

    /**
     * Both constructors only forward to BaseLinesAdapter; this one also passes useSpecialName and
     * specialName.
     */
    public LinesAdapter(Context context, int resource, int dropDownResource, String selectedPos,
                        boolean showAllLines, boolean showPhone, boolean showStatus,
                        boolean useSpecialName, String specialName) {
        super(context, resource, dropDownResource, selectedPos, showAllLines, showPhone, showStatus, useSpecialName, specialName);
    }

    public LinesAdapter(Context context, int resource, int dropDownResource, String selectedPos,
                        boolean showAllLines, boolean showPhone, boolean showStatus) {
        super(context, resource, dropDownResource, selectedPos, showAllLines, showPhone, showStatus);
    }

    /**
     * Both framework entry points route to one method that differs only by isDropDownView, which
     * picks the layout and the name and status rules.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, true);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Line getItem(int position) {
        // An out-of-range position yields null instead of reaching the base lookup; getView
        // depends on this to leave such rows unfilled.
        return 0 <= position && position < getCount() ? super.getItem(position) : null;
    }

    public View getView(int position, View convertView, ViewGroup parent, boolean isDropDownView) {
        if (convertView == null) {
            // The layout is picked only when inflating; a recycled convertView is used as passed
            // in.
            int resource = isDropDownView ? mDropDownResource : mResource;
            convertView = mInflater.inflate(resource, parent, false);
        }

        // A new delegate replaces the previous one on every bind; it adds a click action labeled
        // "select" so accessibility services announce the row as selectable.
        ViewCompat.setAccessibilityDelegate(convertView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat action = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, "select");
                info.addAction(action);
            }
        });

        // getForView binds a holder on first use and caches it in the tag, so rows inflated here
        // need no setTag of their own.
        ViewHolder holder = ViewHolder.getForView(convertView);

        Line line = 0 <= position && position < getCount() ? getItem(position) : null;
        // A row with no line is returned as inflated or recycled, with none of its views updated.
        if (line == null) {
            return convertView;
        }

        String logMessage = "getView(), position is " + position + ", line is " + line;
        FileLogUtils.d("LineAdapter", logMessage);

        // Hidden up front; only a drop-down row whose line matches selectedPos shows it again.
        holder.line_status.setVisibility(View.GONE);
        if (isDropDownView) {
            holder.name.setText(line.name);

            // selectedPos may hold either the line id or the display name, and must be non-null
            // here.
            if (selectedPos.equals(line.lineId) || selectedPos.equals(line.name)) {
                holder.line_status.setVisibility(View.VISIBLE);
            } else {
                holder.line_status.setVisibility(View.GONE);
            }
        } else {
            // The closed view prefixes the user's own lines, so "Work" shows as "Me: Work", while
            // the "All Lines" entry keeps its name.
            if (line.name.equals("All Lines")) {
                holder.name.setText(line.name);
            } else {
                holder.name.setText("Me: " + line.name);
            }
        }

        holder.name.setTextColor(Color.BLACK);
        // The device line replaces either text above with the device_line string, so it never
        // shows the "Me: " prefix.
        if (line.isDeviceLine()) {
            holder.name.setText(convertView.getContext().getResources()
                    .getText(R.string.device_line));
        }

        // Subtitle color
        String themeSelected = ThemeUtils.getUserSelectedTheme(getContext());
        // In the dark theme no color is set, so the subtitle keeps the color it already has.
        if (!themeSelected.equals("dark")) {
            holder.phone.setTextColor(ThemeUtils.getColorFromTheme(getContext(), R.attr.itemSubTitleTextColor));
        }

        // Set ContentDescription for accessibility
        if (line.isDeviceLine()) {
            holder.name.setContentDescription(getContext().getResources().getString(R.string.content_description_dialer_line_name,
                    convertView.getContext().getResources().getText(R.string.device_line)));
        } else {
            holder.name.setContentDescription(getContext().getResources().getString(R.string.content_description_dialer_line_name,
                    line.name));
        }

        // When phone is null, the text is cleared. Numbers without a country code are read as
        // US numbers.
        if (line.phone != null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                PhoneNumber phoneNumber = phoneUtil.parse(line.phone, "US");
                // Example: "4155552671" is read as a US number and shown as "(415) 555-2671"; on a
                // parse failure the raw text is shown instead.
                holder.phone.setText(phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
            } catch (NumberParseException e) {
                e.printStackTrace();
                holder.phone.setText(line.phone);
            }
        } else {
            holder.phone.setText("");
        }

        // Set ContentDescription for accessibility
        holder.phone.setContentDescription(getContext().getResources().getString(R.string.content_description_dialer_line_number,
                MingleUtils.Accessibility.getCharByCharReadability(line.phone)));

        // The number is hidden in two cases: in the closed view when a separate drop-down layout
        // exists (mDropDownResource != 0), and on the row whose name equals the all_lines string.
        // With both layouts set, the closed control shows only the name while each drop-down row
        // shows name and number.
        if ((mDropDownResource != 0 && !isDropDownView) || holder.name.getText().toString().equals(getContext().getResources().getString(R.string.all_lines))) {
            holder.phone.setVisibility(View.GONE);
        } else {
            holder.phone.setVisibility(View.VISIBLE);
        }

        if (line.isDeviceLine()) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_australis_android_simcard_gray));
        } else {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.iphone_4_icon));
        }
        // Reset on every bind so the row is always drawn fully opaque.
        holder.parentLayout.setAlpha(1F);

        // Compared with the localized all_lines string rather than the "All Lines" literal above;
        // a match removes the icon chosen just before.
        if (holder.name.getText().toString().equals(getContext().getResources().getString(R.string.all_lines))) {
            holder.icon.setImageDrawable(null);
        }
        // Set tint colors
        holder.icon.setColorFilter(line.iconColor);

        // Last renaming step: any displayed "Phone", in any case, becomes Line.PHONE_LINE, after
        // the phone visibility and icon were already decided from the earlier text.
        if (holder.name.getText().toString().equalsIgnoreCase("Phone")) {
            holder.name.setText(Line.PHONE_LINE);
        }

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.parent_layout)
        View parentLayout;
        @BindView(R.id.line_icon)
        ImageView icon;
        @BindView(R.id.line_name)
        TextView name;
        @BindView(R.id.line_phone)
        TextView phone;
        @BindView(R.id.line_status)
        ImageView line_status;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public static ViewHolder getForView(View view) {
            // Reuse the holder stored in the view's tag, otherwise bind a new one
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
