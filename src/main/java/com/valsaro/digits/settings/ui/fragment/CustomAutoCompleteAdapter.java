/*
 * Provides the rows and the filter for a drop-down of NetworkConfigModel entries, showing each
 * entry's config name. fullList is what getCount, getItem and getView read. The constructor stores
 * the caller's list there directly. The first filtering pass copies fullList into mOriginalValues.
 * Every later pass filters that copy by a case-insensitive substring match, and publishResults
 * replaces fullList with the result. The Activity that shows the adapter must also be its context.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valsaro.digits.R;
import com.valsaro.digits.settings.parser.NetworkConfigModel;

import java.util.ArrayList;

public class CustomAutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * Must be an Activity, because getCustomView casts it to get a layout inflater.
     */
    Context context;
    /**
     * Guards copying of mOriginalValues. performFiltering runs on a Filter worker thread, while
     * publishResults runs on the UI thread.
     */
    private final Object mLock= new Object();
    /**
     * This field is overwritten on every getView call, so it only ever refers to the most recently
     * built row's label.
     */
    TextView itemName;
    /**
     * Null until the first filter pass, and after that a fixed snapshot. Later changes to the
     * caller's list are not seen by the filter.
     */
    private ArrayList<NetworkConfigModel> mOriginalValues;
    private ArrayList<NetworkConfigModel>  fullList;

    public CustomAutoCompleteAdapter(Context context,  ArrayList<NetworkConfigModel> list) {
        fullList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // This tracks the current filter result, so it is 0 after a constraint that matches
        // nothing.
        return fullList.size();
    }

    @Override
    public NetworkConfigModel getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current filtered list, so the same config can get a
        // different id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = getCustomView(position, parent);
        return view;
    }

    public View getCustomView(final int position, ViewGroup parent) {

        LayoutInflater inflaterCountries = ((Activity) context).getLayoutInflater();

        View distancesView = inflaterCountries.inflate(R.layout.network_config_item, parent, false);
        itemName= distancesView.findViewById(R.id.lbl_name);
        itemName.setText(getItem(position).getConfigName());
        return distancesView;

    }

    @Override
    public Filter getFilter() {
        // The filter is created once on first request and the same instance is returned
        // afterwards.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private ArrayFilter mFilter;

    /**
     * <p>An array filter constrains the content of the adapter to the items
     * whose config name contains the supplied text, ignoring case.</p>
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken only on the first pass, from fullList as it stands at that
            // moment.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<NetworkConfigModel>(fullList);
                }
            }

            // A null or empty constraint restores a full copy of the snapshot.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<NetworkConfigModel> list;
                synchronized (mLock) {
                    list = new ArrayList<NetworkConfigModel>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lowercased with the default locale before they are compared.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<NetworkConfigModel> values;
                synchronized (mLock) {
                    values = new ArrayList<NetworkConfigModel>(mOriginalValues);
                }
                results.values = values;
                results.count = values.size();

                final int count = values.size();
                final ArrayList<NetworkConfigModel> newValues = new ArrayList<NetworkConfigModel>();

                for (int i = 0; i < count; i++) {
                    final NetworkConfigModel value = values.get(i);
                    final String valueText = value.getConfigName().toLowerCase();

                    // The match is a substring test, not a prefix test. For example, the
                    // constraint "fi" keeps "Home WiFi" and drops "LTE".
                    if (valueText.contains(prefixString)) {
                           newValues.add(value);
                    }

                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            fullList = (ArrayList<NetworkConfigModel>) results.values;
            // With no matches, fullList becomes an empty list and observers are told the data is
            // invalid rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
