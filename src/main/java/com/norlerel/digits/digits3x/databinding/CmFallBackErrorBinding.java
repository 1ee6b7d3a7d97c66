/*
 * Gives typed access to the title and message TextViews of the cm_fall_back_error layout. It
 * declares no binding variables, so callers set the text on the views directly. Instances come
 * from the static inflate or bind methods, all of which use the same layout resource.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class CmFallBackErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  /**
   * Both views arrive already located in the inflated layout and are stored once as final fields.
   */
  protected CmFallBackErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView message, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
    this.title = title;
  }

  /**
   * Uses the default binding component; the deprecated overloads take a component explicitly.
   */
  @NonNull
  public static CmFallBackErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CmFallBackErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CmFallBackErrorBinding>inflateInternal(inflater, R.layout.cm_fall_back_error, root, attachToRoot, component);
  }

  @NonNull
  public static CmFallBackErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CmFallBackErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view.
    return ViewDataBinding.<CmFallBackErrorBinding>inflateInternal(inflater, R.layout.cm_fall_back_error, null, false, component);
  }

  public static CmFallBackErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CmFallBackErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that was already inflated from cm_fall_back_error.
    return (CmFallBackErrorBinding)bind(component, view, R.layout.cm_fall_back_error);
  }
}
