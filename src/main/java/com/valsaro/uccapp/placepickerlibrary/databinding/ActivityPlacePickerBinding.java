/*
 * Declares typed, final references to the id-bearing views of the place picker activity layout,
 * and the static factories that produce them. The inflate overloads inflate
 * R.layout.activity_place_picker through ViewDataBinding.inflateInternal, while bind attaches to a
 * view that is already inflated. Both paths end in DataBinderMapperImpl.getDataBinder, which
 * builds ActivityPlacePickerBindingImpl, so callers always receive that concrete class behind this
 * abstract type. Every view field is assigned once, in the constructor.
 */
package com.valsaro.uccapp.placepickerlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.valsaro.uccapp.placepickerlibrary.R;

public abstract class ActivityPlacePickerBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton btnMyLocation;

  @NonNull
  public final ImageButton btnRefreshLocation;

  @NonNull
  public final MaterialCardView cardSearch;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout frameMap;

  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final ConstraintLayout mapContainer;

  @NonNull
  public final ContentLoadingProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvNearbyPlaces;

  @NonNull
  public final TextView selectThisLocation;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only the subclass calls this, passing 0 for _localFieldCount because this layout observes no
   * fields, along with views already cast from the mapped bindings array.
   */
  protected ActivityPlacePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ImageButton btnMyLocation, ImageButton btnRefreshLocation,
      MaterialCardView cardSearch, CoordinatorLayout coordinator, FrameLayout frameMap,
      FragmentContainerView map, ConstraintLayout mapContainer, ContentLoadingProgressBar pbLoading,
      RecyclerView rvNearbyPlaces, TextView selectThisLocation, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.btnMyLocation = btnMyLocation;
    this.btnRefreshLocation = btnRefreshLocation;
    this.cardSearch = cardSearch;
    this.coordinator = coordinator;
    this.frameMap = frameMap;
    this.map = map;
    this.mapContainer = mapContainer;
    this.pbLoading = pbLoading;
    this.rvNearbyPlaces = rvNearbyPlaces;
    this.selectThisLocation = selectThisLocation;
    this.toolbar = toolbar;
  }

  /**
   * Delegates to the four-argument overload with DataBindingUtil's default component.
   */
  @NonNull
  public static ActivityPlacePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPlacePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and becomes the parent when attachToRoot is true, following
    // LayoutInflater.inflate.
    return ViewDataBinding.<ActivityPlacePickerBinding>inflateInternal(inflater, R.layout.activity_place_picker, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPlacePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPlacePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root view gets no layout parameters
    // from a container.
    return ViewDataBinding.<ActivityPlacePickerBinding>inflateInternal(inflater, R.layout.activity_place_picker, null, false, component);
  }

  @NonNull
  public static ActivityPlacePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPlacePickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns ActivityPlacePickerBindingImpl for this layout; a
    // view whose tag is not layout/activity_place_picker_0 makes the mapper throw
    // IllegalArgumentException.
    return (ActivityPlacePickerBinding)bind(component, view, R.layout.activity_place_picker);
  }
}
