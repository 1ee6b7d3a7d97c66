/*
 * Concrete binding for activity_push_bio. The public constructor maps the root into a one-slot
 * array, and the private constructor takes the FrameLayout from slot 0. One long of dirty flags
 * records pending work. The layout reads nothing from the model, so executeBindings only clears
 * the flags and setting the model just stores it.
 */
package com.valsaro.pushhandlersdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.pushhandlersdk.BR;
import com.valsaro.pushhandlersdk.viewmodel.BioViewModel;

public class ActivityPushBioBindingImpl extends ActivityPushBioBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  public ActivityPushBioBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Count 1 sizes the bindings array for the single tagged view. No includes or id-only views
    // are mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private ActivityPushBioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes a local field count of 0 because nothing observable is registered, which matches
    // onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[0]
        );
    // Clears the tag used to locate the view during mapping. setRootTag then marks root as
    // belonging to this binding.
    this.containerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only 0x2, the flag with no variable behind it, so hasPendingBindings stays true
        // until executeBindings zeroes the word.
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
    // Returns false for any other id, so callers can tell the variable is not part of this layout.
    if (BR.bioViewModel == variableId) {
      setBioViewModel((BioViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setBioViewModel(@Nullable BioViewModel BioViewModel) {
    // Touches neither the flags nor requestRebind, since no expression reads the model.
    this.mBioViewModel = BioViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): bioViewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
