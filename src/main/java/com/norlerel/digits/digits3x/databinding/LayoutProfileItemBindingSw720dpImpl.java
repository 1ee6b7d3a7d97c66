/*
 * Binds the profile header layout to a DashboardViewModel, showing the user's avatar and full
 * name. Setting the view model, or a change in its userProfile LiveData, sets a bit in mDirtyFlags
 * and asks for a rebind. executeBindings then follows view model, LiveData value and profile
 * entity down to the name and image URL, and pushes them into ivAvatar and tvUserName. Bit 0x1 is
 * the LiveData, 0x2 the view model and 0x4 a full invalidation. Both checks in executeBindings
 * mask 0x7, so any set bit refreshes both views.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class LayoutProfileItemBindingSw720dpImpl extends LayoutProfileItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These two views are found by their resource ids and placed in slots 3 and 4 of the
        // bindings array. Slots 0 to 2 are the views located through their layout tags.
        sViewsWithIds.put(R.id.tvAvatar, 3);
        sViewsWithIds.put(R.id.tv_user_profile, 4);
    }

    public LayoutProfileItemBindingSw720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the size of the bindings array, indexes 0 to 4, which the private constructor
        // casts one by one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutProfileItemBindingSw720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only field 0, which holds the userProfile
        // LiveData registered in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // The tags that mapBindings used to find these views are cleared once the views are
        // captured.
        this.conversationContent.setTag(null);
        this.ivAvatar.setTag(null);
        this.tvUserName.setTag(null);

        setRootTag(root);
        // The first pass runs with flag 0x4, so both views are written even before any view model
        // is set. At that point they get a null URL and "null null" text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing any pending bits with 0x4. Since 0x4
                // lies inside the 0x7 mask, every binding still runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This reports only this binding's own bits. The layout has no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 20 is the variable id for dashboardViewModel, the same id passed to
        // notifyPropertyChanged. Any other id leaves the binding unchanged and returns false.
        if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        this.mDashboardViewModel = DashboardViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass fetch getUserProfile again and re-register the observer
            // on it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only field this binding observes: the LiveData that
                // executeBindings registers.
                return onChangeDashboardViewModelUserProfile((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDashboardViewModelUserProfile(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> DashboardViewModelUserProfile, int fieldId) {
        // Only fieldId 0 marks the profile dirty. Any other id returns false, which schedules no
        // rebind.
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
        // The flags are copied and cleared under the lock. A change that arrives during the pass
        // sets fresh bits and triggers another rebind rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dashboardViewModelUserProfileUserProfileEntityFirstNameDashboardViewModelUserProfileUserProfileEntityLastName = null;
        java.lang.String dashboardViewModelUserProfileUserProfileEntityUserImageUrl = null;
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> dashboardViewModelUserProfile = null;
        com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity dashboardViewModelUserProfileUserProfileEntity = null;
        java.lang.String dashboardViewModelUserProfileUserProfileEntityFirstName = null;
        com.norlerel.digits.coresdk.database.model.UserProfile dashboardViewModelUserProfileGetValue = null;
        java.lang.String dashboardViewModelUserProfileUserProfileEntityLastName = null;

        // All three bits lead here, so the whole chain is read again on any change.
        if ((dirtyFlags & 0x7L) != 0) {



                if (dashboardViewModel != null) {
                    // read dashboardViewModel.userProfile
                    dashboardViewModelUserProfile = dashboardViewModel.getUserProfile();
                }
                // This runs even when the LiveData is null. Field 0 then points at the current
                // LiveData or at none, so a replaced view model's old LiveData stops triggering
                // rebinds.
                updateLiveDataRegistration(0, dashboardViewModelUserProfile);


                if (dashboardViewModelUserProfile != null) {
                    // read dashboardViewModel.userProfile.getValue()
                    dashboardViewModelUserProfileGetValue = dashboardViewModelUserProfile.getValue();
                }


                if (dashboardViewModelUserProfileGetValue != null) {
                    // read dashboardViewModel.userProfile.getValue().userProfileEntity
                    dashboardViewModelUserProfileUserProfileEntity = dashboardViewModelUserProfileGetValue.getUserProfileEntity();
                }


                if (dashboardViewModelUserProfileUserProfileEntity != null) {
                    // read dashboardViewModel.userProfile.getValue().userProfileEntity.firstName
                    dashboardViewModelUserProfileUserProfileEntityFirstName = dashboardViewModelUserProfileUserProfileEntity.getFirstName();
                    // read dashboardViewModel.userProfile.getValue().userProfileEntity.lastName
                    dashboardViewModelUserProfileUserProfileEntityLastName = dashboardViewModelUserProfileUserProfileEntity.getLastName();
                    // read dashboardViewModel.userProfile.getValue().userProfileEntity.userImageUrl
                    dashboardViewModelUserProfileUserProfileEntityUserImageUrl = dashboardViewModelUserProfileUserProfileEntity.getUserImageUrl();
                }


            // If any link in the chain is null, both parts stay null and String.format writes them
            // as "null". A missing profile shows "null null", and a first name of "Ann" with no
            // last name shows "Ann null".
            dashboardViewModelUserProfileUserProfileEntityFirstNameDashboardViewModelUserProfileUserProfileEntityLastName = java.lang.String.format("%s %s", dashboardViewModelUserProfileUserProfileEntityFirstName, dashboardViewModelUserProfileUserProfileEntityLastName);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The URL is null whenever the chain broke. The drawable resource and the false flag
            // go to the adapter unchanged on every pass.
            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.ivAvatar, dashboardViewModelUserProfileUserProfileEntityUserImageUrl, null, com.norlerel.digits.digits3x.R.drawable.avatar_round_border_white, false);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, dashboardViewModelUserProfileUserProfileEntityFirstNameDashboardViewModelUserProfileUserProfileEntityLastName);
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
