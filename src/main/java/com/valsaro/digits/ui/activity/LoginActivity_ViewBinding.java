/*
 * Looks up each LoginActivity view field by id inside a source root and assigns it. Clicks on the
 * login page's back button are routed to LoginActivity.onClick. Construction must come after the
 * activity's layout is set, because every lookup is required and fails when its id is absent.
 * unbind reverses this by nulling every field and detaching the click listener, and it can run
 * only once.
 */
package com.valsaro.digits.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.HorizontalProgressBar;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Holds the back-button view so unbind can remove its listener later.
   */
  private View view2131361811;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Defaults the search root to the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mLinearLayoutContainer = Utils.findRequiredViewAsType(source, R.id.linear_container, "field 'mLinearLayoutContainer'", LinearLayout.class);
    // The progress view is kept as a plain View, so no type check is made for it.
    target.mProgressView = Utils.findRequiredView(source, R.id.login_progress, "field 'mProgressView'");
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
    target.mLogoutButton = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'mLogoutButton'", Button.class);
    target.textViewLayout = Utils.findRequiredViewAsType(source, R.id.textLayout, "field 'textViewLayout'", LinearLayout.class);
    target.mTextView_DashBoard = Utils.findRequiredViewAsType(source, R.id.click_to_go_dashboard, "field 'mTextView_DashBoard'", Button.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.status_update, "field 'mStatusText'", TextView.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", HorizontalProgressBar.class);
    target.mNavigateButton = Utils.findRequiredViewAsType(source, R.id.navigate_button, "field 'mNavigateButton'", Button.class);
    target.mDigitsLayout = Utils.findRequiredViewAsType(source, R.id.digits_layout, "field 'mDigitsLayout'", ConstraintLayout.class);
    target.mLoginWebPageBackButtonContainer = Utils.findRequiredViewAsType(source, R.id.login_webpage_back_button_container, "field 'mLoginWebPageBackButtonContainer'", LinearLayout.class);
    // The description names the bound method, so a missing view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.web_view_back_button_loginpage, "method 'onClick'");
    view2131361811 = view;
    // DebouncingOnClickListener guards against rapid repeated taps. It is registered through
    // InstrumentationCallbacks, the same path unbind uses to clear it.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayoutContainer = null;
    target.mProgressView = null;
    target.mWebView = null;
    target.mTextView = null;
    target.mLogoutButton = null;
    target.textViewLayout = null;
    target.mTextView_DashBoard = null;
    target.mStatusText = null;
    target.mProgressWheel = null;
    target.mNavigateButton = null;
    target.mDigitsLayout = null;
    target.mLoginWebPageBackButtonContainer = null;

    // Passing null removes the listener, so the view no longer reaches the activity through
    // target.onClick.
    InstrumentationCallbacks.setOnClickListenerCalled(view2131361811, null);
    view2131361811 = null;
  }
}
