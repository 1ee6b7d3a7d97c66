/*
 * Implements the fragment_contact_upsert binding. It owns three included child bindings and passes
 * most of its own binding work on to them. Construction maps nine view slots, registers the
 * children with setContainedBinding, and then invalidates everything. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each reach inputLayoutContainer,
 * layoutProfilePic and layoutAddInfo. This layout binds no variables of its own, so
 * executeBindings only clears its flags and runs the children's bindings.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlerel.digits.digits3x.R;

public class FragmentContactUpsertBindingImpl extends FragmentContactUpsertBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Nine slots: 0 is the FrameLayout root, 1 is the LinearLayout that includes
    // layout_contact_add_info into slot 5, and 2 is the RelativeLayout that includes the header
    // text into slot 3 and the picture layout into slot 4.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(2, new String[] {"layout_create_contact_header_text", "layout_contact_pic"},
        new int[] {3, 4}, new int[] {R.layout.layout_create_contact_header_text,R.layout.layout_contact_pic});
    sIncludes.setIncludes(1, new String[] {"layout_contact_add_info"}, new int[] {5}, new int[] {R.layout.layout_contact_add_info});
    sViewsWithIds = new SparseIntArray();
    // Slots 6 to 8 are found by id and become layoutSave, imgSave and progressBar.
    sViewsWithIds.put(R.id.layoutSave, 6);
    sViewsWithIds.put(R.id.imgSave, 7);
    sViewsWithIds.put(R.id.progressBar, 8);
  }

  /**
   * Bits 0x1, 0x2 and 0x4 record a change in inputLayoutContainer, layoutAddInfo and
   * layoutProfilePic; 0x8 marks a full invalidation.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final FrameLayout frameLayout;

  @NonNull
  private final LinearLayout linearLayout;

  @NonNull
  private final RelativeLayout relativeLayout;

  public FragmentContactUpsertBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private FragmentContactUpsertBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Three local fields, ids 0 to 2, matching the cases handled in onFieldChange.
    super(bindingComponent, root, 3
        , (android.widget.ImageView) bindings[7]
        , (com.norlerel.digits.digits3x.databinding.LayoutCreateContactHeaderTextBinding) bindings[3]
        , (com.norlerel.digits.digits3x.databinding.LayoutContactAddInfoBinding) bindings[5]
        , (com.norlerel.digits.digits3x.databinding.LayoutContactPicBinding) bindings[4]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[8]
        );
    // Registers each included binding as a child of this one before the first invalidateAll
    // reaches them.
    setContainedBinding(this.inputLayoutContainer);
    setContainedBinding(this.layoutAddInfo);
    setContainedBinding(this.layoutProfilePic);
    this.frameLayout = (android.widget.FrameLayout) bindings[0];
    this.frameLayout.setTag(null);
    this.linearLayout = (android.widget.LinearLayout) bindings[1];
    this.linearLayout.setTag(null);
    this.relativeLayout = (android.widget.RelativeLayout) bindings[2];
    this.relativeLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
    }
    // The children are invalidated as well, so one call schedules a rebind of the whole screen.
    inputLayoutContainer.invalidateAll();
    layoutProfilePic.invalidateAll();
    layoutAddInfo.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in any child counts as pending here, even when this binding's own flags are
    // zero.
    if (inputLayoutContainer.hasPendingBindings()) {
        return true;
    }
    if (layoutProfilePic.hasPendingBindings()) {
        return true;
    }
    if (layoutAddInfo.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // The three children are given the same owner, so all four bindings observe with one
    // lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    inputLayoutContainer.setLifecycleOwner(lifecycleOwner);
    layoutProfilePic.setLifecycleOwner(lifecycleOwner);
    layoutAddInfo.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 maps to bit 0x1, 1 to 0x2 and 2 to 0x4; any other id returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeInputLayoutContainer((com.norlerel.digits.digits3x.databinding.LayoutCreateContactHeaderTextBinding) object, fieldId);
      case 1 :
        return onChangeLayoutAddInfo((com.norlerel.digits.digits3x.databinding.LayoutContactAddInfoBinding) object, fieldId);
      case 2 :
        return onChangeLayoutProfilePic((com.norlerel.digits.digits3x.databinding.LayoutContactPicBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeInputLayoutContainer(LayoutCreateContactHeaderTextBinding InputLayoutContainer, int fieldId) {
    // Only fieldId 0 marks this child dirty; any other field id returns false.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeLayoutAddInfo(LayoutContactAddInfoBinding LayoutAddInfo, int fieldId) {
    // Same rule as for the header: only fieldId 0 sets a bit, here 0x2.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeLayoutProfilePic(LayoutContactPicBinding LayoutProfilePic, int fieldId) {
    // Only fieldId 0 sets bit 0x4 for the picture layout.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flags are cleared without being read, because no view of this layout depends on them.
      // The children are then bound in the order header text, picture, add info.
      mDirtyFlags = 0;
    }
    executeBindingsOn(inputLayoutContainer);
    executeBindingsOn(layoutProfilePic);
    executeBindingsOn(layoutAddInfo);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }
}
