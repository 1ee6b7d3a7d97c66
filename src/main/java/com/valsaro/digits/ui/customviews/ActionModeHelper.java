package com.valsaro.digits.ui.customviews;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Runs the contextual action mode of a FlexibleAdapter list: a long click starts it in the default
 * selection mode, clicks toggle items, and the mode ends (clearing the selection) when nothing is
 * selected any more. The menu and item clicks are handed to the callback.
 */
public class ActionModeHelper implements ActionMode.Callback {

    /** SelectableAdapter's modes: idle, single and multi selection. */
    private static final int MODE_IDLE = 0;
    private static final int MODE_MULTI = 2;

    private int defaultMode = MODE_MULTI;
    private final int mCabMenu;
    private final FlexibleAdapter mAdapter;
    private final ActionMode.Callback mCallback;
    protected ActionMode mActionMode;

    public ActionModeHelper(FlexibleAdapter adapter, int cabMenu, ActionMode.Callback callback) {
        this.mAdapter = adapter;
        this.mCabMenu = cabMenu;
        this.mCallback = callback;
    }

    public final ActionModeHelper withDefaultMode(int defaultMode) {
        if (defaultMode == MODE_MULTI || defaultMode == 1) {
            this.defaultMode = defaultMode;
        }
        return this;
    }

    public ActionMode getActionMode() {
        return mActionMode;
    }

    /**
     * While the action mode runs, a click toggles the item and true is returned; otherwise false.
     */
    public boolean onClick(int position) {
        if (position != -1) {
            toggleSelection(position);
            return mActionMode != null;
        }
        return false;
    }

    public ActionMode onLongClick(AppCompatActivity activity, int position) {
        if (mActionMode == null) {
            mActionMode = activity.startSupportActionMode(this);
        }
        toggleSelection(position);
        return mActionMode;
    }

    public void toggleSelection(int position) {
        if (position >= 0 && mAdapter.getMode() != MODE_IDLE) {
            mAdapter.toggleSelection(position);
        }
        if (mActionMode == null) {
            return;
        }
        int count = mAdapter.getSelectedItemCount();
        if (count == 0) {
            mActionMode.finish();
        } else {
            updateContextTitle(count);
        }
    }

    /**
     * Shows the number of selected items as the action mode's title.
     */
    public void updateContextTitle(int count) {
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(count));
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(mCabMenu, menu);
        mAdapter.setMode(defaultMode);
        return mCallback == null || mCallback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return mCallback != null && mCallback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean consumed = mCallback != null && mCallback.onActionItemClicked(mode, item);
        if (!consumed) {
            mode.finish();
        }
        return consumed;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mAdapter.setMode(MODE_IDLE);
        mAdapter.clearSelection();
        mActionMode = null;
        if (mCallback != null) {
            mCallback.onDestroyActionMode(mode);
        }
    }

    /**
     * Ends the action mode if it runs; returns whether it did.
     */
    public boolean destroyActionModeIfCan() {
        if (mActionMode != null) {
            mActionMode.finish();
            return true;
        }
        return false;
    }
}
