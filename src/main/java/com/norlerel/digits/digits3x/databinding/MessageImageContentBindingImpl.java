/*
 * Binds a media message row: a root LinearLayout whose gravity follows the message direction, and
 * a ConstraintLayout holding a thumbnail, a play button and a nested progress indicator. Each
 * setter records its input in mDirtyFlags and requests a rebind. executeBindings then tests
 * combined masks so each view changes only when one of its inputs did. It forwards item, error
 * state, retry callback and progress to the nested binding and finally flushes that binding's own
 * pending work.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.norlerel.digits.digits3x.R;

public class MessageImageContentBindingImpl extends MessageImageContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are five binding slots. The view in slot 1, the ConstraintLayout, contains the
        // progress_indicator include, and its binding is placed in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"progress_indicator"},
            new int[] {4},
            new int[] {R.layout.progress_indicator});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private Function1Impl mViewModelOnRetryKotlinJvmFunctionsFunction1;

    public MessageImageContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor relies on this slot order: 0 the root LinearLayout, 1 the
        // holder, 2 the thumbnail, 3 the play button, 4 the nested binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MessageImageContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the nested progress indicator, observed as field 0 and handled by
        // onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.norlerel.digits.digits3x.databinding.ProgressIndicatorBinding) bindings[4]
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageimageViewHolder.setTag(null);
        this.playButton.setTag(null);
        // Links the nested binding to this one as its container.
        setContainedBinding(this.progressIndicator);
        this.thumbnailImageStickerPortrait.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // The nested binding is invalidated too, so a full rebind also redraws the progress
        // indicator.
        progressIndicator.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, because this binding's
        // executeBindings is what flushes it.
        if (progressIndicator.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 54, 111, 39 and 5 route to the four setters. Any other id returns false.
        if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel) variable);
        }
        else if (39 == variableId) {
            setIsError((java.lang.Boolean) variable);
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(39);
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the nested binding uses the same lifecycle owner as this one.
        progressIndicator.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProgressIndicator((com.norlerel.digits.digits3x.databinding.ProgressIndicatorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressIndicator(com.norlerel.digits.digits3x.databinding.ProgressIndicatorBinding ProgressIndicator, int fieldId) {
        // Only field id 0 sets bit 0x1 and reports a change. Other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so changes made during binding wait for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity item = mItem;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        java.lang.Boolean isError = mIsError;
        com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment = mAttachment;
        com.norlerel.digits.digits3x.databinding.MessageImageContentBindingImpl.Function1Impl viewModelOnRetryKotlinJvmFunctionsFunction1 = null;
        boolean contentTypeExtCanShowVideoPlayButtonAttachmentContentTypeItemMessageTypeItemMessageStatus = false;
        java.lang.Integer itemMessageStatus = null;
        int itemMessageTypeUnbox = 0;
        boolean itemMessageTypeEq1 = false;
        int viewAndroidGravityEndGravityStart = 0;
        java.lang.Integer itemMessageType = null;
        java.lang.Integer attachmentContentType = null;

        if ((dirtyFlags & 0x32L) != 0) {
                    // Item and attachment are both read whenever either changed, because
                    // canShowVideoPlayButton needs the content type together with the message type
                    // and status. A null item or attachment leaves its values null.
                    if (item != null) {
                        // read item.getMessageType()
                        itemMessageType = item.getMessageType();
                        // read item.getMessageStatus()
                        itemMessageStatus = item.getMessageStatus();
                    }
                    if (attachment != null) {
                        // read attachment.getContentType()
                        attachmentContentType = attachment.getContentType();
                    }

            if ((dirtyFlags & 0x22L) != 0) {
                // A null type becomes 0 and is treated like any type other than 1.
                if(itemMessageType == null) {
                    itemMessageTypeUnbox = 0;
                }
                else {
                    itemMessageTypeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(itemMessageType);
                }
                // read (safeUnbox(item.getMessageType())) == (1)
                itemMessageTypeEq1 = (itemMessageTypeUnbox == 1);
                if((dirtyFlags & 0x22L) != 0) {
                    if(itemMessageTypeEq1) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // Example: message type 1 puts the content at END. Types 0, 2 or null put it at
                // START.
                if(itemMessageTypeEq1) {
                    viewAndroidGravityEndGravityStart = android.view.Gravity.END;
                }
                else {
                    viewAndroidGravityEndGravityStart = android.view.Gravity.START;
                }
            }
                // read ContentTypeExt.INSTANCE.canShowVideoPlayButton(attachment.getContentType(), item.getMessageType(), item.getMessageStatus())
                contentTypeExtCanShowVideoPlayButtonAttachmentContentTypeItemMessageTypeItemMessageStatus = com.norlerel.digits.digits3x.data.ContentTypeExt.INSTANCE.canShowVideoPlayButton(attachmentContentType, itemMessageType, itemMessageStatus);
        }
        if ((dirtyFlags & 0x24L) != 0) {
                // read (viewModel != null) ? (viewModel::onRetry) : (null)
                viewModelOnRetryKotlinJvmFunctionsFunction1 = (((viewModel) != (null))) ? ((((mViewModelOnRetryKotlinJvmFunctionsFunction1 == null) ? (mViewModelOnRetryKotlinJvmFunctionsFunction1 = new com.norlerel.digits.digits3x.databinding.MessageImageContentBindingImpl.Function1Impl()) : mViewModelOnRetryKotlinJvmFunctionsFunction1).setValue(viewModel))) : (null);
        }

        if ((dirtyFlags & 0x22L) != 0) {
            this.mboundView0.setGravity(viewAndroidGravityEndGravityStart);
            // Gravity and the indicator's item share mask 0x22, so an attachment-only change
            // leaves both untouched.
            this.progressIndicator.setItem(item);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Visibility follows the computed flag, and the third argument is passed as true.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.playButton, contentTypeExtCanShowVideoPlayButtonAttachmentContentTypeItemMessageTypeItemMessageStatus, true);
        }
        if ((dirtyFlags & 0x28L) != 0) {
                this.progressIndicator.setIsError(isError);
        }
        if ((dirtyFlags & 0x24L) != 0) {
                this.progressIndicator.setOnRetry(viewModelOnRetryKotlinJvmFunctionsFunction1);
        }
        if ((dirtyFlags & 0x20L) != 0) {
                // Progress is reset to -1 only on a full invalidation, never when a variable
                // changes.
                this.progressIndicator.setProgress(-1);
        }
        if ((dirtyFlags & 0x30L) != 0) {
                // The thumbnail is reapplied only when the attachment changes or everything is
                // invalidated. It is sized against the attach_image_max_width dimension and the
                // final argument is true.
                com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.setAttachmentUrl(this.thumbnailImageStickerPortrait, attachment, this.thumbnailImageStickerPortrait.getResources().getDimension(R.dimen.attach_image_max_width), true);
        }
        // Runs last so the values just set on the nested binding are applied in this same pass.
        executeBindingsOn(progressIndicator);
    }
    // Listener Stub Implementations
    public static class Function1Impl implements kotlin.jvm.functions.Function1<com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity, kotlin.Unit> {
        /**
         * The view model the callback forwards to. It is set through setValue before the callback
         * is handed out.
         */
        private com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel value;
        public Function1Impl setValue(com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel value) {
            this.value = value;
            // Returning null when value is null lets the caller pass the result straight on, so no
            // callback exists without a view model.
            return ((value) == (null)) ? (null) : this;
        }
        @Override
        public kotlin.Unit invoke(com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity arg0) { 
            // Forwards the retried message to the bound view model's onRetry.
            this.value.onRetry(arg0); 
            return null;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progressIndicator
        flag 1 (0x2L): item
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): isError
        flag 4 (0x10L): attachment
        flag 5 (0x20L): null
    flag mapping end*/
}
