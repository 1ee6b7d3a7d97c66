/*
 * Matches LayoutProfileItemBindingImpl statement for statement under a second class name. It fills
 * the avatar from the user image URL and the name view with first and last name, all taken from
 * the DashboardViewModel's userProfile LiveData. Setting the model marks bit 0x2, a LiveData
 * emission marks 0x1 and invalidateAll sets 0x4, and executeBindings treats all three alike under
 * its 0x7 mask. The two classes differ only in name, so they stay alike only while they are
 * changed together.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class LayoutProfileItemBindingSw600dpImpl extends LayoutProfileItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These views have ids but no expressions: tvAvatar goes to slot 3 and tv_user_profile to
        // slot 4 of the array that mapBindings builds.
        sViewsWithIds.put(R.id.tvAvatar, 3);
        sViewsWithIds.put(R.id.tv_user_profile, 4);
    }

    public LayoutProfileItemBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, one for each view in the layout, with the RelativeLayout root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutProfileItemBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single observer slot is later taken by the userProfile LiveData. Text views are
        // passed by slot number, so tvUserName is bindings[2] and tvAvatar is bindings[3].
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the lookup tags of the three expression-bound views; the two views found by id
        // keep theirs.
        this.conversationContent.setTag(null);
        this.ivAvatar.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x4, so the first executeBindings writes both views and shows "null
        // null" as the name if no model is set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left by a setter or a LiveData change means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 20 is recognised; for any other id the method changes nothing and returns false.
        if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        // notifyPropertyChanged(20) informs this binding's listeners, and requestRebind queues the
        // pass that reads the model again.
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the LiveData registered in executeBindings, so the cast to LiveData
                // holds for this slot.
                return onChangeDashboardViewModelUserProfile((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDashboardViewModelUserProfile(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> dashboardViewModelUserProfile, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing under one lock keeps a concurrent setter's bit for the following
            // pass.
            mDirtyFlags = 0;
        }
        com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity dashboardViewModelUserProfileGetUserProfileEntity = null;
        java.lang.String tvUserNameJavaLangStringFormatTvUserNameAndroidStringFormatDashBoardProfileViewModelUserProfileEntityFirstNameDashBoardProfileViewModelUserProfileEntityLastName = null;
        java.lang.String dashBoardProfileViewModelUserProfileEntityLastName = null;
        androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> dashboardViewModelUserProfile = null;
        java.lang.String dashBoardProfileViewModelUserProfileEntityFirstName = null;
        java.lang.String dashBoardProfileViewModelUserProfileEntityUserImageUrl = null;
        com.norlerel.digits.coresdk.database.model.UserProfile dashboardViewModelUserProfileGetValue = null;
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (dashboardViewModel != null) {
                    // read dashboardViewModel.userProfile
                    dashboardViewModelUserProfile = dashboardViewModel.getUserProfile();
                }
                // Re-registers on every pass, so after a new view model is set, slot 0 observes
                // its LiveData and drops the previous one; passing null stops observing.
                updateLiveDataRegistration(0, dashboardViewModelUserProfile);


                if (dashboardViewModelUserProfile != null) {
                    // read dashboardViewModel.userProfile.getValue()
                    dashboardViewModelUserProfileGetValue = dashboardViewModelUserProfile.getValue();
                }


                if (dashboardViewModelUserProfileGetValue != null) {
                    // read dashboardViewModel.userProfile.getValue().getUserProfileEntity()
                    dashboardViewModelUserProfileGetUserProfileEntity = dashboardViewModelUserProfileGetValue.getUserProfileEntity();
                }


                // If the model, the LiveData, its value or the entity is null, the URL and both
                // names stay null.
                if (dashboardViewModelUserProfileGetUserProfileEntity != null) {
                    // read dashboardViewModel.userProfile.getValue().getUserProfileEntity().userImageUrl
                    dashBoardProfileViewModelUserProfileEntityUserImageUrl = dashboardViewModelUserProfileGetUserProfileEntity.getUserImageUrl();
                    // read dashboardViewModel.userProfile.getValue().getUserProfileEntity().firstName
                    dashBoardProfileViewModelUserProfileEntityFirstName = dashboardViewModelUserProfileGetUserProfileEntity.getFirstName();
                    // read dashboardViewModel.userProfile.getValue().getUserProfileEntity().lastName
                    dashBoardProfileViewModelUserProfileEntityLastName = dashboardViewModelUserProfileGetUserProfileEntity.getLastName();
                }


                // first and last name joined by a space
                tvUserNameJavaLangStringFormatTvUserNameAndroidStringFormatDashBoardProfileViewModelUserProfileEntityFirstNameDashBoardProfileViewModelUserProfileEntityLastName = java.lang.String.format("%s %s", dashBoardProfileViewModelUserProfileEntityFirstName, dashBoardProfileViewModelUserProfileEntityLastName);
        }
        // Example: firstName "X" and lastName "Y" give "X Y". Because this mask repeats the one
        // above, every value computed is also written, even when only bit 0x4 was set.
        if ((dirtyFlags & 0x7L) != 0) {

            // Only the URL varies; the other three arguments are always null, the
            // avatar_round_border_white drawable id and false.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.ivAvatar, dashBoardProfileViewModelUserProfileEntityUserImageUrl, null, com.norlerel.digits.digits3x.R.drawable.avatar_round_border_white, false);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, tvUserNameJavaLangStringFormatTvUserNameAndroidStringFormatDashBoardProfileViewModelUserProfileEntityFirstNameDashBoardProfileViewModelUserProfileEntityLastName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dashboardViewModel.userProfile
        flag 1 (0x2L): dashboardViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
