/*
 * Concrete binding for the URL preview row. The setters for search text, view model and attachment
 * store the value, set a dirty bit and request a rebind. executeBindings then swaps out the bits
 * and recomputes only what they affect. The shown URL is taken from the attachment's meta URL, or
 * from its website URL when the meta URL is absent, and is passed through the view model's
 * getUrlString. The thumbnail container and preview image are shown according to the view model
 * and the attachment's preview URL, and search text reaches the site name and URL views through
 * setTextOrHighlight.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class UrlPreviewLayoutBindingImpl extends UrlPreviewLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes and no id map; mapBindings fills the four slots the constructor reads: 0
        // container, 1 preview image, 2 site name, 3 URL text.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public UrlPreviewLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private UrlPreviewLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.llThumbnailImage.setTag(null);
        this.thumbnailImageSiteName.setTag(null);
        this.thumbnailImageSitePreview.setTag(null);
        this.thumbnailImageUrl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is the full-invalidate bit; the 0x1c, 0x18 and 0x12 masks all include
                // it, so the next pass recomputes every view.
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
        // Accepts ids 54, 86, 111 and 5; 86, 111 and 5 match the ids the setters pass to
        // notifyPropertyChanged, and any other id returns false.
        if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity) variable);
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

    @Override
    public void setItem(@Nullable com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity Item) {
        this.mItem = Item;
    }

    @Override
    public void setSearchText(@Nullable java.lang.String SearchText) {
        this.mSearchText = SearchText;
        synchronized(this) {
            // Bit 0x2 only feeds the 0x12 mask, so a new search string re-runs the highlight calls
            // without recomputing URLs or visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in the 0x1c mask, so a new view model recomputes preview visibility and
            // the URL string.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    public void setAttachment(@Nullable com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity Attachment) {
        this.mAttachment = Attachment;
        synchronized(this) {
            // Bit 0x8 is in both 0x1c and 0x18, so a new attachment refreshes every
            // attachment-derived view.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String searchText = mSearchText;
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel viewModel = mViewModel;
        com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity attachment = mAttachment;

        boolean previewUrlNotNull = false;
        boolean canShowPreview = false;
        boolean metaUrlIsNull = false;
        java.lang.String attachmentDescription = null;
        java.lang.String attachmentMetaUrl = null;
        java.lang.String displayedUrl = null;
        java.lang.String urlString = null;

        if ((dirtyFlags & 0x1cL) != 0) {
            // Description and preview URL are read only when the attachment changed or everything
            // was invalidated, since only the 0x18 block below uses them.
            if ((dirtyFlags & 0x18L) != 0) {
                java.lang.String attachmentPreviewUrl = null;
                if (attachment != null) {
                    attachmentDescription = attachment.getDescription();
                    attachmentPreviewUrl = attachment.getPreviewUrl();
                }
                previewUrlNotNull = attachmentPreviewUrl != null;
            }
            if (attachment != null) {
                attachmentMetaUrl = attachment.getMetaUrl();
            }
            if (viewModel != null) {
                // canShowPreview stays false without a view model, and attachmentMetaUrl stays
                // null without an attachment, which then takes the website-URL branch.
                canShowPreview = viewModel.canShowPreview(attachment);
            }
            metaUrlIsNull = attachmentMetaUrl == null;
            // Bits 0x40 and 0x20 exist only in this local copy and record which URL branch to take
            // below.
            if (metaUrlIsNull) {
                dirtyFlags |= 0x40L;
            }
            else {
                dirtyFlags |= 0x20L;
            }
        }
        // Example: metaUrl null and websiteUrl "w" set 0x40, so displayedUrl is "w"; with metaUrl
        // "m" bit 0x20 is set instead and displayedUrl becomes "m" in the next block.
        if ((dirtyFlags & 0x40L) != 0 && attachment != null) {
            displayedUrl = attachment.getWebsiteUrl();
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // the website url is shown only when there is no meta url
            if (!metaUrlIsNull) {
                displayedUrl = attachmentMetaUrl;
            }
            if (viewModel != null) {
                // urlString stays null without a view model, and that null is what setText
                // receives.
                urlString = viewModel.getUrlString(displayedUrl);
            }
        }

        if ((dirtyFlags & 0x1cL) != 0) {
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.llThumbnailImage, canShowPreview, true);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thumbnailImageUrl, urlString);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thumbnailImageSiteName, attachmentDescription);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.thumbnailImageSitePreview, previewUrlNotNull, false);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // These calls come after the setText calls above, so on a full invalidate they run on
            // the text just set.
            com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.setTextOrHighlight(this.thumbnailImageSiteName, searchText, null, null);
            com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailBindingAdapterKt.setTextOrHighlight(this.thumbnailImageUrl, searchText, null, null);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
