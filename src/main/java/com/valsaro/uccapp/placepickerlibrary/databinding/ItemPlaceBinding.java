/*
 * Declares typed handles to the item_place views and two bindable variables, a place and a click
 * listener, plus static entry points that inflate or bind that layout. The setters are abstract:
 * ItemPlaceBindingImpl stores each value, marks it dirty and schedules a rebind, while the getters
 * here return the stored fields. Every inflate and bind overload ends in a call that names
 * R.layout.item_place, so the object returned is the binding class the data binding mapper
 * registers for that layout.
 */
package com.valsaro.uccapp.placepickerlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.libraries.places.api.model.Place;
import com.valsaro.uccapp.placepickerlibrary.R;
import com.valsaro.uccapp.placepickerlibrary.ui.interfaces.OnPlaceConfirmedListener;

public abstract class ItemPlaceBinding extends ViewDataBinding {
  /**
   * Passed in once by the constructor and final, so each view reference stays fixed for the life
   * of this binding.
   */
  @NonNull
  public final ImageView ivPlaceType;

  @NonNull
  public final TextView tvPlaceAddress;

  @NonNull
  public final TextView tvPlaceName;

  /**
   * Written by setPlace in the subclass; read when bindings execute and again when the row is
   * clicked.
   */
  @Bindable
  protected Place mPlace;

  @Bindable
  protected OnPlaceConfirmedListener mClickListener;

  protected ItemPlaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPlaceType, TextView tvPlaceAddress, TextView tvPlaceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPlaceType = ivPlaceType;
    this.tvPlaceAddress = tvPlaceAddress;
    this.tvPlaceName = tvPlaceName;
  }

  public abstract void setPlace(@Nullable Place place);

  @Nullable
  public Place getPlace() {
    return mPlace;
  }

  public abstract void setClickListener(@Nullable OnPlaceConfirmedListener clickListener);

  @Nullable
  public OnPlaceConfirmedListener getClickListener() {
    return mClickListener;
  }

  /**
   * Uses the default binding component; root supplies layout parameters and attachToRoot decides
   * whether the inflated view is added to it.
   */
  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPlaceBinding>inflateInternal(inflater, R.layout.item_place, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root view to a
    // container itself.
    return ViewDataBinding.<ItemPlaceBinding>inflateInternal(inflater, R.layout.item_place, null, false, component);
  }

  public static ItemPlaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemPlaceBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated from this layout; the cast relies on the mapper
    // returning this layout's binding class.
    return (ItemPlaceBinding)bind(component, view, R.layout.item_place);
  }
}
