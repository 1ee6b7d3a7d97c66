/*
 * Shows a list of Lines, one switch per row, in one of two modes chosen by whether an
 * OnCheckedChangeListener was supplied. In selection mode (no listener), the switch shows
 * line.selected; a toggle updates it, reports the list size to OnDataChangeListener and redraws.
 * In DND mode, the switch shows dndState == 0, and a toggle reports the new state with the line
 * id, flips dndState and marks the line in progress. The row then shows a spinner until
 * clearProgressStateOfLine supplies the confirmed state. In DND mode, rows are disabled while
 * offline, in CM mode, or when the line is unregistered; connectivityChanged updates the
 * connectivity flag and redraws.
 */
package com.valsaro.digits.esflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ESLineAdapter extends ArrayAdapter<Line> {
    /**
     * A separate copy of the constructor's list. getView and getSelectedLines index this copy,
     * while getCount comes from ArrayAdapter's own list, so both must keep the same items at the
     * same positions.
     */
    private final List<Line> mLines = new ArrayList<>();
    private LayoutInflater mInflater = null;
    private final int mResourceId;
    private final OnDataChangeListener mOnDataChangeListener;
    private final OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Read once when the adapter is built, and changed afterwards only through
     * connectivityChanged.
     */
    private boolean mConnected = ConnectivityUtils.isInternetConnectivityAvailable();


    public ESLineAdapter(@NonNull Context context, int resource, @NonNull List<Line> objects, OnDataChangeListener onDataChangeListener, OnCheckedChangeListener onCheckedChangeListener) {
        super(context, resource, objects);
        mLines.clear();
        mLines.addAll(objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResourceId = resource;
        mOnDataChangeListener = onDataChangeListener;
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, @Nullable final View convertView, @NonNull ViewGroup parent) {
        //if we have a null row, then inflate a row the resource row
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(mResourceId, parent, false);
        }
        //get holder
        final ViewHolder vh = ViewHolder.getForView(row);
        final Line line = mLines.get(position);

        // Listeners are cleared before setChecked below. Otherwise a recycled row would fire the
        // previous row's listener, with its old position, while its state is being restored.
        vh.lineSwitch.setOnCheckedChangeListener(null);
        vh.parentLayout.setOnClickListener(null);

        //update UI
        vh.name.setText(line.name);
        if (getContext() != null) {
            // The click action's label is computed each time the node info is built, so it follows
            // the switch's current checked state rather than its state at bind time.
            ViewCompat.setAccessibilityDelegate(vh.parentLayout, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    String action = vh.lineSwitch.isChecked() ? getContext().getResources().getString(R.string.name_content_description_deactivate) : getContext().getResources().getString(R.string.name_content_description_activate);
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, action));
                }
            });
            if (Utils.isTablet(getContext())) {
                // The on state is line.selected in selection mode and dndState == 0 in DND mode.
                // The same choice is made again for the phone description and the switch.
                if (mOnCheckedChangeListener == null ? line.selected : line.dndState == 0) {
                    vh.lineSwitch.setContentDescription(getContext().getResources().getString(R.string.double_tap_to_deactivate));
                } else {
                    vh.lineSwitch.setContentDescription(getContext().getResources().getString(R.string.double_tap_to_activate));
                }
            }
        }


        // Enabling depends on connectivity only in DND mode; selection-mode rows keep whatever
        // enabled state the inflated or recycled view already has.
        if (mOnCheckedChangeListener != null) {
            if (!mConnected || PersistenceManager.getInstance().getUccCMModeStatus() || !mLines.get(position).registered) {
                vh.lineSwitch.setEnabled(false);
                vh.parentLayout.setEnabled(false);
            } else {
                vh.lineSwitch.setEnabled(true);
                vh.parentLayout.setEnabled(true);
            }
        }
        //ADA : Broadcasted the content description for each lines.
        if (line.isDeviceLine()) {
            vh.name.setContentDescription(getContext().getResources().getString(R.string.content_description_dialer_line_name, "Device Line"));
        } else if (TextUtils.isDigitsOnly(line.name)) {
            String linename = line.name.replaceAll("[-]", "");
            // Space out the digits so screen readers read them one by one
            String lineNameRegex = linename.replaceAll(".(?!$)", "$0  ");
            vh.name.setContentDescription(getContext().getResources().getString(R.string.content_description_dialer_line_name, lineNameRegex));
        } else {
            vh.name.setContentDescription(getContext().getResources().getString(R.string.content_description_dialer_line_name, line.name));

        }

        if (line.phone != null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // The number is parsed with US as the default region and shown in national format.
                // For example, "2025550123" becomes "(202) 555-0123", which becomes "(202)
                // 5550123" once dashes are removed, and is then spaced character by character.
                String formattedNumber = phoneUtil.format(phoneUtil.parse(line.phone, "US"), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                vh.phone.setText(formattedNumber);
                if (NumberUtils.isValidPhoneNumber(formattedNumber)) {
                    String linenumber = formattedNumber.replaceAll("[-]", "");
                    // Space out the digits so screen readers read them one by one
                    String linenumberRegex = linenumber.replaceAll(".(?!$)", "$0  ");
                    if (mOnCheckedChangeListener == null ? mLines.get(position).selected : mLines.get(position).dndState == 0) {
                        vh.phone.setContentDescription(getContext().getResources().getString(R.string.content_description_dialer_line_number, String.valueOf(linenumberRegex) + " " + getContext().getString(R.string.activated)));
                    } else {
                        vh.phone.setContentDescription(getContext().getResources().getString(R.string.content_description_dialer_line_number, String.valueOf(linenumberRegex) + " " + getContext().getString(R.string.deactivated)));
                    }
                } else {
                    vh.phone.setContentDescription(formattedNumber);
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
                vh.phone.setText(line.phone);
                vh.phone.setContentDescription(line.phone);
            }
        } else {
            vh.phone.setText("");
            vh.phone.setContentDescription(null);
        }

        // While a DND change is pending, the spinner takes the switch's place, so the line cannot
        // be toggled again until clearProgressStateOfLine resets the flag.
        if (!mLines.get(position).dndSwitchInprogress) {
            vh.lineSwitch.setVisibility(View.VISIBLE);
            vh.mProgress.setVisibility(View.GONE);
        } else {
            vh.lineSwitch.setVisibility(View.GONE);
            vh.mProgress.setVisibility(View.VISIBLE);
        }
        vh.phone.setVisibility(View.VISIBLE);
        if (mOnCheckedChangeListener == null) {
            vh.lineSwitch.setChecked(line.selected);
        } else {
            // 0 for ON 1 for OFF
            vh.lineSwitch.setChecked(line.dndState == 0 ? true : false);
        }

        // In DND mode, this updates the line's state and progress flag but does not call
        // notifyDataSetChanged, so the spinner appears only on the next redraw of the list.
        vh.lineSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(isChecked, line.lineId);
                mLines.get(position).dndState = isChecked ? 0 : 1;
                mLines.get(position).dndSwitchInprogress = true;
            } else {
                // The data-change callback fires only on a real change, although the list is
                // redrawn either way.
                if (mLines.get(position).selected != isChecked) {
                    mLines.get(position).selected = isChecked;
                    if (mOnDataChangeListener != null) {
                        mOnDataChangeListener.onDataChanged(mLines.size());
                    }
                }
                notifyDataSetChanged();
            }
        });
        // A row click does the same thing as the switch. In DND mode, dndState is flipped first
        // and the new state is then reported: dndState 1 becomes 0 and is reported as true.
        InstrumentationCallbacks.setOnClickListenerCalled(vh.parentLayout, view -> {
            Boolean isSelected = mLines.get(position).selected;
            if (mOnCheckedChangeListener != null) {
                mLines.get(position).dndState = mLines.get(position).dndState == 0 ? 1 : 0;
                mOnCheckedChangeListener.onCheckedChanged((mLines.get(position).dndState == 0) ? true : false, line.lineId);
                mLines.get(position).dndSwitchInprogress = true;
            } else {
                mLines.get(position).selected = !isSelected;
                if (mOnDataChangeListener != null) {
                    mOnDataChangeListener.onDataChanged(mLines.size());
                }
                notifyDataSetChanged();
            }
        });

        // These names are replaced after the content descriptions are set, so screen readers still
        // hear the description built from the original line.name.
        if (line.isDeviceLine()) {
            vh.name.setText(Line.DEVICE_LINE);
        }
        if (vh.name.getText().toString().equalsIgnoreCase("Phone")) {
            vh.name.setText(Line.PHONE_LINE);
        }

        return row;
    }

    /**
     * Returns the ids in list order; the list is empty when nothing is selected.
     */
    public List<String> getSelectedLines() {
        final List<String> result = new ArrayList<>();
        for (final Line l : mLines) {
            if (l.selected) {
                result.add(l.lineId);
            }
        }
        return result;
    }

    /**
     * The redraw makes getView recompute each row's enabled state from the new flag.
     */
    public void connectivityChanged(boolean connected) {
        mConnected = connected;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        @BindView(R.id.parent_layout)
        ConstraintLayout parentLayout;
        @BindView(R.id.switch1)
        SwitchCompat lineSwitch;
        @BindView(R.id.line_name_view)
        TextView name;
        @BindView(R.id.line_number_view)
        TextView phone;
        @BindView(R.id.dnd_progress)
        ProgressBar mProgress;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The row's tag must be either null or a ViewHolder; any other tag makes the cast throw.
         */
        public static ViewHolder getForView(View view) {
            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh == null) {
                vh = new ViewHolder(view);
                view.setTag(vh);
            }
            return vh;
        }
    }

    /**
     * Interface to notify listener that a line's switch has been toggled
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked, String sISDN);
    }

    /**
     * Interface to notify listener that the lines have been updated
     */
    public interface OnDataChangeListener {
        void onDataChanged(int listSize);
    }

    /*Stop showing progress for the line and take over its DND state */
    public void clearProgressStateOfLine(Line  lineNeedsToBeCleared) {
        // Every line whose id matches is updated, and TextUtils.equals also treats two null ids as
        // equal. No notifyDataSetChanged call is made here, so rows show the change only on the
        // next redraw.
        for (Line dndLine : mLines) {
            if (TextUtils.equals(dndLine.lineId, lineNeedsToBeCleared.lineId)){
                dndLine.dndSwitchInprogress = false;
                dndLine.dndState = lineNeedsToBeCleared.dndState;
            }
        }

    }
}
