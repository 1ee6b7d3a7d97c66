/*
 * Fills the incoming message row from five plain variables: sender, message item, group flag,
 * selected flag and selection-mode flag. Each setter stores its value, sets its own bit in
 * mDirtyFlags and requests a rebind. executeBindings then snapshots the bits and refreshes only
 * the views fed by changed inputs. The sender drives the avatar, its visibility and the sender
 * name; the item drives the time text; the flags drive the selection icon, its visibility and
 * whether the name shows. Nothing is observed, so later changes inside the sender or item appear
 * only after the setter is called again.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity;
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.ui.customviews.MultiImageViewParticipant;

import java.util.List;

public class IncomingBaseItemBindingImpl extends IncomingBaseItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These ids locate the six untagged views at slots 5 to 10. Slots 0 to 4 hold the tagged views
    // whose tags the constructor clears.
    sViewsWithIds.put(R.id.frame_swipe, 5);
    sViewsWithIds.put(R.id.swipe, 6);
    sViewsWithIds.put(R.id.linear_swipe, 7);
    sViewsWithIds.put(R.id.bottom_wraper, 8);
    sViewsWithIds.put(R.id.img_container, 9);
    sViewsWithIds.put(R.id.message_holder, 10);
  }

  public IncomingBaseItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills an eleven-slot array, one slot per index 0 to 10 used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private IncomingBaseItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observable fields: every input is a plain variable, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.FrameLayout) bindings[9]
        , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[4]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.FrameLayout) bindings[10]
        , (com.norlerel.digits.digits3x.util.SwipeLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    this.imgMessageParticipant.setTag(null);
    this.imgSelect.setTag(null);
    this.textOtherParent.setTag(null);
    this.tvMessageTimeReveal.setTag(null);
    this.txtSender.setTag(null);
    setRootTag(root);
    // invalidateAll comes after every view is stored, so the first pass can update them all.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x20 is part of every mask executeBindings tests (0x21, 0x22, 0x25, 0x28, 0x30), so this
      // one bit recomputes every view.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Ids 90, 54, 43, 49 and 50 map to sender, item, group, selected and selection mode, and any
    // other id returns false. A value of the wrong type throws ClassCastException at the cast.
    if (90 == variableId) {
      setSender((ParticipantsEntity) variable);
    } else if (54 == variableId) {
      setItem((MessagesEntity) variable);
    } else if (43 == variableId) {
      setIsGroup((Boolean) variable);
    } else if (49 == variableId) {
      setIsSelected((Boolean) variable);
    } else if (50 == variableId) {
      setIsSelectionMode((Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSender(@Nullable ParticipantsEntity Sender) {
    this.mSender = Sender;
    synchronized (this) {
      // Each setter owns one bit: 0x1 sender, 0x2 item, 0x4 group, 0x8 selected, 0x10 selection
      // mode. Setting the same value again still marks the bit and requests a rebind.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(90);
    super.requestRebind();
  }

  @Override
  public void setItem(@Nullable MessagesEntity Item) {
    this.mItem = Item;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(54);
    super.requestRebind();
  }

  @Override
  public void setIsGroup(@Nullable Boolean IsGroup) {
    this.mIsGroup = IsGroup;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(43);
    super.requestRebind();
  }

  @Override
  public void setIsSelected(@Nullable Boolean IsSelected) {
    this.mIsSelected = IsSelected;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(49);
    super.requestRebind();
  }

  @Override
  public void setIsSelectionMode(@Nullable Boolean IsSelectionMode) {
    this.mIsSelectionMode = IsSelectionMode;
    synchronized (this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No LiveData or observable is ever registered here, so there is no field change to handle.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Snapshot and clear under the lock; a setter running during the pass sets bits for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ParticipantsEntity sender = mSender;
    MessagesEntity item = mItem;
    Boolean isGroup = mIsGroup;
    Boolean isSelected = mIsSelected;
    Boolean isSelectionMode = mIsSelectionMode;
    List<MultiImageViewParticipant> conversationUtilsGetParticipantListSender = null;
    boolean txtSenderVisible = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsSelectedValue = false;
    java.lang.String conversationUtilsGetNameOrNumberSenderGetRecipientContactNameSenderGetCnameSenderGetRecipientNumberValue = null;
    java.lang.String senderGetRecipientContactPhotoValue = null;
    boolean senderJavaLangObjectNull = false;
    java.lang.Long itemGetMessageTimeValue2 = null;
    long androidxDatabindingViewDataBindingSafeUnboxItemGetMessageTimeValue = 0;
    java.lang.String senderGetCnameValue = null;
    int isSelectedIconId = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsGroupValue = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxIsSelectionModeValue = false;
    java.lang.String senderGetRecipientNumberValue = null;
    java.lang.String senderGetRecipientContactNameValue = null;
    java.lang.String dateUtilsGetMessageFormattedTimeItemGetMessageTimeValueValue = null;

    // Mask 0x25 (sender, group, full) guards the sender-name visibility, which depends on both the
    // sender and the group flag.
    if ((dirtyFlags & 0x25L) != 0) {
      // read sender != null
      senderJavaLangObjectNull = (sender) != (null);

      if ((dirtyFlags & 0x21L) != 0) {

        // With a null sender the four strings stay null, but getParticipantList and
        // getNameOrNumber are still called, with null arguments.
        if (sender != null) {
          // read sender.cname
          senderGetCnameValue = sender.getCname();
          // read sender.recipientContactPhoto
          senderGetRecipientContactPhotoValue = sender.getRecipientContactPhoto();
          // read sender.recipientNumber
          senderGetRecipientNumberValue = sender.getRecipientNumber();
          // read sender.recipientContactName
          senderGetRecipientContactNameValue = sender.getRecipientContactName();
        }
        // read com.norlerel.digits.digits3x.util.ConversationUtils.INSTANCE.getParticipantList(sender)
        conversationUtilsGetParticipantListSender = com.norlerel.digits.digits3x.util.ConversationUtils.INSTANCE.getParticipantList(sender);
        // read com.norlerel.digits.digits3x.util.ConversationUtils.INSTANCE.getNameOrNumber(sender.recipientContactName, sender.cname, sender.recipientNumber)
        conversationUtilsGetNameOrNumberSenderGetRecipientContactNameSenderGetCnameSenderGetRecipientNumberValue = com.norlerel.digits.digits3x.util.ConversationUtils.INSTANCE.getNameOrNumber(senderGetRecipientContactNameValue, senderGetCnameValue, senderGetRecipientNumberValue);
      }
      // Bit 0x200 marks a present sender and 0x100 a missing one; only 0x200 leads to reading the
      // group flag below.
      if ((dirtyFlags & 0x25L) != 0) {
        if (senderJavaLangObjectNull) {
            dirtyFlags |= 0x200L;
        }
        else {
            dirtyFlags |= 0x100L;
        }
      }
    }
    // A null item or a null message time unboxes to 0, so the formatter is then called with 0.
    if ((dirtyFlags & 0x22L) != 0) {

      if (item != null) {
        // read item.getMessageTime()
        itemGetMessageTimeValue2 = item.getMessageTime();
      }

      // read androidx.databinding.ViewDataBinding.safeUnbox(item.getMessageTime())
      androidxDatabindingViewDataBindingSafeUnboxItemGetMessageTimeValue = androidx.databinding.ViewDataBinding.safeUnbox(itemGetMessageTimeValue2);

      // read com.norlerel.digits.digits3x.util.DateUtils.INSTANCE.getMessageFormattedTime(androidx.databinding.ViewDataBinding.safeUnbox(item.getMessageTime()))
      dateUtilsGetMessageFormattedTimeItemGetMessageTimeValueValue = com.norlerel.digits.digits3x.util.DateUtils.INSTANCE.getMessageFormattedTime(androidxDatabindingViewDataBindingSafeUnboxItemGetMessageTimeValue);
    }
    if ((dirtyFlags & 0x28L) != 0) {

      // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected)
      androidxDatabindingViewDataBindingSafeUnboxIsSelectedValue = androidx.databinding.ViewDataBinding.safeUnbox(isSelected);
      // A null isSelected unboxes to false and picks multi_selection_unselected; true picks
      // circle_magenta_check.
      if ((dirtyFlags & 0x28L) != 0) {
        if (androidxDatabindingViewDataBindingSafeUnboxIsSelectedValue) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
      }

      // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected) ? @drawable/circle_magenta_check : @drawable/multi_selection_unselected
      isSelectedIconId = androidxDatabindingViewDataBindingSafeUnboxIsSelectedValue ? R.drawable.circle_magenta_check : R.drawable.multi_selection_unselected;
    }
    if ((dirtyFlags & 0x30L) != 0) {

      // read androidx.databinding.ViewDataBinding.safeUnbox(isSelectionMode)
      androidxDatabindingViewDataBindingSafeUnboxIsSelectionModeValue = androidx.databinding.ViewDataBinding.safeUnbox(isSelectionMode);
    }
    // The group flag is read only when a sender is present, because without one the name is hidden
    // regardless.
    if ((dirtyFlags & 0x200L) != 0) {

      // read androidx.databinding.ViewDataBinding.safeUnbox(isGroup)
      androidxDatabindingViewDataBindingSafeUnboxIsGroupValue = androidx.databinding.ViewDataBinding.safeUnbox(isGroup);
    }

    // Example: sender present and isGroup true gives true. Sender present and isGroup null gives
    // false. No sender gives false whatever isGroup holds.
    if ((dirtyFlags & 0x25L) != 0) {
      // read (sender != null) ? (androidx.databinding.ViewDataBinding.safeUnbox(isGroup)) : (false)
      txtSenderVisible = ((senderJavaLangObjectNull) ? (androidxDatabindingViewDataBindingSafeUnboxIsGroupValue) : (false));
    }

    // The avatar gets the contact photo, the participant list and avatar_round_border_white. Its
    // visibility follows senderJavaLangObjectNull, which is true for a non-null sender.
    if ((dirtyFlags & 0x21L) != 0) {
      com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.imgMessageParticipant, senderGetRecipientContactPhotoValue, conversationUtilsGetParticipantListSender, R.drawable.avatar_round_border_white, false);
      com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.imgMessageParticipant, senderJavaLangObjectNull, false);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSender, conversationUtilsGetNameOrNumberSenderGetRecipientContactNameSenderGetCnameSenderGetRecipientNumberValue);
    }
    if ((dirtyFlags & 0x28L) != 0) {
      com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.addResource(this.imgSelect, isSelectedIconId);
    }
    if ((dirtyFlags & 0x30L) != 0) {
      // A null selection-mode flag has been unboxed to false before it reaches the adapter.
      com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.imgSelect, androidxDatabindingViewDataBindingSafeUnboxIsSelectionModeValue, true);
    }
    if ((dirtyFlags & 0x22L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessageTimeReveal, dateUtilsGetMessageFormattedTimeItemGetMessageTimeValueValue);
    }
    if ((dirtyFlags & 0x25L) != 0) {
      // Runs for sender or group changes, so toggling isGroup alone updates only this visibility.
      com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.txtSender, txtSenderVisible, true);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
