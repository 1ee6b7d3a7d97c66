/*
 * Holds the views of the search_bar layout and the six variables it binds: two LiveData values for
 * visibility and text, a keyboard flag, and three callbacks for clear, click and submit. The
 * setters are abstract so that the concrete subclass can record which variable changed and
 * schedule a rebind, while the getters only return the stored fields. The static inflate and bind
 * methods are the entry points. Each overload without a component argument fetches
 * DataBindingUtil's default component and forwards to the matching overload that takes one.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norlerel.digits.digits3x.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class SearchBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageviewMic;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final EditText searchView;

  /**
   * Variables live in protected fields so the subclass's setters and its binding pass read the
   * same values that the getters here return.
   */
  @Bindable
  protected Function1<Boolean, Unit> mClearSearch;

  @Bindable
  protected Boolean mDisplayKeyboard;

  @Bindable
  protected LiveData<Boolean> mIsSearchVisible;

  @Bindable
  protected Function0<Unit> mOnSearchClick;

  @Bindable
  protected Function1<String, Unit> mOnSearchSubmit;

  @Bindable
  protected MutableLiveData<String> mSearchText;

  /**
   * The subclass finds the three views in the inflated hierarchy and passes them in;
   * _localFieldCount is the number of observable slots the base class tracks for this binding.
   */
  protected SearchBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageviewMic, LinearLayout searchLayout, EditText searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageviewMic = imageviewMic;
    this.searchLayout = searchLayout;
    this.searchView = searchView;
  }

  public abstract void setClearSearch(@Nullable Function1<Boolean, Unit> clearSearch);

  @Nullable
  public LiveData<Boolean> getIsSearchVisible() {
    return mIsSearchVisible;
  }

  public abstract void setIsSearchVisible(@Nullable LiveData<Boolean> isSearchVisible);

  @Nullable
  public MutableLiveData<String> getSearchText() {
    return mSearchText;
  }

  public abstract void setSearchText(@Nullable MutableLiveData<String> searchText);

  @Nullable
  public Function1<String, Unit> getOnSearchSubmit() {
    return mOnSearchSubmit;
  }

  public abstract void setOnSearchSubmit(@Nullable Function1<String, Unit> onSearchSubmit);

  @Nullable
  public Function1<Boolean, Unit> getClearSearch() {
    return mClearSearch;
  }

  @Nullable
  public Function0<Unit> getOnSearchClick() {
    return mOnSearchClick;
  }

  public abstract void setOnSearchClick(@Nullable Function0<Unit> onSearchClick);

  @Nullable
  public Boolean getDisplayKeyboard() {
    return mDisplayKeyboard;
  }

  public abstract void setDisplayKeyboard(@Nullable Boolean displayKeyboard);

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflate paths name R.layout.search_bar only here and in the two-argument overload below,
    // so every inflate variant produces the same layout.
    return ViewDataBinding.<SearchBarBinding>inflateInternal(inflater, R.layout.search_bar, root, attachToRoot, component);
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached hierarchy, which the caller must add
    // to a parent itself.
    return ViewDataBinding.<SearchBarBinding>inflateInternal(inflater, R.layout.search_bar, null, false, component);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SearchBarBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches a binding to a view that is already inflated instead of inflating a new one; the
    // view must be the root of a search_bar layout.
    return (SearchBarBinding)bind(component, view, R.layout.search_bar);
  }
}
