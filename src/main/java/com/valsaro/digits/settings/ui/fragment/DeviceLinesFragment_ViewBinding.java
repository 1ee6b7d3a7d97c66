/*
 * Looks up the views of a device line settings layout by resource id, casts each one to its widget
 * type and stores it in a field of the given DeviceLinesFragment. Eight of those views also get a
 * click listener that passes the click to the fragment's single onClick(View), so that method must
 * tell the clicks apart by the view it receives. The constructor does all of the binding, and
 * unbind() later reverses it. Between those two calls, the eight clickable views are held here so
 * that their listeners can be detached after the fragment's own fields have been set to null.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

/**
 * ButterKnife Unbinder for one fragment instance: construct it once when the layout is ready, then
 * call unbind() exactly once.
 */
public class DeviceLinesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() also uses it as a flag to detect a second
   * call.
   */
  private DeviceLinesFragment target;

  /**
   * The eight fields below hold only the views that got a click listener, so unbind() can reach
   * them after the fragment's fields are null.
   */
  private View tvLineNameViewRef;
  private View greetingMoreViewRef;
  private View llAdvLineSettingsViewRef;
  private View selectRingtoneViewHolderViewRef;
  private View notificationsViewHolderViewRef;
  private View view911ViewRef;
  private View voicemailMoreImageViewRef;
  private View emailMoreImageViewRef;

  /**
   * Every lookup except the colors spinner is required, so a missing id or a view of the wrong
   * class makes ButterKnife throw here, naming the field in its message.
   */
  public DeviceLinesFragment_ViewBinding(final DeviceLinesFragment target, View source) {
    this.target = target;

    View view;
    // One view serves as both a field and a click target, so it is looked up once and then cast,
    // rather than found twice.
    view = Utils.findRequiredView(source, R.id.tv_line_name, "field 'tv_line_name' and method 'onClick'");
    target.tv_line_name = Utils.castView(view, R.id.tv_line_name, "field 'tv_line_name'", TextView.class);
    tvLineNameViewRef = view;
    // The listener goes through the instrumentation callback instead of being set on the view
    // directly. DebouncingOnClickListener drops a second click that arrives before the first one
    // has been handled, then calls doClick.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are found and cast in one call.
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvLine'", TextView.class);
    target.mSwitchCompatLineSwitch = Utils.findRequiredViewAsType(source, R.id.line_switch, "field 'mSwitchCompatLineSwitch'", SwitchCompat.class);
    target.mLineSwitch = Utils.findRequiredViewAsType(source, R.id.enable_line_switch, "field 'mLineSwitch'", SwitchCompat.class);
    target.mActivationProgressBar = Utils.findRequiredViewAsType(source, R.id.line_setting_activation_progress, "field 'mActivationProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.greeting_more, "field 'tvGreetings' and method 'onClick'");
    target.tvGreetings = Utils.castView(view, R.id.greeting_more, "field 'tvGreetings'", TextView.class);
    greetingMoreViewRef = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.viewAdvSettings = Utils.findRequiredViewAsType(source, R.id.viewAdvSettings, "field 'viewAdvSettings'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_adv_line_settings, "field 'llManageLine' and method 'onClick'");
    target.llManageLine = Utils.castView(view, R.id.ll_adv_line_settings, "field 'llManageLine'", TextView.class);
    llAdvLineSettingsViewRef = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectRingtoneViewHolder, "field 'selectRingtoneView' and method 'onClick'");
    target.selectRingtoneView = Utils.castView(view, R.id.selectRingtoneViewHolder, "field 'selectRingtoneView'", TextView.class);
    selectRingtoneViewHolderViewRef = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notificationsViewHolder, "field 'notificationsView' and method 'onClick'");
    target.notificationsView = Utils.castView(view, R.id.notificationsViewHolder, "field 'notificationsView'", TextView.class);
    notificationsViewHolderViewRef = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the only optional lookup, so mIconColorsSpinner is null when the layout has no
    // R.id.colors view; code that uses it has to check for that.
    target.mIconColorsSpinner = Utils.findOptionalViewAsType(source, R.id.colors, "field 'mIconColorsSpinner'", Spinner.class);
    target.e911_address_error = Utils.findRequiredViewAsType(source, R.id.e911_address_error, "field 'e911_address_error'", ImageView.class);
    // The E911 view is bound as a LinearLayout, not a TextView, but it sends its clicks to the
    // same onClick as the others.
    view = Utils.findRequiredView(source, R.id.view911, "field 'mLLView911' and method 'onClick'");
    target.mLLView911 = Utils.castView(view, R.id.view911, "field 'mLLView911'", LinearLayout.class);
    view911ViewRef = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mE911_address = Utils.findRequiredViewAsType(source, R.id.e911_address, "field 'mE911_address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.voicemail_more_imageview, "field 'mIVVoicemailPIN' and method 'onClick'");
    target.mIVVoicemailPIN = Utils.castView(view, R.id.voicemail_more_imageview, "field 'mIVVoicemailPIN'", TextView.class);
    voicemailMoreImageViewRef = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_more_imageview, "field 'mIVVoicemailEmail' and method 'onClick'");
    target.mIVVoicemailEmail = Utils.castView(view, R.id.email_more_imageview, "field 'mIVVoicemailEmail'", TextView.class);
    emailMoreImageViewRef = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This bar and mActivationProgressBar come from different ids
    // (enable_line_setting_activation_progress versus line_setting_activation_progress), so each
    // points to its own widget.
    target.mProgressBarSpinner = Utils.findRequiredViewAsType(source, R.id.enable_line_setting_activation_progress, "field 'mProgressBarSpinner'", ProgressBar.class);
    target.mDndSwitch = Utils.findRequiredViewAsType(source, R.id.dnd_switch, "field 'mDndSwitch'", SwitchCompat.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.dnd_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  /**
   * Throws IllegalStateException on a second call, because this.target is already null by then.
   */
  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable for the clearing below after this.target is set
    // to null.
    DeviceLinesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder's own reference is cleared before the views, so a second call fails right away
    // even if the steps below are interrupted.
    this.target = null;

    // All nineteen view fields on the fragment are set to null, including the optional spinner, so
    // the fragment holds no views after teardown.
    target.tv_line_name = null;
    target.tvLine = null;
    target.mSwitchCompatLineSwitch = null;
    target.mLineSwitch = null;
    target.mActivationProgressBar = null;
    target.tvGreetings = null;
    target.viewAdvSettings = null;
    target.llManageLine = null;
    target.selectRingtoneView = null;
    target.notificationsView = null;
    target.mIconColorsSpinner = null;
    target.e911_address_error = null;
    target.mLLView911 = null;
    target.mE911_address = null;
    target.mIVVoicemailPIN = null;
    target.mIVVoicemailEmail = null;
    target.mProgressBarSpinner = null;
    target.mDndSwitch = null;
    target.mProgressBar = null;

    // Each of the eight stored views gets null as its listener through the same callback that
    // registered it, and then the binder drops its reference; the remaining views had no listener,
    // so no entry is kept for them.
    InstrumentationCallbacks.setOnClickListenerCalled(tvLineNameViewRef, null);
    tvLineNameViewRef = null;
    InstrumentationCallbacks.setOnClickListenerCalled(greetingMoreViewRef, null);
    greetingMoreViewRef = null;
    InstrumentationCallbacks.setOnClickListenerCalled(llAdvLineSettingsViewRef, null);
    llAdvLineSettingsViewRef = null;
    InstrumentationCallbacks.setOnClickListenerCalled(selectRingtoneViewHolderViewRef, null);
    selectRingtoneViewHolderViewRef = null;
    InstrumentationCallbacks.setOnClickListenerCalled(notificationsViewHolderViewRef, null);
    notificationsViewHolderViewRef = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view911ViewRef, null);
    view911ViewRef = null;
    InstrumentationCallbacks.setOnClickListenerCalled(voicemailMoreImageViewRef, null);
    voicemailMoreImageViewRef = null;
    InstrumentationCallbacks.setOnClickListenerCalled(emailMoreImageViewRef, null);
    emailMoreImageViewRef = null;
  }
}
