/*
 * Binds the avatar image in a create-contact layout to the dashboard view model's user profile
 * image URL. Construction maps three views, clears their tags and marks everything dirty.
 * Afterwards, setting the view model sets dirty bit 0x2, and a change in its observed userProfile
 * LiveData sets 0x1. executeBindings takes and clears the flags under the object lock, walks the
 * chain view model → userProfile → value → entity → image URL with a null check at each link, and
 * hands the result to setSrcUrl. The shared state is mDirtyFlags, and every read or write of it
 * happens inside synchronized(this).
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.digits.digits3x.R;

public class LayoutCreateContactBindingImpl extends LayoutCreateContactBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for this argument.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The tvAvatar id maps to slot 2, so mapBindings places that TextView at bindings[2] next
        // to the root at 0 and the MultiImageView at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvAvatar, 2);
    }

    public LayoutCreateContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three binding slots are needed: the root layout, the avatar image and the avatar text
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutCreateContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable, the userProfile LiveData, registered
        // under local id 0 in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // mapBindings has finished using the tags to find these views, so the tags are cleared to
        // null.
        this.conversationContent.setTag(null);
        this.ivAvatar.setTag(null);
        setRootTag(root);
        // Marks all bindings dirty and schedules a rebind, so the first executeBindings reads the
        // view model even if it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone falls inside the 0x7 mask that
                // executeBindings tests and so rebinds everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The bits stay set between a setter or change event and the next executeBindings,
            // which resets them to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 20 is the dashboardViewModel id, the same one passed to
        // notifyPropertyChanged below; any other id returns false so the caller knows this layout
        // does not declare it.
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
            // Bit 0x2 records that the view model reference itself was replaced, so the LiveData
            // must be re-read and re-registered.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the LiveData registered by updateLiveDataRegistration(0, …);
                // any other local id is ignored.
                return onChangeDashboardViewModelUserProfile((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDashboardViewModelUserProfile(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> DashboardViewModelUserProfile, int fieldId) {
        switch (fieldId) {
            // Field id 0 stands for a whole-value change of the LiveData; it sets bit 0x1, and
            // returning true makes the base class schedule a rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking a copy and zeroing the field under the lock means a change arriving during
        // binding sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dashboardViewModelUserProfileUserProfileEntityUserImageUrl = null;
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel dashboardViewModel = mDashboardViewModel;
        com.norlerel.digits.coresdk.database.model.UserProfile dashboardViewModelUserProfileValue = null;
        androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> dashboardViewModelUserProfile = null;
        com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity dashboardViewModelUserProfileUserProfileEntity = null;

        // The mask 0x7 covers all three bits, so any of them causes the whole chain to be re-read;
        // for example, flags 0x1 after a LiveData update give 0x1 & 0x7 = 0x1 and take this
        // branch.
        if ((dirtyFlags & 0x7L) != 0) {



                if (dashboardViewModel != null) {
                    // read dashboardViewModel.userProfile
                    dashboardViewModelUserProfile = dashboardViewModel.getUserProfile();
                }
                // The registration runs on every pass, so after a new view model is set, local
                // field 0 tracks that model's LiveData; with a null view model, null is
                // registered.
                updateLiveDataRegistration(0, dashboardViewModelUserProfile);


                if (dashboardViewModelUserProfile != null) {
                    // read dashboardViewModel.userProfile.getValue()
                    dashboardViewModelUserProfileValue = dashboardViewModelUserProfile.getValue();
                }

                if (dashboardViewModelUserProfileValue != null) {
                    // read dashboardViewModel.userProfile.getValue().getUserProfileEntity()
                    dashboardViewModelUserProfileUserProfileEntity = dashboardViewModelUserProfileValue.getUserProfileEntity();
                }

                if (dashboardViewModelUserProfileUserProfileEntity != null) {
                    // read dashboardViewModel.userProfile.getValue().getUserProfileEntity().getUserImageUrl()
                    dashboardViewModelUserProfileUserProfileEntityUserImageUrl = dashboardViewModelUserProfileUserProfileEntity.getUserImageUrl();
                }
        }
        // When any link of the chain is null the URL stays null and setSrcUrl still runs, with the
        // avatar drawable resource and false; how it handles a null URL is decided inside
        // setSrcUrl.
        if ((dirtyFlags & 0x7L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.ivAvatar, dashboardViewModelUserProfileUserProfileEntityUserImageUrl, null, com.norlerel.digits.digits3x.R.drawable.avatar_round_border_white, false);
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
