/*
 * Binds one message row: a text bubble plus an included URL preview layout. Each of the five
 * variable setters stores its value, ORs its own bit into mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those flags and re-applies only the view properties whose
 * inputs changed. A message type of 1 switches padding, gravity, bubble drawable and the "view
 * more" background to the "me" variants; any other type, or a null item, gets the "other"
 * variants. The included preview binding is kept in step: it receives forwarded variables,
 * invalidation and the lifecycle owner, it counts in the pending check, and its own changes raise
 * flag 0x1.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class MessageUrlContentBindingImpl extends MessageUrlContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the five binding slots. The root at slot 0 includes url_preview_layout, and
        // that layout's binding object lands in slot 4 of the mapped array.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"url_preview_layout"},
            new int[] {4},
            new int[] {com.norlerel.digits.digits3x.R.layout.url_preview_layout});
        // No id-to-slot table is supplied, so all five slots come from the layout's tags and the
        // include entry.
        sViewsWithIds = null;
    }

    public MessageUrlContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-element array from the inflated root; the private constructor
        // then casts each slot to its view or binding type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MessageUrlContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only the included preview binding, watched
        // as local field 0 (see onFieldChange).
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (com.norlerel.digits.digits3x.databinding.UrlPreviewLayoutBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.emoji.widget.EmojiAppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The tags that located these views during mapping are cleared once the views are held in
        // fields.
        this.messageLayout.setTag(null);
        // Registers the preview as a child binding so that its changes are reported back through
        // onFieldChange.
        setContainedBinding(this.previewHolder);
        this.textMessageViewHolder.setTag(null);
        this.txtMessage.setTag(null);
        this.viewMore.setTag(null);
        // Links the root view to this binding so it can be looked up again from the view.
        setRootTag(root);
        // Schedules the first full bind; until that runs, no view shows item data.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is flag 6, which belongs to no variable. Every mask tested in
                // executeBindings (0x42, 0x44, 0x48, 0x50, 0x60) contains it, so this value alone
                // makes every block run. Plain assignment is enough because a full pass covers any
                // bits already pending.
                mDirtyFlags = 0x40L;
        }
        // The preview needs its own full invalidation; this binding's flag alone would not redo
        // the preview's internal bindings.
        previewHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if this binding has any dirty bit or the preview still has
            // unexecuted bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (previewHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id equals the one that the matching setter passes to notifyPropertyChanged. An
        // unknown id returns false, telling the caller this layout has no such variable. A value
        // of the wrong type fails the cast with ClassCastException.
        if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity) variable);
        }
        else if (52 == variableId) {
            setIsTextVisible((java.lang.Boolean) variable);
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

    /**
     * All setters share one pattern: store the field, OR in their bit under the lock, notify
     * observers, request a rebind. Setting the bit before the request means the scheduled pass
     * sees it. Bit 0x2 drives the whole item block.
     */
    public void setItem(@Nullable com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    /**
     * Bit 0x4 drives only the visibility of messageLayout.
     */
    public void setIsTextVisible(@Nullable java.lang.Boolean IsTextVisible) {
        this.mIsTextVisible = IsTextVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }
    /**
     * Bit 0x8 re-runs the search handling on txtMessage and forwards the text to the preview.
     */
    public void setSearchText(@Nullable java.lang.String SearchText) {
        this.mSearchText = SearchText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }
    /**
     * Bit 0x10 only forwards the view model to the preview; no view in this layout reads it
     * directly.
     */
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }
    /**
     * Bit 0x20 only forwards the attachment to the preview.
     */
    public void setAttachment(@Nullable com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity Attachment) {
        this.mAttachment = Attachment;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so anything it observes follows the same
        // lifecycle as this row.
        previewHolder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the preview binding, is observed; any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangePreviewHolder((com.norlerel.digits.digits3x.databinding.UrlPreviewLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePreviewHolder(com.norlerel.digits.digits3x.databinding.UrlPreviewLayoutBinding PreviewHolder, int fieldId) {
        // fieldId 0 is the catch-all id. No block tests 0x1, but a nonzero flag still makes a pass
        // run, and every pass ends by executing the preview's bindings. Returning true tells the
        // caller the change was taken.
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
        // The flags are read and cleared in one locked step. A setter that runs during the pass
        // then sets a fresh bit for the next pass, and that bit is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals so the whole pass works from one consistent set of values,
        // even if a setter runs meanwhile.
        com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity item = mItem;
        java.lang.Boolean isTextVisible = mIsTextVisible;
        java.lang.String searchText = mSearchText;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment = mAttachment;

        java.lang.String messageTextWithSubject = null;
        float messagelayoutMessagelayoutPaddingRight = 0;
        float txtMessageAndroidDimenLayout14WithItemNullableIntItemMessageTypeBoxedUnboxedOne = 0;
        float messagelayoutMessagelayoutPaddingLeft = 0;
        int txtMessageViewsetGravityItemNullableIntItemMessageTypeBoxedUnboxedOne = 0;
        java.lang.Integer itemMessageType = null;
        float txtMessageAndroidDimenLayout24WithItemNullableIntItemMessageTypeBoxedUnboxedOne = 0;
        boolean txtMessageIsNotEmptyItemMessageTextEmpty = false;
        android.graphics.drawable.Drawable txtMessageViewmessageBubbleMeGreyDrawableMessageBubbleOtherGrey = null;
        android.graphics.drawable.Drawable viewMoreViewbgMessagingMeSameDrawableBgMessagingOtherSame = null;
        java.lang.String itemMessageText = null;
        int itemMessageTypeBoxedUnboxed = 0;
        boolean itemMessageTypeBoxedUnboxedOneTmp1 = false;
        boolean isTextVisibleBoolisIsTextVisible = false;

        // Runs when the item changed (0x2) or on a full invalidation (0x40). With a null item, the
        // type stays null and safeUnbox yields 0, so the row gets the "other" styling. Example:
        // type 1 gives messageLayout paddingStart layout_110 and paddingEnd layout_0, gravity END
        // and the me_grey bubble; type 2 gives the mirror image.
        if ((dirtyFlags & 0x42L) != 0) {

                if (item != null) {
                    // read item.messageType
                    itemMessageType = item.getMessageType();
                    // read item.messageText
                    itemMessageText = item.getMessageText();
                }
                // read MessageUtils.INSTANCE.getMessageTextWithSubject(item)
                messageTextWithSubject = com.norlerel.digits.digits3x.util.MessageUtils.INSTANCE.getMessageTextWithSubject(item);
                // read unboxed(item == null ? null : item.messageType)
                itemMessageTypeBoxedUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(itemMessageType);
                // read (item == null ? null : item.messageText) is empty
                txtMessageIsNotEmptyItemMessageTextEmpty = itemMessageText != null ? itemMessageText.isEmpty() : false;
                // read unboxed(item == null ? null : item.messageType) == 1
                itemMessageTypeBoxedUnboxedOneTmp1 = (itemMessageTypeBoxedUnboxed) == (1);
            // These bits only record which side of the type test was chosen. They live in the
            // local copy, and no later step in this method reads them.
            if ((dirtyFlags & 0x42L) != 0) {
                if(itemMessageTypeBoxedUnboxedOneTmp1) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                    }
            }
            if ((dirtyFlags & 0x42L) != 0) {
                if(itemMessageTypeBoxedUnboxedOneTmp1) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
            }

                // read (unboxed(item.messageType) == 1) ? txtMessage.getResources().getDimension(R.dimen.layout_14) : txtMessage.getResources().getDimension(R.dimen.layout_24)
                txtMessageAndroidDimenLayout14WithItemNullableIntItemMessageTypeBoxedUnboxedOne = ((boolean) (itemMessageTypeBoxedUnboxedOneTmp1) ? (txtMessage.getResources().getDimension(com.norlerel.digits.digits3x.R.dimen.layout_14)) : (txtMessage.getResources().getDimension(com.norlerel.digits.digits3x.R.dimen.layout_24)));
                // read (unboxed(item.messageType) == 1) ? messageLayout.getResources().getDimension(R.dimen.layout_0) : messageLayout.getResources().getDimension(R.dimen.layout_110)
                messagelayoutMessagelayoutPaddingRight = ((boolean) (itemMessageTypeBoxedUnboxedOneTmp1) ? (messageLayout.getResources().getDimension(R.dimen.layout_0)) : (messageLayout.getResources().getDimension(R.dimen.layout_110)));
                // read (unboxed(item.messageType) == 1) ? Gravity.END : Gravity.START
                txtMessageViewsetGravityItemNullableIntItemMessageTypeBoxedUnboxedOne = ((boolean) (itemMessageTypeBoxedUnboxedOneTmp1) ? (8388613) : (8388611));
                // read AppCompatResources.getDrawable(txtMessage.getContext(), unboxed(item.messageType) == 1 ? R.drawable.message_bubble_me_grey : R.drawable.message_bubble_other_grey)
                txtMessageViewmessageBubbleMeGreyDrawableMessageBubbleOtherGrey = androidx.appcompat.content.res.AppCompatResources.getDrawable(txtMessage.getContext(), itemMessageTypeBoxedUnboxedOneTmp1 ? com.norlerel.digits.digits3x.R.drawable.message_bubble_me_grey : com.norlerel.digits.digits3x.R.drawable.message_bubble_other_grey);
                // read (unboxed(item.messageType) == 1) ? messageLayout.getResources().getDimension(R.dimen.layout_110) : messageLayout.getResources().getDimension(R.dimen.layout_0)
                messagelayoutMessagelayoutPaddingLeft = ((boolean) (itemMessageTypeBoxedUnboxedOneTmp1) ? (messageLayout.getResources().getDimension(R.dimen.layout_110)) : (messageLayout.getResources().getDimension(R.dimen.layout_0)));
                // read (unboxed(item.messageType) == 1) ? txtMessage.getResources().getDimension(R.dimen.layout_24) : txtMessage.getResources().getDimension(R.dimen.layout_14)
                txtMessageAndroidDimenLayout24WithItemNullableIntItemMessageTypeBoxedUnboxedOne = ((boolean) (itemMessageTypeBoxedUnboxedOneTmp1) ? (txtMessage.getResources().getDimension(com.norlerel.digits.digits3x.R.dimen.layout_24)) : (txtMessage.getResources().getDimension(com.norlerel.digits.digits3x.R.dimen.layout_14)));
                // read AppCompatResources.getDrawable(viewMore.getContext(), unboxed(item.messageType) == 1 ? R.drawable.bg_messaging_me_same : R.drawable.bg_messaging_other_same)
                viewMoreViewbgMessagingMeSameDrawableBgMessagingOtherSame = androidx.appcompat.content.res.AppCompatResources.getDrawable(viewMore.getContext(), itemMessageTypeBoxedUnboxedOneTmp1 ? com.norlerel.digits.digits3x.R.drawable.bg_messaging_me_same : com.norlerel.digits.digits3x.R.drawable.bg_messaging_other_same);
        }
        // A null isTextVisible unboxes to false.
        if ((dirtyFlags & 0x44L) != 0) {

                // read (boolean) isTextVisible
                isTextVisibleBoolisIsTextVisible = androidx.databinding.ViewDataBinding.safeUnbox(isTextVisible);
        }

        // Applies every item-derived value. The preview also receives the item here, so it changes
        // only when the item bit or a full invalidation is set.
        if ((dirtyFlags & 0x42L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.messageLayout, messagelayoutMessagelayoutPaddingLeft);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.messageLayout, messagelayoutMessagelayoutPaddingRight);
            this.previewHolder.setItem(item);
            this.textMessageViewHolder.setGravity(txtMessageViewsetGravityItemNullableIntItemMessageTypeBoxedUnboxedOne);
            // The flag passed here is true only for a non-null, empty message text; a null text
            // gives false.
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.txtMessage, txtMessageIsNotEmptyItemMessageTextEmpty);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.txtMessage, txtMessageViewmessageBubbleMeGreyDrawableMessageBubbleOtherGrey);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.txtMessage, txtMessageAndroidDimenLayout14WithItemNullableIntItemMessageTypeBoxedUnboxedOne);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.txtMessage, txtMessageAndroidDimenLayout24WithItemNullableIntItemMessageTypeBoxedUnboxedOne);
            // In a full pass, the search block below runs after this setText, so
            // setTextOrHighlight acts on the text set here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtMessage, messageTextWithSubject);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.viewMore, viewMoreViewbgMessagingMeSameDrawableBgMessagingOtherSame);
        }
        // Visibility of the whole message layout follows isTextVisible alone, independent of the
        // item.
        if ((dirtyFlags & 0x44L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.messageLayout, isTextVisibleBoolisIsTextVisible, true);
        }
        // Mask 0x60 is the attachment bit or a full invalidation.
        if ((dirtyFlags & 0x60L) != 0) {

            this.previewHolder.setAttachment(attachment);
        }
        // Mask 0x48 is the search-text bit or a full invalidation; a null searchText is passed on
        // as is.
        if ((dirtyFlags & 0x48L) != 0) {

            this.previewHolder.setSearchText(searchText);
            com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.setTextOrHighlight(this.txtMessage, searchText, null, null);
        }
        // Mask 0x50 is the view-model bit or a full invalidation.
        if ((dirtyFlags & 0x50L) != 0) {

            this.previewHolder.setViewModel(viewModel);
        }
        // Runs unconditionally and last, so the preview binds with the variables forwarded above
        // in this same pass.
        executeBindingsOn(previewHolder);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): previewHolder
        flag 1 (0x2L): item
        flag 2 (0x4L): isTextVisible
        flag 3 (0x8L): searchText
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): attachment
        flag 6 (0x40L): null
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 11 (0x800L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 12 (0x1000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 13 (0x2000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 14 (0x4000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 15 (0x8000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 16 (0x10000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 17 (0x20000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 18 (0x40000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 19 (0x80000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
        flag 20 (0x100000L): androidx.databinding.ViewDataBinding.safeUnbox(boxed(unboxed((item == null ? null : item.messageType)) == 1))
    flag mapping end*/
}
