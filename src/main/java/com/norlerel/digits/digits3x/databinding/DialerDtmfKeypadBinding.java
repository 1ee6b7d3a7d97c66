/*
 * Binding type for the dialer_dtmf_keypad layout. It exposes twelve key views typed as
 * LinearLayout (digits 0 to 9, star and hash), the dialerKeyContainer table, a bottom TableRow and
 * two ImageButtons. It also exposes a ConnectedCallViewModel variable, which a subclass sets
 * through setViewModel. All inflate and bind overloads resolve to R.layout.dialer_dtmf_keypad. The
 * overloads without a component argument use DataBindingUtil.getDefaultComponent().
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel;

public abstract class DialerDtmfKeypadBinding extends ViewDataBinding {
  /**
   * Each key is a LinearLayout rather than a Button. Callers therefore get only View and
   * LinearLayout methods on it.
   */
  @NonNull
  public final LinearLayout button0;

  @NonNull
  public final LinearLayout button1;

  @NonNull
  public final LinearLayout button2;

  @NonNull
  public final LinearLayout button3;

  @NonNull
  public final LinearLayout button4;

  @NonNull
  public final LinearLayout button5;

  @NonNull
  public final LinearLayout button6;

  @NonNull
  public final LinearLayout button7;

  @NonNull
  public final LinearLayout button8;

  @NonNull
  public final LinearLayout button9;

  @NonNull
  public final LinearLayout buttonHash;

  @NonNull
  public final LinearLayout buttonStar;

  /**
   * The table view of the keypad, exposed separately from the individual key views.
   */
  @NonNull
  public final TableLayout dialerKeyContainer;

  @NonNull
  public final ImageButton ibCallAudio;

  @NonNull
  public final ImageButton ibVoiceMail;

  /**
   * Row that holds the view fields ibCallAudio and ibVoiceMail.
   */
  @NonNull
  public final TableRow viewBottomBar;

  /**
   * Holds whatever the subclass's setViewModel last stored. It stays null until a model is set.
   */
  @Bindable
  protected ConnectedCallViewModel mViewModel;

  /**
   * The subclass must pass its mapped views in exactly this parameter order. Since all twelve keys
   * share the LinearLayout type, a swapped argument still compiles but wires the wrong key to the
   * field.
   */
  protected DialerDtmfKeypadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout button0, LinearLayout button1, LinearLayout button2, LinearLayout button3,
      LinearLayout button4, LinearLayout button5, LinearLayout button6, LinearLayout button7,
      LinearLayout button8, LinearLayout button9, LinearLayout buttonHash, LinearLayout buttonStar,
      TableLayout dialerKeyContainer, ImageButton ibCallAudio, ImageButton ibVoiceMail,
      TableRow viewBottomBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonHash = buttonHash;
    this.buttonStar = buttonStar;
    this.dialerKeyContainer = dialerKeyContainer;
    this.ibCallAudio = ibCallAudio;
    this.ibVoiceMail = ibVoiceMail;
    this.viewBottomBar = viewBottomBar;
  }

  /**
   * A subclass implements this to store the model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable ConnectedCallViewModel viewModel);

  @Nullable
  public ConnectedCallViewModel getViewModel() {
    // Returns null when no view model has been set.
    return mViewModel;
  }

  @NonNull
  public static DialerDtmfKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialerDtmfKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the parent and the attach choice straight to the inflater.
    return ViewDataBinding.<DialerDtmfKeypadBinding>inflateInternal(inflater, R.layout.dialer_dtmf_keypad, root, attachToRoot, component);
  }

  @NonNull
  public static DialerDtmfKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialerDtmfKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller has to add the root view
    // itself.
    return ViewDataBinding.<DialerDtmfKeypadBinding>inflateInternal(inflater, R.layout.dialer_dtmf_keypad, null, false, component);
  }

  public static DialerDtmfKeypadBinding bind(@NonNull View view) {
    // Delegates with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialerDtmfKeypadBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of a dialer_dtmf_keypad layout; the result is cast to this type.
    return (DialerDtmfKeypadBinding)bind(component, view, R.layout.dialer_dtmf_keypad);
  }
}
