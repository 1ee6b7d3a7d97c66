/*
 * Declares the typed views and the multiDlg variable of list_item_icon_text. A binding is built
 * either by inflating that layout or by attaching to a view that was already inflated. Each
 * overload without a component forwards the default component, and the concrete subclass
 * implements setMultiDlg.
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
import com.norlerel.digits.digits3x.ui.calling.adaptor.MulticalDlg;

/**
 * Typed binding for the list_item_icon_text row: one MulticalDlg entry, its icon and its text.
 */
public abstract class ListItemIconTextBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout iconTextItem;

  @NonNull
  public final TextView text;

  @Bindable
  protected MulticalDlg mMultiDlg;

  protected ListItemIconTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, LinearLayout iconTextItem, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.iconTextItem = iconTextItem;
    this.text = text;
  }

  public abstract void setMultiDlg(@Nullable MulticalDlg multiDlg);

  @Nullable
  public MulticalDlg getMultiDlg() {
    // Null until the subclass setter stores an entry.
    return mMultiDlg;
  }

  @NonNull
  public static ListItemIconTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Callers pass the parent and the attach choice. A non-null parent supplies the row's layout
    // parameters even when the row is not attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemIconTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemIconTextBinding>inflateInternal(inflater, R.layout.list_item_icon_text, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemIconTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemIconTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of list_item_icon_text; bind(view) passes the
    // default component to this method.
    return (ListItemIconTextBinding)bind(component, view, R.layout.list_item_icon_text);
  }
}
