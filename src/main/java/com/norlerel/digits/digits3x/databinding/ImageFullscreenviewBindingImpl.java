/*
 * Connects an image view and back, forward, download and delete controls to an
 * ImageEventViewModel. It observes three LiveData values on the model: image URI, thumbnail URI
 * and delete visibility. Each change becomes a bit in mDirtyFlags, and each rebind pass updates
 * only the views whose bits are set. The image shows the image URI when that value is non-null,
 * otherwise the thumbnail URI, and the delete control is visible only while the delete value is
 * true. Four click listeners, built once in the constructor, route taps through
 * _internalCallbackOnClick to the matching view-model method.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.generated.callback.OnClickListener;

public class ImageFullscreenviewBindingImpl extends ImageFullscreenviewBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the action bar is found by its id, at slot 6 of the bindings array. Slots 0 to 5
        // hold the views found by their layout tags.
        sViewsWithIds.put(R.id.action_bar, 6);
    }
    // listeners
    private final View.OnClickListener mCallback152;
    /**
     * Each listener carries the source id later handed to _internalCallbackOnClick: 149 is 1
     * (back), 150 is 2 (forward), 151 is 3 (download) and 152 is 4 (delete).
     */
    private final View.OnClickListener mCallback150;
    private final View.OnClickListener mCallback149;
    private final View.OnClickListener mCallback151;

    public ImageFullscreenviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root into a seven-slot array, so the size must be the highest slot
        // index used below (6) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ImageFullscreenviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observable local fields, matching LiveData slots 0, 1 and 2 in
        // onFieldChange and executeBindings. Each cast takes a view from its slot, so a slot
        // holding another view type fails here with ClassCastException.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.alexvasilkov.gestures.views.GestureImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the lookup tags that mapBindings used to locate these views; the root then
        // receives the binding's own tag.
        this.backButton.setTag(null);
        this.btnDelete.setTag(null);
        this.btnDownload.setTag(null);
        this.btnForward.setTag(null);
        this.fullscreenImage.setTag(null);
        this.linearLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback152 = new OnClickListener(this, 4);
        mCallback150 = new OnClickListener(this, 2);
        mCallback149 = new OnClickListener(this, 1);
        mCallback151 = new OnClickListener(this, 3);
        // invalidateAll runs after every listener field is assigned, so the first pass can attach
        // them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing the flags with 0x10 alone is enough for a full rebind. That bit is in
                // every mask executeBindings tests (0x1b, 0x1c, 0x1f), and it is the only bit that
                // attaches the click listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 112 is the view model, and any other id returns false. A value of a type
        // other than ImageEventViewModel throws ClassCastException at the cast.
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageEventViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageEventViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x8 falls under both the image mask 0x1b and the delete mask 0x1c, so a new
            // model re-reads everything. With a null model the image URI stays null and the delete
            // control ends up GONE.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 is the image URI, 1 the
        // thumbnail URI and 2 delete visibility. Returning true asks the base class for a rebind,
        // and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelImgUri((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelThumbnailUri((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelDeleteVisibility((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelImgUri(androidx.lifecycle.LiveData<java.lang.String> ViewmodelImgUri, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData reports; any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelThumbnailUri(androidx.lifecycle.LiveData<java.lang.String> ViewmodelThumbnailUri, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelDeleteVisibility(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelDeleteVisibility, int fieldId) {
        // Bit 0x4 is tested only through mask 0x1c, so a delete-visibility change never reloads
        // the image.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A change that arrives while the
            // views are updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is copied once, so the whole pass and its null checks work on a single model
        // reference.
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageEventViewModel viewmodel = mViewmodel;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelImgUri = null;
        java.lang.String viewmodelImgUriGetValue = null;
        boolean viewmodelImgUriGetValueJavaLangObjectNull = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelDeleteVisibility = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelThumbnailUri = null;
        boolean safeUnboxViewmodelDeleteVisibilityGetValue = false;
        int deleteVisibilityViewVisibleViewGone = 0;
        java.lang.Boolean viewmodelDeleteVisibilityGetValue = null;
        java.lang.String viewmodelThumbnailUriGetValue = null;
        java.lang.String viewmodelImgUriGetValue1 = null;

        // 0x1f covers every bit set from outside; bits 0x20 through 0x100 are added only inside
        // this method to steer later steps.
        if ((dirtyFlags & 0x1fL) != 0) {
                if ((dirtyFlags & 0x1bL) != 0) {
                        if (viewmodel != null) {
                            // read viewmodel.imgUri
                            viewmodelImgUri = viewmodel.getImgUri();
                        }
                        // Registering slot 0 on every pass points the observer at whatever
                        // LiveData the current model returns.
                        updateLiveDataRegistration(0, viewmodelImgUri);

                        if (viewmodelImgUri != null) {
                            // read viewmodel.imgUri.getValue()
                            viewmodelImgUriGetValue = viewmodelImgUri.getValue();
                        }

                        // read (viewmodel.imgUri.getValue()) == (null)
                        viewmodelImgUriGetValueJavaLangObjectNull = (viewmodelImgUriGetValue) == (null);
                    // Bit 0x40 means the image value is null and the thumbnail must be read; 0x20
                    // means it is not. Example: image null and thumbnail "t" sets 0x40 and the
                    // view gets "t". Image "a" sets 0x20, and the thumbnail is neither read nor
                    // observed.
                    if((dirtyFlags & 0x1bL) != 0) {
                        if(viewmodelImgUriGetValueJavaLangObjectNull) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }
                }
                if ((dirtyFlags & 0x1cL) != 0) {

                        if (viewmodel != null) {
                            // read viewmodel.deleteVisibility
                            viewmodelDeleteVisibility = viewmodel.getDeleteVisibility();
                        }
                        updateLiveDataRegistration(2, viewmodelDeleteVisibility);

                        if (viewmodelDeleteVisibility != null) {
                            // read viewmodel.deleteVisibility.getValue()
                            viewmodelDeleteVisibilityGetValue = viewmodelDeleteVisibility.getValue();
                        }

                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.deleteVisibility.getValue())
                        safeUnboxViewmodelDeleteVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelDeleteVisibilityGetValue);
                    // safeUnbox has already turned a null Boolean into false, so a missing delete
                    // value ends as View.GONE.
                    if((dirtyFlags & 0x1cL) != 0) {
                        if(safeUnboxViewmodelDeleteVisibilityGetValue) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }

                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.deleteVisibility.getValue()) ? View.VISIBLE : View.GONE
                        deleteVisibilityViewVisibleViewGone = ((safeUnboxViewmodelDeleteVisibilityGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // Reached only when the image value is null, so slot 1 is registered and the thumbnail
        // read only in that case.
        if ((dirtyFlags & 0x40L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.thumbnailUri
                    viewmodelThumbnailUri = viewmodel.getThumbnailUri();
                }
                updateLiveDataRegistration(1, viewmodelThumbnailUri);

                if (viewmodelThumbnailUri != null) {
                    // read viewmodel.thumbnailUri.getValue()
                    viewmodelThumbnailUriGetValue = viewmodelThumbnailUri.getValue();
                }
        }

        // Mask 0x1b includes 0x2, so a thumbnail change also recomputes the choice; with a
        // non-null image it still resolves to the image URI.
        if ((dirtyFlags & 0x1bL) != 0) {

                // read (viewmodel.imgUri.getValue()) == (null) ? viewmodel.thumbnailUri.getValue() : viewmodel.imgUri.getValue()
                viewmodelImgUriGetValue1 = ((viewmodelImgUriGetValueJavaLangObjectNull) ? (viewmodelThumbnailUriGetValue) : (viewmodelImgUriGetValue));
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Listeners are attached only on a 0x10 pass, which happens after the constructor's
            // invalidateAll and after any later invalidateAll call.
            this.backButton.setOnClickListener(mCallback149);
            this.btnDelete.setOnClickListener(mCallback152);
            this.btnDownload.setOnClickListener(mCallback151);
            this.btnForward.setOnClickListener(mCallback150);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.btnDelete.setVisibility(deleteVisibilityViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            // The chosen URI is null when there is no model or both values are null, and it is
            // passed to the imageUrl adapter either way.
            com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationBindingsKt.imageUrl(this.fullscreenImage, viewmodelImgUriGetValue1, null, null, true);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel
        com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageEventViewModel viewmodel = mViewmodel;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;

        // sourceId is the id each listener received in the constructor. Every case checks the
        // model copied above and does nothing when it is null, so a tap before setViewmodel is
        // ignored. viewmodelJavaLangObjectNull is true when a model is present.
        switch(sourceId) {
            case 4: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.deleteAttachment();
                }
                break;
            }
            case 2: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onForwardClick();
                }
                break;
            }
            case 1: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onBackClick();
                }
                break;
            }
            case 3: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onDownloadClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
