/*
 * Holds typed references to the views of the connected_call_fragment layout. These include header
 * and status text, name and line labels, call control buttons, two RecyclerViews and a nested
 * DialerDtmfKeypadBinding for the included keypad. It also declares three bindable view models:
 * connected-call, shared-call and contacts. A subclass implements their abstract setters, and the
 * getters return whatever was stored last, or null before then. The static factories inflate the
 * layout or wrap an existing view, and each overload without a component delegates with
 * DataBindingUtil's default component.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel;
import com.norlerel.digits.digits3x.ui.calling.model.SharedCallViewModel;
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel;

public abstract class ConnectedCallFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TableLayout DialerNumberLayout;

  /**
   * A ConstraintLayout helper that positions other views; it draws nothing itself.
   */
  @NonNull
  public final Barrier barrierPicTop;

  @NonNull
  public final RecyclerView btdevicesRecyclerView;

  @NonNull
  public final TextView callDurationTV;

  @NonNull
  public final TextView callState;

  @NonNull
  public final RecyclerView conferenceParticipants;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View dialerDivider;

  @NonNull
  public final LinearLayout edittextInputContainer;

  /**
   * Declared as a plain TextView, not an EditText.
   */
  @NonNull
  public final TextView etInput;

  @NonNull
  public final TextView groupCallHeader;

  /**
   * Also a positioning helper with no visible content of its own.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final AppCompatImageButton ibBluetooth;

  @NonNull
  public final AppCompatImageButton ibDialpad;

  /**
   * Typed as ImageView, while the other ib-prefixed buttons are AppCompatImageButton, so
   * button-specific calls do not apply here.
   */
  @NonNull
  public final ImageView ibMic;

  @NonNull
  public final AppCompatImageButton ibMore;

  @NonNull
  public final AppCompatImageButton ibSpeaker;

  @NonNull
  public final ImageView ivPic;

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
   * A binding of the included keypad layout, not a View; its views are reached through it, and its
   * root through viewDialer.getRoot().
   */
  @NonNull
  public final DialerDtmfKeypadBinding viewDialer;

  @Bindable
  protected ConnectedCallViewModel mViewmodel;

  /**
   * Same pattern for the shared call model, set through setSharedcallviewmodel.
   */
  @Bindable
  protected SharedCallViewModel mSharedcallviewmodel;

  /**
   * Same pattern for the contacts model, set through setContactsViewModel.
   */
  @Bindable
  protected ContactsViewModel mContactsViewModel;

  /**
   * Stores every reference in parameter order; many adjacent parameters are TextViews or
   * AppCompatImageButtons, so swapped arguments still compile but wire the wrong views.
   */
  protected ConnectedCallFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TableLayout DialerNumberLayout, Barrier barrierPicTop, RecyclerView btdevicesRecyclerView,
      TextView callDurationTV, TextView callState, RecyclerView conferenceParticipants,
      ConstraintLayout constraintLayout, View dialerDivider, LinearLayout edittextInputContainer,
      TextView etInput, TextView groupCallHeader, Guideline guidelineCenter,
      AppCompatImageButton ibBluetooth, AppCompatImageButton ibDialpad, ImageView ibMic,
      AppCompatImageButton ibMore, AppCompatImageButton ibSpeaker, ImageView ivPic,
      TextView tvCallStatusHeader, TextView tvEndCall, TextView tvHold, TextView tvName,
      TextView tvPlaceHolder, TextView tvRemoteLine, TextView tvRemoteType, TextView tvSwap,
      TextView tvUserLine, View view1, DialerDtmfKeypadBinding viewDialer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.DialerNumberLayout = DialerNumberLayout;
    this.barrierPicTop = barrierPicTop;
    this.btdevicesRecyclerView = btdevicesRecyclerView;
    this.callDurationTV = callDurationTV;
    this.callState = callState;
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

  /**
   * Implementations must store the value in mViewmodel and request a rebind for expressions using
   * it to refresh.
   */
  public abstract void setViewmodel(@Nullable ConnectedCallViewModel viewmodel);

  @Nullable
  public ConnectedCallViewModel getViewmodel() {
    // Null until setViewmodel has been called.
    return mViewmodel;
  }

  public abstract void setSharedcallviewmodel(@Nullable SharedCallViewModel sharedcallviewmodel);

  @Nullable
  public SharedCallViewModel getSharedcallviewmodel() {
    // Null until setSharedcallviewmodel has been called.
    return mSharedcallviewmodel;
  }

  public abstract void setContactsViewModel(@Nullable ContactsViewModel contactsViewModel);

  @Nullable
  public ContactsViewModel getContactsViewModel() {
    // Null until setContactsViewModel has been called.
    return mContactsViewModel;
  }

  @NonNull
  public static ConnectedCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ConnectedCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root gives layout parameters and, when attachToRoot is true, also becomes the parent of the
    // inflated fragment view.
    return (ConnectedCallFragmentBinding)ViewDataBinding.<ConnectedCallFragmentBinding>inflateInternal(inflater, R.layout.connected_call_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ConnectedCallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ConnectedCallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return (ConnectedCallFragmentBinding)ViewDataBinding.<ConnectedCallFragmentBinding>inflateInternal(inflater, R.layout.connected_call_fragment, null, false, component);
  }

  public static ConnectedCallFragmentBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ConnectedCallFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the bind helper which binding to create for the given view.
    return (ConnectedCallFragmentBinding)bind(component, view, R.layout.connected_call_fragment);
  }
}
