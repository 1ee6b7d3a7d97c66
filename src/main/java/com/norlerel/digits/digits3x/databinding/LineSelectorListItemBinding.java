/*
 * Declares the four bound views and the three bindable inputs of a line selector row: a first-item
 * flag, a LinesEntity and a view id. It also offers static factories that inflate
 * R.layout.line_selector_list_item or bind a view that is already inflated. The setters are
 * abstract, so the concrete subclass decides how a new value marks the row dirty and refreshes the
 * views. The getters here only return the last stored value. Each inflate or bind overload without
 * a component forwards to its deprecated twin with DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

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

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity;
import com.norlerel.digits.digits3x.R;

public abstract class LineSelectorListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checkMark;

  @NonNull
  public final ImageView imgLine;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  /**
   * Holds the last value passed to setIsFirstItem and stays null until that setter runs; the same
   * holds for the two fields below.
   */
  @Bindable
  protected Boolean mIsFirstItem;

  @Bindable
  protected LinesEntity mLine;

  @Bindable
  protected Integer mLineItemViewId;

  /**
   * Receives views already located in the inflated layout and only stores them, so the caller must
   * pass them in this parameter order.
   */
  protected LineSelectorListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checkMark, ImageView imgLine, TextView text1, TextView text2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkMark = checkMark;
    this.imgLine = imgLine;
    this.text1 = text1;
    this.text2 = text2;
  }

  /**
   * Implementations must store the value in mIsFirstItem, since getIsFirstItem reads that field.
   */
  public abstract void setIsFirstItem(@Nullable Boolean isFirstItem);

  @Nullable
  public Boolean getIsFirstItem() {
    return mIsFirstItem;
  }

  public abstract void setLine(@Nullable LinesEntity line);

  @Nullable
  public LinesEntity getLine() {
    return mLine;
  }

  public abstract void setLineItemViewId(@Nullable Integer lineItemViewId);

  @Nullable
  public Integer getLineItemViewId() {
    return mLineItemViewId;
  }

  @NonNull
  public static LineSelectorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot keeps LayoutInflater's meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LineSelectorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LineSelectorListItemBinding>inflateInternal(inflater, R.layout.line_selector_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static LineSelectorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LineSelectorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the caller adds the returned row to a container
    // itself.
    return ViewDataBinding.<LineSelectorListItemBinding>inflateInternal(inflater, R.layout.line_selector_list_item, null, false, component);
  }

  public static LineSelectorListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LineSelectorListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from line_selector_list_item, because bind resolves
    // the binding by that layout id.
    return (LineSelectorListItemBinding)bind(component, view, R.layout.line_selector_list_item);
  }
}
