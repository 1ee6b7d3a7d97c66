/*
 * Binds one call log row. The selection flag, the call log entry and the search key feed the
 * avatar, call type, group count, time, unread marker and name views. Setters record a bit in
 * mDirtyFlags and request a rebind. executeBindings snapshots the bits, computes only the values
 * whose inputs changed and calls the binding adapters for those views. No observable fields are
 * registered, so a change inside an entry reaches the views only when setItem is called again or
 * the whole binding is invalidated.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class CallLogListItemBindingImpl extends CallLogListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have an id but no binding expression are found by id and given fixed slots 7
        // to 15 in the bindings array; slots 0 to 6 hold the views that are bound.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loCallLog, 7);
        sViewsWithIds.put(R.id.guideline_horizontal, 8);
        sViewsWithIds.put(R.id.tvAvatar, 9);
        sViewsWithIds.put(R.id.ivInfo, 10);
        sViewsWithIds.put(R.id.barrier, 11);
        sViewsWithIds.put(R.id.bottom_wraper, 12);
        sViewsWithIds.put(R.id.tvDelete, 13);
        sViewsWithIds.put(R.id.bottom_call, 14);
        sViewsWithIds.put(R.id.tvMessage, 15);
    }


    private long mDirtyFlags = -1L;

    public CallLogListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots in total: seven bound views plus the nine id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private CallLogListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are declared, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[11]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[12]
                , (androidx.constraintlayout.widget.Guideline) bindings[8]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (ru.rambler.libs.swipe_layout.SwipeLayout) bindings[0]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[1]
        );
        // Clears the tags that mapBindings used to locate the seven bound views.
        this.ivAvatar.setTag(null);
        this.swipe.setTag(null);
        this.tvCallType.setTag(null);
        this.tvGroupCount.setTag(null);
        this.tvName.setTag(null);
        this.tvTime.setTag(null);
        this.unread.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Every mask tested in executeBindings includes 0x8 except 0x20, and 0x20 is derived
            // during the pass. So this single bit recomputes the whole row.
            mDirtyFlags = 0x8L;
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

    /**
     * Dispatches on the variable id; each id matches the one its setter passes to
     * notifyPropertyChanged, and any other id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (49 == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else if (54 == variableId) {
            setItem((com.norlerel.digits.coresdk.database.model.GroupedCallLog) variable);
        }
        else if (84 == variableId) {
            setSearchKey((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 reruns only the avatar binding, the one place the flag is used.
     */
    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    /**
     * Bit 0x2 reruns every binding that depends on the item: avatar, call type, group count, time,
     * unread marker and name.
     */
    public void setItem(@Nullable com.norlerel.digits.coresdk.database.model.GroupedCallLog Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    /**
     * Bit 0x4 reruns only the name binding.
     */
    public void setSearchKey(@Nullable java.lang.String SearchKey) {
        this.mSearchKey = SearchKey;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(84);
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
            // Snapshots and clears the bits together under the lock, so a setter that runs during
            // this pass keeps its bit for the next one.
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSelected = mIsSelected;
        boolean androidDatabindingViewDataBindingSafeUnboxIsSelected = false;
        com.norlerel.digits.coresdk.database.model.GroupedCallLog item = mItem;
        java.lang.String searchKey = mSearchKey;
        java.lang.String timeFormat = null;
        boolean isItemNewGreaterThan0 = false;
        int itemIsNew = 0;
        java.lang.Long itemDate = null;
        long androidDatabindingViewDataBindingSafeUnboxItemDate = 0;
        java.lang.String itemPhotoModifiedTime = null;
        java.lang.String itemContactPhoto = null;
        java.lang.String itemTextAvatar = null;
        java.lang.String itemName = null;
        java.lang.String itemNumber = null;
        boolean androidTextTextUtilsIsEmptyItemName = false;

        // Mask 0xb matches isSelected, item or a full rebind; a null isSelected unboxes to false.
        if ((dirtyFlags & 0xbL) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected)
                androidDatabindingViewDataBindingSafeUnboxIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
        }
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xbL) != 0) {

                    if (item != null) {
                        // read item.getPhotoModifiedTime()
                        itemPhotoModifiedTime = item.getPhotoModifiedTime();
                        // read item.getContactPhoto()
                        itemContactPhoto = item.getContactPhoto();
                        // read item.getTextAvatar()
                        itemTextAvatar = item.getTextAvatar();
                        // read item.getName()
                        itemName = item.getName();
                    }


                    // read android.text.TextUtils.isEmpty(item.getName())
                    androidTextTextUtilsIsEmptyItemName = android.text.TextUtils.isEmpty(itemName);
                if((dirtyFlags & 0xbL) != 0) {
                    // Records the choice of avatar label as extra bits that exist only in the
                    // local copy and never reach mDirtyFlags: 0x20 when the name is null or empty,
                    // 0x10 otherwise. For example, a name of "" sets 0x20, so the number is read
                    // below.
                    if(androidTextTextUtilsIsEmptyItemName) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
            }
        }
        // Mask 0xa matches item or a full rebind. A null item leaves isNew at 0 and the date null,
        // and the date unboxes to 0 before formatting. An isNew of 3 yields true for the unread
        // marker; an isNew of 0 yields false.
        if ((dirtyFlags & 0xaL) != 0) {



                if (item != null) {
                    // read item.isNew
                    itemIsNew = item.isNew;
                    // read item.getDate()
                    itemDate = item.getDate();
                }


                // read item.isNew > 0
                isItemNewGreaterThan0 = (itemIsNew) > (0);
                // read androidx.databinding.ViewDataBinding.safeUnbox(item.getDate())
                androidDatabindingViewDataBindingSafeUnboxItemDate = androidx.databinding.ViewDataBinding.safeUnbox(itemDate);
                // read com.norlerel.digits.digits3x.util.DateUtils.INSTANCE.getCallLogFormat(androidx.databinding.ViewDataBinding.safeUnbox(item.getDate()))
                timeFormat = com.norlerel.digits.digits3x.util.DateUtils.INSTANCE.getCallLogFormat(androidDatabindingViewDataBindingSafeUnboxItemDate);
        }
        // The number is read only when the name check chose it, so a row that has a name never
        // calls getNumber; a null item leaves the number null.
        if ((dirtyFlags & 0x20L) != 0) {


                if (item != null) {
                    // read item.getNumber()
                    itemNumber = item.getNumber();
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Passes the number as the label when the name is empty and the name otherwise.
            // R.id.tvAvatar is passed as an id value, not as the view.
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setAvatar(this.ivAvatar, itemContactPhoto, androidTextTextUtilsIsEmptyItemName ? itemNumber : itemName, androidDatabindingViewDataBindingSafeUnboxIsSelected, R.id.tvAvatar, itemPhotoModifiedTime, itemTextAvatar);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only on a full rebind, so swiping is re-enabled on each invalidation rather
            // than on each item change.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.swipeEnabled(this.swipe, true);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Each of these adapters receives the whole item, and a null item is passed through as
            // is.
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setCallLogIconAndContactType(this.tvCallType, item);
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setGroupCount(this.tvGroupCount, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, timeFormat);
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.unread, isItemNewGreaterThan0, false);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Reruns when either the item or the search key changes; both values go to a single
            // adapter.
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setNameOrNumberWithSearch(this.tvName, item, searchKey);
        }
    }
    /* flag mapping
        flag 0 (0x1L): isSelected
        flag 1 (0x2L): item
        flag 2 (0x3L): searchKey
        flag 3 (0x8L): null
        flag 4 (0x10L): android.text.TextUtils.isEmpty(item.getName()) is false
        flag 5 (0x20L): android.text.TextUtils.isEmpty(item.getName()) is true
    flag mapping end*/
}
