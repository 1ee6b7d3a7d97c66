/*
 * Declares the typed view holder for the item_chooser_layout layout. It exposes the icon, title
 * and chooser row views and holds the ChooserModel that the bindings read. setModel is abstract so
 * the concrete subclass can flag the change and schedule a rebind. inflate builds a new view tree
 * from the layout, and bind wraps an existing one.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.ChooserModel;

public abstract class ItemChooserLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chooserImage;

  @NonNull
  public final TextView chooserTitle;

  @NonNull
  public final LinearLayout layoutChooser;

  @Bindable
  protected ChooserModel mModel;

  protected ItemChooserLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView chooserImage, TextView chooserTitle, LinearLayout layoutChooser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooserImage = chooserImage;
    this.chooserTitle = chooserTitle;
    this.layoutChooser = layoutChooser;
  }

  /**
   * The shown implementation stores the model and schedules a rebind instead of updating the views
   * at once.
   */
  public abstract void setModel(@Nullable ChooserModel model);

  @Nullable
  public ChooserModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemChooserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil and delegates to the overload that
    // inflates item_chooser_layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemChooserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChooserLayoutBinding>inflateInternal(inflater, R.layout.item_chooser_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChooserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemChooserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemChooserLayoutBinding>inflateInternal(inflater, R.layout.item_chooser_layout, null, false, component);
  }

  @NonNull
  public static ItemChooserLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ItemChooserLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_chooser_layout.
    return (ItemChooserLayoutBinding)bind(component, view, R.layout.item_chooser_layout);
  }
}
