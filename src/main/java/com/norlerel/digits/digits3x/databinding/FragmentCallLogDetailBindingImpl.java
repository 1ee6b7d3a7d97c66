/*
 * Maps the call log detail layout's views into slots and tracks which of its three variables
 * changed in a bit mask. On the next binding pass it pushes only the affected values into the
 * views. Each setter stores the value, sets its bit under the object lock, notifies listeners by
 * id and requests a rebind. executeBindings takes and clears the mask atomically and reads the
 * call log and view model into locals. It then calls helper binding functions for the avatar, the
 * name and number, the add-contact label visibility and the detail panel visibility. Bit 0x8
 * forces every group to rebind.
 */
package com.norlerel.digits.digits3x.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.coresdk.database.model.CallLog;
import com.norlerel.digits.digits3x.R;

public class FragmentCallLogDetailBindingImpl extends FragmentCallLogDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 5 to 16 are views found by id alone; slots 0 to 4 hold the root and the four views
        // that receive bound values, whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.tvAvatar, 6);
        sViewsWithIds.put(R.id.tvNumber, 7);
        sViewsWithIds.put(R.id.messageButton, 8);
        sViewsWithIds.put(R.id.callButton, 9);
        sViewsWithIds.put(R.id.guideline_center, 10);
        sViewsWithIds.put(R.id.videoCallButton, 11);
        sViewsWithIds.put(R.id.tv_video, 12);
        sViewsWithIds.put(R.id.rvCallLogs, 13);
        sViewsWithIds.put(R.id.horizontal_divider, 14);
        sViewsWithIds.put(R.id.create_contact_label, 15);
        sViewsWithIds.put(R.id.share_location_label, 16);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout boundRootView;

    public FragmentCallLogDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots, indexes 0 to 16, cover the ids listed above plus the five tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentCallLogDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, for example slot 4 becomes
        // callLogAddContactLabel and slot 1 becomes rootView; a wrong index here would cast the
        // wrong view.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.view.View) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageButton) bindings[11]
            );
        this.callLogAddContactLabel.setTag(null);
        this.ivAvatar.setTag(null);
        this.boundRootView = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.boundRootView.setTag(null);
        this.rootView.setTag(null);
        this.tvName.setTag(null);
        // Stores this binding on the root view so a later lookup of the binding for that view can
        // find it.
        setRootTag(root);
        // Schedules the first pass with every group dirty, since nothing has been bound yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 instead of OR-ing is enough because each mask tested in
                // executeBindings (0x9, 0xe, 0xc) contains 0x8.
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
        // Each id matches the one the corresponding setter passes to notifyPropertyChanged; an
        // unknown id changes nothing and returns false.
        if (98 == variableId) {
            setShowDetail((Boolean) variable);
        }
        else if (10 == variableId) {
            setCallLog((CallLog) variable);
        }
        else if (111 == variableId) {
            setViewModel((com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowDetail(@Nullable Boolean ShowDetail) {
        this.mShowDetail = ShowDetail;
        synchronized(this) {
            // Bit 0x1 appears only in mask 0x9, so this change rebinds just the detail panel
            // visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(98);
        super.requestRebind();
    }
    @Override
    public void setCallLog(@Nullable CallLog CallLog) {
        this.mCallLog = CallLog;
        synchronized(this) {
            // Bit 0x2 appears only in mask 0xe, so a new call log refreshes the avatar but not the
            // name, number or add-contact label.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 appears in both 0xe and 0xc, so a new view model refreshes the avatar, the
            // name and number, and the add-contact label.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed under the lock, so a setter running during this pass sets
        // a fresh bit and schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showDetail = mShowDetail;
        com.norlerel.digits.coresdk.database.model.CallLog callLog = mCallLog;
        com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailViewModel viewModel = mViewModel;
        java.lang.String photoModifiedTime = null;
        java.lang.String textAvatar = null;
        java.lang.String contactPhoto = null;
        java.lang.String userName = null;
        java.lang.String viewModelGetUserNameOrNumber = null;
        java.lang.String userNumber = null;
        boolean showDetailBoolean = false;
        boolean viewModelHasUserName = false;

        if ((dirtyFlags & 0x9L) != 0) {
            // safeUnbox turns a null showDetail into false.
            showDetailBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showDetail);
        }
        // When callLog or viewModel is null, the values stay at their null or false defaults and
        // those defaults are still pushed to the views.
        if ((dirtyFlags & 0xeL) != 0) {


            if(callLog != null) {
                // read callLog.photoModifiedTime
                photoModifiedTime = callLog.getPhotoModifiedTime();
                // read callLog.textAvatar
                textAvatar = callLog.getTextAvatar();
                // read callLog.contactPhoto
                contactPhoto = callLog.getContactPhoto();
            }
            // Name, number and hasUserName are read only for the view model bit or a full
            // invalidate; for example flags 0x2 from setCallLog alone give 0x2 & 0xc = 0, so they
            // stay unread and unbound.
            if ((dirtyFlags & 0xcL) != 0) {


                if (viewModel != null) {
                    // read viewModel.getUserName()
                    userName = viewModel.getUserName();
                    // read viewModel.hasUserName()
                    viewModelHasUserName = viewModel.hasUserName();
                }


                if (viewModel != null) {
                    // read viewModel.getUserNumber()
                    userNumber = viewModel.getUserNumber();
                }
            }


            if (viewModel != null) {
                // read viewModel.getUserNameOrNumber()
                viewModelGetUserNameOrNumber = viewModel.getUserNameOrNumber();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsBindingKt.setVisibilityGone(this.callLogAddContactLabel, viewModelHasUserName);
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setNameAndNumber(this.tvName, userName, userNumber, R.id.tvNumber);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The photo, modified time and text avatar come from the call log and the
            // name-or-number string from the view model, which is why this group's mask 0xe covers
            // both bits.
            com.norlerel.digits.digits3x.ui.dashboard.calls.CallLogBindingKt.setAvatar(this.ivAvatar, contactPhoto, viewModelGetUserNameOrNumber, false, R.id.tvAvatar, photoModifiedTime, textAvatar);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.rootView, showDetailBoolean, false);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is registered and there is nothing to
        // react to.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showDetail
        flag 1 (0x2L): callLog
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
