/*
 * Concrete binding for the line management layout. It captures views into the parent's fields and
 * uses the view model's isPhoneCapable LiveData to set the visibility of two views. It also routes
 * clicks on three text views to view model methods. executeBindings takes and clears the dirty
 * word under the lock, re-registers the LiveData and recomputes visibility when any bit is set,
 * and attaches click listeners only when bit 0x4 is set. Click callbacks read mViewModel when the
 * click happens, so they follow the current model and do nothing while it is null.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;
import com.norlerel.digits.digits3x.ui.settings.LineManagementViewModel;

public class LineManagementFragmentBindingImpl extends LineManagementFragmentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached by id instead of by tag: the title goes to slot 5 and the divider to slot
        // 6 of the seven-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.linePermissionsDivider, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final View mboundView4;
    // listeners
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback24;
    private final View.OnClickListener mCallback22;

    public LineManagementFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root LinearLayout, 1 to 4 are views found by tag, and 5 and 6 come
        // from the id map above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LineManagementFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, which holds the isPhoneCapable LiveData. The casts
        // take slots 6, 2, 1, 3 and 5 for the divider, device line, permissions, network and title
        // fields, in that order.
        super(bindingComponent, root, 1
            , (View) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Views found by tag have their tags cleared once captured; the title and the divider were
        // found by id, so their tags are left as they are.
        this.mboundView0.setTag(null);
        this.mboundView4 = (View) bindings[4];
        this.mboundView4.setTag(null);
        this.textViewDeviceLine.setTag(null);
        this.textViewLinePermissions.setTag(null);
        this.textViewNetwork.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new OnClickListener(this, 2);
        // Each listener carries the source id that _internalCallbackOnClick switches on: 2 for
        // device management, 3 for network settings and 1 for line permissions.
        mCallback24 = new OnClickListener(this, 3);
        mCallback22 = new OnClickListener(this, 1);
        // Must come after the listeners are created, because the first pass it schedules attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set, yet 0x4 & 0x7 is nonzero, so this full pass both recomputes
                // visibility and reattaches the click listeners.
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
        // 111 is the only id accepted, the same id that setViewModel passes to
        // notifyPropertyChanged; any other id stores nothing and returns false.
        if (111 == variableId) {
            setViewModel((LineManagementViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LineManagementViewModel ViewModel) {
        // Stored before the flag is raised, so any rebind triggered by the flag already sees the
        // new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(111);
        // Example: starting from 0, the flags become 0x2. The next pass reruns visibility because
        // 0x2 & 0x7 is nonzero, but skips listeners because 0x2 & 0x4 is 0.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the isPhoneCapable LiveData registered in executeBindings; any
                // other local field reports no change.
                return onChangeViewModelIsPhoneCapable((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsPhoneCapable(LiveData<Boolean> ViewModelIsPhoneCapable, int fieldId) {
        // Only field id 0 sets bit 0x1 and returns true to show the change was taken; any other id
        // leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared together under the lock, so a change flagged while the rest of
            // this pass runs survives until the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean ViewModelIsPhoneCapableGetValue = null;
        LiveData<Boolean> ViewModelIsPhoneCapable = null;
        LineManagementViewModel viewModel = mViewModel;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsPhoneCapableGetValue = false;

        if ((dirtyFlags & 0x7L) != 0) {

                // With no view model the LiveData stays null, so local field 0 is registered with
                // null and the flag below ends up false.
                if (viewModel != null) {
                    // read viewModel.isPhoneCapable
                    ViewModelIsPhoneCapable = viewModel.isPhoneCapable();
                }
                // Registering on every pass moves observation to the new model's LiveData whenever
                // the model is replaced.
                updateLiveDataRegistration(0, ViewModelIsPhoneCapable);

                if (ViewModelIsPhoneCapable != null) {
                    // read viewModel.isPhoneCapable.getValue()
                    ViewModelIsPhoneCapableGetValue = ViewModelIsPhoneCapable.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isPhoneCapable.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsPhoneCapableGetValue = ViewDataBinding.safeUnbox(ViewModelIsPhoneCapableGetValue);
        }
        // safeUnbox turns null into false, so when the model, its LiveData or its current value is
        // null, both views get false. A true value passes through as true.
        if ((dirtyFlags & 0x7L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.mboundView4, androidxDatabindingViewDataBindingSafeUnboxViewModelIsPhoneCapableGetValue, false);
            LineActivationBindingAdapterKt.setVisibility(this.textViewNetwork, androidxDatabindingViewDataBindingSafeUnboxViewModelIsPhoneCapableGetValue, false);
        }
        // Listeners are attached only on an invalidateAll pass; they never need rebinding, because
        // each one looks up mViewModel at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.textViewDeviceLine.setOnClickListener(mCallback23);
            this.textViewLinePermissions.setOnClickListener(mCallback22);
            this.textViewNetwork.setOnClickListener(mCallback24);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Example: a tap on textViewNetwork arrives through mCallback24 with source id 3 and calls
        // onClickNetworkSettings. In each case a null model makes the tap do nothing.
        switch (sourceId) {
            case 1: {
                LineManagementViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onClickLinePermission();
                }
                break;
            }
            case 2: {
                LineManagementViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onClickDeviceManagement();
                }
                break;
            }
            case 3: {
                LineManagementViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onClickNetworkSettings();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isPhoneCapable
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
