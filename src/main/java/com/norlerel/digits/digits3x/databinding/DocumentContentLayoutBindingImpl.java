/*
 * Binds a message's type and an attachment's file URI into document_content_layout. The item's
 * message type decides whether the root LinearLayout aligns its content to the end or the start.
 * The attachment's URI and the preview flag go to bindDocumentView for the thumbnail. Each setter
 * except setViewModel sets its own dirty bit and requests a rebind. executeBindings takes those
 * bits, recomputes only the values whose inputs changed and applies them to the views.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DocumentContentLayoutBindingImpl extends DocumentContentLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id; both views are found through layout tags, which fill the 2
        // slots.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public DocumentContentLayoutBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DocumentContentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.thumbnailDocPortrait.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit; every block in executeBindings tests a mask that
                // includes it, so this one bit refreshes everything.
                mDirtyFlags = 0x10L;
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
        // Variable ids: 54 is item, 47 isPreview, 111 viewModel and 5 attachment; any other id is
        // ignored and reported with false.
        if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity) variable);
        }
        else if (47 == variableId) {
            setIsPreview((java.lang.Boolean) variable);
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
        synchronized(this) {
            // Bit 0x1 marks the item, which feeds the gravity computation.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    public void setIsPreview(@Nullable Boolean IsPreview) {
        this.mIsPreview = IsPreview;
        synchronized(this) {
            // Bit 0x2 marks the preview flag, which feeds bindDocumentView.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        // Stores the view model without setting a bit or requesting a rebind, so changing it alone
        // never re-runs executeBindings; no expression below reads it.
        this.mViewModel = ViewModel;
    }
    public void setAttachment(@Nullable com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity Attachment) {
        this.mAttachment = Attachment;
        synchronized(this) {
            // Bit 0x8 marks the attachment; no setter sets 0x4.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and cleared together under the lock, so a setter called during the
            // bind marks a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity item = mItem;
        java.lang.Integer messageType = null;
        java.lang.Boolean isPreview = mIsPreview;
        java.lang.Boolean trueItemMessageTypeInt1Boolean0 = false;
        java.lang.String FileUri = null;
        com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment = mAttachment;
        java.lang.Boolean isPreviewJavaLangObjectNull = false;
        int gravity = 0;

        // Mask 0x11 means the item changed or a full rebind. Example: an item with message type 1
        // gives Gravity.END, while a null item or null type unboxes to 0 and gives Gravity.START,
        // as does any other type.
        if ((dirtyFlags & 0x11L) != 0) {


            if (item != null) {
                // read item.messageType
                messageType = item.getMessageType();
            }


            // read safeUnbox(item.messageType)
            messageType = androidx.databinding.ViewDataBinding.safeUnbox(messageType);


            // read safeUnbox(item.messageType) == 1
            trueItemMessageTypeInt1Boolean0 = ((messageType) == (1));
            if ((dirtyFlags & 0x11L) != 0) {
                if(trueItemMessageTypeInt1Boolean0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


            // read safeUnbox(item.messageType) == 1 ? 8388613 : 8388611
            gravity = ((trueItemMessageTypeInt1Boolean0) ? (Gravity.END) : (Gravity.START));
        }
        // Mask 0x1a joins isPreview (0x2), attachment (0x8) and full rebind (0x10).
        // isPreviewJavaLangObjectNull receives the unboxed preview flag, which is false when
        // isPreview is null.
        if ((dirtyFlags & 0x1aL) != 0) {

                // read safeUnbox(isPreview)
                isPreviewJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(isPreview);
        }
        if ((dirtyFlags & 0x1aL) != 0) {



                // A null attachment leaves FileUri null, and that null goes to bindDocumentView as
                // is.
                if (attachment != null) {
                    // read attachment.fileUri
                    FileUri = attachment.getFileUri();
                }
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Only the root's gravity depends on the item, so this runs only under the item or
            // full-rebind mask.
            this.mboundView0.setGravity(gravity);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Runs whenever the preview flag or the attachment changes, because bindDocumentView
            // takes both values in one call.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.bindDocumentView(this.thumbnailDocPortrait, FileUri, isPreviewJavaLangObjectNull);
        }
    }
}
