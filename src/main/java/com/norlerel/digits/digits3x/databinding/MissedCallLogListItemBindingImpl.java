/*
 * Binds a missed-call row by tracking which inputs changed in a bit mask and applying only the
 * matching view updates. Each setter stores its value, sets one bit (0x1 selection, 0x2 item, 0x4
 * search key) and requests a rebind, while invalidateAll sets 0x8, which every tested mask
 * includes. executeBindings takes and clears the mask under the object lock. It then pushes the
 * avatar, call type, group count, time, unread marker and name into the views through the binding
 * adapters.
 */
package com.norlerel.digits.digits3x.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norlerel.digits.coresdk.database.model.GroupedCallLog;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;
import com.norlerel.digits.digits3x.util.DateUtils;

public class MissedCallLogListItemBindingImpl extends MissedCallLogListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Views that have an id but receive no value in executeBindings take slots 7 to 15. Slots 0 to
    // 6 are the views executeBindings writes to, and mapBindings fills a 16-entry array in this
    // numbering.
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

  public MissedCallLogListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private MissedCallLogListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast reads one slot of the mapped array. For example, slot 0 is the swipe layout at the
    // root and slot 1 is the unread marker, so these indices must stay in step with the table
    // above and with the layout.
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
    // Only the seven bound views have their tags cleared here. setRootTag then links the root view
    // to this binding.
    this.ivAvatar.setTag(null);
    this.swipe.setTag(null);
    this.tvCallType.setTag(null);
    this.tvGroupCount.setTag(null);
    this.tvName.setTag(null);
    this.tvTime.setTag(null);
    this.unread.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass fills every bound view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning instead of OR-ing is enough, because 0x8 is part of every mask that
        // executeBindings tests and so forces each update.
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Sends a variable to its typed setter by numeric id and returns false for ids this layout
    // does not declare. A value of the wrong type makes the cast throw ClassCastException.
    if (49 == variableId) {
      setIsSelected((Boolean) variable);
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

  @Override
  public void setIsSelected(@Nullable Boolean IsSelected) {
    this.mIsSelected = IsSelected;
    // The bit is set under the same lock that executeBindings uses to copy and clear the mask. A
    // set that arrives after the copy therefore survives for the next pass.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(49);
    super.requestRebind();
  }
  @Override
  public void setItem(@Nullable GroupedCallLog Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(54);
    super.requestRebind();
  }
  @Override
  public void setSearchKey(@Nullable String SearchKey) {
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
    // Only the bits captured in this locked copy are acted on during this pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean IsSelected = mIsSelected;
    GroupedCallLog item = mItem;
    java.lang.String searchKey = mSearchKey;
    java.lang.String itemContactPhoto = null;
    int itemIsNew = 0;
    java.lang.String itemName = null;
    java.lang.String itemTextAvatar = null;
    java.lang.String avatarName = null;
    boolean isSelectedValue = false;
    boolean itemNameEmpty = false;
    java.lang.Long itemDate = null;
    java.lang.String stringItemPhotoModifiedTime = null;
    java.lang.String itemNumber = null;
    java.lang.String callLogTime = null;
    boolean itemIsNewGreater0 = false;

    // Mask 0xb covers selection, item and full invalidation, which are the inputs the avatar
    // depends on. A null Boolean unboxes to false.
    if ((dirtyFlags & 0xbL) != 0) {
      isSelectedValue = ViewDataBinding.safeUnbox(IsSelected);
    }
    if ((dirtyFlags & 0xfL) != 0) {
      if ((dirtyFlags & 0xbL) != 0) {
        // With a null item, every derived value keeps its null or zero default.
        if (item != null) {
          stringItemPhotoModifiedTime = item.getPhotoModifiedTime();
          itemContactPhoto = item.getContactPhoto();
          itemTextAvatar = item.getTextAvatar();
          itemName = item.getName();
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing item and an empty name both
        // switch the avatar to the phone number.
        itemNameEmpty = TextUtils.isEmpty(itemName);
        // 0x20 means the number is shown in place of an empty name
        if (itemNameEmpty) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }
      if ((dirtyFlags & 0xaL) != 0) {
        if (item != null) {
          // isNew is an int, and any value above zero shows the unread marker.
          itemIsNew = item.isNew;
          itemDate = item.getDate();
        }
        itemIsNewGreater0 = itemIsNew > 0;
        // A null date unboxes to 0 before it is formatted.
        long itemDateLong = ViewDataBinding.safeUnbox(itemDate);
        callLogTime = DateUtils.INSTANCE.getCallLogFormat(itemDateLong);
      }
    }
    // The number is fetched only when the name is empty, because that is the only case that uses
    // it.
    if ((dirtyFlags & 0x20L) != 0 && item != null) {
      itemNumber = item.getNumber();
    }
    if ((dirtyFlags & 0xbL) != 0) {
      // Example: an empty name with the number present gives the number as avatar name, while a
      // non-empty name is used as it is.
      avatarName = itemNameEmpty ? itemNumber : itemName;
    }
    if ((dirtyFlags & 0xbL) != 0) {
        CallLogBindingKt.setAvatar(this.ivAvatar, itemContactPhoto, avatarName, isSelectedValue, R.id.tvAvatar, stringItemPhotoModifiedTime, itemTextAvatar);
    }
    if ((dirtyFlags & 0x8L) != 0) {
        // Only 0x8 reaches this line, so swiping is enabled on a full invalidation and never by a
        // setter.
        LineActivationBindingAdapterKt.swipeEnabled(this.swipe, true);
    }
    if ((dirtyFlags & 0xaL) != 0) {
        // These adapters read the whole item, so they rerun when the item changes but not when
        // only the selection or the search key changes.
        CallLogBindingKt.setCallLogIconAndContactType(this.tvCallType, item);
        CallLogBindingKt.setGroupCount(this.tvGroupCount, item);
        TextViewBindingAdapter.setText(this.tvTime, callLogTime);
        LineActivationBindingAdapterKt.setVisibility(this.unread, itemIsNewGreater0, false);
    }
    if ((dirtyFlags & 0xeL) != 0) {
        // The name depends on both the item and the search key, hence mask 0xe. A change to the
        // search key alone updates only this view.
        CallLogBindingKt.setGroupedCallLogNameOrNumberWithSearch(this.tvName, item, searchKey);
    }
  }
  /**
   * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x8 before any
   * pass runs.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
