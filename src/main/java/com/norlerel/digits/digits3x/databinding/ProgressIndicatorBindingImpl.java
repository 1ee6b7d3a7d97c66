/*
 * Binds a progress row, made of a container, an icon and a text view, to seven nullable variables:
 * upload and download flags, an error flag, a show-progress flag, an integer progress, a message
 * item and a retry function. Each setter stores its value, marks one dirty bit and asks for a
 * rebind. executeBindings then takes and clears those bits, works out visibility, text and click
 * state, and updates only the views tested by a mask that holds a changed bit. The icon's click
 * listener reads the current item and retry function when tapped, so those two variables never
 * cause a view update on their own.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;

/**
 * Acts as the target of its own click listener: the listener built with id 1 forwards taps to
 * _internalCallbackOnClick.
 */
public class ProgressIndicatorBindingImpl extends ProgressIndicatorBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * Single listener for the icon, created once in the constructor; the icon is made clickable
     * only while the error flag is true.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback161;

    /**
     * Bit set of pending changes: 0x1 downloading, 0x2 item, 0x4 progress, 0x8 upload, 0x10 retry,
     * 0x20 show-progress, 0x40 error, 0x80 full refresh. Higher bits are set only inside
     * executeBindings, to record which branch each flag took. It starts with every bit set, and
     * invalidateAll replaces it with 0x80.
     */
    private long mDirtyFlags = -1L;

    public ProgressIndicatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the root and its two tagged children into a three-slot array: slot 0 is the
        // container, 1 the icon and 2 the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ProgressIndicatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        // The tags served only to locate the views in mapBindings, so they are cleared once the
        // references are held.
        this.mboundView1.setTag(null);
        this.progressHolder.setTag(null);
        this.progressText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback161 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind, so every view is set from the still-null variables, which
        // unbox to false and 0.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x80 is in every mask executeBindings tests, so this
                // one bit forces every view to refresh.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, whether by a setter or by invalidateAll, until
     * executeBindings takes and clears the bits.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to the setter whose notifyPropertyChanged call uses the same id, and
     * returns false for any other id. A value of the wrong type fails with ClassCastException at
     * the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setDownloadingFT((java.lang.Boolean) variable);
        }
        else if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity) variable);
        }
        else if (82 == variableId) {
            setProgress((java.lang.Integer) variable);
        }
        else if (27 == variableId) {
            setFtUpload((java.lang.Boolean) variable);
        }
        else if (73 == variableId) {
            setOnRetry((kotlin.jvm.functions.Function1<com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity, kotlin.Unit>) variable);
        }
        else if (102 == variableId) {
            setShowprogress((java.lang.Boolean) variable);
        }
        else if (39 == variableId) {
            setIsError((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the field, OR in its own dirty bit under the lock,
     * announce the property id, then request a rebind. Bits from several setters build up until
     * one executeBindings pass handles them together.
     */
    public void setDownloadingFT(@Nullable java.lang.Boolean DownloadingFT) {
        this.mDownloadingFT = DownloadingFT;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is in none of the masks executeBindings tests, so a new item changes no view; the
     * item is read only when the icon is tapped.
     */
    public void setItem(@Nullable com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    public void setProgress(@Nullable java.lang.Integer Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }
    public void setFtUpload(@Nullable java.lang.Boolean FtUpload) {
        this.mFtUpload = FtUpload;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * Like the item, bit 0x10 triggers no view work; the retry function is read at click time.
     */
    public void setOnRetry(@Nullable kotlin.jvm.functions.Function1<com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity, kotlin.Unit> OnRetry) {
        this.mOnRetry = OnRetry;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    public void setShowprogress(@Nullable java.lang.Boolean Showprogress) {
        this.mShowprogress = Showprogress;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }
    public void setIsError(@Nullable java.lang.Boolean IsError) {
        this.mIsError = IsError;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields in this layout, so no field change is handled.
        return false;
    }


    @Override
    protected void executeBindings() {
        // Copy and clear under the lock, so a setter that runs during this pass marks bits for the
        // next pass instead of having them lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies give the whole pass one consistent set of values, even if a setter changes
        // a field meanwhile.
        java.lang.Boolean downloadingFT = mDownloadingFT;
        com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity item = mItem;
        java.lang.Integer progress = mProgress;
        java.lang.Boolean ftUpload = mFtUpload;
        kotlin.jvm.functions.Function1<com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity, kotlin.Unit> onRetry = mOnRetry;
        java.lang.Boolean showprogress = mShowprogress;
        java.lang.Boolean isError = mIsError;
        boolean booleanFtUpload = false;
        boolean booleanIsError = false;
        boolean booleanDownloadingFT = false;
        boolean ftUploadOrIsError = false;
        boolean ftUploadOrDownloadingFT = false;
        boolean progressHolderVisible = false;
        int intProgress = 0;
        boolean progressNegative = false;
        boolean progressTextVisible = false;
        java.lang.String percentageText = null;
        java.lang.String progressTextString = null;

        // Mask 0xe9 covers every input of the text visibility, and 0xc9 covers those of the
        // container visibility. The upload flag feeds both, and null unboxes to false. Its value
        // picks branch bits 0x20000/0x10000 and 0x80000/0x40000, so later steps read the other
        // flags only when upload is false.
        if ((dirtyFlags & 0xe9L) != 0) {
            booleanFtUpload = ViewDataBinding.safeUnbox(ftUpload);
            if ((dirtyFlags & 0xe9L) != 0) {
                if(booleanFtUpload) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0xc9L) != 0) {
                if(booleanFtUpload) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
        }
        // The error flag matters for the text string and the icon's click state. True sets 0x200
        // and false sets 0x100, and 0x100 later gates the percentage computation.
        if ((dirtyFlags & 0xc4L) != 0) {
            booleanIsError = ViewDataBinding.safeUnbox(isError);
            if ((dirtyFlags & 0xc4L) != 0) {
                if(booleanIsError) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Upload is false on the container path, so the downloading flag is read.
        if ((dirtyFlags & 0x40000L) != 0) {
            booleanDownloadingFT = ViewDataBinding.safeUnbox(downloadingFT);
            if ((dirtyFlags & 0x4000L) != 0) {
                if(booleanDownloadingFT) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }
        // Upload is false on the text path, so the error flag is needed to decide visibility.
        if ((dirtyFlags & 0x10000L) != 0) {
            booleanIsError = ViewDataBinding.safeUnbox(isError);
            if ((dirtyFlags & 0xc4L) != 0) {
                if(booleanIsError) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        if ((dirtyFlags & 0xe9L) != 0) {
            // ftUpload || isError
            ftUploadOrIsError = booleanFtUpload ? true : booleanIsError;
            // True sets 0x8000 and false sets 0x4000. 0x4000 means neither upload nor error, the
            // only case in which downloading and show-progress decide the text visibility.
            if ((dirtyFlags & 0xe9L) != 0) {
                if(ftUploadOrIsError) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }
        // False sets 0x400, which makes the error flag decide the container visibility.
        if ((dirtyFlags & 0xc9L) != 0) {
            // ftUpload || downloadingFT
            ftUploadOrDownloadingFT = booleanFtUpload ? true : booleanDownloadingFT;
            if ((dirtyFlags & 0xc9L) != 0) {
                if(ftUploadOrDownloadingFT) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        // Neither upload nor error: the downloading flag decides whether show-progress is
        // consulted, and true sets 0x200000.
        if ((dirtyFlags & 0x4000L) != 0) {
            booleanDownloadingFT = ViewDataBinding.safeUnbox(downloadingFT);
            if ((dirtyFlags & 0x4000L) != 0) {
                if(booleanDownloadingFT) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }
        if ((dirtyFlags & 0x400L) != 0) {
            booleanIsError = ViewDataBinding.safeUnbox(isError);
            if ((dirtyFlags & 0xc4L) != 0) {
                if(booleanIsError) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Example: upload false and downloading false give 0x400, so the error flag is read; error
        // true shows the container, and all three false hide it.
        if ((dirtyFlags & 0xc9L) != 0) {
            // ftUpload || downloadingFT || isError
            progressHolderVisible = ftUploadOrDownloadingFT ? true : booleanIsError;
        }
        // Runs only when the error flag is false. A null progress unboxes to 0, and the sign picks
        // bit 0x2000 or 0x1000.
        if ((dirtyFlags & 0x100L) != 0) {
            intProgress = ViewDataBinding.safeUnbox(progress);
            progressNegative = intProgress < 0;
            if ((dirtyFlags & 0x100L) != 0) {
                if(progressNegative) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        // Reached only when downloading is true on the path with neither upload nor error; a null
        // show-progress unboxes to false.
        if ((dirtyFlags & 0x200000L) != 0) {
            progressTextVisible = ViewDataBinding.safeUnbox(showprogress);
        }
        // the progress text needs downloadingFT && showprogress, or ftUpload || isError
        if ((dirtyFlags & 0x4000L) == 0 || !booleanDownloadingFT) {
            // Drops the show-progress result unless the downloading path was taken with
            // downloading true.
            progressTextVisible = false;
        }
        // Upload or error always shows the text, whatever show-progress says. Example: with upload
        // false, error false and downloading true, show-progress true leaves the text visible and
        // show-progress false hides it.
        if ((dirtyFlags & 0xe9L) != 0) {
            if (ftUploadOrIsError) {
                progressTextVisible = true;
            }
        }
        else {
            progressTextVisible = false;
        }
        // Example: progress 42 formats the percentage resource with 42, while -5 and null both
        // format it with 0.
        if ((dirtyFlags & 0x100L) != 0) {
            // a negative progress is shown as 0
            percentageText = progressText.getResources().getString(R.string.percentage, Integer.valueOf(progressNegative ? 0 : intProgress));
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // When the error flag is true the percentage is never computed and stays null, so the
            // not-found resource string is used instead.
            progressTextString = booleanIsError ? progressText.getResources().getString(R.string.error_file_not_found) : percentageText;
        }
        // The icon is focusable and clickable only while the error flag is true, so a tap can
        // reach the retry function only in the error state.
        if ((dirtyFlags & 0xc0L) != 0) {
            mboundView1.setFocusable(booleanIsError);
            ViewBindingAdapter.setOnClick(mboundView1, mCallback161, booleanIsError);
        }
        // The container is shown when upload, downloading or error is true.
        if ((dirtyFlags & 0xc9L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(progressHolder, progressHolderVisible, true);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            TextViewBindingAdapter.setText(progressText, progressTextString);
        }
        // Text visibility is applied only under mask 0xe9, the same mask under which it was worked
        // out.
        if ((dirtyFlags & 0xe9L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(progressText, progressTextVisible, false);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Item
        com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity item = mItem;
        // onRetry != null
        boolean onRetryJavaLangObjectNull = false;
        // onRetry
        kotlin.jvm.functions.Function1<com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity, kotlin.Unit> onRetry = mOnRetry;

        // sourceId is not checked because only one listener exists. The retry function gets the
        // item as stored at tap time, which may be null, and nothing happens when no retry
        // function is set.
        onRetryJavaLangObjectNull = (onRetry) != (null);
        if (onRetryJavaLangObjectNull) {
            onRetry.invoke(item);
        }
    }
}
