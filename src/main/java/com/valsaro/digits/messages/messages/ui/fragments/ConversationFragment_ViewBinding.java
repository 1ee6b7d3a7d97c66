/*
 * Connects a ConversationFragment to the views of its inflated layout and later disconnects them.
 * The constructor looks up each view by resource id under the given source view and stores it in a
 * field of the fragment. For the tappable views it also attaches a debouncing click listener that
 * forwards every tap to the fragment's single onClick(View) method. The binding keeps its own
 * reference to every view that got a listener, so unbind can still detach those listeners after it
 * has nulled the fragment's fields. The constructor must run against a view that already contains
 * the layout, and unbind may run only once per binding.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.appbar.AppBarLayout;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.customviews.ConnectionEditText;
import com.valsaro.digits.ui.customviews.PreviewContainerView;

/**
 * Implements Butter Knife's Unbinder, so the owner of this object calls unbind to release both the
 * fragment's view fields and the click listeners registered here.
 */
public class ConversationFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set in the constructor and set to null at the
   * start of unbind, and that null is what marks the binding as already released.
   */
  private ConversationFragment target;

  /**
   * Each View field below holds one view that received a click listener, one field per listener.
   * These fields are the only handles unbind uses to detach the listeners, so a new clickable view
   * needs a field here, a registration in the constructor and a matching pair of lines in unbind.
   */
  private View toolbarView;

  private View markAllView;

  private View imgInfoView;

  private View imgFwdView;

  private View imgCopyView;

  private View btSendMsgView;

  private View ibAttachmentView;

  private View btnSendEmojiView;

  private View imgUploadAttachmentView;

  private View audioCallBtnView;

  private View bSelectLocationView;

  private View bSelectAudioRecordView;

  private View btnAudioRecordView;

  /**
   * From this field down, the views get a listener but no field in the fragment, so the binding's
   * field is the only stored reference to each of them.
   */
  private View btnCancelUploadView;

  private View attendeesButtonView;

  private View callButtonView;

  private View bAttachSnapshotView;

  private View bSelectVideoView;

  private View bSelectPictureView;

  private View bSelectFileView;

  private View bRecordVideoView;

  private View bSelectContactsView;

  private View searchIconView;

  private View imgCancelView;

  private View txtDeleteView;

  /**
   * Every lookup under source is required. A layout that lacks any of these ids, or has one on the
   * wrong view class, makes the constructor throw IllegalStateException with the quoted
   * description in the message. The steps run in order, so a failure partway leaves the fragment
   * fields and listeners set before it in place, and no binding object is returned on which unbind
   * could be called.
   */
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener, so each block must copy it
    // into its own View field before the next lookup overwrites it.
    View view;
    // findRequiredView is used here instead of findRequiredViewAsType because the untyped view is
    // also needed for the listener. castView then checks the view against Toolbar and throws
    // IllegalStateException on a mismatch.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onClick'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    toolbarView = view;
    // The anonymous listener captures both target and this binding, so the view keeps them
    // reachable until unbind replaces the listener with null. Butter Knife's
    // DebouncingOnClickListener calls doClick only when the tap is not swallowed as a rapid repeat
    // of an earlier click.
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls this same target.onClick, so the fragment can
        // tell taps apart only through p0, for example by its id.
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast for views that get no listener. The
    // quoted string is used only to build the error message.
    target.mContainerProfilePic = Utils.findRequiredViewAsType(source, R.id.container_profile_pic, "field 'mContainerProfilePic'", ConstraintLayout.class);
    target.toolbarText = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.isTypingTextView = Utils.findRequiredViewAsType(source, R.id.isTyping_textView, "field 'isTypingTextView'", TextView.class);
    // All five avatar images are unconditional required lookups. The layout must therefore contain
    // each of these ids whatever kind of conversation is shown.
    target.mSingleChatAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_1, "field 'mSingleChatAvatar'", ImageView.class);
    target.mTopLeftAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_tl, "field 'mTopLeftAvatar'", ImageView.class);
    target.mTopRightAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_tr, "field 'mTopRightAvatar'", ImageView.class);
    target.mBottomLeftAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_bl, "field 'mBottomLeftAvatar'", ImageView.class);
    target.mBottomRightAvatar = Utils.findRequiredViewAsType(source, R.id.avatar_image_br, "field 'mBottomRightAvatar'", ImageView.class);
    target.mGroupMemberCount = Utils.findRequiredViewAsType(source, R.id.group_membercount, "field 'mGroupMemberCount'", TextView.class);
    target.toolbarItemsParent = Utils.findRequiredViewAsType(source, R.id.toolbar_items_parent, "field 'toolbarItemsParent'", LinearLayout.class);
    target.layout_select = Utils.findRequiredViewAsType(source, R.id.layout_select, "field 'layout_select'", LinearLayout.class);
    // The description names both the field and the method because this view is stored on the
    // fragment and also wired to onClick. A failure message mentions both.
    view = Utils.findRequiredView(source, R.id.mark_all, "field 'mark_all' and method 'onClick'");
    target.mark_all = Utils.castView(view, R.id.mark_all, "field 'mark_all'", LinearLayout.class);
    markAllView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.img_all = Utils.findRequiredViewAsType(source, R.id.img_all, "field 'img_all'", ImageView.class);
    target.txt_count = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txt_count'", TextView.class);
    // img_info, img_fwd and img_copy each get a separate listener instance, although all three
    // forward to the same onClick, so each one also needs its own binding field for unbind.
    view = Utils.findRequiredView(source, R.id.img_info, "field 'img_info' and method 'onClick'");
    target.img_info = Utils.castView(view, R.id.img_info, "field 'img_info'", ImageView.class);
    imgInfoView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_fwd, "field 'img_fwd' and method 'onClick'");
    target.img_fwd = Utils.castView(view, R.id.img_fwd, "field 'img_fwd'", ImageView.class);
    imgFwdView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_copy, "field 'img_copy' and method 'onClick'");
    target.img_copy = Utils.castView(view, R.id.img_copy, "field 'img_copy'", ImageView.class);
    imgCopyView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerParent = Utils.findRequiredViewAsType(source, R.id.ll_recycler_view_parent, "field 'recyclerParent'", LinearLayout.class);
    target.message_indicator = Utils.findRequiredViewAsType(source, R.id.message_indicator, "field 'message_indicator'", LinearLayout.class);
    target.indicator_close = Utils.findRequiredViewAsType(source, R.id.indicator_close, "field 'indicator_close'", ImageView.class);
    target.newChatWindow = Utils.findRequiredViewAsType(source, R.id.new_chat_window, "field 'newChatWindow'", RelativeLayout.class);
    target.group_icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'group_icon'", ImageView.class);
    target.emoji_keyboard = Utils.findRequiredViewAsType(source, R.id.emoji_pop_up, "field 'emoji_keyboard'", LinearLayout.class);
    // The layout must declare this id as ConnectionEditText or a subclass of it. A plain EditText
    // fails the type check with IllegalStateException.
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'etMessage'", ConnectionEditText.class);
    // The id and the field name differ here. The description string uses the field name, so an
    // error points at the Java field btSendMsg rather than the resource name.
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'btSendMsg' and method 'onClick'");
    target.btSendMsg = Utils.castView(view, R.id.btnSendMessage, "field 'btSendMsg'", ImageView.class);
    btSendMsgView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.messageFooterView = Utils.findRequiredViewAsType(source, R.id.messageFooterView, "field 'messageFooterView'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.suggestionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.suggestions_recyclerView, "field 'suggestionsRecyclerView'", RecyclerView.class);
    target.suggestionsLayout = Utils.findRequiredViewAsType(source, R.id.suggestions_layout, "field 'suggestionsLayout'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ibAttachment, "field 'ibAttachment' and method 'onClick'");
    target.ibAttachment = Utils.castView(view, R.id.ibAttachment, "field 'ibAttachment'", ImageButton.class);
    ibAttachmentView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendEmoji, "field 'btnSendEmoji' and method 'onClick'");
    target.btnSendEmoji = Utils.castView(view, R.id.btnSendEmoji, "field 'btnSendEmoji'", ImageView.class);
    btnSendEmojiView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.btnRecord, "field 'btnRecord'", ImageButton.class);
    // This is a custom view type, so the same rule applies as for etMessage: the layout element
    // must be a PreviewContainerView or the cast check throws.
    target.mPreviewContainerView = Utils.findRequiredViewAsType(source, R.id.preview_container_view, "field 'mPreviewContainerView'", PreviewContainerView.class);
    // Looked up without a type argument, so the fragment's field receives a plain View and no
    // class check is made for this id.
    target.layoutUploadAttachment = Utils.findRequiredView(source, R.id.layoutUploadAttachment, "field 'layoutUploadAttachment'");
    view = Utils.findRequiredView(source, R.id.imgUploadAttachment, "field 'imgUploadAttachment' and method 'onClick'");
    target.imgUploadAttachment = Utils.castView(view, R.id.imgUploadAttachment, "field 'imgUploadAttachment'", ImageView.class);
    imgUploadAttachmentView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutSendMessage = Utils.findRequiredViewAsType(source, R.id.layoutSendMessage, "field 'layoutSendMessage'", LinearLayout.class);
    target.mRecordTimer = Utils.findRequiredViewAsType(source, R.id.record_timer, "field 'mRecordTimer'", Chronometer.class);
    // The resource id frag_conversation_ivaudiocall is bound to mAudioCallBtn. The field name in
    // the description is what appears in any error.
    view = Utils.findRequiredView(source, R.id.frag_conversation_ivaudiocall, "field 'mAudioCallBtn' and method 'onClick'");
    target.mAudioCallBtn = Utils.castView(view, R.id.frag_conversation_ivaudiocall, "field 'mAudioCallBtn'", ImageView.class);
    audioCallBtnView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.chooseRecyclerview = Utils.findRequiredViewAsType(source, R.id.chooser_recyclerview, "field 'chooseRecyclerview'", RecyclerView.class);
    target.audioRecordingHolder = Utils.findRequiredViewAsType(source, R.id.audio_recording_ph_parent, "field 'audioRecordingHolder'", LinearLayout.class);
    target.childFragmentContainer = Utils.findRequiredViewAsType(source, R.id.child_fragment_container, "field 'childFragmentContainer'", FrameLayout.class);
    target.searchParentLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout_search_parent, "field 'searchParentLayout'", RelativeLayout.class);
    // The search input is a standard EditText, unlike etMessage. Any EditText subclass in the
    // layout passes the check.
    target.searchTextInput = Utils.findRequiredViewAsType(source, R.id.edittext_search_conversation, "field 'searchTextInput'", EditText.class);
    target.searchClearView = Utils.findRequiredViewAsType(source, R.id.imageview_clear_search, "field 'searchClearView'", ImageView.class);
    target.imageview_mic = Utils.findRequiredViewAsType(source, R.id.imageview_mic, "field 'imageview_mic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bSelectLocation, "field 'bSelectLocation' and method 'onClick'");
    target.bSelectLocation = Utils.castView(view, R.id.bSelectLocation, "field 'bSelectLocation'", LinearLayout.class);
    bSelectLocationView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bSelectAudioRecord, "field 'bSelectAudioRecord' and method 'onClick'");
    target.bSelectAudioRecord = Utils.castView(view, R.id.bSelectAudioRecord, "field 'bSelectAudioRecord'", LinearLayout.class);
    bSelectAudioRecordView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_audio, "field 'btnAudioRecord' and method 'onClick'");
    target.btnAudioRecord = Utils.castView(view, R.id.btn_record_audio, "field 'btnAudioRecord'", ImageView.class);
    btnAudioRecordView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.attachmentOptionsHolder = Utils.findRequiredViewAsType(source, R.id.attachment_options_holder, "field 'attachmentOptionsHolder'", LinearLayout.class);
    // btn_audio_record and btn_record_audio are separate ids. The earlier one became
    // btnAudioRecord, an ImageView with a listener, and this one becomes audioRecordBtn, a Button
    // with no listener.
    target.audioRecordBtn = Utils.findRequiredViewAsType(source, R.id.btn_audio_record, "field 'audioRecordBtn'", Button.class);
    // The description mentions only the method because this view is never stored on the fragment.
    // The listener is reachable for removal only through btnCancelUploadView.
    view = Utils.findRequiredView(source, R.id.btnCancelUpload, "method 'onClick'");
    btnCancelUploadView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // attendees_button and call_button follow the same listener-only pattern. Their taps reach the
    // shared onClick, and the fragment has no field for either view from this binding.
    view = Utils.findRequiredView(source, R.id.attendees_button, "method 'onClick'");
    attendeesButtonView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_button, "method 'onClick'");
    callButtonView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bAttachSnapshot, "method 'onClick'");
    bAttachSnapshotView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bSelectVideo, "method 'onClick'");
    bSelectVideoView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bSelectPicture, "method 'onClick'");
    bSelectPictureView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bSelectFile, "method 'onClick'");
    bSelectFileView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bRecordVideo, "method 'onClick'");
    bRecordVideoView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bSelectContacts, "method 'onClick'");
    bSelectContactsView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The search icon is wired for clicks only. The search input and clear view bound earlier are
    // stored as fields without listeners, so taps on them are not routed through this binding.
    view = Utils.findRequiredView(source, R.id.frag_conversation_ivsearch, "method 'onClick'");
    searchIconView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_cancel, "method 'onClick'");
    imgCancelView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last view registered, and unbind detaches listeners in the same order they were
    // attached here, one pair of lines per View field.
    view = Utils.findRequiredView(source, R.id.txt_delete, "method 'onClick'");
    txtDeleteView = view;
    InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set up. A second call throws IllegalStateException because
   * target is already null by then.
   */
  @Override
  public void unbind() {
    // The field is copied to a local before this.target is cleared, so the remaining lines can
    // still reach the fragment.
    ConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked as released before any field is touched. The null check above then
    // rejects every later call, whatever happens in the lines below.
    this.target = null;

    // These are exactly the fragment fields the constructor assigned, each one set to null, so the
    // fragment keeps no reference to the old view hierarchy. Fragment code that runs after unbind
    // sees null in each of them.
    target.toolbar = null;
    target.mContainerProfilePic = null;
    target.toolbarText = null;
    target.recyclerView = null;
    target.isTypingTextView = null;
    target.mSingleChatAvatar = null;
    target.mTopLeftAvatar = null;
    target.mTopRightAvatar = null;
    target.mBottomLeftAvatar = null;
    target.mBottomRightAvatar = null;
    target.mGroupMemberCount = null;
    target.toolbarItemsParent = null;
    target.layout_select = null;
    target.mark_all = null;
    target.img_all = null;
    target.txt_count = null;
    target.img_info = null;
    target.img_fwd = null;
    target.img_copy = null;
    target.recyclerParent = null;
    target.message_indicator = null;
    target.indicator_close = null;
    target.newChatWindow = null;
    target.group_icon = null;
    target.emoji_keyboard = null;
    target.etMessage = null;
    target.btSendMsg = null;
    target.messageFooterView = null;
    target.appBarLayout = null;
    target.suggestionsRecyclerView = null;
    target.suggestionsLayout = null;
    target.rootLayout = null;
    target.ibAttachment = null;
    target.btnSendEmoji = null;
    target.btnRecord = null;
    target.mPreviewContainerView = null;
    target.layoutUploadAttachment = null;
    target.imgUploadAttachment = null;
    target.layoutSendMessage = null;
    target.mRecordTimer = null;
    target.mAudioCallBtn = null;
    target.drawerLayout = null;
    target.chooseRecyclerview = null;
    target.audioRecordingHolder = null;
    target.childFragmentContainer = null;
    target.searchParentLayout = null;
    target.searchTextInput = null;
    target.searchClearView = null;
    target.imageview_mic = null;
    target.bSelectLocation = null;
    target.bSelectAudioRecord = null;
    target.btnAudioRecord = null;
    target.attachmentOptionsHolder = null;
    // audioRecordBtn is the last fragment field cleared. The views that had only a listener have
    // no fragment field to clear and are handled in the block below.
    target.audioRecordBtn = null;

    // Listeners are detached through the binding's own View fields, which still hold the views
    // even though the fragment's copies are now null. Passing null for the listener drops each
    // anonymous listener and, with it, the references it held to target and to this binding.
    InstrumentationCallbacks.setOnClickListenerCalled(toolbarView, null);
    // Each field is nulled right after its listener is detached, so the binding itself no longer
    // holds that view once unbind returns.
    toolbarView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(markAllView, null);
    markAllView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(imgInfoView, null);
    imgInfoView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(imgFwdView, null);
    imgFwdView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(imgCopyView, null);
    imgCopyView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(btSendMsgView, null);
    btSendMsgView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(ibAttachmentView, null);
    ibAttachmentView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(btnSendEmojiView, null);
    btnSendEmojiView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(imgUploadAttachmentView, null);
    imgUploadAttachmentView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(audioCallBtnView, null);
    audioCallBtnView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(bSelectLocationView, null);
    bSelectLocationView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(bSelectAudioRecordView, null);
    bSelectAudioRecordView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(btnAudioRecordView, null);
    btnAudioRecordView = null;
    // From here the pairs cover the listener-only views, whose binding field is the only reference
    // this code ever kept to them.
    InstrumentationCallbacks.setOnClickListenerCalled(btnCancelUploadView, null);
    btnCancelUploadView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(attendeesButtonView, null);
    attendeesButtonView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(callButtonView, null);
    callButtonView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(bAttachSnapshotView, null);
    bAttachSnapshotView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(bSelectVideoView, null);
    bSelectVideoView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(bSelectPictureView, null);
    bSelectPictureView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(bSelectFileView, null);
    bSelectFileView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(bRecordVideoView, null);
    bRecordVideoView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(bSelectContactsView, null);
    bSelectContactsView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(searchIconView, null);
    searchIconView = null;
    InstrumentationCallbacks.setOnClickListenerCalled(imgCancelView, null);
    imgCancelView = null;
    // This pair matches the last registration in the constructor. A View field without a pair here
    // would keep its listener, and through it the fragment, reachable from that view.
    InstrumentationCallbacks.setOnClickListenerCalled(txtDeleteView, null);
    txtDeleteView = null;
  }
}
