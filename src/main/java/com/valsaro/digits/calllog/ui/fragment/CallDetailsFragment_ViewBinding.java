/*
 * Wires a CallDetailsFragment to the views of its inflated layout. The constructor looks up each
 * required view by resource id, stores it in the fragment's fields, and attaches click handlers to
 * the three action buttons and their three parent layouts, all of which forward to the fragment's
 * single onClick. The clickable views are also kept in this binder's own fields so that unbind can
 * later detach their listeners. unbind clears every fragment field and listener and may run only
 * once per binder; a second call throws.
 */
package com.valsaro.digits.calllog.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;

public class CallDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind runs; a null value marks this binding as already
     * cleared.
     */
    private CallDetailsFragment target;

    /**
     * References to the six views that get click listeners, kept only so unbind can remove those
     * listeners; the fragment's own fields are nulled separately.
     */
    private View callButtonView;
    private View messageButtonView;
    private View videoCallButtonView;
    private View callButtonParentView;
    private View messageButtonParentView;
    private View videoCallButtonParentView;

    /**
     * source is the root of the inflated layout. Each lookup below throws an exception naming the
     * field if the id is absent or the view has another type, so a layout edit that drops one of
     * these ids fails at bind time instead of leaving a field null.
     */
    public CallDetailsFragment_ViewBinding(final CallDetailsFragment target, View source) {
        this.target = target;

        View view;
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
        target.mContactName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mContactName'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
        target.viewTopBar = Utils.findRequiredView(source, R.id.viewTopBar, "field 'viewTopBar'");
        // findRequiredView followed by castView is used instead of findRequiredViewAsType because
        // the untyped View is also needed for the listener and for callButtonView; the description
        // names both the field and the method so a failure message covers both.
        view = Utils.findRequiredView(source, R.id.callButton, "field 'mCallButton' and method 'onClick'");
        target.mCallButton = Utils.castView(view, R.id.callButton, "field 'mCallButton'", ImageButton.class);
        callButtonView = view;
        // The DebouncingOnClickListener drops a click that arrives right after another one was
        // handled, so a quick double tap does not run onClick twice.
        InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every clickable view calls the same target.onClick with itself as the argument,
                // so the fragment must tell the buttons apart, for example by view id; a parent
                // layout and its button are separate views and each one reaches onClick.
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.messageButton, "field 'mMessageButton' and method 'onClick'");
        target.mMessageButton = Utils.castView(view, R.id.messageButton, "field 'mMessageButton'", ImageButton.class);
        messageButtonView = view;
        InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.videoCallButton, "field 'mVideoCallButton' and method 'onClick'");
        target.mVideoCallButton = Utils.castView(view, R.id.videoCallButton, "field 'mVideoCallButton'", ImageButton.class);
        videoCallButtonView = view;
        InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The parent layouts get the same handler, so a tap on the area around a button is routed
        // to onClick as well.
        view = Utils.findRequiredView(source, R.id.callButtonParent, "field 'mCallButtonParent' and method 'onClick'");
        target.mCallButtonParent = Utils.castView(view, R.id.callButtonParent, "field 'mCallButtonParent'", LinearLayout.class);
        callButtonParentView = view;
        InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.messageButtonParent, "field 'mMessageButtonParent' and method 'onClick'");
        target.mMessageButtonParent = Utils.castView(view, R.id.messageButtonParent, "field 'mMessageButtonParent'", LinearLayout.class);
        messageButtonParentView = view;
        InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.videoCallButtonParent, "field 'mVideoCallButtonParent' and method 'onClick'");
        target.mVideoCallButtonParent = Utils.castView(view, R.id.videoCallButtonParent, "field 'mVideoCallButtonParent'", LinearLayout.class);
        videoCallButtonParentView = view;
        InstrumentationCallbacks.setOnClickListenerCalled(view, new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The remaining views get no listeners, so unbind only has to null their fields.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.internal_recycler_view_id, "field 'mRecyclerView'", RecyclerView.class);
        target.contactprofileimagetxtcontainer = Utils.findRequiredViewAsType(source, R.id.contact_profile_image_txt_container, "field 'contactprofileimagetxtcontainer'", LinearLayout.class);
        target.contactprofileimagetxt = Utils.findRequiredViewAsType(source, R.id.contact_profile_image_txt, "field 'contactprofileimagetxt'", TextView.class);
        target.layout_tab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'layout_tab'", LinearLayout.class);
        target.tv_tab_title = Utils.findRequiredViewAsType(source, R.id.tv_tab_title, "field 'tv_tab_title'", TextView.class);
        target.tv_tab_delete = Utils.findRequiredViewAsType(source, R.id.tv_tab_delete, "field 'tv_tab_delete'", TextView.class);
        target.mTranscriptLabel = Utils.findRequiredViewAsType(source, R.id.transcriptLabel, "field 'mTranscriptLabel'", TextView.class);
        target.mTranscript = Utils.findRequiredViewAsType(source, R.id.transcript, "field 'mTranscript'", TextView.class);
        target.scroll_trans = Utils.findRequiredViewAsType(source, R.id.scroll_trans, "field 'scroll_trans'", ScrollView.class);
    }

    @Override
    public void unbind() {
        // Copying target into a local and nulling the field before any other work makes a second
        // unbind hit the null check and throw instead of running again.
        CallDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields drops its references to the view hierarchy, so the
        // fragment can outlive its views without holding them.
        target.mImageView = null;
        target.mContactName = null;
        target.tvNumber = null;
        target.viewTopBar = null;
        target.mCallButton = null;
        target.mMessageButton = null;
        target.mVideoCallButton = null;
        target.mCallButtonParent = null;
        target.mMessageButtonParent = null;
        target.mVideoCallButtonParent = null;
        target.mRecyclerView = null;
        target.contactprofileimagetxtcontainer = null;
        target.contactprofileimagetxt = null;
        target.layout_tab = null;
        target.tv_tab_title = null;
        target.tv_tab_delete = null;
        target.mTranscriptLabel = null;
        target.mTranscript = null;
        target.scroll_trans = null;

        // Passing null removes each listener; the anonymous listeners hold target, so this also
        // drops their reference to the fragment. The saved view fields are then cleared too.
        InstrumentationCallbacks.setOnClickListenerCalled(callButtonView, null);
        callButtonView = null;
        InstrumentationCallbacks.setOnClickListenerCalled(messageButtonView, null);
        messageButtonView = null;
        InstrumentationCallbacks.setOnClickListenerCalled(videoCallButtonView, null);
        videoCallButtonView = null;
        InstrumentationCallbacks.setOnClickListenerCalled(callButtonParentView, null);
        callButtonParentView = null;
        InstrumentationCallbacks.setOnClickListenerCalled(messageButtonParentView, null);
        messageButtonParentView = null;
        InstrumentationCallbacks.setOnClickListenerCalled(videoCallButtonParentView, null);
        videoCallButtonParentView = null;
    }
}
