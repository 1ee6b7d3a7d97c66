/*
 * Binds one message attachment to a preview image and a play-button overlay inside a frame layout.
 * Setting an attachment marks the binding dirty and requests a rebind. executeBindings then reads
 * the attachment's content type and classifies it through ContentTypeExt as image-or-video, video
 * or audio. From that it sets the preview image's description, focusability, visibility and URL,
 * and the play button's icon and visibility. mDirtyFlags, guarded by the instance lock, records
 * what changed between passes: 0x4 for a full invalidation and 0x2 for a new attachment.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.data.ContentTypeExt;
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;

public class MediaAttachBindingImpl extends MediaAttachBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding. IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows the mask to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MediaAttachBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has three slots: 0 is the root frame, 1 the preview image and 2 the play
        // button, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MediaAttachBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tags on the bound views once they are held in fields.
        this.filePreviewImageView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.previewVideoPlayButton.setTag(null);
        setRootTag(root);
        // Schedules the first pass so the views reflect the initial null attachment.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because a full invalidation covers every narrower flag.
                mDirtyFlags = 0x4L;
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
        // Id 111 routes to setViewModel and id 5 to setAttachment; any other id returns false,
        // telling the caller the variable does not belong to this layout.
        boolean variableSet = true;
        if (111 == variableId) {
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

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        // Only stores the view model; no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }
    @Override
    public void setAttachment(@Nullable com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity Attachment) {
        this.mAttachment = Attachment;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask that executeBindings tests, so the next pass
            // recomputes every attachment-derived value.
            mDirtyFlags |= 0x2L;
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
            // Copies and clears the flags under the lock, so a change arriving during binding sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AttachmentEntity attachment = mAttachment;
        Integer attachmentContentType = null;
        boolean isImageOrVideo = false;
        boolean isVideo = false;
        boolean isAudio = false;
        String contentDescription = null;
        boolean imageVisible = false;

        if ((dirtyFlags & 0x6L) != 0) {
            // read attachment.getContentType()
            attachmentContentType = (((attachment) != (null)) ? (attachment.getContentType()) : (null));
            isImageOrVideo = ContentTypeExt.INSTANCE.isImageOrVideo(attachmentContentType);
            isVideo = ContentTypeExt.INSTANCE.isVideo(attachmentContentType);
            isAudio = ContentTypeExt.INSTANCE.isAudio(attachmentContentType);
            if((dirtyFlags & 0x6L) != 0) {
                if(isImageOrVideo) {
                        // Bit 0x40 marks the image-or-video branch and 0x20 the other one; only
                        // 0x20 lets the content-type comparison below run.
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (isVideo) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x80L;
                }
            }
            // A video gets the video description; anything else, including audio or a null
            // attachment, gets the image description.
            contentDescription = filePreviewImageView.getResources().getString(isVideo ? R.string.video_attached_desc : R.string.image_attached_desc);
            // the preview image is hidden for audio attachments
            imageVisible = !isAudio;
        }
        // only evaluated when the attachment is neither image nor video
        boolean contentTypeIsTwo = ((dirtyFlags & 0x20L) != 0) && (ViewDataBinding.safeUnbox(attachmentContentType) == 2);
        boolean playButtonVisible = false;
        boolean imageFocusable = false;
        if ((dirtyFlags & 0x6L) != 0) {
            // Shown for video and for audio. For example, an audio type gives isVideo false and
            // isAudio true, so the button is visible while imageVisible is false.
            playButtonVisible = isVideo ? true : isAudio;
            // Focusable for images and videos. Otherwise it is focusable only when the unboxed
            // content type equals 2; a null type unboxes to 0 and stays unfocusable.
            imageFocusable = isImageOrVideo ? true : contentTypeIsTwo;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The description is only applied when the build SDK level is at least 4.
            if(getBuildSdkInt() >= 4) {
                this.filePreviewImageView.setContentDescription(contentDescription);
            }
            this.filePreviewImageView.setFocusable(imageFocusable);
            LineActivationBindingAdapterKt.setVisibility(this.filePreviewImageView, imageVisible, true);
            // Receives the whole attachment, possibly null, so the image source follows the same
            // dirty check as the other properties.
            ConversationBindingsKt.setAttachmentUrl(this.filePreviewImageView, attachment, null, false);
            ConversationBindingsKt.loadImageResource(this.previewVideoPlayButton, isVideo);
            LineActivationBindingAdapterKt.setVisibility(this.previewVideoPlayButton, playButtonVisible, true);
        }
    }
}
