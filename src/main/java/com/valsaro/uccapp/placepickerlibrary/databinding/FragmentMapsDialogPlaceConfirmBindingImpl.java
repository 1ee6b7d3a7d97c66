/*
 * Shows a Place's name and address in two text views of the confirmation dialog. setPlace stores
 * the value, sets flag 0x1 and requests a rebind, and invalidateAll sets flag 0x2. executeBindings
 * later takes and clears the flags and, when either bit is set, writes both views. The flags are
 * shared between these methods and guarded by synchronizing on the binding.
 */
package com.valsaro.uccapp.placepickerlibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.uccapp.placepickerlibrary.BR;
import com.valsaro.uccapp.placepickerlibrary.R;

public class FragmentMapsDialogPlaceConfirmBindingImpl extends FragmentMapsDialogPlaceConfirmBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.ivPlaceMap, 4);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentMapsDialogPlaceConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // There are 5 slots: 0 is the root ConstraintLayout, 1 and 2 are the name and address views,
    // and 3 and 4 are the views listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentMapsDialogPlaceConfirmBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The tags on the root and on the two bound text views are cleared once the views are mapped.
    this.mboundView0.setTag(null);
    this.tvPlaceAddress.setTag(null);
    this.tvPlaceName.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the bit that forces a full rebind; it sits beside 0x1 for place, so the 0x3 mask
        // in executeBindings catches either one.
        mDirtyFlags = 0x2L;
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
      // BR.place is 78; any other id returns false, which tells the caller the variable does not
      // belong to this binding.
      if (BR.place == variableId) {
        setPlace((com.google.android.libraries.places.api.model.Place) variable);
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
    // Notifies property observers of this binding before the rebind runs.
    notifyPropertyChanged(BR.place);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and then zeroing under the lock means a setPlace made during binding sets its bit
    // again and gets a later pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String placeName = null;
    com.google.android.libraries.places.api.model.Place place = mPlace;
    java.lang.String placeAddress = null;

    if ((dirtyFlags & 0x3L) != 0) {



            // With a null place both strings stay null, and the two views are given null text.
            if (place != null) {
                // read place.name
                placeName = place.getName();
                // read place.getAddress()
                placeAddress = place.getAddress();
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlaceAddress, placeAddress);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPlaceName, placeName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): place
    flag mapping end*/
}
