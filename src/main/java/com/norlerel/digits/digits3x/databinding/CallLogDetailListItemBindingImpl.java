/*
 * Fills one call log row from a CallLog entry: its duration, time, type icon and header views,
 * with the header adjusted by the previous entry's date. Each setter sets its dirty bit under the
 * lock, notifies listeners and requests a rebind. executeBindings then snapshots the bits and
 * decides, view by view, what to refresh, so changing only the previous date updates the header
 * alone. All five views, the root included, are located by binding tags.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norlerel.digits.coresdk.database.model.CallLog;
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt;
import com.norlerel.digits.digits3x.util.DateUtils;

public class CallLogDetailListItemBindingImpl extends CallLogDetailListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because every view carries a binding tag, so mapBindings finds each one by its tag
        // and needs no id lookup.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CallLogDetailListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CallLogDetailListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The root is kept in a private field because the base class declares no handle for it.
        // Its tag is cleared along with the others after lookup.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDuration.setTag(null);
        this.tvHeader.setTag(null);
        this.tvTime.setTag(null);
        this.tvType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (64 == variableId) {
            setLog((com.norlerel.digits.coresdk.database.model.CallLog) variable);
        }
        else if (81 == variableId) {
            setPreviousDate((java.lang.Long) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLog(@Nullable com.norlerel.digits.coresdk.database.model.CallLog Log) {
        this.mLog = Log;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @Override
    public void setPreviousDate(@Nullable java.lang.Long PreviousDate) {
        this.mPreviousDate = PreviousDate;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CallLog log = mLog;
        java.lang.Long previousDate = mPreviousDate;
        java.lang.Long logDate = null;
        java.lang.Integer logCallDuration = null;
        java.lang.Integer type = null;
        java.lang.String formattersgetCallLogDetailFormatValueOfDate = null;
        java.lang.String formattersgetCallLogFormatValueOfDate = null;
        long safeUnboxedDate = 0;

        if ((dirtyFlags & 0x7L) != 0) {

                // Duration and type change only with the entry, so they are read under mask 0x5
                // (entry changed or full refresh). The date is read under the wider 0x7 mask,
                // because the header also needs it when only the previous date changes.
                if ((dirtyFlags & 0x5L) != 0 && log != null) {
                    // read log.callDuration
                    logCallDuration = log.getCallDuration();
                    // read log.type
                    type = log.getType();
                }
                if (log != null) {
                    // read log.date
                    logDate = log.getDate();
                }
                // safeUnbox turns a null date, including the case of no entry, into 0, so both
                // formatters always receive a number. Example: after invalidateAll with no entry,
                // the flags are 0x4, which pass the 0x5 test, and both texts are built from 0.
                if ((dirtyFlags & 0x5L) != 0) {
                    // read safeUnbox(log.date)
                    safeUnboxedDate = ViewDataBinding.safeUnbox(logDate);
                    formattersgetCallLogDetailFormatValueOfDate = DateUtils.INSTANCE.getCallLogDetailFormat(safeUnboxedDate);
                    formattersgetCallLogFormatValueOfDate = DateUtils.INSTANCE.getCallLogFormat(safeUnboxedDate);
                }
        }
        // Example: if only setLog ran since the last pass, the flags are 0x1, so this block and
        // the header call below both run. If only setPreviousDate ran, the flags are 0x2, and 0x2
        // & 0x5 = 0, so only the header call runs.
        if ((dirtyFlags & 0x5L) != 0) {

            CallLogBindingKt.setDuration(this.tvDuration, logCallDuration);
            TextViewBindingAdapter.setText(this.tvHeader, formattersgetCallLogFormatValueOfDate);
            TextViewBindingAdapter.setText(this.tvTime, formattersgetCallLogDetailFormatValueOfDate);
            CallLogBindingKt.setCallLogIcon(this.tvType, type, null);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs after tvHeader's text has been set above, so whatever it applies to the header
            // comes last. It receives the boxed date, which is null when there is no entry.
            CallLogBindingKt.setHeaderDate(this.tvHeader, logDate, previousDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): log
        flag 1 (0x2L): previousDate
        flag 2 (0x4L): null
    flag mapping end*/
}
