/*
 * Reads the user's profile through DashboardViewModel.getUserProfile(), a LiveData, and shows the
 * image URL on the avatar and first and last name on the name view. Data passes from the view
 * model to the LiveData, its UserProfile value, the UserProfileEntity and then its fields, and
 * each step is skipped when the one before it is null. Changes arrive two ways:
 * setDashboardViewModel sets bit 0x2, and a new LiveData value sets bit 0x1 through onFieldChange.
 * Either one makes executeBindings redo the whole chain, re-register the LiveData and rewrite both
 * views.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

public class LayoutProfileItemBindingImpl extends LayoutProfileItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // tvAvatar and tv_user_profile carry no bound expression, so mapBindings finds them by id
        // at slots 3 and 4; slots 0 to 2 hold the container, the avatar and the name view.
        sViewsWithIds.put(R.id.tvAvatar, 3);
        sViewsWithIds.put(R.id.tv_user_profile, 4);
    }

    public LayoutProfileItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutProfileItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[3] goes to tvAvatar and bindings[2] to tvUserName, matching the slot numbers
        // rather than the parameter order; the 1 reserves one observer slot for the LiveData.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Only the three views found by tag have their tag cleared.
        this.conversationContent.setTag(null);
        this.ivAvatar.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is inside the 0x7 mask, so the first pass after construction fetches the
                // profile and writes both views even before a model is set.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 20 is the only id this layout accepts; any other id returns false.
        if (20 == variableId) {
            setDashboardViewModel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDashboardViewModel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel DashboardViewModel) {
        // The model object is stored but not observed itself; executeBindings registers the
        // LiveData that the model returns.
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
                return onChangeDashboardViewModelUserProfile((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDashboardViewModelUserProfile(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> dashboardViewModelUserProfile, int fieldId) {
        // Only field id 0 counts as a change; bit 0x1 then triggers the same full pass as a new
        // view model.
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
                // Runs on every pass, including with null, so a replaced or cleared view model no
                // longer feeds updates from its old LiveData. Per the LiveData binding rules,
                // updates arrive only once a lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, dashboardViewModelUserProfile);


                // getValue() may be null before the LiveData first emits; every derived string
                // then stays null.
                if (dashboardViewModelUserProfile != null) {
                    // read dashboardViewModel.userProfile.getValue()
                    dashboardViewModelUserProfileGetValue = dashboardViewModelUserProfile.getValue();
                }


                if (dashboardViewModelUserProfileGetValue != null) {
                    // read dashboardViewModel.userProfile.getValue().getUserProfileEntity()
                    dashboardViewModelUserProfileGetUserProfileEntity = dashboardViewModelUserProfileGetValue.getUserProfileEntity();
                }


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
        // String.format prints a null as the word null. With firstName "X" and a null lastName,
        // the name view shows "X null"; with no entity, it shows "null null".
        if ((dirtyFlags & 0x7L) != 0) {

            // The avatar call receives the URL, which may be null, together with a null, the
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
