/*
 * Abstract binding for the migration_connected_call_fragment layout. It holds a call screen's
 * views as final fields: control buttons, name and status text, a duration chronometer, two
 * recycler views, keypad input and the binding of an included DTMF keypad layout. It also holds
 * three bindable view models. The constructor only stores views that its subclass has already
 * located. The view-model setters are abstract, and static inflate and bind factories create
 * instances through ViewDataBinding.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel;
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel;
import com.norlerel.digits.digits3x.ui.customviews.Chronometer;
import com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;

public abstract class MigrationConnectedCallFragmentBinding extends ViewDataBinding {
  /**
   * The capitalised field name is kept as written; the subclass and callers refer to it by this
   * exact name.
   */
  @NonNull
  public final TableLayout DialerNumberLayout;

  @NonNull
  public final RecyclerView btdevicesRecyclerView;

  @NonNull
  public final TextView callDurationTV;

  @NonNull
  public final RecyclerView conferenceParticipants;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View dialerDivider;

  @NonNull
  public final LinearLayout edittextInputContainer;

  @NonNull
  public final KeypadlessKeypad etInput;

  @NonNull
  public final TextView groupCallHeader;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final AppCompatImageButton ibBluetooth;

  @NonNull
  public final AppCompatImageButton ibDialpad;

  @NonNull
  public final ImageView ibMic;

  @NonNull
  public final AppCompatImageButton ibMore;

  @NonNull
  public final AppCompatImageButton ibSpeaker;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final Chronometer tvCallDuration;

  @NonNull
  public final TextView tvCallStatusHeader;

  @NonNull
  public final TextView tvEndCall;

  @NonNull
  public final TextView tvHold;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlaceHolder;

  @NonNull
  public final TextView tvRemoteLine;

  @NonNull
  public final TextView tvRemoteType;

  @NonNull
  public final TextView tvSwap;

  @NonNull
  public final TextView tvUserLine;

  @NonNull
  public final View view1;

  /**
   * This field is the included layout's own binding object, not a View; the included layout's
   * views are reached through it.
   */
  @NonNull
  public final DialerDtmfKeypadBinding viewDialer;

  /**
   * Each of the three view models is written only by its subclass setter and stays null until that
   * setter runs.
   */
  @Bindable
  protected ConnectedCallViewModel mViewmodel;

  @Bindable
  protected SharedCallViewModel mSharedcallviewmodel;

  @Bindable
  protected ContactsViewModel mContactsViewModel;

  /**
   * Arguments are positional and many share a type, such as the TextViews. A subclass passing them
   * in a different order would still compile but would put views in the wrong fields.
   */
  protected MigrationConnectedCallFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TableLayout DialerNumberLayout, RecyclerView btdevicesRecyclerView,
      TextView callDurationTV, RecyclerView conferenceParticipants,
      ConstraintLayout constraintLayout, View dialerDivider, LinearLayout edittextInputContainer,
      KeypadlessKeypad etInput, TextView groupCallHeader, Guideline guidelineCenter,
      AppCompatImageButton ibBluetooth, AppCompatImageButton ibDialpad, ImageView ibMic,
      AppCompatImageButton ibMore, AppCompatImageButton ibSpeaker, ImageView ivPic,
      Chronometer tvCallDuration, TextView tvCallStatusHeader, TextView tvEndCall, TextView tvHold,
      TextView tvName, TextView tvPlaceHolder, TextView tvRemoteLine, TextView tvRemoteType,
      TextView tvSwap, TextView tvUserLine, View view1, DialerDtmfKeypadBinding viewDialer) {
    // _localFieldCount tells the base class how many observable fields the subclass will watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.DialerNumberLayout = DialerNumberLayout;
    this.btdevicesRecyclerView = btdevicesRecyclerView;
    this.callDurationTV = callDurationTV;
    this.conferenceParticipants = conferenceParticipants;
    this.constraintLayout = constraintLayout;
    this.dialerDivider = dialerDivider;
    this.edittextInputContainer = edittextInputContainer;
    this.etInput = etInput;
    this.groupCallHeader = groupCallHeader;
    this.guidelineCenter = guidelineCenter;
    this.ibBluetooth = ibBluetooth;
    this.ibDialpad = ibDialpad;
    this.ibMic = ibMic;
    this.ibMore = ibMore;
    this.ibSpeaker = ibSpeaker;
    this.ivPic = ivPic;
    this.tvCallDuration = tvCallDuration;
    this.tvCallStatusHeader = tvCallStatusHeader;
    this.tvEndCall = tvEndCall;
    this.tvHold = tvHold;
    this.tvName = tvName;
    this.tvPlaceHolder = tvPlaceHolder;
    this.tvRemoteLine = tvRemoteLine;
    this.tvRemoteType = tvRemoteType;
    this.tvSwap = tvSwap;
    this.tvUserLine = tvUserLine;
    this.view1 = view1;
    this.viewDialer = viewDialer;
  }

  public abstract void setViewmodel(@Nullable ConnectedCallViewModel viewmodel);

  @Nullable
  public ConnectedCallViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setSharedcallviewmodel(@Nullable SharedCallViewModel sharedcallviewmodel);

  @Nullable
  public SharedCallViewModel getSharedcallviewmodel() {
    return mSharedcallviewmodel;
  }

  public abstract void setContactsViewModel(@Nullable ContactsViewModel ContactsViewModel);

  @Nullable
  public ContactsViewModel getContactsViewModel() {
    return mContactsViewModel;
  }

  @NonNull
  public static MigrationConnectedCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters, and attachToRoot decides whether the inflated view is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MigrationConnectedCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through ViewDataBinding with this layout's id, so the returned binding is the
    // one built for migration_connected_call_fragment.
    return ViewDataBinding.<MigrationConnectedCallFragmentBinding>inflateInternal(inflater, R.layout.migration_connected_call_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MigrationConnectedCallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MigrationConnectedCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller adds the root view.
    return ViewDataBinding.<MigrationConnectedCallFragmentBinding>inflateInternal(inflater, R.layout.migration_connected_call_fragment, null, false, component);
  }

  public static MigrationConnectedCallFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MigrationConnectedCallFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is the root of this layout, so the binding found for it is of this
    // type.
    return (MigrationConnectedCallFragmentBinding)bind(component, view, R.layout.migration_connected_call_fragment);
  }
}
