/*
 * Binding for activity_address_book whose only work is locating views: the toolbar and fragment
 * container by id, and the root LinearLayout by tag. It has no variables to set, and
 * executeBindings only clears the dirty bit.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.norlerel.digits.digits3x.R;

public class ActivityAddressBookBindingImpl extends ActivityAddressBookBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    // These ids fill slots 1 and 2 of the three-slot array built by mapBindings; slot 0 is the
    // root, which is why the constructor reads index 0 as mboundView0.
    sViewsWithIds.put(R.id.nav_host_fragment, 2);
  }
  private final LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ActivityAddressBookBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityAddressBookBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FragmentContainerView) bindings[2]
        , (Toolbar) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Only the root carries a binding tag, so it alone has its tag cleared.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
  public boolean setVariable(int variableId, Object variable)  {
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no bound expressions, so a rebind only resets the flags; hasPendingBindings then
      // returns false until invalidateAll sets bit 0 again.
      mDirtyFlags = 0;
    }
  }
}
