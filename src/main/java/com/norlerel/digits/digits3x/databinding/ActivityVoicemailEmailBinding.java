/*
 * Provides the binding type for activity_voicemail_email. It holds no views as fields, so it
 * serves mainly to inflate the layout and reach its root. The inflate overloads end in
 * ViewDataBinding.inflateInternal with the layout id, and bind looks up the binding of a view
 * already inflated. The short forms use DataBindingUtil's default component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Typed view holder for activity_voicemail_email: the container of the voicemail email screen.
 */
public abstract class ActivityVoicemailEmailBinding extends ViewDataBinding {
  /**
   * No view references are passed up, because the subclass maps no ids.
   */
  protected ActivityVoicemailEmailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityVoicemailEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoicemailEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVoicemailEmailBinding>inflateInternal(inflater, R.layout.activity_voicemail_email, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoicemailEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVoicemailEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root comes back unattached and without layout parameters from a parent.
    return ViewDataBinding.<ActivityVoicemailEmailBinding>inflateInternal(inflater, R.layout.activity_voicemail_email, null, false, component);
  }

  public static ActivityVoicemailEmailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVoicemailEmailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to carry this layout's binding.
    return (ActivityVoicemailEmailBinding)bind(component, view, R.layout.activity_voicemail_email);
  }
}
