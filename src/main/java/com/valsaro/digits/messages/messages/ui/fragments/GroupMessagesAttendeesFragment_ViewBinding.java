/*
 * Looks up the attendees screen's views inside a given root view, stores them in fields of a
 * GroupMessagesAttendeesFragment, and attaches click handling to nine of them, each of which calls
 * the fragment's single onClick. The constructor does all binding at once, so the fragment's view
 * fields can be used as soon as it returns. unbind reverses this by clearing those fields and
 * detaching the nine listeners. The nine View fields of this class keep the clickable views only
 * so that unbind can still reach them after the fragment's own fields are cleared. unbind may be
 * called only once per binding.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class GroupMessagesAttendeesFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, and that is how a second unbind call
   * is detected.
   */
  private GroupMessagesAttendeesFragment target;

  /**
   * Clickable view kept only so unbind can remove its click listener; the same holds for the other
   * eight View fields below.
   */
  private View view7f0a0075;

  private View view7f0a04e8;

  private View view7f0a01f7;

  private View view7f0a0317;

  private View view7f0a0290;

  private View view7f0a01a2;

  private View view7f0a07b6;

  private View view7f0a0291;

  private View view7f0a03ed;

  /**
   * Every lookup is required. If an id is absent from source, or the view has another class, Utils
   * throws and names the field from the quoted description, so the layout must contain each of
   * these ids with a matching widget class.
   */
  public GroupMessagesAttendeesFragment_ViewBinding(final GroupMessagesAttendeesFragment target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.attendees_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", LinearLayout.class);
    // For clickable views the untyped view is found first, so the same object can be cast into the
    // fragment field and also kept in view7f0a0075 for unbind.
    view = Utils.findRequiredView(source, R.id.add_button, "field 'mAddButton' and method 'onClick'");
    target.mAddButton = Utils.castView(view, R.id.add_button, "field 'mAddButton'", ImageButton.class);
    view7f0a0075 = view;
    // A DebouncingOnClickListener ignores a click that arrives right after another one. It passes
    // the clicked view on, so onClick can tell the nine sources apart by id.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls through the constructor's final parameter, which this anonymous class captures,
        // not through this.target, which unbind sets to null.
        target.onClick(clickedView);
      }
    });
    target.mAddMemberHint = Utils.findRequiredViewAsType(source, R.id.add_member_hint, "field 'mAddMemberHint'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageButton.class);
    target.back_button = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'back_button'", ImageButton.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    // name is a TextView that shows text and also takes clicks, which go to the same onClick as
    // the buttons.
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onClick'");
    target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
    view7f0a04e8 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.layout_ogc = Utils.findRequiredViewAsType(source, R.id.layout_ogc, "field 'layout_ogc'", LinearLayout.class);
    target.mSingleChatAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_1, "field 'mSingleChatAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container_profile_pic, "field 'mContainerProfilePic' and method 'onClick'");
    target.mContainerProfilePic = Utils.castView(view, R.id.container_profile_pic, "field 'mContainerProfilePic'", ConstraintLayout.class);
    view7f0a01f7 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_icon, "field 'group_icon' and method 'onClick'");
    target.group_icon = Utils.castView(view, R.id.group_icon, "field 'group_icon'", ImageView.class);
    view7f0a0317 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTopLeftAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_tl, "field 'mTopLeftAvatar'", ImageView.class);
    target.mTopRightAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_tr, "field 'mTopRightAvatar'", ImageView.class);
    target.mBottomLeftAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_bl, "field 'mBottomLeftAvatar'", ImageView.class);
    target.mBottomRightAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_br, "field 'mBottomRightAvatar'", ImageView.class);
    target.mGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.group_membercount, "field 'mGroupMemberCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_icon, "field 'edit_icon' and method 'onClick'");
    target.edit_icon = Utils.castView(view, R.id.edit_icon, "field 'edit_icon'", ImageView.class);
    view7f0a0290 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_icon, "field 'close_icon' and method 'onClick'");
    target.close_icon = Utils.castView(view, R.id.close_icon, "field 'close_icon'", ImageView.class);
    view7f0a01a2 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_icon, "field 'update_icon' and method 'onClick'");
    target.update_icon = Utils.castView(view, R.id.update_icon, "field 'update_icon'", ImageView.class);
    view7f0a07b6 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // edit_name is bound as an EditText yet also gets a click listener, so taps on the field reach
    // onClick too.
    view = Utils.findRequiredView(source, R.id.edit_name, "field 'edit_name' and method 'onClick'");
    target.edit_name = Utils.castView(view, R.id.edit_name, "field 'edit_name'", EditText.class);
    view7f0a0291 = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.leave_group, "field 'leave_group' and method 'onClick'");
    target.leave_group = Utils.castView(view, R.id.leave_group, "field 'leave_group'", TextView.class);
    view7f0a03ed = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears target before anything else, so a repeat call fails with IllegalStateException instead
   * of running twice.
   */
  @Override
  public void unbind() {
    GroupMessagesAttendeesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the fragment no longer refers to this view hierarchy through them.
    target.recyclerView = null;
    target.parentLayout = null;
    target.mAddButton = null;
    target.mAddMemberHint = null;
    target.closeButton = null;
    target.back_button = null;
    target.toolbar_title = null;
    target.name = null;
    target.layout_ogc = null;
    target.mSingleChatAvatar = null;
    target.mContainerProfilePic = null;
    target.group_icon = null;
    target.mTopLeftAvatar = null;
    target.mTopRightAvatar = null;
    target.mBottomLeftAvatar = null;
    target.mBottomRightAvatar = null;
    target.mGroupMemberCount = null;
    target.edit_icon = null;
    target.close_icon = null;
    target.update_icon = null;
    target.edit_name = null;
    target.leave_group = null;

    // Passing null through the same call the constructor used removes the click listener, which
    // holds the fragment through its captured target; the stored view is then dropped.
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0075, null);
    view7f0a0075 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a04e8, null);
    view7f0a04e8 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a01f7, null);
    view7f0a01f7 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0317, null);
    view7f0a0317 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0290, null);
    view7f0a0290 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a01a2, null);
    view7f0a01a2 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a07b6, null);
    view7f0a07b6 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a0291, null);
    view7f0a0291 = null;
    InstrumentationCallbacks.setOnClickListenerCalled(view7f0a03ed, null);
    view7f0a03ed = null;
  }
}
