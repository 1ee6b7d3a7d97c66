/*
 * Binds the contacts-list screen layout to DigitsContactsListFragments fields and clears them
 * again. The constructor resolves thirty-one views from the given root and stores each in a target
 * field. unbind nulls every one of them after dropping its own target reference. No listeners are
 * attached here, so this class keeps no views or listeners of its own.
 */
package com.valsaro.digits.contacts.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.util.IndexFastScrollRecyclerView;

public class DigitsContactsListFragments_ViewBinding implements Unbinder {
  private DigitsContactsListFragments target;

  /**
   * Every lookup is required: a missing id, or a view not of the named class, makes the library
   * throw with the quoted description naming the field. The layout inflated into source must
   * therefore contain all of these ids.
   */
  public DigitsContactsListFragments_ViewBinding(DigitsContactsListFragments target, View source) {
    this.target = target;

    target.mContactsSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.contacts_swipeRefreshLayout, "field 'mContactsSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mContactTab = Utils.findRequiredViewAsType(source, R.id.top_contact_tab, "field 'mContactTab'", LinearLayout.class);
    // Highlight views are bound as plain View without a cast, so any view class at these ids is
    // accepted. The same holds for maskView, the tab divider and the tablet spacer.
    target.mContactTabHighlight = Utils.findRequiredView(source, R.id.contact_tab_highlight, "field 'mContactTabHighlight'");
    target.mFavoriteTab = Utils.findRequiredViewAsType(source, R.id.top_fav_tab, "field 'mFavoriteTab'", LinearLayout.class);
    target.mFavoriteTabHighlight = Utils.findRequiredView(source, R.id.fav_tab_highlight, "field 'mFavoriteTabHighlight'");
    target.mCloudTab = Utils.findRequiredViewAsType(source, R.id.top_cloud_tab, "field 'mCloudTab'", LinearLayout.class);
    target.mCloudTabHighlight = Utils.findRequiredView(source, R.id.cloud_tab_highlight, "field 'mCloudTabHighlight'");
    // The inflated view at fab_contact must be a Material FloatingActionButton or a subclass, or
    // the type check throws.
    target.fab_contact = Utils.findRequiredViewAsType(source, R.id.fab_contact, "field 'fab_contact'", FloatingActionButton.class);
    target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
    target.contactsParentLayout = Utils.findRequiredViewAsType(source, R.id.contacts_parent_layout, "field 'contactsParentLayout'", LinearLayout.class);
    // Three separate IndexFastScrollRecyclerView instances are bound, each at its own id, and each
    // is nulled on its own in unbind.
    target.mContactsRecyclerView = Utils.findRequiredViewAsType(source, R.id.contactsRecyclerView, "field 'mContactsRecyclerView'", IndexFastScrollRecyclerView.class);
    target.mContactsFavRecyclerView = Utils.findRequiredViewAsType(source, R.id.contactsFavRecyclerView, "field 'mContactsFavRecyclerView'", IndexFastScrollRecyclerView.class);
    target.mContactsCloudRecyclerView = Utils.findRequiredViewAsType(source, R.id.contactsCloudRecyclerView, "field 'mContactsCloudRecyclerView'", IndexFastScrollRecyclerView.class);
    target.mContactSerchImageView = Utils.findRequiredViewAsType(source, R.id.contact_search, "field 'mContactSerchImageView'", ImageView.class);
    target.mMoreOptionImageView = Utils.findRequiredViewAsType(source, R.id.more_options, "field 'mMoreOptionImageView'", ImageView.class);
    target.editTextContactSerach = Utils.findRequiredViewAsType(source, R.id.edittext_search_contact, "field 'editTextContactSerach'", EditText.class);
    target.searchClearView = Utils.findRequiredViewAsType(source, R.id.imageview_clear_search, "field 'searchClearView'", ImageView.class);
    target.ibCall = Utils.findRequiredViewAsType(source, R.id.ibCall, "field 'ibCall'", ImageButton.class);
    target.mContactsTabContainer = Utils.findRequiredViewAsType(source, R.id.contacts_tab_container, "field 'mContactsTabContainer'", LinearLayout.class);
    target.contacts_tab_layout_divider = Utils.findRequiredView(source, R.id.contacts_tab_layout_divider, "field 'contacts_tab_layout_divider'");
    target.contacts_tablet_spacer = Utils.findRequiredView(source, R.id.contacts_tablet_spacer, "field 'contacts_tablet_spacer'");
    target.layout_selectall = Utils.findRequiredViewAsType(source, R.id.layout_selectall, "field 'layout_selectall'", LinearLayout.class);
    // tv_selectall is bound to the lv_select id and typed as LinearLayout, not TextView, so code
    // using it gets a layout.
    target.tv_selectall = Utils.findRequiredViewAsType(source, R.id.lv_select, "field 'tv_selectall'", LinearLayout.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    target.tv_mark_cancel = Utils.findRequiredViewAsType(source, R.id.tv_mark_cancel, "field 'tv_mark_cancel'", TextView.class);
    target.select_img = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'select_img'", ImageView.class);
    target.tabToolBar = Utils.findRequiredViewAsType(source, R.id.internal_toolbar, "field 'tabToolBar'", CustomToolbar.class);
    // Typed as ScrollView; a layout that puts a different view class at this id fails the type
    // check here.
    target.lv_no_permission = Utils.findRequiredViewAsType(source, R.id.lv_no_permission, "field 'lv_no_permission'", ScrollView.class);
    target.tv_settings = Utils.findRequiredViewAsType(source, R.id.tv_permission_settings, "field 'tv_settings'", TextView.class);
    target.imageview_mic = Utils.findRequiredViewAsType(source, R.id.imageview_mic, "field 'imageview_mic'", ImageView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    DigitsContactsListFragments target = this.target;
    // A second unbind throws here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first, and the local copy is then used to null each
    // field.
    this.target = null;

    // Nulls exactly the fields assigned in the constructor, in the same order, so a field added to
    // one list needs the matching line in the other.
    target.mContactsSwipeRefreshLayout = null;
    target.mContactTab = null;
    target.mContactTabHighlight = null;
    target.mFavoriteTab = null;
    target.mFavoriteTabHighlight = null;
    target.mCloudTab = null;
    target.mCloudTabHighlight = null;
    target.fab_contact = null;
    target.maskView = null;
    target.contactsParentLayout = null;
    target.mContactsRecyclerView = null;
    target.mContactsFavRecyclerView = null;
    target.mContactsCloudRecyclerView = null;
    target.mContactSerchImageView = null;
    target.mMoreOptionImageView = null;
    target.editTextContactSerach = null;
    target.searchClearView = null;
    target.ibCall = null;
    target.mContactsTabContainer = null;
    target.contacts_tab_layout_divider = null;
    target.contacts_tablet_spacer = null;
    target.layout_selectall = null;
    target.tv_selectall = null;
    target.tv_delete = null;
    target.tv_mark_cancel = null;
    target.select_img = null;
    target.tabToolBar = null;
    target.lv_no_permission = null;
    target.tv_settings = null;
    target.imageview_mic = null;
    target.mTvEmpty = null;
  }
}
