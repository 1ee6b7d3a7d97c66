/*
 * Connects PinViewModel's isLoading flag to the two progress bars in activity_push_pin.
 * Construction maps 14 views into an array: slots 0–2 hold the root LinearLayout and two
 * ContentLoadingProgressBars, and slots 3–13 hold the views with ids. Changes come through
 * setViewModel, which sets the model flag, or through the registered ObservableBoolean, whose
 * callback sets the loading flag. Either way executeBindings runs, reads the flag and shows or
 * hides both bars together. Every read and write of the flag word happens while synchronized on
 * the binding.
 */
package com.valsaro.pushhandlersdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valsaro.pushhandlersdk.BR;
import com.valsaro.pushhandlersdk.R;
import com.valsaro.pushhandlersdk.viewmodel.PinViewModel;

public class ActivityPushPinBindingImpl extends ActivityPushPinBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slots 0–2 are absent here because those
    // views are found by tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tmo_image, 3);
    sViewsWithIds.put(R.id.rootView, 4);
    sViewsWithIds.put(R.id.verifyPin_btn, 5);
    sViewsWithIds.put(R.id.cancelBtn, 6);
    sViewsWithIds.put(R.id.user_icon, 7);
    sViewsWithIds.put(R.id.pin_cancel_icon, 8);
    sViewsWithIds.put(R.id.text_pin_info_title, 9);
    sViewsWithIds.put(R.id.pin_description_text, 10);
    sViewsWithIds.put(R.id.text_pin_info, 11);
    sViewsWithIds.put(R.id.pin_layout, 12);
    sViewsWithIds.put(R.id.user_pin, 13);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final androidx.core.widget.ContentLoadingProgressBar mboundView1;
  @NonNull
  private final androidx.core.widget.ContentLoadingProgressBar mboundView2;

  public ActivityPushPinBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 slots cover the three tagged views plus the eleven id entries.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ActivityPushPinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 reserves registration slot 0 for the isLoading observable that
    // executeBindings registers.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[6]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[10]
        , (com.google.android.material.textfield.TextInputLayout) bindings[12]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (com.valsaro.pushhandlersdk.view.PinEditText) bindings[13]
        , (android.widget.Button) bindings[5]
        );
    // The root and the two progress bars stay private because only this binding drives them.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (androidx.core.widget.ContentLoadingProgressBar) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (androidx.core.widget.ContentLoadingProgressBar) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the flag with no variable, but it lies inside the 0x7 mask, so the first
        // executeBindings still computes visibility before any model is set.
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
    if (BR.viewModel == variableId) {
      setViewModel((PinViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable PinViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // Sets 0x2 so the next pass re-reads isLoading from the new model and moves the registration
      // to that model's observable.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0 is ever registered, so any other id returns false and triggers no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelIsLoading(androidx.databinding.ObservableBoolean ViewModelIsLoading, int fieldId) {
    // A value change on the ObservableBoolean arrives as BR._all. Returning true lets the base
    // class request a rebind; any other id is ignored.
    if (fieldId == BR._all) {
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
    // Copying and clearing the flags under the lock means changes arriving during the pass set
    // fresh bits for another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.databinding.ObservableBoolean viewModelIsLoading = null;
    boolean viewModelIsLoadingGet = false;
    int viewModelIsLoadingViewVISIBLEViewGONE = 0;
    com.valsaro.pushhandlersdk.viewmodel.PinViewModel viewModel = mViewModel;

    if ((dirtyFlags & 0x7L) != 0) {
        // read viewModel.isLoading
        viewModelIsLoading = (viewModel != null) ? viewModel.getIsLoading() : null;
        // Re-registers slot 0 on every pass, so the listener follows the current model's
        // observable. A null model clears the registration, and the old model's flag stops
        // triggering rebinds.
        updateRegistration(0, viewModelIsLoading);

        // A null model or a null observable leaves viewModelIsLoadingGet false.
        if (viewModelIsLoading != null) {
            viewModelIsLoadingGet = viewModelIsLoading.get();
        }

        if((dirtyFlags & 0x7L) != 0) {
            if(viewModelIsLoadingGet) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }


        // read viewModel.isLoading.get() ? View.VISIBLE : View.GONE
        viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Both bars always get the same value: a null model or isLoading false makes each GONE, and
    // isLoading true makes each VISIBLE.
    if ((dirtyFlags & 0x7L) != 0) {
        this.mboundView1.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        this.mboundView2.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.isLoading
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
      flag 3 (0x8L): viewModel.isLoading is false
      flag 4 (0x10L): viewModel.isLoading is true
    flag mapping end*/
}
