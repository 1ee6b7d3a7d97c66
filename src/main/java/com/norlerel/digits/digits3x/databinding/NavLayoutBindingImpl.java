/*
 * Binds the navigation drawer layout to a DashboardViewModel and a separate sign-out listener. The
 * constructor maps the layout's views into fields, creates one click or refresh wrapper per drawer
 * item and calls invalidateAll. Setters and LiveData change callbacks set bits in mDirtyFlags and
 * request a rebind. executeBindings then reads the flags and refreshes only the affected views.
 * Drawer taps come back through _internalCallbackOnClick or _internalCallbackOnRefresh, which
 * route by source id to the current view model or listener.
 */
package com.norlerel.digits.digits3x.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.digits.digits3x.R;

/**
 * Implements both callback Listener interfaces so each generated OnClickListener/OnRefreshListener
 * wrapper created below can call back into this binding with its own source id.
 */
public class NavLayoutBindingImpl extends NavLayoutBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener, com.norlerel.digits.digits3x.generated.callback.OnRefreshListener.Listener {

    /**
     * No included layouts here, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the view ids of five views to binding slots 14 to 18, so the constructor can find them
     * by id; slots 0 to 13 come from the views bound in the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.nested_scroll_view, 14);
        sViewsWithIds.put(R.id.my_lines_header, 15);
        sViewsWithIds.put(R.id.add_line_view, 16);
        sViewsWithIds.put(R.id.app_settings_header, 17);
        sViewsWithIds.put(R.id.account_header, 18);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener appSettingsClickListener;
    @Nullable
    private final android.view.View.OnClickListener contactSettingsClickListener;
    @Nullable
    private final android.view.View.OnClickListener addLineClickListener;
    @Nullable
    private final android.view.View.OnClickListener signOutClickListener;
    @Nullable
    private final android.view.View.OnClickListener securityClickListener;
    /**
     * Wrapper with source id 1; a swipe on refreshLayout reaches _internalCallbackOnRefresh
     * through it.
     */
    @Nullable
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener;
    @Nullable
    private final android.view.View.OnClickListener dndClickListener;
    @Nullable
    private final android.view.View.OnClickListener helpClickListener;

