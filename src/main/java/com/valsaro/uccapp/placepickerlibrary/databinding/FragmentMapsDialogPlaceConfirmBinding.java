/*
 * Declares the view references and the single bindable Place variable for the place confirmation
 * dialog layout, plus static factories that inflate or bind it. The value passed to setPlace is
 * held in mPlace, which getPlace returns, and the subclass turns that value into the name and
 * address text.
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

public abstract class FragmentMapsDialogPlaceConfirmBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPlaceMap;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvPlaceAddress;

  @NonNull
  public final TextView tvPlaceName;

  /**
   * Written by setPlace in the subclass; it is null until a place is set, and getPlace returns
   * null until then.
   */
  @Bindable
  protected Place mPlace;

  /**
   * The subclass passes 0 for _localFieldCount because the Place value is read directly, not
   * observed for field changes.
   */
  protected FragmentMapsDialogPlaceConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivPlaceMap, TextView title, TextView tvPlaceAddress,
      TextView tvPlaceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPlaceMap = ivPlaceMap;
    this.title = title;
    this.tvPlaceAddress = tvPlaceAddress;
    this.tvPlaceName = tvPlaceName;
  }

  /**
   * Implementations store the place and schedule a rebind; with null, both text values are null on
   * the next pass.
   */
  public abstract void setPlace(@Nullable Place place);

  @Nullable
  public Place getPlace() {
    return mPlace;
  }

  @NonNull
  public static FragmentMapsDialogPlaceConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMapsDialogPlaceConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_maps_dialog_place_confirm, and the mapper supplies the Impl
    // subclass as the result.
    return ViewDataBinding.<FragmentMapsDialogPlaceConfirmBinding>inflateInternal(inflater, R.layout.fragment_maps_dialog_place_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMapsDialogPlaceConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMapsDialogPlaceConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMapsDialogPlaceConfirmBinding>inflateInternal(inflater, R.layout.fragment_maps_dialog_place_confirm, null, false, component);
  }

  @NonNull
  public static FragmentMapsDialogPlaceConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMapsDialogPlaceConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // A view from another layout carries the wrong tag and makes the mapper throw
    // IllegalArgumentException.
    return (FragmentMapsDialogPlaceConfirmBinding)bind(component, view, R.layout.fragment_maps_dialog_place_confirm);
  }
}
