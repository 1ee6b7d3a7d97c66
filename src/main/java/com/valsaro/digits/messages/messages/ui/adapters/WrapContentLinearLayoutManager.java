package com.valsaro.digits.messages.messages.ui.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.util.FileLogUtils;

/**
 * Linear list manager for lists whose data changes while a layout pass may still run: an
 * inconsistent pass is logged and skipped, and the next pass lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapContentLinearLayoutManager";

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            FileLogUtils.e(TAG, "onLayoutChildren() inconsistent data set " + e);
        }
    }
}
