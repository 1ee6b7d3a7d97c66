/*
 * Abstract binding for one row of the line list layout. It keeps nine view references and nine
 * bindable variables describing the row: the LinesEntity shown, its LineStatus, a
 * LineStatusAdapter.LineListener, a line id string and five boxed Boolean switches. Each variable
 * pairs an abstract setter with a getter that returns the protected field unchanged, and nothing
 * in this class writes to a view. The static inflate and bind helpers all pin the layout to
 * R.layout.line_list_item.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.esflow.LineStatus;
import com.norlerel.digits.digits3x.ui.lineActivation.LineStatusAdapter;

public abstract class LineListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView e911AddressError;

  @NonNull
  public final ImageView imageRightArrow;

  @NonNull
  public final ImageView imageSilent;

  @NonNull
  public final ProgressBar lineActivationProgress;

  @NonNull
  public final TextView textPhoneNumber;

  @NonNull
  public final TextView textPhonelineType;

  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final AppCompatCheckBox toggleSwitchActivation;

  @NonNull
  public final View verticalDivider;

  /**
   * The row's entity; null until a value is stored, and handed back by getLine without a copy.
   */
  @Bindable
  protected LinesEntity mLine;

  /**
   * Boxed Boolean with three states, null, true or false, like the other Boolean variables here;
   * code that reads it must handle null before unboxing.
   */
  @Bindable
  protected Boolean mIsForDnd;

  @Bindable
  protected Boolean mIsForLineActivation;

  /**
   * Status of the line kept apart from the entity, so a row can show a status that mLine itself
   * does not carry.
   */
  @Bindable
  protected LineStatus mStatus;

  /**
   * Row callback; nullable, so a row can be bound with no listener at all.
   */
  @Bindable
  protected LineStatusAdapter.LineListener mListener;

  @Bindable
  protected Boolean mIsDividerVisible;

  /**
   * A plain String kept in its own field, separate from mLine, so the two can be set
   * independently.
   */
  @Bindable
  protected String mLineId;

  @Bindable
  protected Boolean mIsLineSwitchingEnabled;

  @Bindable
  protected Boolean mIsMigrationInProgress;

  protected LineListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView e911AddressError, ImageView imageRightArrow, ImageView imageSilent,
      ProgressBar lineActivationProgress, TextView textPhoneNumber, TextView textPhonelineType,
      SwitchCompat toggleSwitch, AppCompatCheckBox toggleSwitchActivation, View verticalDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.e911AddressError = e911AddressError;
    this.imageRightArrow = imageRightArrow;
    this.imageSilent = imageSilent;
    this.lineActivationProgress = lineActivationProgress;
    this.textPhoneNumber = textPhoneNumber;
    this.textPhonelineType = textPhonelineType;
    this.toggleSwitch = toggleSwitch;
    this.toggleSwitchActivation = toggleSwitchActivation;
    this.verticalDivider = verticalDivider;
  }

  /**
   * Abstract; because getLine reads mLine directly, it reflects only what the implementing setter
   * stores there. The other setter and getter pairs below follow the same pattern.
   */
  public abstract void setLine(@Nullable LinesEntity line);

  @Nullable
  public LinesEntity getLine() {
    return mLine;
  }

  public abstract void setIsForDnd(@Nullable Boolean isForDnd);

  @Nullable
  public Boolean getIsForDnd() {
    return mIsForDnd;
  }

  public abstract void setIsForLineActivation(@Nullable Boolean isForLineActivation);

  @Nullable
  public Boolean getIsForLineActivation() {
    return mIsForLineActivation;
  }

  public abstract void setStatus(@Nullable LineStatus status);

  @Nullable
  public LineStatus getStatus() {
    return mStatus;
  }

  public abstract void setListener(@Nullable LineStatusAdapter.LineListener listener);

  @Nullable
  public LineStatusAdapter.LineListener getListener() {
    return mListener;
  }

  public abstract void setIsDividerVisible(@Nullable Boolean isDividerVisible);

  @Nullable
  public Boolean getIsDividerVisible() {
    return mIsDividerVisible;
  }

  public abstract void setLineId(@Nullable String lineId);

  @Nullable
  public String getLineId() {
    return mLineId;
  }

  public abstract void setIsLineSwitchingEnabled(@Nullable Boolean isLineSwitchingEnabled);

  @Nullable
  public Boolean getIsLineSwitchingEnabled() {
    return mIsLineSwitchingEnabled;
  }

  /**
   * Last of the nine abstract setters; as with the others, its getter returns null until the field
   * has been written.
   */
  public abstract void setIsMigrationInProgress(@Nullable Boolean isMigrationInProgress);

  @Nullable
  public Boolean getIsMigrationInProgress() {
    return mIsMigrationInProgress;
  }

  /**
   * Uses the default component. When attachToRoot is false, the row is built with root's layout
   * params but left unattached.
   */
  @NonNull
  public static LineListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LineListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the two-argument form below, with
    // R.layout.line_list_item fixed as the layout.
    return ViewDataBinding.<LineListItemBinding>inflateInternal(inflater, R.layout.line_list_item, root, attachToRoot, component);
  }

  /**
   * No parent, so the row comes back detached, and no container layout params are applied to its
   * root.
   */
  @NonNull
  public static LineListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static LineListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LineListItemBinding>inflateInternal(inflater, R.layout.line_list_item, null, false, component);
  }

  /**
   * Wraps a view already inflated from line_list_item, without inflating it again.
   */
  public static LineListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object and is used by the
   * DataBinding library to pass the DataBindingComponent.
   */
  @Deprecated
  public static LineListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LineListItemBinding)bind(component, view, R.layout.line_list_item);
  }
}
