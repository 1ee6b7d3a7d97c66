package com.valsaro.digits.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the older version's base screen (R.layout.activity_base): its toolbar
 * (R.id.toolbar_layout) and the mask drawn over the content (R.id.mask_view).
 */
public abstract class ActivityBaseBinding extends ViewDataBinding {
  @Nullable
  public final ToolbarLayoutBinding toolbarLayout;

  @Nullable
  public final View maskView;

  protected ActivityBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ToolbarLayoutBinding toolbarLayout, View maskView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarLayout = toolbarLayout;
    this.maskView = maskView;
  }
}
