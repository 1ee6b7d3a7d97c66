/*
 * Binds a message and its contact attachment into a contact card. Each setter except setViewModel
 * stores its value, sets its own bit in mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits under the lock and recomputes only the values whose inputs changed.
 * The message type picks the row gravity, the preview flag picks the card width dimension, the
 * attachment yields the contact name and the picture URL, and the search text drives highlighting
 * of the name. Bit 0x20 stands for a full rebind and is part of every mask that tests a variable.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel;
import com.norlerel.digits.digits3x.util.Utils;

public class ItemContactFileBindingImpl extends ItemContactFileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // view_contact is the only view reached by id, at slot 4; slots 0 to 3 are tagged views,
        // which is why the constructor clears their tags but not the tag on viewContact.
        sViewsWithIds.put(R.id.view_contact, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemContactFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the outer root, the parent layout, the contact image, the contact name and
        // the view-contact text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemContactFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.contactImage.setTag(null);
        this.contactName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.parentLayout.setTag(null);
        setRootTag(root);
        // Ensures the first pass binds gravity, width, image, name and highlight even if no setter
        // is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is set on its own, and every mask in executeBindings that tests a variable
                // includes it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each recognised id is routed to its typed setter; an unknown id returns false, and a
        // wrongly typed value fails the cast.
        if (54 == variableId) {
            setItem((MessagesEntity) variable);
        }
        else if (47 == variableId) {
            setIsPreview((Boolean) variable);
        }
        else if (86 == variableId) {
            setSearchText((String) variable);
        }
        else if (111 == variableId) {
            setViewModel((ConversationViewModel) variable);
        }
        else if (5 == variableId) {
            setAttachment((AttachmentEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable MessagesEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setIsPreview(@Nullable Boolean IsPreview) {
        this.mIsPreview = IsPreview;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setSearchText(@Nullable String SearchText) {
        this.mSearchText = SearchText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ConversationViewModel ViewModel) {
        // Sets no flag and requests no rebind, because no expression in executeBindings reads the
        // view model; changing it never refreshes the views.
        this.mViewModel = ViewModel;
    }
    @Override
    public void setAttachment(@Nullable AttachmentEntity Attachment) {
        this.mAttachment = Attachment;
        synchronized(this) {
            // Bit 0x10 covers both the name and the picture URL, so one attachment change updates
            // both of them.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields in this layout, so no field change is handled.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags inside the lock keeps any bits that setters set during this pass
            // for the next pass.
            mDirtyFlags = 0;
        }
        com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity item = mItem;
        java.lang.Boolean isPreview = mIsPreview;
        java.lang.String searchText = mSearchText;
        boolean itemMessageType1 = false;
        boolean isPreviewSafeUnbox = false;
        com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment = mAttachment;
        int gravity = 0;
        boolean attachmentFileThumbUriIsNull = false;
        java.lang.String attachmentGetFileThumbUri = null;
        java.lang.String utilsGetContactNameAttachment = null;
        java.lang.String attachmentGetPreviewUrl = null;
        java.lang.String contactImageUrl = null;
        int androidxDatabindingViewDataBindingSafeUnboxIsPreviewDimenContactViewPreviewWidthDimenContactViewWidth = 0;

        // Runs on an item change or a full rebind. A null item or a null message type unboxes to
        // 0, so the row gets start gravity.
        if ((dirtyFlags & 0x21L) != 0) {


                // read safeUnbox(item.messageType) == 1
                itemMessageType1 = ViewDataBinding.safeUnbox(item != null ? item.getMessageType() : null) == 1;
            if((dirtyFlags & 0x21L) != 0) {
                if(itemMessageType1) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // read safeUnbox(item.messageType) == 1 ? Gravity.END : Gravity.START
                gravity = itemMessageType1 ? 8388613 : 8388611;
        }
        // A null isPreview unboxes to false and selects contact_view_width, while true selects
        // contact_view_preview_width. The chosen value is a dimension resource id, not a pixel
        // size.
        if ((dirtyFlags & 0x22L) != 0) {



                // read safeUnbox(isPreview)
                isPreviewSafeUnbox = ViewDataBinding.safeUnbox(isPreview);
            if((dirtyFlags & 0x22L) != 0) {
                if(isPreviewSafeUnbox) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read safeUnbox(isPreview) ? @dimen/contact_view_preview_width : @dimen/contact_view_width
                androidxDatabindingViewDataBindingSafeUnboxIsPreviewDimenContactViewPreviewWidthDimenContactViewWidth = ((isPreviewSafeUnbox) ? (R.dimen.contact_view_preview_width) : (R.dimen.contact_view_width));
        }
        // Runs when the attachment changes (0x10) or on a full rebind. Utils.getContactName is
        // called even when the attachment is null.
        if ((dirtyFlags & 0x30L) != 0) {


            if (attachment != null) {
                // read attachment.fileThumbUri
                attachmentGetFileThumbUri = attachment.getFileThumbUri();
            }


                // read Utils.getContactName(attachment)
                utilsGetContactNameAttachment = Utils.INSTANCE.getContactName(attachment);


                // read attachment.fileThumbUri == null
                attachmentFileThumbUriIsNull = attachmentGetFileThumbUri == null;
            if((dirtyFlags & 0x30L) != 0) {
                // Bit 0x800 records a missing thumbnail, so the next block reads previewUrl only
                // in that case.
                if(attachmentFileThumbUriIsNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        // Tested on the local copy, where the bit was just added, so it never carries over to a
        // later pass. For example, an attachment with a null thumbnail sets 0x800, previewUrl is
        // read here and then chosen below.
        if ((dirtyFlags & 0x800L) != 0) {

            if (attachment != null) {
                // read attachment.previewUrl
                attachmentGetPreviewUrl = attachment.getPreviewUrl();
            }
        }
        // A set thumbnail URI wins; a null thumbnail falls back to previewUrl; a null attachment
        // leaves both values null, so null goes to the image adapter.
        if ((dirtyFlags & 0x30L) != 0) {
                // read attachment.fileThumbUri == null ? attachment.previewUrl : attachment.fileThumbUri
                contactImageUrl = attachmentFileThumbUriIsNull ? attachmentGetPreviewUrl : attachmentGetFileThumbUri;
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // The outer LinearLayout's gravity positions the card within it, by message type.
            this.mboundView0.setGravity(gravity);
        }

        if ((dirtyFlags & 0x30L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.contactImage, contactImageUrl, null, R.drawable.person_icon_dark, false);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contactName, utilsGetContactNameAttachment);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // Only an isPreview change or a full rebind reaches this call; other changes keep the
            // current width.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.customWith(this.parentLayout, androidxDatabindingViewDataBindingSafeUnboxIsPreviewDimenContactViewPreviewWidthDimenContactViewWidth);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // Both this call and the setText above write to contactName, and when both bits are
            // dirty this call runs second.
            com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.setTextOrHighlight(this.contactName, searchText, null, null);
        }
    }
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x20. The
     * branch bits from 0x40 to 0x800 are only ever set on the local copy inside executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): isPreview
        flag 2 (0x4L): searchText
        flag 4 (0x10L): attachment
        flag 5 (0x20L): (invalidate all)
        flag 6 (0x40L): item.messageType != 1
        flag 7 (0x80L): item.messageType == 1
        flag 8 (0x100L): !isPreview
        flag 9 (0x200L): isPreview
        flag 10 (0x400L): attachment.fileThumbUri != null
        flag 11 (0x800L): attachment.fileThumbUri == null
    flag mapping end*/
}
