/*
 * Connects each @BindView field of ContactsViewHolder to the view with the matching id inside the
 * row view, and releases them again on unbind. The constructor does all lookups at once, each with
 * a message naming the field for error reporting, and unbind nulls the same fields in the same
 * set. The Unbinder can be used once: after the first unbind it drops its target, and any later
 * call throws.
 */
package com.valsaro.digits.contacts.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsaro.digits.R;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class ContactsViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; null afterwards marks this binding as spent.
     */
    private ContactsViewHolder target;

    /**
     * Typed lookups check that each view has the type its field declares; the three fields
     * declared as plain View use the untyped lookup.
     */
    public ContactsViewHolder_ViewBinding(ContactsViewHolder target, View source) {
        this.target = target;

        target.profileImageView = Utils.findRequiredViewAsType(source, R.id.contact_profile_image, "field 'profileImageView'", ImageView.class);
        target.txtContactName = Utils.findRequiredViewAsType(source, R.id.txtContactName, "field 'txtContactName'", TextView.class);
        target.txtContactNumber = Utils.findRequiredViewAsType(source, R.id.txtContactNumber, "field 'txtContactNumber'", TextView.class);
        target.contactprofileimagetxtcontainer = Utils.findRequiredViewAsType(source, R.id.contact_profile_image_txt_container, "field 'contactprofileimagetxtcontainer'", LinearLayout.class);
        target.contactprofileimagetxt = Utils.findRequiredViewAsType(source, R.id.contact_profile_image_txt, "field 'contactprofileimagetxt'", TextView.class);
        target.img_fav = Utils.findRequiredViewAsType(source, R.id.img_fav, "field 'img_fav'", ImageView.class);
        target.img_selection = Utils.findRequiredViewAsType(source, R.id.img_selection, "field 'img_selection'", ImageView.class);
        target.conf_host = Utils.findRequiredViewAsType(source, R.id.conf_host, "field 'conf_host'", ImageView.class);
        target.conf_ptsp = Utils.findRequiredViewAsType(source, R.id.conf_ptsp, "field 'conf_ptsp'", ImageView.class);
        target.alphabetIndexText = Utils.findRequiredViewAsType(source, R.id.alphabet_index_text, "field 'alphabetIndexText'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
        target.layout_undo = Utils.findRequiredViewAsType(source, R.id.layout_undo, "field 'layout_undo'", LinearLayout.class);
        target.undo = Utils.findRequiredViewAsType(source, R.id.undo, "field 'undo'", TextView.class);
        target.layout_index = Utils.findRequiredView(source, R.id.layout_index, "field 'layout_index'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.item_contact_options_layout = Utils.findRequiredView(source, R.id.item_contact_options_layout, "field 'item_contact_options_layout'");
        target.action_audio_call = Utils.findRequiredViewAsType(source, R.id.action_audio_call, "field 'action_audio_call'", ImageView.class);
        target.action_message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'action_message'", ImageView.class);
        target.action_video_call = Utils.findRequiredViewAsType(source, R.id.action_video_call, "field 'action_video_call'", ImageView.class);
        target.action_contact_info = Utils.findRequiredViewAsType(source, R.id.action_contact_info, "field 'action_contact_info'", ImageView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvDelete'", TextView.class);
        target.tvcall = Utils.findRequiredViewAsType(source, R.id.tvcall, "field 'tvcall'", TextView.class);
        target.mBottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
        target.contacts_lists_empty_view_bottom = Utils.findRequiredView(source, R.id.contacts_lists_empty_view_bottom, "field 'contacts_lists_empty_view_bottom'");
    }

    /**
     * The target is read into a local and cleared before the fields are nulled, so a second call
     * fails at the null check instead of redoing the work.
     */
    @Override
    public void unbind() {
        ContactsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each view field lets the holder drop its references to the row's views once it
        // is unbound.
        target.profileImageView = null;
        target.txtContactName = null;
        target.txtContactNumber = null;
        target.contactprofileimagetxtcontainer = null;
        target.contactprofileimagetxt = null;
        target.img_fav = null;
        target.img_selection = null;
        target.conf_host = null;
        target.conf_ptsp = null;
        target.alphabetIndexText = null;
        target.parent = null;
        target.layout_undo = null;
        target.undo = null;
        target.layout_index = null;
        target.divider = null;
        target.item_contact_options_layout = null;
        target.action_audio_call = null;
        target.action_message = null;
        target.action_video_call = null;
        target.action_contact_info = null;
        target.swipeLayout = null;
        target.tvDelete = null;
        target.tvcall = null;
        target.mBottomDivider = null;
        target.contacts_lists_empty_view_bottom = null;
    }
}
