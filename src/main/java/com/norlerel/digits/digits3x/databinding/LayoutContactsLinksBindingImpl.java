/*
 * Fills the link row and wires its click. setInfo and setViewModel record a dirty bit and schedule
 * a rebind; executeBindings later swaps the bits out under the lock and pushes only what changed
 * into the views. Bit 0x1 marks info, 0x2 the view model, and 0x4 a full pass set by
 * invalidateAll. The constructor finds the views and then requests a full pass, so the first pass
 * fills the texts and sets the listener. The listener is this object and reads both variables at
 * click time, so changing the view model never needs a view update.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.ContactInfo;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;

/**
 * Binds one link row: the icon follows the link type, the label and address come from the info,
 * and a click on the row hands the info to ContactsViewModel.onURLClick.
 */
public class LayoutContactsLinksBindingImpl extends LayoutContactsLinksBinding implements View.OnClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivLink, 1);
        sViewsWithIds.put(R.id.tvLabel, 2);
        sViewsWithIds.put(R.id.tvLink, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings fills an array of 4, with the root at 0 and the three ids above at 1 to 3,
     * matching the casts below.
     */
    public LayoutContactsLinksBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutContactsLinksBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, where DataBindingUtil.getBinding can find it.
        setRootTag(root);
        // Runs after every view field is set because the pass it schedules reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since 0x4 alone already makes executeBindings
                // refresh every view and the listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is still owed; only executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, so a caller can tell the value was
        // ignored; a value of the wrong type throws at the cast.
        boolean variableSet = true;
        if (com.norlerel.digits.digits3x.BR.info == variableId) {
            setInfo((ContactInfo) variable);
        }
        else if (com.norlerel.digits.digits3x.BR.viewModel == variableId) {
            setViewModel((ContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable ContactInfo Info) {
        this.mInfo = Info;
        synchronized(this) {
            // ORed so that a pending full pass or view-model bit survives when several setters run
            // before the rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.norlerel.digits.digits3x.BR.info);
        // Schedules rather than binds at once, so setters called before the pass runs share one
        // executeBindings call.
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ContactsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.norlerel.digits.digits3x.BR.viewModel);
        super.requestRebind();
    }

    /**
     * Always false: no observable fields are watched, so only the setters and invalidateAll mark
     * this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so a setter racing with this pass sets its bit for
            // the next pass instead of having it wiped here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContactInfo info = mInfo;
        // 0x5 is info 0x1 | full 0x4.
        if ((dirtyFlags & 0x5L) != 0) {
            // Runs even when info is null; in that case both texts are set to null, which leaves
            // the text views empty.
            ContactsBindingKt.loadLinkImages(this.ivLink, info);
            this.tvLabel.setText(info != null ? info.getTypeText() : null);
            this.tvLink.setText(info != null ? info.getData() : null);
        }
        // Only a full pass sets the listener. After setInfo alone the flags are 0x1: 0x1 & 0x5 is
        // nonzero, so the texts refresh, and 0x1 & 0x4 is zero, so this is skipped. After
        // setViewModel alone the flags are 0x2, which matches neither test.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(this);
        }
    }

    /** Reads the view model and info at click time, so the latest ones set are used. */
    @Override
    public void onClick(View view) {
        // Copied into locals so the null check and the call see the same objects even if a setter
        // runs meanwhile.
        ContactsViewModel viewModel = mViewModel;
        ContactInfo info = mInfo;
        if (viewModel != null && info != null) {
            viewModel.onURLClick(view.getContext(), info);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): info
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
