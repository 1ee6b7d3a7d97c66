/*
 * Holds typed references to the views of the fragment_greetings layout and to the
 * GreetingsViewModel that the layout binds to. The static inflate overloads build a new view tree
 * from that layout through ViewDataBinding.inflateInternal. The bind overloads wrap a view tree
 * that already exists. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). A concrete subclass calls the constructor and implements
 * setViewmodel; getViewmodel only reads the mViewmodel field that setter fills.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.settings.model.GreetingsViewModel;
import com.norlerel.digits.digits3x.ui.settings.model.RecordGreeting;

public abstract class FragmentGreetingsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final SwitchCompat defaultSwitch;

  @NonNull
  public final ImageView imgIndicator;

  @NonNull
  public final LinearLayout layoutPersonal;

  @NonNull
  public final LinearLayout layoutRecorded;

  @NonNull
  public final LinearLayout layoutRecordedName;

  @NonNull
  public final LinearLayout layoutSavedRecording;

  @NonNull
  public final LinearLayout layoutSysRecording;

  @NonNull
  public final LinearLayout parentPersonalGreeting;

  @NonNull
  public final LinearLayout parentRecordedName;

  /**
   * RecordGreeting is used as a view type here, taken from the inflated layout the same way as the
   * plain widgets around it.
   */
  @NonNull
  public final RecordGreeting playerPersonal;

  @NonNull
  public final RecordGreeting playerRecorded;

  @NonNull
  public final SwitchCompat recordedSwitch;

  @NonNull
  public final SwitchCompat savedSwitch;

  @NonNull
  public final TextView tvGreetingtype;

  @NonNull
  public final TextView tvRecorded;

  @NonNull
  public final TextView tvSavedGreetings;

  @Bindable
  protected GreetingsViewModel mViewmodel;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will track. Each
   * view argument is stored as given into the field of the same name, so a subclass must pass the
   * views in exactly this order.
   */
  protected FragmentGreetingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView chevron, SwitchCompat defaultSwitch, ImageView imgIndicator,
      LinearLayout layoutPersonal, LinearLayout layoutRecorded, LinearLayout layoutRecordedName,
      LinearLayout layoutSavedRecording, LinearLayout layoutSysRecording,
      LinearLayout parentPersonalGreeting, LinearLayout parentRecordedName,
      RecordGreeting playerPersonal, RecordGreeting playerRecorded, SwitchCompat recordedSwitch,
      SwitchCompat savedSwitch, TextView tvGreetingtype, TextView tvRecorded,
      TextView tvSavedGreetings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.chevron = chevron;
    this.defaultSwitch = defaultSwitch;
    this.imgIndicator = imgIndicator;
    this.layoutPersonal = layoutPersonal;
    this.layoutRecorded = layoutRecorded;
    this.layoutRecordedName = layoutRecordedName;
    this.layoutSavedRecording = layoutSavedRecording;
    this.layoutSysRecording = layoutSysRecording;
    this.parentPersonalGreeting = parentPersonalGreeting;
    this.parentRecordedName = parentRecordedName;
    this.playerPersonal = playerPersonal;
    this.playerRecorded = playerRecorded;
    this.recordedSwitch = recordedSwitch;
    this.savedSwitch = savedSwitch;
    this.tvGreetingtype = tvGreetingtype;
    this.tvRecorded = tvRecorded;
    this.tvSavedGreetings = tvSavedGreetings;
  }

  /**
   * Abstract because the concrete binding has to mark its state dirty and schedule a rebind as
   * well as store the value.
   */
  public abstract void setViewmodel(@Nullable GreetingsViewModel viewmodel);

  @Nullable
  public GreetingsViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * attachToRoot follows LayoutInflater rules: when true the new tree is added to root, and when
   * false root only supplies layout parameters.
   */
  @NonNull
  public static FragmentGreetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGreetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.fragment_greetings fixes which layout is inflated, and the result is typed to this
    // binding class.
    return ViewDataBinding.<FragmentGreetingsBinding>inflateInternal(inflater, R.layout.fragment_greetings, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a parent itself.
   */
  @NonNull
  public static FragmentGreetingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGreetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentGreetingsBinding>inflateInternal(inflater, R.layout.fragment_greetings, null, false, component);
  }

  /**
   * Meant for a view that was already inflated from fragment_greetings. The cast in the overload
   * below assumes the binding found for that layout is this class.
   */
  public static FragmentGreetingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGreetingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentGreetingsBinding)bind(component, view, R.layout.fragment_greetings);
  }
}
