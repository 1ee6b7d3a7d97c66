/*
 * Tracks which inputs changed in a bit mask. On rebind it sets the contact image from the
 * attachment's thumbnail or preview URL, the contact name and its search highlight, and the root's
 * width from the preview flag. It also sets a click listener on the root. executeBindings takes
 * and clears the mask, derives branch bits in its local copy, and runs each update only when an
 * input is marked. A root click reaches _internalCallbackOnClick, which passes the current
 * attachment to the view model.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Implementing the listener interface lets the callback object built in the constructor, with
 * source id 1, call _internalCallbackOnClick on this binding.
 */
public class ItemVCardFileBindingImpl extends ItemVCardFileBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only view_contact is found by id, at index 3. The other views carry binding expressions
        // and are found through their tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_contact, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mRootClickCallback;

    public ItemVCardFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemVCardFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root ConstraintLayout, kept in a private field because the abstract class
        // does not expose it.
        super(bindingComponent, root, 0
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.contactImage.setTag(null);
        this.contactName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mRootClickCallback = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 lies in masks 0x22, 0x30, 0x24 and 0x20, so the next pass runs every
                // update and attaches the click listener.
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
        // Each id selects one setter and matches the id that setter notifies. Unknown ids return
        // false, so the caller knows the variable is not in this layout.
        if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity) variable);
        }
        else if (47 == variableId) {
            setIsPreview((java.lang.Boolean) variable);
        }
        else if (86 == variableId) {
            setSearchText((java.lang.String) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
        }
        else if (5 == variableId) {
            setAttachment((com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity Item) {
        this.mItem = Item;
    }
    public void setIsPreview(@Nullable java.lang.Boolean IsPreview) {
        this.mIsPreview = IsPreview;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public void setSearchText(@Nullable java.lang.String SearchText) {
        this.mSearchText = SearchText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in none of the masks executeBindings tests. The click handler reads
            // mViewModel when the click happens, so a new view model takes effect without
            // rebinding.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    public void setAttachment(@Nullable com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity Attachment) {
        this.mAttachment = Attachment;
        synchronized(this) {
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
        // Taking and clearing the mask in one locked step lets a setter called during binding mark
        // the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isPreview = mIsPreview;
        int isPreviewInt0 = 0;
        java.lang.String searchText = mSearchText;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment = mAttachment;
        boolean isPreviewBoolean0 = false;
        java.lang.String attachmentFileThumbUri = null;
        java.lang.String attachmentPreviewUrl = null;
        boolean attachmentFileThumbUriNull0 = false;
        int isPreviewId = isPreviewInt0;
        java.lang.String attachmentFileThumbUriNullAttachmentPreviewUrlAttachmentFileThumbUri = null;
        java.lang.String attachmentNumber = null;

        // Example: setIsPreview(true) leaves mask 0x2, which hits 0x22. isPreviewId becomes
        // R.dimen.contact_view_preview_width and customWith applies it at the end; false gives
        // R.dimen.contact_view_width.
        if ((dirtyFlags & 0x22L) != 0) {



                // A null flag leaves isPreviewBoolean0 false, so the item gets the non-preview
                // width.
                if (isPreview != null) {
                    // read isPreview.booleanValue()
                    isPreviewBoolean0 = isPreview.booleanValue();
                }
                if((dirtyFlags & 0x22L) != 0) {
                    if(isPreviewBoolean0) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read isPreview.booleanValue() ? R.dimen.contact_view_preview_width : R.dimen.contact_view_width
                isPreviewId = ((isPreviewBoolean0) ? (R.dimen.contact_view_preview_width) : (R.dimen.contact_view_width));
        }
        // Runs when the attachment is set or on a full invalidate. A null attachment leaves the
        // thumbnail URI null, which sends the choice below to the preview-URL branch.
        if ((dirtyFlags & 0x30L) != 0) {



                if (attachment != null) {
                    // read attachment.getFileThumbUri()
                    attachmentFileThumbUri = attachment.getFileThumbUri();
                }


                // read Utils.INSTANCE.getContactName(attachment)
                attachmentNumber = com.norlerel.digits.digits3x.util.Utils.INSTANCE.getContactName(attachment);


                // read (attachment.getFileThumbUri()) == (null)
                attachmentFileThumbUriNull0 = ((attachmentFileThumbUri) == (null));
            // The choice is recorded as bit 0x200 (no thumbnail) or 0x100 in the local copy only,
            // so the next block can test it in this same pass.
            if((dirtyFlags & 0x30L) != 0) {
                if(attachmentFileThumbUriNull0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // The preview URL is read only when there is no thumbnail URI; if the attachment is null
        // as well, it stays null.
        if ((dirtyFlags & 0x200L) != 0) {



                if (attachment != null) {
                    // read attachment.getPreviewUrl()
                    attachmentPreviewUrl = attachment.getPreviewUrl();
                }
        }
        // Example: a null thumbnail URI with preview URL p yields p. A non-null thumbnail URI t
        // yields t, and the preview URL is never read.
        if ((dirtyFlags & 0x30L) != 0) {

                if(attachmentFileThumbUriNull0) {
                    attachmentFileThumbUriNullAttachmentPreviewUrlAttachmentFileThumbUri = attachmentPreviewUrl;
                }
                else {
                    attachmentFileThumbUriNullAttachmentPreviewUrlAttachmentFileThumbUri = attachmentFileThumbUri;
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // The chosen URL goes to the image adapter with R.drawable.person_icon_dark as an
            // argument. The name is written before the highlight below, so the highlight sees the
            // new name.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.contactImage, attachmentFileThumbUriNullAttachmentPreviewUrlAttachmentFileThumbUri, null, R.drawable.person_icon_dark, false);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contactName, attachmentNumber);
        }
        // Example: setSearchText alone leaves mask 0x4. That misses 0x30, so the name is not
        // rewritten, but it hits 0x24, so the highlight is redone on the name already shown. No
        // model is passed here.
        if ((dirtyFlags & 0x24L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.setTextOrHighlight(this.contactName, searchText, null, null);
        }
        // The callback object never changes, so it is attached only on a full invalidate.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView0.setOnClickListener(mRootClickCallback);
        }
        // isPreviewId is a dimension resource id, not a pixel size. It stays 0 only when this mask
        // misses, and then this call is skipped too.
        if ((dirtyFlags & 0x22L) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.customWith(this.mboundView0, isPreviewId);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        // attachment
        com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment = mAttachment;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // With no view model, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            // The view model and the attachment are both read when the click happens, so the
            // latest values are used. The attachment may be null.
            viewModel.onVCardClicked(attachment);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): isPreview
        flag 2 (0x4L): searchText
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): attachment
        flag 5 (0x20L): invalidateAll
        flag 6 (0x40L): isPreview is false
        flag 7 (0x80L): isPreview is true
        flag 8 (0x100L): attachment.fileThumbUri != null
        flag 9 (0x200L): attachment.fileThumbUri == null
    flag mapping end*/
}
