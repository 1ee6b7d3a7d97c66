/*
 * Typed binding for the about_fragment layout, exposing three text views, the logo image and the
 * root ConstraintLayout as final fields set once in the constructor. Instances come from the
 * static inflate and bind methods. The three-argument and one-argument inflate forward to their
 * component-taking overloads with DataBindingUtil's default component, and those call
 * ViewDataBinding.inflateInternal with R.layout.about_fragment.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public abstract class AboutFragmentBinding extends ViewDataBinding {
  public final TextView about;

  public final TextView build;

  public final TextView copyright;

  public final ImageView logo;

  public final ConstraintLayout rootViewAboutFragment;

  /**
   * Receives the views already cast by the implementation's constructor; _localFieldCount tells
   * the base class how many observable fields to watch.
   */
  protected AboutFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView about, TextView build, TextView copyright, ImageView logo,
      ConstraintLayout rootViewAboutFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.about = about;
    this.build = build;
    this.copyright = copyright;
    this.logo = logo;
    this.rootViewAboutFragment = rootViewAboutFragment;
  }

  public static AboutFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<AboutFragmentBinding>inflateInternal(inflater, R.layout.about_fragment, root, attachToRoot, component);
  }

  public static AboutFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view itself.
    return ViewDataBinding.<AboutFragmentBinding>inflateInternal(inflater, R.layout.about_fragment, null, false, component);
  }

  public static AboutFragmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutFragmentBinding bind(View view, Object component) {
    return (AboutFragmentBinding)bind(component, view, R.layout.about_fragment);
  }
}
