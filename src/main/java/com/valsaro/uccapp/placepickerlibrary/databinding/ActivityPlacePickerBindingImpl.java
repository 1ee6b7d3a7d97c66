/*
 * Concrete binding for the place picker activity layout; it has no variables or expressions, so
 * its only work is locating the views once and keeping the dirty flag consistent for the binding
 * runtime.
 */
package com.valsaro.uccapp.placepickerlibrary.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.valsaro.uccapp.placepickerlibrary.R;

public class ActivityPlacePickerBindingImpl extends ActivityPlacePickerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.appBarLayout, 1);
    sViewsWithIds.put(R.id.mapContainer, 2);
    sViewsWithIds.put(R.id.frameMap, 3);
    sViewsWithIds.put(R.id.map, 4);
    sViewsWithIds.put(R.id.btnMyLocation, 5);
    sViewsWithIds.put(R.id.btnRefreshLocation, 6);
    sViewsWithIds.put(R.id.select_this_location, 7);
    sViewsWithIds.put(R.id.pbLoading, 8);
    sViewsWithIds.put(R.id.toolbar, 9);
    sViewsWithIds.put(R.id.cardSearch, 10);
    sViewsWithIds.put(R.id.rvNearbyPlaces, 11);
  }

  public ActivityPlacePickerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // There are 12 slots: slot 0 holds the root CoordinatorLayout and slots 1 to 11 hold the views
    // listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActivityPlacePickerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[1]
        , (ImageButton) bindings[5]
        , (ImageButton) bindings[6]
        , (MaterialCardView) bindings[10]
        , (CoordinatorLayout) bindings[0]
        , (FrameLayout) bindings[3]
        , (FragmentContainerView) bindings[4]
        , (ConstraintLayout) bindings[2]
        , (ContentLoadingProgressBar) bindings[8]
        , (RecyclerView) bindings[11]
        , (TextView) bindings[7]
        , (Toolbar) bindings[9]
        );
    // Clears the layout tag the mapper checked; setRootTag then records this binding on the root
    // view.
    this.coordinator.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag this binding uses, and executeBindings resets it to 0 because there
        // is nothing to bind.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value, including the all-ones starting value, counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing under the same lock as invalidateAll keeps hasPendingBindings from reading a value
    // that is half updated.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