    /**
     * mapBindings fills a 19-element array, slots 0 to 18, with the layout's views; the private
     * constructor then casts each slot to its expected view type.
     */
    public NavLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must match the slot numbers mapBindings used; the slot order passed to super is
     * fixed by the parent constructor's parameter order, not by slot number.
     */
    private NavLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed LiveData slots, 0 to 4, which match the localFieldId
        // cases in onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (com.norlerel.digits.digits3x.ui.customviews.MultiImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (androidx.core.widget.NestedScrollView) bindings[14]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that located these views during mapping; views found by id in
        // sViewsWithIds are not touched.
        this.avatar.setTag(null);
        this.drawerAddLineItem.setTag(null);
        this.drawerContactSettingsItem.setTag(null);
        this.drawerDndItem.setTag(null);
        this.drawerHelpItem.setTag(null);
        this.drawerOptionsItem.setTag(null);
        this.drawerSecurityItem.setTag(null);
        this.drawerSignOutItem.setTag(null);
        this.lineInfo.setTag(null);
        this.linearLayout.setTag(null);
        this.linesRecyclerView.setTag(null);
        this.refreshLayout.setTag(null);
        this.textPhoneNumber.setTag(null);
        this.textPhonelineType.setTag(null);
        setRootTag(root);
        // listeners
        appSettingsClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 6);
        // Source ids used by _internalCallbackOnClick: 2 add line, 3 do-not-disturb, 4 contact
        // settings, 5 security, 6 app settings, 7 sign-out, 8 help.
        contactSettingsClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        addLineClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        signOutClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 7);
        securityClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        refreshListener = new com.norlerel.digits.digits3x.generated.callback.OnRefreshListener(this, 1);
        dndClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        helpClickListener = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 8);
        // Sets the full-rebind bit so the first executeBindings attaches all listeners and reads
        // every LiveData.
        invalidateAll();
    }

    /**
     * Assigns 0x80 instead of OR-ing it in; this drops other bits, but every section mask in
     * executeBindings includes 0x80, so nothing is skipped.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including 0x20, which no section of executeBindings tests.
     */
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
     * Returns true only for the two known ids: 63 goes to setListener and 112 to setViewmodel. The
     * value is cast without a check, so a wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (63 == variableId) {
            setListener((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel.SignOutClickListener) variable);
        }
        else if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x20, but executeBindings reads mListener only into a local; the sign-out click
     * reads mListener when it fires, so the new listener takes effect even before the rebind.
     */
    @Override
    public void setListener(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel.SignOutClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is in every LiveData section mask (0xc1, 0xc2, 0xc4, 0xc8, 0xd0), so replacing the
     * view model re-reads and re-registers all five LiveData. The listener block, which tests only
     * 0x80, is not run again.
     */
    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    /**
     * Dispatches by the LiveData slot given to updateLiveDataRegistration; an unknown slot returns
     * false and sets no bit.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelLines((androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity>>) object, fieldId);
            case 1 :
                return onChangeViewmodelIsAdmin((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewmodelUserProfile((androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile>) object, fieldId);
            case 3 :
                return onChangeViewmodelIsRefreshing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewmodelLinesMap((androidx.lifecycle.MutableLiveData<java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus>>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets a bit; any other id returns false and marks nothing dirty. The four
     * handlers below follow the same rule with bits 0x2, 0x4, 0x8 and 0x10.
     */
    private boolean onChangeViewmodelLines(androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity>> Viewmodel_lines, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsAdmin(androidx.lifecycle.LiveData<java.lang.Boolean> Viewmodel_isAdmin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelUserProfile(androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> Viewmodel_userProfile, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsRefreshing(androidx.lifecycle.LiveData<java.lang.Boolean> Viewmodel_isRefreshing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelLinesMap(androidx.lifecycle.MutableLiveData<java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus>> Viewmodel_linesMap, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in fixed stages. First it snapshots the flags, then it reads each LiveData whose bit or
     * the 0x40/0x80 bits are set, and finally it pushes values only to views whose masks match.
     * For example, an emission from lines alone leaves dirtyFlags at 0x1, so only lineInfo's
     * visibility is updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen under one lock, so a change arriving after the snapshot sets
        // a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one pass consistent even if a setter replaces mListener or mViewmodel
        // on another thread mid-pass.
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel.SignOutClickListener listener = mListener;
        int viewmodelLinesSize = 0;
        boolean viewmodelIsRefreshingGetValue = false;
        boolean viewmodelIsAdminGetValue = false;
        com.norlerel.digits.coresdk.database.model.UserProfile viewmodelUserProfileGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelIsAdmin = null;
        com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity viewModelUserProfileUserProfileEntity = null;
        androidx.lifecycle.LiveData<java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity>> viewmodelLines = null;
        java.util.List<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity> viewmodelLinesGetValue = null;
        androidx.lifecycle.LiveData<com.norlerel.digits.coresdk.database.model.UserProfile> viewmodelUserProfile = null;
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel viewmodel = mViewmodel;
        androidx.lifecycle.MutableLiveData<java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus>> viewmodelLinesMap = null;
        java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity,com.norlerel.digits.digits3x.esflow.LineStatus> viewmodelLinesMapGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelIsRefreshing = null;
        java.lang.String userProfileFullName = null;
        java.lang.String UserImageUrl = null;
        java.lang.String viewmodelUserProfileGetValueUserProfileEntityEmail = null;
        java.lang.String lineInfoText = null;
        java.lang.String userProfileLastName = null;
        boolean viewmodelLinesIsEmpty = false;
        java.lang.String userProfileFirstName = null;

        // 0xdf is every bit except the listener bit 0x20, so a pass triggered only by setListener
        // reads no LiveData.
        if ((dirtyFlags & 0xdfL) != 0) {


                // 0xc1 is lines (0x1), view model (0x40) or full rebind (0x80).
                if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.lines
                        viewmodelLines = viewmodel.getLines();
                    }
                    // Registers on the current LiveData in slot 0, so later emissions reach
                    // onChangeViewmodelLines; this runs even when viewmodel is null and
                    // viewmodelLines stays null.
                    updateLiveDataRegistration(0, viewmodelLines);


                    if (viewmodelLines != null) {
                        // read viewmodel.lines.getValue()
                        viewmodelLinesGetValue = viewmodelLines.getValue();
                    }

                    // A null view model, a null LiveData or a null list all leave the size at 0.
                    // The list is then treated as empty and lineInfo becomes visible; a list of 3
                    // gives false.
                    if (viewmodelLinesGetValue != null) {
                        // read viewmodel.lines.getValue().size()
                        viewmodelLinesSize = viewmodelLinesGetValue.size();
                    }
                    viewmodelLinesIsEmpty = viewmodelLinesSize == 0;
                }
                // safeUnbox below turns a missing or null Boolean into false, so the user is
                // treated as non-admin until a value arrives.
                if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isAdmin
                        viewmodelIsAdmin = viewmodel.isAdmin();
                    }
                    updateLiveDataRegistration(1, viewmodelIsAdmin);


                    if (viewmodelIsAdmin != null) {
                        // read viewmodel.isAdmin.getValue()
                        viewmodelIsAdminGetValue = ViewDataBinding.safeUnbox(viewmodelIsAdmin.getValue());
                    }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewmodelIsAdminGetValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                        // admins and other users get different "no lines" texts
                        lineInfoText = lineInfo.getResources().getString(viewmodelIsAdminGetValue ? R.string.pah_no_lines_text : R.string.non_pah_no_lines_text);
                }
                // Walks viewmodel, userProfile, value, entity and each getter; a null at any step
                // leaves the later strings null.
                if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.userProfile
                        viewmodelUserProfile = viewmodel.getUserProfile();
                    }
                    updateLiveDataRegistration(2, viewmodelUserProfile);


                    if (viewmodelUserProfile != null) {
                        // read viewmodel.userProfile.getValue()
                        viewmodelUserProfileGetValue = viewmodelUserProfile.getValue();
                    }

                    // With a null profile or entity, first and last name stay null, and
                    // String.format renders each as the text null.
                    if((viewmodelUserProfileGetValue) != null) {
                        // read viewmodel.userProfile.getValue().getUserProfileEntity()
                        viewModelUserProfileUserProfileEntity = viewmodelUserProfileGetValue.getUserProfileEntity();
                    }


                    if((viewModelUserProfileUserProfileEntity) != null) {
                        // read viewmodel.userProfile.getValue().getUserProfileEntity().getLastName()
                        userProfileLastName = viewModelUserProfileUserProfileEntity.getLastName();
                        // read viewmodel.userProfile.getValue().getUserProfileEntity().getFirstName()
                        userProfileFirstName = viewModelUserProfileUserProfileEntity.getFirstName();
                        // read viewmodel.userProfile.getValue().getUserProfileEntity().getUserImageUrl()
                        UserImageUrl = viewModelUserProfileUserProfileEntity.getUserImageUrl();
                        // read viewmodel.userProfile.getValue().getUserProfileEntity().getEmail()
                        viewmodelUserProfileGetValueUserProfileEntityEmail = viewModelUserProfileUserProfileEntity.getEmail();
                    }
                    // Joins first and last name with one space; for example, Ann and Lee give "Ann
                    // Lee".
                    userProfileFullName = java.lang.String.format("%s %s", userProfileFirstName, userProfileLastName);
                }
                // A missing or null isRefreshing value unboxes to false, which stops the spinner.
                if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isRefreshing
                        viewmodelIsRefreshing = viewmodel.isRefreshing();
                    }
                    updateLiveDataRegistration(3, viewmodelIsRefreshing);


                    if (viewmodelIsRefreshing != null) {
                        // read viewmodel.isRefreshing.getValue()
                        viewmodelIsRefreshingGetValue = ViewDataBinding.safeUnbox(viewmodelIsRefreshing.getValue());
                    }
                }
                // The map itself is passed on unchanged; a null map reaches setLineEntities as
                // null.
                if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.linesMap
                        viewmodelLinesMap = viewmodel.getLinesMap();
                    }
                    updateLiveDataRegistration(4, viewmodelLinesMap);


                    if (viewmodelLinesMap != null) {
                        // read viewmodel.linesMap.getValue()
                        viewmodelLinesMapGetValue = viewmodelLinesMap.getValue();
                    }
                }
        }

        // Uses the same mask as the read stage, so lineInfoText and viewmodelIsAdminGetValue are
        // always freshly computed when this block runs.
        if ((dirtyFlags & 0xc2L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.drawerAddLineItem, viewmodelIsAdminGetValue, true);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lineInfo, lineInfoText);
        }
        // lineInfo is shown or hidden by emptiness; its text comes from the admin block above.
        if ((dirtyFlags & 0xc1L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setVisibility(this.lineInfo, viewmodelLinesIsEmpty, true);
        }
        // The email goes to textPhoneNumber and the full name to textPhonelineType; the avatar
        // call passes R.drawable.avatar_round_border_white along with the URL.
        if ((dirtyFlags & 0xc4L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setSrcUrl(this.avatar, UserImageUrl, null, R.drawable.avatar_round_border_white, false);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPhoneNumber, viewmodelUserProfileGetValueUserProfileEntityEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPhonelineType, userProfileFullName);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt.setLineEntities(this.linesRecyclerView, viewmodelLinesMapGetValue);
        }
        // The listener fields are final and never change, so they are attached only on a full
        // rebind.
        if ((dirtyFlags & 0x80L) != 0) {

            this.drawerAddLineItem.setOnClickListener(addLineClickListener);
            this.drawerContactSettingsItem.setOnClickListener(contactSettingsClickListener);
            this.drawerDndItem.setOnClickListener(dndClickListener);
            this.drawerHelpItem.setOnClickListener(helpClickListener);
            this.drawerOptionsItem.setOnClickListener(appSettingsClickListener);
            this.drawerSecurityItem.setOnClickListener(securityClickListener);
            this.drawerSignOutItem.setOnClickListener(signOutClickListener);
            this.refreshLayout.setOnRefreshListener(refreshListener);
        }
        // Runs last in the pass and sets the spinner state after the refresh listener has been
        // attached on the first pass.
        if ((dirtyFlags & 0xc8L) != 0) {

            this.refreshLayout.setRefreshing(viewmodelIsRefreshingGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel viewmodel = mViewmodel;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel.SignOutClickListener listener = mListener;

        // Each case checks the local snapshot for null and does nothing if it is missing. Sign-out
        // (7) goes to the separate listener, and all others go to the view model; an unknown id is
        // ignored.
        switch(sourceId) {
            case 8: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onHelpClick();
                }
                break;
            }
            case 3: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onDndSettingClick();
                }
                break;
            }
            case 2: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onAddLineClick();
                }
                break;
            }
            case 7: {
                // listener != null
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onSignOutClick();
                }
                break;
            }
            case 5: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onSecurityClick();
                }
                break;
            }
            case 4: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onContactSettingClick();
                }
                break;
            }
            case 6: {
                // viewmodel != null
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onAppSettingClick();
                }
                break;
            }
        }
    }
    /**
     * sourceId is not checked, because only the wrapper with id 1 calls this; a refresh with no
     * view model does nothing.
     */
    @Override
    public final void _internalCallbackOnRefresh(int sourceId ) {
        // localize variables for thread safety
        // viewmodel
        com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel viewmodel = mViewmodel;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;



            // viewmodel != null
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {
                viewmodel.onRefresh();
            }
    }
    // dirty flag: 0x1-0x10 viewmodel live data, 0x20 listener, 0x40 viewmodel, 0x80 full rebind
    private  long mDirtyFlags = -1L;
}
