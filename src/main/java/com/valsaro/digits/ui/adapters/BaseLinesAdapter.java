package com.valsaro.digits.ui.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ArrayAdapter of Line entries read from the Lines singleton, with an optional default entry at
 * position 0. While observers are attached it reloads whenever Lines reports a change.
 */
public class BaseLinesAdapter extends ArrayAdapter<Line> {

    private static final String TAG = "BaseLinesAdapter";

    protected LayoutInflater mInflater = null;
    protected int mResource = 0;
    protected int mDropDownResource = 0;
    protected String mDefaultItemString = null;
    protected boolean mActiveLines = false;
    protected boolean mRegisterablePhoneLines = false;
    protected boolean mFaxLines = false;
    protected boolean mShowSimLine = false;
    protected long mLastRefreshTimestamp = 0;
    protected boolean mAdapterIsActive = true;
    private Context mContext;
    public String selectedPos;
    private Map<DataSetObserver, LinesDataSetObserver> mObservers = new HashMap<>();

    public BaseLinesAdapter(Context context,
                            int resource,
                            int dropDownResource,
                            String defaultItemString,
                            boolean activeLines,
                            boolean faxLines,
                            boolean showSimLine) {
        // ArrayAdapter gets resource 0; the layout ids are kept in mResource and mDropDownResource
        // instead.
        super(
                context,
                0,
                getLinesWithDefaultOption(context, defaultItemString, activeLines, faxLines, showSimLine, false)
        );

        mContext = context;
        mResource = resource;
        mDropDownResource = dropDownResource;
        mDefaultItemString = defaultItemString;
        mActiveLines = activeLines;
        mFaxLines = faxLines;
        mShowSimLine = showSimLine;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.i(TAG, "updateLines() BaseLinesAdapter constructor " + toString());
        Log.i(TAG, "updateLines() BaseLinesAdapter context " + context.toString());
    }

    /**
     * Constructor that also allows the {@code mRegisterablePhoneLines} field to be set.
     */
    public BaseLinesAdapter(Context context,
                            int resource,
                            int dropDownResource,
                            String defaultItemString,
                            boolean activeLines,
                            boolean faxLines,
                            boolean showSimLine,
                            boolean registerableLines,
                            String selectedPos) {
        // Same as the other constructor, but registerableLines selects the registerable-only
        // filter for both the initial load and every later reload.
        super(
                context,
                0,
                getLinesWithDefaultOption(context, defaultItemString, activeLines, faxLines, showSimLine, registerableLines)
        );
        mContext = context;
        mResource = resource;
        mDropDownResource = dropDownResource;
        mDefaultItemString = defaultItemString;
        mActiveLines = activeLines;
        mRegisterablePhoneLines = registerableLines;
        mFaxLines = faxLines;
        mShowSimLine = showSimLine;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedPos = selectedPos;

        Log.i(TAG, "updateLines() BaseLinesAdapter constructor " + toString());
        Log.i(TAG, "updateLines() BaseLinesAdapter context " + context.toString());
    }

    /**
     * Builds the list of lines shown by the adapter.
     *
     * @param context           Context used to look up the lines.
     * @param defaultItemString Default item for i.e. "All Lines". null if there is no default item.
     * @param activeLines       true if all active lines should be displayed, false otherwise.
     * @param faxLines          true if fax lines should be displayed, false for phone lines.
     * @param showSimLine       true if the SIM line should be added when the device line is missing.
     * @param hideActiveAndPendingDeactiveLines true if only registerable lines should be displayed.
     * @return List of lines, with the default item first if one was given.
     */
    private static List<Line> getLinesWithDefaultOption(Context context, String defaultItemString, boolean activeLines,
                                                        boolean faxLines, boolean showSimLine, boolean hideActiveAndPendingDeactiveLines) {

        List<Line> lines;
        // The registerable filter takes precedence over activeLines. Combined with faxLines, it
        // still yields the active fax lines.
        if (hideActiveAndPendingDeactiveLines) {
            // Registerable phone lines only
            Lines linesInstance = Lines.getInstance(context);

            if (faxLines) {
                lines = linesInstance.getActiveFaxLines();

            } else {
                lines = linesInstance.getRegisterablePhoneLines();
            }

        } else if (activeLines) {
            // Showing active lines only
            Lines linesInstance = Lines.getInstance(context);

            if (faxLines) {
                lines = linesInstance.getActiveFaxLines();

            } else {
                lines = linesInstance.getActivePhoneLines();
            }

        } else {
            // Showing all lines
            Lines linesInstance = Lines.getInstance(context);
            lines = linesInstance.getLines();
        }
        // The SIM line is added only when Lines has no device line, so it never appears twice.
        if (showSimLine && !Lines.getInstance(context).containsDeviceLine()) {
            lines = Lines.getInstance(context).addSimLine(lines);
        }


        // Add default option
        if (defaultItemString != null) {
            // The default entry is a Line with a null id and the given label as its name. The cast
            // selects the String constructor.
            Line defaultLineObject = new Line((String) null);
            defaultLineObject.name = defaultItemString;
            // Inserting at index 0 shifts every real line down by one position, and it requires
            // the list from Lines to be mutable.
            lines.add(0, defaultLineObject);
        }

        return lines;
    }

    public void setSelectedPos(String position) {
        selectedPos = position;
    }

    public void setAdapterIsInactive() {
        mAdapterIsActive = false;
    }


    protected void updateLines() {
        // Once setAdapterIsInactive has been called, changes in Lines no longer refresh the data;
        // no method here sets the flag back.
        if (!mAdapterIsActive) return;

        Log.i(TAG, "updateLines() " + toString());
        clear();
        // Reloads with the same filters the adapter was constructed with.
        addAll(getLinesWithDefaultOption(mContext, mDefaultItemString, mActiveLines, mFaxLines, mShowSimLine, mRegisterablePhoneLines));
        notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);

        // if there is no observer attached to this observable, add an observer for Lines and add
        // that to this observable's collection. Otherwise, do nothing and keep existing
        // observers intact.
        if (!mObservers.containsKey(observer)) {
            LinesDataSetObserver linesDataSetObserver = new LinesDataSetObserver();
            mObservers.put(observer, linesDataSetObserver);
            Lines.getInstance(mContext).registerDataSetObserver(linesDataSetObserver);
        }

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);

        // Removes the matching Lines observer, so Lines stops calling updateLines once the outside
        // observer detaches.
        LinesDataSetObserver linesDataSetObserver = mObservers.get(observer);
        if (linesDataSetObserver != null) {
            Lines.getInstance(mContext).unregisterDataSetObserver(linesDataSetObserver);
            mObservers.remove(observer);
        }
    }

    /**
     * Forwards every change reported by Lines into updateLines.
     */
    private class LinesDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            updateLines();
        }
    }
}
