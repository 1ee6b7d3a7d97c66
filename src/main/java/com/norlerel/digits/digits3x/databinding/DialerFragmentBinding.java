/*
 * Declares typed references to the views of the dialer_fragment layout, including the
 * DialerKeypadBinding of the included keypad, and the DialerViewModel that a subclass stores
 * through setViewModel. Static inflate and bind methods create instances or attach to existing
 * views through ViewDataBinding, and the shorter overloads pass DataBindingUtil's default
 * component.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad;
import com.norlerel.digits.digits3x.ui.dialer.DialerViewModel;

public abstract class DialerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TableLayout DialerNumberLayout;

  @NonNull
  public final RecyclerView contactRecyclerView;

  @NonNull
  public final FrameLayout containerContacts;

  @NonNull
  public final TextView containerTxt;

  @NonNull
  public final ConstraintLayout dialer;

  @NonNull
  public final View dialerDivider;

  /**
   * A child binding rather than a View: the included keypad layout, with its own view model and
   * rebinding cycle.
   */
  @NonNull
  public final DialerKeypadBinding dialerKeyPad;

  @NonNull
  public final LinearLayout edittextInputContainer;

  @NonNull
  public final KeypadlessKeypad etInput;

  @NonNull
  public final ImageButton ibDelete;

  @NonNull
  public final LinearLayout layoutLinear;

  @NonNull
  public final TextView tvAddContact;

  /**
   * Written only by the subclass's setViewModel, so getViewModel returns null until that has run.
   */
  @Bindable
  protected DialerViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observed fields the subclass tracks.
   * DialerFragmentBindingImpl passes 1, for the keypad binding.
   */
  protected DialerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TableLayout DialerNumberLayout, RecyclerView contactRecyclerView,
      FrameLayout containerContacts, TextView containerTxt, ConstraintLayout dialer,
      View dialerDivider, DialerKeypadBinding dialerKeyPad, LinearLayout edittextInputContainer,
      KeypadlessKeypad etInput, ImageButton ibDelete, LinearLayout layoutLinear,
      TextView tvAddContact) {
    super(_bindingComponent, _root, _localFieldCount);
    this.DialerNumberLayout = DialerNumberLayout;
    this.contactRecyclerView = contactRecyclerView;
    this.containerContacts = containerContacts;
    this.containerTxt = containerTxt;
    this.dialer = dialer;
    this.dialerDivider = dialerDivider;
    this.dialerKeyPad = dialerKeyPad;
    this.edittextInputContainer = edittextInputContainer;
    this.etInput = etInput;
    this.ibDelete = ibDelete;
    this.layoutLinear = layoutLinear;
    this.tvAddContact = tvAddContact;
  }

  public abstract void setViewModel(@Nullable DialerViewModel viewModel);

  @Nullable
  public DialerViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates dialer_fragment under root. attachToRoot decides whether the new view is added to
   * root or only uses it for layout parameters.
   */
  @NonNull
  public static DialerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialerFragmentBinding>inflateInternal(inflater, R.layout.dialer_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DialerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root element's layout parameters are not
    // applied.
    return ViewDataBinding.<DialerFragmentBinding>inflateInternal(inflater, R.layout.dialer_fragment, null, false, component);
  }

  /**
   * Wraps a view that already exists. The cast in the deprecated overload assumes the view was
   * inflated from dialer_fragment.
   */
  public static DialerFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialerFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialerFragmentBinding)bind(component, view, R.layout.dialer_fragment);
  }
}
