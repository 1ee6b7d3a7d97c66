/*
 * Implements the item_place binding with a bit set of changed variables. When bindings run, it
 * pushes the place's name and address into two TextViews and sets a click handler on the root
 * layout. Each setter writes its field, sets a dirty bit under the object lock and asks for a
 * rebind; executeBindings then takes and clears the bits and updates only the views those bits
 * cover. Bit 0x1 is place, 0x2 click listener and 0x4 the initial full binding. Clicks on the root
 * come back through a callback with source id 1.
 */
package com.valsaro.uccapp.placepickerlibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsaro.uccapp.placepickerlibrary.BR;
import com.valsaro.uccapp.placepickerlibrary.R;
import com.valsaro.uccapp.placepickerlibrary.generated.callback.OnClickListener;

public class ItemPlaceBindingImpl extends ItemPlaceBinding implements com.valsaro.uccapp.placepickerlibrary.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // ivPlaceType is found by its id and stored at index 3 of the bindings array, which the
        // constructor reads along with indexes 0 to 2.
        sViewsWithIds.put(R.id.ivPlaceType, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags: 0x1 place, 0x2 clickListener, 0x4 initial binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemPlaceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemPlaceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvPlaceAddress.setTag(null);
        this.tvPlaceName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Schedules the first pass so the click handler is attached and the text is set even if no
        // setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing leaves only 0x4, which still runs every branch of
                // executeBindings because both masks include 0x4.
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
        // Returns false for any id other than place or clickListener.
        boolean variableSet = true;
        if (BR.place == variableId) {
            setPlace((com.google.android.libraries.places.api.model.Place) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((com.valsaro.uccapp.placepickerlibrary.ui.interfaces.OnPlaceConfirmedListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlace(@Nullable com.google.android.libraries.places.api.model.Place Place) {
        this.mPlace = Place;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.place);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable com.valsaro.uccapp.placepickerlibrary.ui.interfaces.OnPlaceConfirmedListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields are registered and there is nothing
        // to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a setter that runs during
            // this pass sets its bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.google.android.libraries.places.api.model.Place place = mPlace;
        java.lang.String placeAddress = null;
        com.valsaro.uccapp.placepickerlibrary.ui.interfaces.OnPlaceConfirmedListener clickListener = mClickListener;
        java.lang.String placeName = null;

        // 0x5 is the place bit or the initial bit. Example: after only setClickListener the flags
        // are 0x2, and 0x2 & 0x5 is 0, so the text views are left alone; the new listener is read
        // when a click happens.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null place both strings stay null, and null is passed to both TextViews.
                if (place != null) {
                    // read place.name
                    placeName = place.getName();
                    // read place.address
                    placeAddress = place.getAddress();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Done only on the initial pass because mCallback1 never changes.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlaceAddress, placeAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlaceName, placeName);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // place
        com.google.android.libraries.places.api.model.Place place = mPlace;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;
        // clickListener
        com.valsaro.uccapp.placepickerlibrary.ui.interfaces.OnPlaceConfirmedListener clickListener = mClickListener;



        // A null listener makes the click do nothing; otherwise the current place, which may be
        // null, is passed along with true.
        clickListenerJavaLangObjectNull = (clickListener) != (null);
        if (clickListenerJavaLangObjectNull) {

            clickListener.onPlaceConfirmed(place, true);
        }
    }

}
