/*
 * Declares the binding for the DND settings layout: it holds the lines RecyclerView and the
 * DndSettingViewModel, and offers static factories that inflate or bind R.layout.fragment_dnd.
 * Each inflate and bind overload ends in a version taking a component, with the shorter ones
 * supplying DataBindingUtil's default component. The concrete setViewModel lives in
 * FragmentDndBindingImpl.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.DndSettingViewModel;

public abstract class FragmentDndBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView linesRecyclerView;

  /**
   * Marked bindable; the subclass setter stores it, sets a dirty bit and notifies id 111.
   */
  @Bindable
  protected DndSettingViewModel mViewModel;

  protected FragmentDndBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView linesRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linesRecyclerView = linesRecyclerView;
  }

  @Nullable
  public DndSettingViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable DndSettingViewModel viewModel);

  @NonNull
  public static FragmentDndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated views are added to root; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDndBinding>inflateInternal(inflater, R.layout.fragment_dnd, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add the returned root view itself.
    return ViewDataBinding.<FragmentDndBinding>inflateInternal(inflater, R.layout.fragment_dnd, null, false, component);
  }

  @NonNull
  public static FragmentDndBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDndBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_dnd.
    return (FragmentDndBinding)bind(component, view, R.layout.fragment_dnd);
  }
}
