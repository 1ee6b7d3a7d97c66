/*
 * Declares the typed handle for the progress_indicator layout: a LinearLayout holder and a
 * TextView. It adds seven bindable variables: a MessagesEntity item, an Integer progress, four
 * Boolean switches and an onRetry callback. Each variable has an abstract setter for a subclass
 * and a getter that returns the protected field as stored, which is null until set. The inflate
 * overloads pass R.layout.progress_indicator to ViewDataBinding.inflateInternal, and the bind
 * overloads wrap an existing view. Forms without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class ProgressIndicatorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout progressHolder;

  @NonNull
  public final TextView progressText;

  @Bindable
  protected MessagesEntity mItem;

  /**
   * The boxed types allow null, so readers must handle null as well as a number, true or false.
   */
  @Bindable
  protected Integer mProgress;

  @Bindable
  protected Boolean mFtUpload;

  @Bindable
  protected Boolean mIsError;

  @Bindable
  protected Boolean mShowprogress;

  @Bindable
  protected Boolean mDownloadingFT;

  /**
   * Takes a MessagesEntity and returns Unit, so a Kotlin lambda of that shape can be stored here.
   */
  @Bindable
  protected Function1<MessagesEntity, Unit> mOnRetry;

  protected ProgressIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout progressHolder, TextView progressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressHolder = progressHolder;
    this.progressText = progressText;
  }

  public abstract void setItem(@Nullable MessagesEntity item);

  @Nullable
  public MessagesEntity getItem() {
    return mItem;
  }

  public abstract void setProgress(@Nullable Integer progress);

  @Nullable
  public Integer getProgress() {
    return mProgress;
  }

  public abstract void setFtUpload(@Nullable Boolean ftUpload);

  @Nullable
  public Boolean getFtUpload() {
    return mFtUpload;
  }

  public abstract void setIsError(@Nullable Boolean isError);

  @Nullable
  public Boolean getIsError() {
    return mIsError;
  }

  public abstract void setShowprogress(@Nullable Boolean showprogress);

  @Nullable
  public Boolean getShowprogress() {
    return mShowprogress;
  }

  public abstract void setDownloadingFT(@Nullable Boolean downloadingFT);

  @Nullable
  public Boolean getDownloadingFT() {
    return mDownloadingFT;
  }

  public abstract void setOnRetry(@Nullable Function1<MessagesEntity, Unit> onRetry);

  @Nullable
  public Function1<MessagesEntity, Unit> getOnRetry() {
    return mOnRetry;
  }

  @NonNull
  public static ProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root. root also supplies the layout params
    // the view is inflated against.
    return ViewDataBinding.<ProgressIndicatorBinding>inflateInternal(inflater, R.layout.progress_indicator, root, attachToRoot, component);
  }

  @NonNull
  public static ProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, for callers that add the view themselves.
    return ViewDataBinding.<ProgressIndicatorBinding>inflateInternal(inflater, R.layout.progress_indicator, null, false, component);
  }

  public static ProgressIndicatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressIndicatorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from progress_indicator.
    return (ProgressIndicatorBinding)bind(component, view, R.layout.progress_indicator);
  }
}
