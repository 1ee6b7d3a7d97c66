/*
 * Binds a NavigationDrawerFragment's drawer views and click handlers from an inflated view
 * hierarchy, and later clears them. The constructor looks up each view by id in source and assigns
 * it to a field of the target fragment. Four views also get a debouncing click listener that
 * passes the clicked view to target.drawerClicks, so that method must tell the clicks apart by the
 * view it receives. unbind must run at most once and undoes both the field assignments and the
 * listeners.
 */
package com.valsaro.digits.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.CircularImageView;
import com.valsaro.digits.ui.customviews.CornerRadiusImageView;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private NavigationDrawerFragment target;

  /**
   * Views holding a click listener are kept only so unbind can hand them back to the same call
   * with a null listener.
   */
  private View view7f0a0281;

  private View view7f0a0374;

  private View view7f0a0375;

  private View view7f0a06f5;

  /**
   * Every lookup is required, so a layout lacking any of these ids fails here rather than leaving
   * a null field.
   */
  public NavigationDrawerFragment_ViewBinding(final NavigationDrawerFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not of the given class; the quoted text names the
    // field in that error message.
    target.navProfileImage = Utils.findRequiredViewAsType(source, R.id.drawer_image_view, "field 'navProfileImage'", CircularImageView.class);
    target.drawerProfileImageTxt = Utils.findRequiredViewAsType(source, R.id.drawer_image_view_txt, "field 'drawerProfileImageTxt'", TextView.class);
    target.drawerProfileImageTxtContainer = Utils.findRequiredViewAsType(source, R.id.drawer_image_view_txt_container, "field 'drawerProfileImageTxtContainer'", LinearLayout.class);
    target.drawerImageTextContainer = Utils.findRequiredViewAsType(source, R.id.drawer_image_text_container, "field 'drawerImageTextContainer'", FrameLayout.class);
    // The raw view is fetched first, then cast, so the same instance can be stored for listener
    // removal and wired to the click handler.
    view = Utils.findRequiredView(source, R.id.drop_down_button, "field 'dropDownButton' and method 'drawerClicks'");
    target.dropDownButton = Utils.castView(view, R.id.drop_down_button, "field 'dropDownButton'", ImageView.class);
    view7f0a0281 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, and doClick
    // is only reached for the accepted one.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.drawerClicks(clickedView);
      }
    });
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTv'", TextView.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.email_text_view, "field 'emailTv'", TextView.class);
    target.records = Utils.findRequiredViewAsType(source, R.id.records, "field 'records'", TextView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'profile'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_text_view, "field 'numberTv'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.drawer_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.drawerRecyclerView = Utils.findRequiredViewAsType(source, R.id.drawer_recycler_view, "field 'drawerRecyclerView'", RecyclerView.class);
    // Both theme image views route to the same drawerClicks handler as the drop-down button.
    view = Utils.findRequiredView(source, R.id.image_view_theme_dark, "field 'imageViewThemeDark' and method 'drawerClicks'");
    target.imageViewThemeDark = Utils.castView(view, R.id.image_view_theme_dark, "field 'imageViewThemeDark'", CornerRadiusImageView.class);
    view7f0a0374 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.drawerClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view_theme_light, "field 'imageViewThemeLight' and method 'drawerClicks'");
    target.imageViewThemeLight = Utils.castView(view, R.id.image_view_theme_light, "field 'imageViewThemeLight'", CornerRadiusImageView.class);
    view7f0a0375 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.drawerClicks(clickedView);
      }
    });
    target.themeContainer = Utils.findRequiredViewAsType(source, R.id.theme_container, "field 'themeContainer'", LinearLayout.class);
    target.drawerDataContainer = Utils.findRequiredViewAsType(source, R.id.drawer_data_container, "field 'drawerDataContainer'", RelativeLayout.class);
    target.mNoNetworkBanner = Utils.findRequiredViewAsType(source, R.id.no_network_banner, "field 'mNoNetworkBanner'", TextView.class);
    // This view is bound only for its click and is not assigned to any field of the target.
    view = Utils.findRequiredView(source, R.id.theme_change, "method 'drawerClicks'");
    view7f0a06f5 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.drawerClicks(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and this.target cleared before the fields, so the instance
    // counts as unbound from this point on.
    NavigationDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it holding onto the destroyed view hierarchy.
    target.navProfileImage = null;
    target.drawerProfileImageTxt = null;
    target.drawerProfileImageTxtContainer = null;
    target.drawerImageTextContainer = null;
    target.dropDownButton = null;
    target.nameTv = null;
    target.emailTv = null;
    target.records = null;
    target.profile = null;
    target.numberTv = null;
    target.headerLayout = null;
    target.swipeRefreshLayout = null;
    target.drawerRecyclerView = null;
    target.imageViewThemeDark = null;
    target.imageViewThemeLight = null;
    target.themeContainer = null;
    target.drawerDataContainer = null;
    target.mNoNetworkBanner = null;

    // Each listener is replaced with null before the stored view is dropped, so the anonymous
    // listeners no longer reference the target.
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0281, null);
    view7f0a0281 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0374, null);
    view7f0a0374 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0375, null);
    view7f0a0375 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a06f5, null);
    view7f0a06f5 = null;
  }
}
