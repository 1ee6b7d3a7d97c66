package com.valsaro.digits.contacts.ui.customview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.util.FileLogUtils;

/**
 * Vertical list manager of the contact lists. Their data is swapped while a layout pass may
 * still run (search, sync), so an inconsistent pass is logged and skipped; the next pass lays
 * the list out again.
 */
public class CustomGridLayoutManager extends LinearLayoutManager {

    private static final String TAG = "CustomGridLayoutManager";

    public CustomGridLayoutManager(Context context) {
        super(context);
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
