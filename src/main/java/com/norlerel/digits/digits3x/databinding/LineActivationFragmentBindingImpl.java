/*
 * Binds a LineActivationViewModel's LiveData values to the line-activation screen's views, and
 * sends five view clicks back to that view model. Setting the view model, or a change in any of
 * ten observed LiveData values, sets a bit in mDirtyFlags under the object's lock and requests a
 * rebind. executeBindings then takes and clears those bits, re-reads only the affected values,
 * works out visibilities, texts, colours and drawables, and writes only the views whose inputs
 * changed. While it evaluates conditional expressions it sets further bits in local copies of two
 * 64-bit words, so later steps know which branch needs which value. Clicks arrive as numbered
 * callbacks and go to whichever view model is set at click time.
 */
package com.norlerel.digits.digits3x.databinding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity;
import com.norlerel.digits.digits3x.R;
import com.norlerel.digits.digits3x.esflow.LineStatus;
import com.norlerel.digits.digits3x.ui.lineActivation.LineActivationViewModel;
import com.norlerel.digits.digits3x.ui.lineActivation.ui.LineActivationBindingAdapterKt;

import java.util.Map;

/**
 * Concrete binding for the line-activation layout, and also the listener for the numbered click
 * callbacks created in the constructor.
 */
public class LineActivationFragmentBindingImpl extends LineActivationFragmentBinding implements com.norlerel.digits.digits3x.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no nested bound layouts for mapBindings to attach.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry a plain id but no binding expression, so mapBindings must find them by id
     * rather than by binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts tv_activate_lines into slot 21 and root_view into slot 22 of the 23-slot bindings
        // array, the two slots the constructor passes on for those views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_activate_lines, 21);
        sViewsWithIds.put(R.id.root_view, 22);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * The text views in slots 6 and 8 have no id, so this class keeps them itself instead of the
     * base class; slot 6 shows the info body formatted with the first name and slot 8 shows the
     * admin or guest no-line message.
     */
    @NonNull
    private final android.widget.TextView mboundView8;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback39;
    /**
     * Each listener carries the source id that _internalCallbackOnClick switches on: mCallback35
     * is 1 (logout text), 36 is 2 (add-line item), 37 is 3 (check mark), 38 is 4 (navigate button)
     * and 39 is 5 (skip button).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback37;
    @Nullable
    private final android.view.View.OnClickListener mCallback38;
    @Nullable
    private final android.view.View.OnClickListener mCallback35;
    @Nullable
    private final android.view.View.OnClickListener mCallback36;

    /**
     * mapBindings walks the view tree under root and fills a 23-slot array, by binding tag for
     * bound views and through sViewsWithIds for the two id-only views, before delegating to the
     * private constructor.
     */
    public LineActivationFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * The 10 passed to the base class is the number of observable slots, local field ids 0 to 9,
     * that updateLiveDataRegistration and onFieldChange use for the ten LiveData properties.
     */
    private LineActivationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 10
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[17]
            , (android.view.View) bindings[16]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (com.norlerel.digits.digits3x.ui.customviews.HorizontalProgressBar) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.appcompat.widget.AppCompatButton) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[21]
            );
        // Clears the tag mapBindings used to locate each bound view, so the tag is not matched
        // again if the same hierarchy is scanned later.
        this.actionbarDummyView.setTag(null);
        this.addLineItem.setTag(null);
        this.checkMark.setTag(null);
        this.divider.setTag(null);
        this.headerContainer.setTag(null);
        this.info.setTag(null);
        this.infoNoLine.setTag(null);
        this.lineInfoText.setTag(null);
        this.lineactoivationparent.setTag(null);
        this.linesContainer.setTag(null);
        this.linesRecyclerView.setTag(null);
        this.logo.setTag(null);
        this.logoutText.setTag(null);
        // The two id-less text views are assigned here from the same array, because the base class
        // has no fields for them.
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.navigateButton.setTag(null);
        this.noLineInfo.setTag(null);
        this.progressWheel.setTag(null);
        this.skipButton.setTag(null);
        this.statusFailedText.setTag(null);
        this.statusUpdateText.setTag(null);
        // Links the root view to this binding object, so the binding can later be looked up from
        // the view.
        setRootTag(root);
        // listeners
        mCallback39 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 5);
        mCallback37 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 3);
        mCallback38 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 4);
        mCallback35 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 1);
        mCallback36 = new com.norlerel.digits.digits3x.generated.callback.OnClickListener(this, 2);
        // Runs last, after every listener exists, so the first executeBindings pass sees the
        // full-rebind bit and attaches all five listeners.
        invalidateAll();
    }

    /**
     * Bit 0x800 is the full-rebind bit and every mask in executeBindings includes it (0xc01,
     * 0xcb4, 0xe24 all share 0xc00), so the next pass reads every value and writes every view. The
     * second word is zeroed because its bits only mark branches during a pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: any pending single-property bits become redundant
                // once a full rebind is requested.
                mDirtyFlags = 0x800L;
                mDirtyFlags_1 = 0x0L;
        }
        requestRebind();
    }

    /**
     * Reports pending work if either word has any bit set, and checks both under the same lock the
     * writers hold.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for the view model id; any other variable id leaves this binding untouched
     * and returns false, so the caller learns this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 112 is the generated id of the "viewmodel" variable
        if (112 == variableId) {
            setViewmodel((com.norlerel.digits.digits3x.ui.lineActivation.LineActivationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The view model is stored before its bit is set. Bit 0x400 is in every read mask, so the next
     * pass fetches all ten LiveData objects from the new model and moves each observer to them. A
     * null argument makes every read fall back to null, false or 0.
     */
    @Override
    public void setViewmodel(@Nullable com.norlerel.digits.digits3x.ui.lineActivation.LineActivationViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Notifies property listeners on this binding with the same id 112 that setVariable
        // accepts, then schedules the rebind.
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An unknown slot falls through and returns false, so the base class schedules no rebind
        // for it.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelLines((androidx.lifecycle.LiveData<java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus>>) object, fieldId);
            case 1 :
                return onChangeViewmodelShouldSelectSaveOpton((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewmodelIsEmptyLine((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewmodelFirstName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelIsProgressVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewmodelIsInfoVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewmodelIsAdmin((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewmodelIsError((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewmodelIsLoggingOut((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeViewmodelEnabledLinesCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives with fieldId 0, the whole-value change. The method sets bit 0x1
     * under the lock and returns true so the base class requests a rebind. Any other fieldId is
     * ignored and returns false. The other nine handlers follow the same pattern with their own
     * bits.
     */
    private boolean onChangeViewmodelLines(androidx.lifecycle.LiveData<java.util.Map<com.norlerel.digits.coresdk.database.daoEntity.LinesEntity, com.norlerel.digits.digits3x.esflow.LineStatus>> ViewmodelLines, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as the lines handler; bit 0x2 later drives only the check mark's checked state.
     */
    private boolean onChangeViewmodelShouldSelectSaveOpton(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelShouldSelectSaveOpton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4. isEmptyLine feeds many derived expressions, so the 0x4 bit appears in most
     * visibility masks.
     */
    private boolean onChangeViewmodelIsEmptyLine(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsEmptyLine, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which the first-name-formatted texts (info body and the no-line texts) test.
     */
    private boolean onChangeViewmodelFirstName(androidx.lifecycle.LiveData<java.lang.String> ViewmodelFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x10. isProgressVisible takes part in almost every visibility rule, so 0x10 is in most
     * masks.
     */
    private boolean onChangeViewmodelIsProgressVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsProgressVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x20, tested by every expression that involves info visibility.
     */
    private boolean onChangeViewmodelIsInfoVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsInfoVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x40, which selects admin or guest texts, padding, visibilities and skip-button
     * styling.
     */
    private boolean onChangeViewmodelIsAdmin(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsAdmin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x80, used by the error drawable and the not-error expressions.
     */
    private boolean onChangeViewmodelIsError(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x100, which only affects the status text through mask 0xd10.
     */
    private boolean onChangeViewmodelIsLoggingOut(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelIsLoggingOut, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x200, which only affects the navigate button text through mask 0xe24.
     */
    private boolean onChangeViewmodelEnabledLinesCount(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelEnabledLinesCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    // Each bit of the dirty flags marks an observed value or a derived expression that needs re-evaluation.
    @Override
    protected void executeBindings() {
        // Copies both words and zeroes them in one locked step; a change that arrives during this
        // pass sets fresh bits and triggers another rebind instead of being lost.
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // Reads the view model once, so the whole pass uses one instance even if setViewmodel runs
        // meanwhile.
        LineActivationViewModel viewmodel = mViewmodel;
        String logoutTextValue = null;
        boolean viewmodelIsInfoVisibleValue;
        boolean notAdmin;
        boolean viewmodelIsErrorValue;
        Boolean viewmodelIsErrorBoxed;
        LiveData<Boolean> viewmodelIsError;
        String mboundView8Text;
        boolean notProgressVisible;
        boolean viewmodelShouldSelectSaveOptonValue;
        boolean viewmodelIsEmptyLineValue;
        boolean viewmodelIsAdminValue;
        float linesRecyclerViewPaddingBottom;
        Boolean viewmodelIsProgressVisibleBoxed;
        LiveData<String> viewmodelFirstName;
        boolean viewmodelIsLoggingOutValue;
        int viewmodelEnabledLinesCountValue;
        int noEnabledLines;
        Map<LinesEntity, LineStatus> viewmodelLinesValue;
        String infoBodyText;
        Boolean viewmodelIsEmptyLineBoxed;
        String viewmodelFirstNameValue;
        Boolean viewmodelIsInfoVisibleBoxed;
        LiveData<Boolean> viewmodelIsEmptyLine;
        LiveData<Boolean> viewmodelIsInfoVisible;
        LiveData<Boolean> viewmodelIsProgressVisible;
        int logoVisibility;
        int headerContainerVisibility;
        boolean viewmodelIsProgressVisibleValue;

        // 0xfff covers the ten LiveData bits plus 0x400 (view model) and 0x800 (full rebind). If
        // none is set, every local falls to its null, false or 0 default in the else branch.
        if ((dirtyFlags & 0xfffL) != 0) {
            // 0xc01 is full rebind, view model or lines; only then is the lines map fetched again.
            if ((dirtyFlags & 0xc01L) != 0) {
                LiveData<Map<LinesEntity, LineStatus>> viewmodelLines;
                if (viewmodel != null) {
                    // read viewmodel.lines
                    viewmodelLines = viewmodel.getLines();
                } else {
                    viewmodelLines = null;
                }
                // Moves the slot-0 observer to the current LiveData, or removes it when null, so
                // later value changes arrive at onFieldChange with localFieldId 0.
                updateLiveDataRegistration(0, viewmodelLines);
                if (viewmodelLines != null) {
                    viewmodelLinesValue = viewmodelLines.getValue();
                } else {
                    viewmodelLinesValue = null;
                }
            } else {
                viewmodelLinesValue = null;
            }
            // 0xc02 selects the check-mark state alone; no other expression uses
            // shouldSelectSaveOpton.
            if ((dirtyFlags & 0xc02L) != 0) {
                LiveData<Boolean> viewmodelShouldSelectSaveOpton;
                if (viewmodel != null) {
                    // read viewmodel.shouldSelectSaveOpton
                    viewmodelShouldSelectSaveOpton = viewmodel.getShouldSelectSaveOpton();
                } else {
                    viewmodelShouldSelectSaveOpton = null;
                }
                updateLiveDataRegistration(1, viewmodelShouldSelectSaveOpton);
                // safeUnbox turns null into false, so a missing view model, missing LiveData or
                // unset value all leave the check mark unchecked.
                viewmodelShouldSelectSaveOptonValue = ViewDataBinding.safeUnbox(viewmodelShouldSelectSaveOpton != null ? viewmodelShouldSelectSaveOpton.getValue() : null);
            } else {
                viewmodelShouldSelectSaveOptonValue = false;
            }
            // 0xcb4 is full rebind, view model, isError, isInfoVisible, isProgressVisible or
            // isEmptyLine; any of these can change an expression that reads emptyLine, so
            // emptyLine is fetched for all of them.
            if ((dirtyFlags & 0xcb4L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.isEmptyLine
                    viewmodelIsEmptyLine = viewmodel.isEmptyLine();
                } else {
                    viewmodelIsEmptyLine = null;
                }
                updateLiveDataRegistration(2, viewmodelIsEmptyLine);
                if (viewmodelIsEmptyLine != null) {
                    viewmodelIsEmptyLineBoxed = viewmodelIsEmptyLine.getValue();
                } else {
                    viewmodelIsEmptyLineBoxed = null;
                }
                viewmodelIsEmptyLineValue = ViewDataBinding.safeUnbox(viewmodelIsEmptyLineBoxed);
                // Records which way emptyLine went, 0x800000 for true and 0x400000 for false;
                // later blocks test these bits to decide whether to compute values that only that
                // branch needs.
                if ((dirtyFlags & 0x10000000000cb4L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                // Second-word bit 0x10000000 marks the navigate-text branch for no enabled lines
                // with info hidden; when it is set, the emptyLine outcome is also recorded as
                // 0x800000000 (true) or 0x400000000 (false).
                if ((dirtyFlags_1 & 0x10000000L) != 0) {
                    dirtyFlags |= viewmodelIsEmptyLineValue ? 34359738368L : 17179869184L;
                }
                // Second-word 0x8000 or 0x4000 records emptyLine as true or false; 0x4000 later
                // forces isInfoVisible to be read for the not-info-visible value.
                if ((dirtyFlags & 0x4000000cb4L) != 0 || (dirtyFlags_1 & 0x80000000L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags_1 |= 0x8000L;
                    } else {
                        dirtyFlags_1 |= 0x4000L;
                    }
                }
            } else {
                viewmodelIsEmptyLineBoxed = null;
                viewmodelIsEmptyLine = null;
                viewmodelIsEmptyLineValue = false;
            }
            // 0xc08 is full rebind, view model or firstName; the info body text is the only value
            // built here from it.
            if ((dirtyFlags & 0xc08L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.firstName
                    viewmodelFirstName = viewmodel.getFirstName();
                } else {
                    viewmodelFirstName = null;
                }
                updateLiveDataRegistration(3, viewmodelFirstName);
                if (viewmodelFirstName != null) {
                    viewmodelFirstNameValue = viewmodelFirstName.getValue();
                } else {
                    viewmodelFirstNameValue = null;
                }
                // Resources.getString with arguments formats the info_body resource with the first
                // name as its argument.
                infoBodyText = mboundView6.getResources().getString(R.string.info_body, viewmodelFirstNameValue);
            } else {
                infoBodyText = null;
                viewmodelFirstNameValue = null;
                viewmodelFirstName = null;
            }
            // 0xc34 adds info and emptyLine to progress, because several expressions combine
            // progress with those two.
            if ((dirtyFlags & 0xc34L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.isProgressVisible
                    viewmodelIsProgressVisible = viewmodel.isProgressVisible();
                } else {
                    viewmodelIsProgressVisible = null;
                }
                updateLiveDataRegistration(4, viewmodelIsProgressVisible);
                if (viewmodelIsProgressVisible != null) {
                    viewmodelIsProgressVisibleBoxed = viewmodelIsProgressVisible.getValue();
                } else {
                    viewmodelIsProgressVisibleBoxed = null;
                }
                viewmodelIsProgressVisibleValue = ViewDataBinding.safeUnbox(viewmodelIsProgressVisibleBoxed);
                // For progress alone (0xc10) the outcome is recorded twice: true sets 0x20000 and
                // the sign bit (Long.MIN_VALUE), false sets 0x10000 and bit 62.
                if ((dirtyFlags & 0xc10L) != 0) {
                    long updatedFlags;
                    long extraFlag;
                    if (viewmodelIsProgressVisibleValue) {
                        updatedFlags = dirtyFlags | 0x20000L;
                        extraFlag = Long.MIN_VALUE;
                    } else {
                        updatedFlags = dirtyFlags | 0x10000L;
                        extraFlag = 4611686018427387904L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                if ((dirtyFlags & 0xc34L) != 0) {
                    // Bits 33 (true) and 32 (false) record progress for the combined masks; bit 32
                    // later lets the not-info-visible value be computed.
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0xc30L) != 0) {
                    // Bit 43 (0x80000000000, progress true) is one of the bits that later permit
                    // computing notInfoVisible for the status-failed text.
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 8796093022208L : 4398046511104L;
                }
                if ((dirtyFlags & 0x1000000000000000L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 140737488355328L : 70368744177664L;
                }
                // Uses the platform values VISIBLE 0, INVISIBLE 4, GONE 8. With progress true the
                // logo is VISIBLE and the header INVISIBLE, so the header keeps its space; with
                // progress false the logo is GONE and the header VISIBLE.
                if ((dirtyFlags & 0xc10L) != 0) {
                    if (viewmodelIsProgressVisibleValue) {
                        logoVisibility = 0;
                    } else {
                        logoVisibility = 8;
                    }
                    if (viewmodelIsProgressVisibleValue) {
                        headerContainerVisibility = 4;
                    } else {
                        headerContainerVisibility = 0;
                    }
                } else {
                    logoVisibility = 0;
                    headerContainerVisibility = 0;
                }
                // notProgressVisible gates the navigate button, skip button, info panels, error
                // drawable and logout styling further down.
                notProgressVisible = !viewmodelIsProgressVisibleValue;
                if ((dirtyFlags & 0xc34L) != 0) {
                    // Second-word 0x80000000 means not-progress is true; it later forces emptyLine
                    // to be read for the not-info-visible and empty-line-or-info expressions.
                    if (notProgressVisible) {
                        dirtyFlags_1 |= 0x80000000L;
                    } else {
                        dirtyFlags_1 |= 0x40000000L;
                    }
                }
            } else {
                viewmodelIsProgressVisible = null;
                viewmodelIsProgressVisibleBoxed = null;
                viewmodelIsProgressVisibleValue = false;
                logoVisibility = 0;
                headerContainerVisibility = 0;
                notProgressVisible = false;
            }
            // 0xcf4 also includes admin and error because the info value feeds guest, skip and
            // logout expressions that depend on them.
            if ((dirtyFlags & 0xcf4L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.isInfoVisible
                    viewmodelIsInfoVisible = viewmodel.isInfoVisible();
                } else {
                    viewmodelIsInfoVisible = null;
                }
                updateLiveDataRegistration(5, viewmodelIsInfoVisible);
                if (viewmodelIsInfoVisible != null) {
                    viewmodelIsInfoVisibleBoxed = viewmodelIsInfoVisible.getValue();
                } else {
                    viewmodelIsInfoVisibleBoxed = null;
                }
                viewmodelIsInfoVisibleValue = ViewDataBinding.safeUnbox(viewmodelIsInfoVisibleBoxed);
                // 0x8000 or 0x4000 records info for the admin/info/empty-line mask; 0x4000 (info
                // false) later triggers reading emptyLine for the navigate text fallback.
                if ((dirtyFlags & 0xc64L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                // 0x80000000 (info true) later permits computing notError, which the
                // info-without-error panel needs.
                if ((dirtyFlags & 0xcb4L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                // Second-word bit 1 (info false) later forces progress to be read again, because
                // then progress alone decides the progress-or-info value.
                if ((dirtyFlags & 0xc34L) != 0) {
                    dirtyFlags_1 |= viewmodelIsInfoVisibleValue ? 2L : 1L;
                }
                // Second-word 0x200 is set by the enabled-lines block below, so the same choice
                // between 0x20000000 and 0x10000000 is made again in the later block that tests
                // 0x200.
                if ((dirtyFlags_1 & 0x200L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags_1 |= 0x20000000L;
                    } else {
                        dirtyFlags_1 |= 0x10000000L;
                    }
                }
            } else {
                viewmodelIsInfoVisibleBoxed = null;
                viewmodelIsInfoVisible = null;
                viewmodelIsInfoVisibleValue = false;
            }
            // 0xcfc includes firstName because admin status decides which name-formatted no-line
            // text gets built.
            if ((dirtyFlags & 0xcfcL) != 0) {
                LiveData<Boolean> viewmodelIsAdmin;
                if (viewmodel != null) {
                    // read viewmodel.isAdmin
                    viewmodelIsAdmin = viewmodel.isAdmin();
                } else {
                    viewmodelIsAdmin = null;
                }
                updateLiveDataRegistration(6, viewmodelIsAdmin);
                // A null admin value unboxes to false, so a missing value takes every guest
                // branch.
                viewmodelIsAdminValue = ViewDataBinding.safeUnbox(viewmodelIsAdmin != null ? viewmodelIsAdmin.getValue() : null);
                if ((dirtyFlags & 0xc48L) != 0) {
                    // 0x2000 (admin) or 0x1000 (guest) picks which first-name-formatted no-line
                    // text is built later.
                    dirtyFlags |= viewmodelIsAdminValue ? 8192L : 4096L;
                }
                // Records the admin outcome in two more bit pairs, bits 51 and 55 for true and 50
                // and 54 for false.
                if ((dirtyFlags & 0xc40L) != 0) {
                    long updatedFlags;
                    long extraFlag;
                    if (viewmodelIsAdminValue) {
                        updatedFlags = dirtyFlags | 0x8000000000000L;
                        extraFlag = 36028797018963968L;
                    } else {
                        updatedFlags = dirtyFlags | 0x4000000000000L;
                        extraFlag = 18014398509481984L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                // Admin: recycler bottom padding from layout_58 and the dont_have_line_info text.
                // Guest: padding from layout_0 and dont_have_line_info_guest. getDimension returns
                // the size in pixels as a float.
                if ((dirtyFlags & 0xc40L) != 0) {
                    Resources resources;
                    int dimenId;
                    if (viewmodelIsAdminValue) {
                        resources = linesRecyclerView.getResources();
                        dimenId = R.dimen.layout_58;
                    } else {
                        resources = linesRecyclerView.getResources();
                        dimenId = R.dimen.layout_0;
                    }
                    linesRecyclerViewPaddingBottom = resources.getDimension(dimenId);
                    if (viewmodelIsAdminValue) {
                        mboundView8Text = mboundView8.getResources().getString(R.string.dont_have_line_info);
                    } else {
                        mboundView8Text = mboundView8.getResources().getString(R.string.dont_have_line_info_guest);
                    }
                } else {
                    mboundView8Text = null;
                    linesRecyclerViewPaddingBottom = 0.0F;
                }
                // notAdmin is recorded as second-word 0x80 (true) or 0x40 (false); 0x80 later
                // forces emptyLine to be read for the guest-with-empty-line value.
                long adminInfoMask = dirtyFlags & 0xcf4L;
                if (adminInfoMask != 0) {
                    notAdmin = !viewmodelIsAdminValue;
                    if (adminInfoMask != 0 || (dirtyFlags_1 & 0x80000L) != 0) {
                        dirtyFlags_1 |= notAdmin ? 128L : 64L;
                    }
                } else {
                    notAdmin = false;
                }
            } else {
                mboundView8Text = null;
                viewmodelIsAdminValue = false;
                linesRecyclerViewPaddingBottom = 0.0F;
                notAdmin = false;
            }
            // 0xc90 is full rebind, view model, isError or isProgressVisible, the inputs of the
            // error drawable and of not-error.
            long errorMask = dirtyFlags & 0xc90L;
            if (errorMask != 0) {
                if (viewmodel != null) {
                    // read viewmodel.isError
                    viewmodelIsError = viewmodel.isError();
                } else {
                    viewmodelIsError = null;
                }
                updateLiveDataRegistration(7, viewmodelIsError);
                if (viewmodelIsError != null) {
                    viewmodelIsErrorBoxed = viewmodelIsError.getValue();
                } else {
                    viewmodelIsErrorBoxed = null;
                }
                viewmodelIsErrorValue = ViewDataBinding.safeUnbox(viewmodelIsErrorBoxed);
                // 0x80000 (error true) later forces progress to be read, since the error drawable
                // shows only when progress is hidden.
                if (errorMask != 0) {
                    if (viewmodelIsErrorValue) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            } else {
                viewmodelIsError = null;
                viewmodelIsErrorBoxed = null;
                viewmodelIsErrorValue = false;
            }
            // 0xd10 covers isLoggingOut and isProgressVisible, the two inputs of the status-failed
            // text.
            long loggingOutMask = dirtyFlags & 0xd10L;
            if (loggingOutMask != 0) {
                LiveData<Boolean> viewmodelIsLoggingOut;
                if (viewmodel != null) {
                    // read viewmodel.isLoggingOut
                    viewmodelIsLoggingOut = viewmodel.isLoggingOut();
                } else {
                    viewmodelIsLoggingOut = null;
                }
                updateLiveDataRegistration(8, viewmodelIsLoggingOut);
                viewmodelIsLoggingOutValue = ViewDataBinding.safeUnbox(viewmodelIsLoggingOut != null ? viewmodelIsLoggingOut.getValue() : null);
                // Logging out sets bit 61 (0x2000000000000000); not logging out sets bit 60, which
                // later triggers building the progress-based status text.
                if (loggingOutMask != 0) {
                    if (viewmodelIsLoggingOutValue) {
                        dirtyFlags |= 0x2000000000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000000000L;
                    }
                }
            } else {
                viewmodelIsLoggingOutValue = false;
            }
            // 0xe24 covers enabledLinesCount, isInfoVisible and isEmptyLine, the three inputs of
            // the navigate button text.
            long enabledLinesMask = dirtyFlags & 0xe24L;
            if (enabledLinesMask != 0) {
                LiveData<Integer> viewmodelEnabledLinesCount;
                if (viewmodel != null) {
                    // read viewmodel.enabledLinesCount
                    viewmodelEnabledLinesCount = viewmodel.getEnabledLinesCount();
                } else {
                    viewmodelEnabledLinesCount = null;
                }
                updateLiveDataRegistration(9, viewmodelEnabledLinesCount);
                viewmodelEnabledLinesCountValue = ViewDataBinding.safeUnbox(viewmodelEnabledLinesCount != null ? viewmodelEnabledLinesCount.getValue() : null);
                // safeUnbox turns a null count into 0, so a missing count is treated as no enabled
                // lines.
                if (viewmodelEnabledLinesCountValue == 0) {
                    noEnabledLines = 1;
                } else {
                    noEnabledLines = 0;
                }
                // Second-word 0x200 means no enabled lines, which leads to the info or empty-line
                // fallback text; 0x100 means at least one, which leads to the activate text.
                if (enabledLinesMask != 0) {
                    if (noEnabledLines != 0) {
                        dirtyFlags_1 |= 0x200L;
                    } else {
                        dirtyFlags_1 |= 0x100L;
                    }
                }
            } else {
                viewmodelEnabledLinesCountValue = 0;
                noEnabledLines = 0;
            }
        } else {
            infoBodyText = null;
            mboundView8Text = null;
            viewmodelLinesValue = null;
            viewmodelFirstNameValue = null;
            viewmodelIsProgressVisibleBoxed = null;
            viewmodelFirstName = null;
            viewmodelIsInfoVisibleBoxed = null;
            viewmodelIsEmptyLineBoxed = null;
            viewmodelIsProgressVisible = null;
            viewmodelIsEmptyLine = null;
            viewmodelIsInfoVisible = null;
            viewmodelIsError = null;
            viewmodelIsErrorBoxed = null;
            viewmodelEnabledLinesCountValue = 0;
            viewmodelIsAdminValue = false;
            linesRecyclerViewPaddingBottom = 0.0F;
            viewmodelShouldSelectSaveOptonValue = false;
            logoVisibility = 0;
            headerContainerVisibility = 0;
            viewmodelIsLoggingOutValue = false;
            viewmodelIsEmptyLineValue = false;
            notProgressVisible = false;
            viewmodelIsInfoVisibleValue = false;
            viewmodelIsProgressVisibleValue = false;
            noEnabledLines = 0;
            notAdmin = false;
            viewmodelIsErrorValue = false;
        }
        // Reached only when at least one line is enabled. Example: count 3 gives
        // activate_button_text_multiple; count 1 gives activate_button_text_single.
        long enabledCountMask = dirtyFlags_1 & 0x100L;
        String activateButtonText;
        if (enabledCountMask != 0) {
            int multipleLines;
            if (viewmodelEnabledLinesCountValue > 1) {
                multipleLines = 1;
            } else {
                multipleLines = 0;
            }
            if (enabledCountMask != 0) {
                // Records bit 57 for more than one line and bit 56 otherwise.
                dirtyFlags |= multipleLines != 0 ? 144115188075855872L : 72057594037927936L;
            }
            Resources resources;
            int stringId;
            if (multipleLines != 0) {
                resources = navigateButton.getResources();
                stringId = R.string.activate_button_text_multiple;
            } else {
                resources = navigateButton.getResources();
                stringId = R.string.activate_button_text_single;
            }
            activateButtonText = resources.getString(stringId);
        } else {
            activateButtonText = null;
        }
        String infoNoLineBody;
        String statusFailedTextValue;
        String noLineInfoText;
        // Skips the whole block unless it needs the admin or guest text (0x1000 or 0x2000), the
        // not-logging-out status text (bit 60), the not-admin value (second-word 0x80) or the
        // no-enabled-lines info value (second-word 0x200).
        if ((dirtyFlags & 0x1000000000003000L) == 0 && (dirtyFlags_1 & 0x280L) == 0) {
            noLineInfoText = null;
            statusFailedTextValue = null;
            infoNoLineBody = null;
        } else {
            // The guest path needs the current emptyLine, so it is read again with the same
            // observer slot 2 and the same branch bookkeeping as before.
            if ((dirtyFlags_1 & 0x80L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsEmptyLine = viewmodel.isEmptyLine();
                }
                updateLiveDataRegistration(2, viewmodelIsEmptyLine);
                if (viewmodelIsEmptyLine != null) {
                    viewmodelIsEmptyLineBoxed = viewmodelIsEmptyLine.getValue();
                }
                viewmodelIsEmptyLineValue = ViewDataBinding.safeUnbox(viewmodelIsEmptyLineBoxed);
                if ((dirtyFlags & 0x10000000000cb4L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags_1 & 0x10000000L) != 0) {
                    dirtyFlags |= viewmodelIsEmptyLineValue ? 34359738368L : 17179869184L;
                }
                if ((dirtyFlags & 0x4000000cb4L) != 0 || (dirtyFlags_1 & 0x80000000L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags_1 |= 0x8000L;
                    } else {
                        dirtyFlags_1 |= 0x4000L;
                    }
                }
            }
            // With no view model it falls back to the LiveData fetched earlier in this pass, which
            // may itself be null.
            if ((dirtyFlags & 0x3000L) != 0) {
                LiveData<String> data = viewmodel != null ? viewmodel.getFirstName() : viewmodelFirstName;
                updateLiveDataRegistration(3, data);
                if (data != null) {
                    viewmodelFirstNameValue = data.getValue();
                }
                // 0x2000 (admin) formats info_no_line_body and 0x1000 (guest) formats
                // no_line_info_guest, each with the first name.
                if ((dirtyFlags & 0x2000L) != 0) {
                    infoNoLineBody = noLineInfo.getResources().getString(R.string.info_no_line_body, viewmodelFirstNameValue);
                } else {
                    infoNoLineBody = null;
                }
                if ((dirtyFlags & 0x1000L) != 0) {
                    noLineInfoText = noLineInfo.getResources().getString(R.string.no_line_info_guest, viewmodelFirstNameValue);
                } else {
                    noLineInfoText = null;
                }
            } else {
                noLineInfoText = null;
                infoNoLineBody = null;
            }
            // Not logging out: progress true gives activating_lines, progress false gives
            // activation_failed_text.
            if ((dirtyFlags & 0x1000000000000000L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsProgressVisible = viewmodel.isProgressVisible();
                }
                updateLiveDataRegistration(4, viewmodelIsProgressVisible);
                if (viewmodelIsProgressVisible != null) {
                    viewmodelIsProgressVisibleBoxed = viewmodelIsProgressVisible.getValue();
                }
                viewmodelIsProgressVisibleValue = ViewDataBinding.safeUnbox(viewmodelIsProgressVisibleBoxed);
                if ((dirtyFlags & 0xc10L) != 0) {
                    long updatedFlags;
                    long extraFlag;
                    if (viewmodelIsProgressVisibleValue) {
                        updatedFlags = dirtyFlags | 0x20000L;
                        extraFlag = Long.MIN_VALUE;
                    } else {
                        updatedFlags = dirtyFlags | 0x10000L;
                        extraFlag = 4611686018427387904L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                if ((dirtyFlags & 0xc34L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0xc30L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 8796093022208L : 4398046511104L;
                }
                if ((dirtyFlags & 0x1000000000000000L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 140737488355328L : 70368744177664L;
                }
                statusFailedTextValue = statusFailedText.getResources()
                        .getString(viewmodelIsProgressVisibleValue ? R.string.activating_lines : R.string.activation_failed_text);
            } else {
                statusFailedTextValue = null;
            }
            // Reads info again for the no-enabled-lines path so it can choose between
            // enable_a_line (0x20000000) and the empty-line fallback (0x10000000).
            if ((dirtyFlags_1 & 0x200L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsInfoVisible = viewmodel.isInfoVisible();
                }
                updateLiveDataRegistration(5, viewmodelIsInfoVisible);
                if (viewmodelIsInfoVisible != null) {
                    viewmodelIsInfoVisibleBoxed = viewmodelIsInfoVisible.getValue();
                }
                viewmodelIsInfoVisibleValue = ViewDataBinding.safeUnbox(viewmodelIsInfoVisibleBoxed);
                if ((dirtyFlags & 0xc64L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0xcb4L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                if ((dirtyFlags & 0xc34L) != 0) {
                    dirtyFlags_1 |= viewmodelIsInfoVisibleValue ? 2L : 1L;
                }
                if ((dirtyFlags_1 & 0x200L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags_1 |= 0x20000000L;
                    } else {
                        dirtyFlags_1 |= 0x10000000L;
                    }
                }
            }
        }
        // An admin gets info_no_line_body, a guest keeps no_line_info_guest; outside mask 0xc48
        // the text stays null so the view is not written.
        if ((dirtyFlags & 0xc48L) != 0) {
            if (viewmodelIsAdminValue) {
                noLineInfoText = infoNoLineBody;
            }
        } else {
            noLineInfoText = null;
        }
        // Logging out overrides the status text with sign_out_clear_cache_dialog_title; otherwise
        // the progress-based text built above stays.
        if ((dirtyFlags & 0xd10L) != 0) {
            if (viewmodelIsLoggingOutValue) {
                statusFailedTextValue = statusFailedText.getResources().getString(R.string.sign_out_clear_cache_dialog_title);
            }
        } else {
            statusFailedTextValue = null;
        }
        boolean notGuestWithEmptyLine;
        boolean guestWithEmptyLine;
        Drawable skipButtonBackground;
        int skipButtonTextColor;
        // guestWithEmptyLine is true only when the user is not an admin and the line list is
        // empty; for example admin false with emptyLine true gives true.
        if ((dirtyFlags & 0xcf4L) != 0) {
            if (notAdmin) {
                guestWithEmptyLine = viewmodelIsEmptyLineValue;
            } else {
                guestWithEmptyLine = false;
            }
            // Records the outcome as 0x2000000 or 0x1000000 in the first word and 0x2000 or 0x1000
            // in the second.
            if ((dirtyFlags & 0xc44L) != 0) {
                long extraFlag;
                if (guestWithEmptyLine) {
                    dirtyFlags |= 0x2000000L;
                    extraFlag = 8192L;
                } else {
                    dirtyFlags |= 0x1000000L;
                    extraFlag = 4096L;
                }
                dirtyFlags_1 |= extraFlag;
            }
            if ((dirtyFlags_1 & 0x80000L) != 0) {
                if (guestWithEmptyLine) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }
            if ((dirtyFlags & 0xcf4L) != 0) {
                // 0x4000000000 (guest-with-empty-line false) later forces emptyLine to be read and
                // allows the log_out or log_out_small text.
                dirtyFlags |= guestWithEmptyLine ? 549755813888L : 274877906944L;
            }
            if ((dirtyFlags & 0xc44L) != 0) {
                // Guest with empty line: white text on the button_magenta_border drawable.
                // Otherwise: magenta text on button_border_info. AppCompatResources loads the
                // drawable through the AppCompat compatibility path.
                skipButtonTextColor = getColorFromResource(skipButton, guestWithEmptyLine ? R.color.default_white : R.color.tmo_magenta);
                if (guestWithEmptyLine) {
                    skipButtonBackground = AppCompatResources.getDrawable(skipButton.getContext(), R.drawable.button_magenta_border);
                } else {
                    skipButtonBackground = AppCompatResources.getDrawable(skipButton.getContext(), R.drawable.button_border_info);
                }
            } else {
                skipButtonBackground = null;
                skipButtonTextColor = 0;
            }
            // 0x20000000000 (not guest-with-empty-line) later forces progress to be read, so the
            // navigate button's visibility uses a current not-progress value.
            long navigateMask = dirtyFlags & 0xc54L;
            if (navigateMask != 0) {
                notGuestWithEmptyLine = !guestWithEmptyLine;
                if (navigateMask != 0) {
                    dirtyFlags |= notGuestWithEmptyLine ? 2199023255552L : 1099511627776L;
                }
            } else {
                notGuestWithEmptyLine = false;
            }
        } else {
            skipButtonBackground = null;
            skipButtonTextColor = 0;
            notGuestWithEmptyLine = false;
            guestWithEmptyLine = false;
        }
        // Runs the delayed reads that the two guest-with-empty-line bits above asked for.
        if ((dirtyFlags & 0x24000000000L) != 0) {
            // Same emptyLine read and bookkeeping as the first read; it may run again in one pass
            // because later expressions depend on branch bits set since then.
            if ((dirtyFlags & 0x4000000000L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsEmptyLine = viewmodel.isEmptyLine();
                }
                updateLiveDataRegistration(2, viewmodelIsEmptyLine);
                if (viewmodelIsEmptyLine != null) {
                    viewmodelIsEmptyLineBoxed = viewmodelIsEmptyLine.getValue();
                }
                viewmodelIsEmptyLineValue = ViewDataBinding.safeUnbox(viewmodelIsEmptyLineBoxed);
                if ((dirtyFlags & 0x10000000000cb4L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags_1 & 0x10000000L) != 0) {
                    dirtyFlags |= viewmodelIsEmptyLineValue ? 34359738368L : 17179869184L;
                }
                if ((dirtyFlags & 0x4000000cb4L) != 0 || (dirtyFlags_1 & 0x80000000L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags_1 |= 0x8000L;
                    } else {
                        dirtyFlags_1 |= 0x4000L;
                    }
                }
            }
            // Progress read again so notProgressVisible is set for the navigate visibility
            // computed next.
            if ((dirtyFlags & 0x20000000000L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsProgressVisible = viewmodel.isProgressVisible();
                }
                updateLiveDataRegistration(4, viewmodelIsProgressVisible);
                if (viewmodelIsProgressVisible != null) {
                    viewmodelIsProgressVisibleBoxed = viewmodelIsProgressVisible.getValue();
                }
                viewmodelIsProgressVisibleValue = ViewDataBinding.safeUnbox(viewmodelIsProgressVisibleBoxed);
                if ((dirtyFlags & 0xc10L) != 0) {
                    long updatedFlags;
                    long extraFlag;
                    if (viewmodelIsProgressVisibleValue) {
                        updatedFlags = dirtyFlags | 0x20000L;
                        extraFlag = Long.MIN_VALUE;
                    } else {
                        updatedFlags = dirtyFlags | 0x10000L;
                        extraFlag = 4611686018427387904L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                if ((dirtyFlags & 0xc34L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0xc30L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 8796093022208L : 4398046511104L;
                }
                if ((dirtyFlags & 0x1000000000000000L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 140737488355328L : 70368744177664L;
                }
                notProgressVisible = !viewmodelIsProgressVisibleValue;
                if ((dirtyFlags & 0xc34L) != 0) {
                    if (notProgressVisible) {
                        dirtyFlags_1 |= 0x80000000L;
                    } else {
                        dirtyFlags_1 |= 0x40000000L;
                    }
                }
            }
        }
        boolean navigateButtonVisible;
        // Visible only when not a guest with an empty line and progress is hidden; for example an
        // admin with progress false gets a visible navigate button.
        if ((dirtyFlags & 0xc54L) != 0 && notGuestWithEmptyLine) {
            navigateButtonVisible = notProgressVisible;
        } else {
            navigateButtonVisible = false;
        }
        boolean notInfoVisible;
        // Computes notInfoVisible when emptyLine true, progress true or progress false was
        // recorded, or when second-word not-progress or emptyLine-false bits are set.
        if ((dirtyFlags & 0x80100800000L) != 0 || (dirtyFlags_1 & 0x80004000L) != 0) {
            long notProgressMask = dirtyFlags_1 & 0x80000000L;
            if (notProgressMask != 0) {
                if (viewmodel != null) {
                    viewmodelIsEmptyLine = viewmodel.isEmptyLine();
                }
                updateLiveDataRegistration(2, viewmodelIsEmptyLine);
                if (viewmodelIsEmptyLine != null) {
                    viewmodelIsEmptyLineBoxed = viewmodelIsEmptyLine.getValue();
                }
                viewmodelIsEmptyLineValue = ViewDataBinding.safeUnbox(viewmodelIsEmptyLineBoxed);
                if ((dirtyFlags & 0x10000000000cb4L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags_1 & 0x10000000L) != 0) {
                    dirtyFlags |= viewmodelIsEmptyLineValue ? 34359738368L : 17179869184L;
                }
                if ((dirtyFlags & 0x4000000cb4L) != 0 || notProgressMask != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags_1 |= 0x8000L;
                    } else {
                        dirtyFlags_1 |= 0x4000L;
                    }
                }
            }
            if ((0x80100800000L & dirtyFlags) != 0 || (dirtyFlags_1 & 0x4000L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsInfoVisible = viewmodel.isInfoVisible();
                }
                updateLiveDataRegistration(5, viewmodelIsInfoVisible);
                viewmodelIsInfoVisibleValue = ViewDataBinding.safeUnbox(viewmodelIsInfoVisible != null ? viewmodelIsInfoVisible.getValue() : viewmodelIsInfoVisibleBoxed);
                if ((dirtyFlags & 0xc64L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0xcb4L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                if ((dirtyFlags & 0xc34L) != 0) {
                    dirtyFlags_1 |= viewmodelIsInfoVisibleValue ? 2L : 1L;
                }
                if ((dirtyFlags_1 & 0x200L) != 0) {
                    if (viewmodelIsInfoVisibleValue) {
                        dirtyFlags_1 |= 0x20000000L;
                    } else {
                        dirtyFlags_1 |= 0x10000000L;
                    }
                }
                // notInfoVisible is derived only when progress true (bit 43) or emptyLine true was
                // recorded; in every other case it stays false.
                if ((dirtyFlags & 0x80000800000L) != 0) {
                    notInfoVisible = !viewmodelIsInfoVisibleValue;
                } else {
                    notInfoVisible = false;
                }
            } else {
                notInfoVisible = false;
            }
        } else {
            notInfoVisible = false;
        }
        boolean emptyLineWithoutInfo;
        // emptyLineWithoutInfo is emptyLine and not info; second-word 0x800 (true) later requires
        // notError.
        if ((dirtyFlags & 0xcb4L) != 0) {
            if (viewmodelIsEmptyLineValue) {
                emptyLineWithoutInfo = notInfoVisible;
            } else {
                emptyLineWithoutInfo = false;
            }
            if ((dirtyFlags & 0x10000000000cb4L) != 0) {
                dirtyFlags_1 |= emptyLineWithoutInfo ? 2048L : 1024L;
            }
        } else {
            emptyLineWithoutInfo = false;
        }
        long emptyOrInfoMask = dirtyFlags & 0x4000000cb4L;
        boolean emptyLineOrInfoVisible;
        // emptyLineOrInfoVisible is emptyLine or info; bit 45 (true) later gates not-error,
        // idleWithoutError and the logout styling.
        if (emptyOrInfoMask == 0 && (dirtyFlags_1 & 0x80000000L) == 0) {
            emptyLineOrInfoVisible = false;
        } else {
            if (viewmodelIsEmptyLineValue) {
                emptyLineOrInfoVisible = true;
            } else {
                emptyLineOrInfoVisible = viewmodelIsInfoVisibleValue;
            }
            if (emptyOrInfoMask != 0) {
                dirtyFlags |= emptyLineOrInfoVisible ? 35184372088832L : 17592186044416L;
            }
        }
        boolean notError;
        String navigateButtonText;
        // Skips work unless the navigate fallback text, an info branch, the emptyLineOrInfo branch
        // or emptyLineWithoutInfo needs emptyLine, progress or notError.
        if ((dirtyFlags & 0x200080004000L) == 0 && (dirtyFlags_1 & 0x10000801L) == 0) {
            navigateButtonText = null;
            notError = false;
        } else {
            // emptyLine is needed for the info-false branch and for the navigate fallback text.
            if ((dirtyFlags & 0x4000L) != 0 || (dirtyFlags_1 & 0x10000000L) != 0) {
                LiveData<Boolean> data = viewmodel != null ? viewmodel.isEmptyLine() : viewmodelIsEmptyLine;
                updateLiveDataRegistration(2, data);
                viewmodelIsEmptyLineValue = ViewDataBinding.safeUnbox(data != null ? data.getValue() : viewmodelIsEmptyLineBoxed);
                if ((dirtyFlags & 0x10000000000cb4L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags_1 & 0x10000000L) != 0) {
                    dirtyFlags |= viewmodelIsEmptyLineValue ? 34359738368L : 17179869184L;
                }
                if ((dirtyFlags & 0x4000000cb4L) != 0 || (dirtyFlags_1 & 0x80000000L) != 0) {
                    if (viewmodelIsEmptyLineValue) {
                        dirtyFlags_1 |= 0x8000L;
                    } else {
                        dirtyFlags_1 |= 0x4000L;
                    }
                }
                // With no lines enabled and info hidden: emptyLine true gives add_line, false
                // gives skip_for_now.
                if ((dirtyFlags_1 & 0x10000000L) != 0) {
                    navigateButtonText = navigateButton.getResources().getString(viewmodelIsEmptyLineValue ? R.string.add_line : R.string.skip_for_now);
                } else {
                    navigateButtonText = null;
                }
            } else {
                navigateButtonText = null;
            }
            // Info false means progress alone decides progress-or-info, so progress is read again
            // here.
            if ((dirtyFlags_1 & 1L) != 0) {
                if (viewmodel != null) {
                    viewmodelIsProgressVisible = viewmodel.isProgressVisible();
                }
                updateLiveDataRegistration(4, viewmodelIsProgressVisible);
                if (viewmodelIsProgressVisible != null) {
                    viewmodelIsProgressVisibleBoxed = viewmodelIsProgressVisible.getValue();
                }
                viewmodelIsProgressVisibleValue = ViewDataBinding.safeUnbox(viewmodelIsProgressVisibleBoxed);
                if ((dirtyFlags & 0xc10L) != 0) {
                    long updatedFlags;
                    long extraFlag;
                    if (viewmodelIsProgressVisibleValue) {
                        updatedFlags = dirtyFlags | 0x20000L;
                        extraFlag = Long.MIN_VALUE;
                    } else {
                        updatedFlags = dirtyFlags | 0x10000L;
                        extraFlag = 4611686018427387904L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                if ((dirtyFlags & 0xc34L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 8589934592L : 4294967296L;
                }
                if ((dirtyFlags & 0xc30L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 8796093022208L : 4398046511104L;
                }
                if ((dirtyFlags & 0x1000000000000000L) != 0) {
                    dirtyFlags |= viewmodelIsProgressVisibleValue ? 140737488355328L : 70368744177664L;
                }
            }
            // notError is needed only when info is true, emptyLineOrInfoVisible is true, or
            // emptyLineWithoutInfo is true; otherwise it stays false.
            if ((dirtyFlags & 0x200080000000L) == 0 && (dirtyFlags_1 & 0x800L) == 0) {
                notError = false;
            } else {
                LiveData<Boolean> data = viewmodel != null ? viewmodel.isError() : viewmodelIsError;
                updateLiveDataRegistration(7, data);
                viewmodelIsErrorValue = ViewDataBinding.safeUnbox(data != null ? data.getValue() : viewmodelIsErrorBoxed);
                if ((dirtyFlags & 0xc90L) != 0) {
                    if (viewmodelIsErrorValue) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                // Recorded as second-word 0x200000 (true) or 0x100000 (false); 0x200000 later
                // forces progress to be read for idleWithoutError.
                notError = !viewmodelIsErrorValue;
                if ((dirtyFlags & 0x200000000000L) != 0) {
                    dirtyFlags_1 |= notError ? 2097152L : 1048576L;
                }
            }
        }
        // infoVisibleOrEmptyLine is info or emptyLine; second-word 0x80000 (true) selects the
        // guest-dependent skip text below.
        long infoOrEmptyMask = dirtyFlags & 0xc64L;
        boolean infoVisibleOrEmptyLine;
        if (infoOrEmptyMask != 0) {
            if (viewmodelIsInfoVisibleValue) {
                infoVisibleOrEmptyLine = true;
            } else {
                infoVisibleOrEmptyLine = viewmodelIsEmptyLineValue;
            }
            if (infoOrEmptyMask != 0) {
                if (infoVisibleOrEmptyLine) {
                    dirtyFlags_1 |= 0x80000L;
                } else {
                    dirtyFlags_1 |= 0x40000L;
                }
            }
        } else {
            infoVisibleOrEmptyLine = false;
        }
        // infoVisibleWithoutError is info and not error; emptyLineWithoutInfoOrError is
        // emptyLineWithoutInfo and not error. Their true bits (0x800000 and 0x20000) later force
        // progress to be read.
        long infoErrorMask = dirtyFlags & 0xcb4L;
        boolean infoVisibleWithoutError;
        boolean emptyLineWithoutInfoOrError;
        if (infoErrorMask != 0) {
            if (viewmodelIsInfoVisibleValue) {
                infoVisibleWithoutError = notError;
            } else {
                infoVisibleWithoutError = false;
            }
            if (emptyLineWithoutInfo) {
                emptyLineWithoutInfoOrError = notError;
            } else {
                emptyLineWithoutInfoOrError = false;
            }
            if (infoErrorMask != 0) {
                dirtyFlags_1 |= infoVisibleWithoutError ? 8388608L : 4194304L;
            }
            if ((dirtyFlags & 0x10000000000cb4L) != 0) {
                dirtyFlags_1 |= emptyLineWithoutInfoOrError ? 131072L : 65536L;
            }
        } else {
            infoVisibleWithoutError = false;
            emptyLineWithoutInfoOrError = false;
        }
        // Both locals equal progress or info. The recycler becomes INVISIBLE when either is true,
        // so it keeps its layout space while hidden.
        long progressInfoMask = dirtyFlags & 0xc34L;
        boolean infoOrProgressVisible;
        boolean progressOrInfoVisible;
        int linesRecyclerViewVisibility;
        if (progressInfoMask != 0) {
            if (viewmodelIsProgressVisibleValue) {
                progressOrInfoVisible = true;
            } else {
                progressOrInfoVisible = viewmodelIsInfoVisibleValue;
            }
            if (viewmodelIsInfoVisibleValue) {
                infoOrProgressVisible = true;
            } else {
                infoOrProgressVisible = viewmodelIsProgressVisibleValue;
            }
            if (progressInfoMask != 0) {
                dirtyFlags |= progressOrInfoVisible ? 562949953421312L : 281474976710656L;
            }
            if ((dirtyFlags & 0xc30L) != 0) {
                dirtyFlags_1 |= progressOrInfoVisible ? 32L : 16L;
            }
            if ((dirtyFlags & 0xc34L) != 0) {
                dirtyFlags |= infoOrProgressVisible ? 576460752303423488L : 288230376151711744L;
            }
            if ((dirtyFlags & 0xc30L) != 0) {
                // Example: progress false and info false gives a VISIBLE recycler (0); either true
                // gives INVISIBLE (4).
                linesRecyclerViewVisibility = progressOrInfoVisible ? 4 : 0;
            } else {
                linesRecyclerViewVisibility = 0;
            }
        } else {
            linesRecyclerViewVisibility = 0;
            progressOrInfoVisible = false;
            infoOrProgressVisible = false;
        }
        // notInfoVisible is reused here: with progress hidden it is forced to false, so the
        // status-failed text is GONE. With progress shown and info hidden it is VISIBLE; with both
        // shown it is GONE.
        long statusFailedMask = dirtyFlags & 0xc30L;
        int statusFailedTextVisibility;
        if (statusFailedMask != 0) {
            if (!viewmodelIsProgressVisibleValue) {
                notInfoVisible = false;
            }
            if (statusFailedMask != 0) {
                dirtyFlags |= notInfoVisible ? 2097152L : 1048576L;
            }
            statusFailedTextVisibility = notInfoVisible ? 0 : 8;
        } else {
            statusFailedTextVisibility = 0;
        }
        // No enabled lines with info visible gives enable_a_line; with info hidden the add_line or
        // skip_for_now text chosen above stays.
        if ((dirtyFlags_1 & 0x200L) != 0) {
            if (viewmodelIsInfoVisibleValue) {
                navigateButtonText = navigateButton.getResources().getString(R.string.enable_a_line);
            }
        } else {
            navigateButtonText = null;
        }
        // At least one enabled line replaces the text with the single or multiple activate text;
        // outside mask 0xe24 the text is null and the view is not written.
        if ((dirtyFlags & 0xe24L) != 0) {
            if (noEnabledLines == 0) {
                navigateButtonText = activateButtonText;
            }
        } else {
            navigateButtonText = null;
        }
        String skipButtonText;
        // When info or emptyLine is true: guest with empty line gives button_continue, anyone else
        // gets go_to_app.
        if ((dirtyFlags_1 & 0x80000L) != 0) {
            if (guestWithEmptyLine) {
                skipButtonText = skipButton.getResources().getString(R.string.button_continue);
            } else {
                skipButtonText = skipButton.getResources().getString(R.string.go_to_app);
            }
        } else {
            skipButtonText = null;
        }
        // Example: progress false, info false, emptyLine true hides the lines container
        // (INVISIBLE), makes lineInfoText and statusUpdateText GONE and makes the check mark
        // INVISIBLE; with all three false they are all VISIBLE.
        long visibilityMask = dirtyFlags & 0xc34L;
        int linesContainerVisibility;
        int lineInfoVisibility;
        int checkMarkVisibility;
        if (visibilityMask != 0) {
            boolean progressInfoOrEmptyLine;
            if (progressOrInfoVisible) {
                progressInfoOrEmptyLine = true;
            } else {
                progressInfoOrEmptyLine = viewmodelIsEmptyLineValue;
            }
            if (infoOrProgressVisible) {
                // From here viewmodelIsEmptyLineValue holds emptyLine or info or progress, which
                // is what the check mark and its branch bit use.
                viewmodelIsEmptyLineValue = true;
            }
            if (visibilityMask != 0) {
                long updatedFlags;
                long extraFlag;
                if (progressInfoOrEmptyLine) {
                    updatedFlags = dirtyFlags_1 | 0x2000000L;
                    extraFlag = 134217728L;
                } else {
                    updatedFlags = dirtyFlags_1 | 0x1000000L;
                    extraFlag = 67108864L;
                }
                dirtyFlags_1 = updatedFlags | extraFlag;
            }
            if (visibilityMask != 0) {
                dirtyFlags |= viewmodelIsEmptyLineValue ? 137438953472L : 68719476736L;
            }
            // The container keeps its space when hidden (INVISIBLE), while the two text views give
            // it up (GONE).
            linesContainerVisibility = progressInfoOrEmptyLine ? 4 : 0;
            if (progressInfoOrEmptyLine) {
                lineInfoVisibility = 8;
            } else {
                lineInfoVisibility = 0;
            }
            // The check mark is hidden but keeps its space whenever the combined value is true.
            checkMarkVisibility = viewmodelIsEmptyLineValue ? 4 : 0;
        } else {
            checkMarkVisibility = 0;
            lineInfoVisibility = 0;
            linesContainerVisibility = 0;
        }
        // Progress is read again when error true, info-without-error true,
        // empty-line-without-info-or-error true or not-error true is recorded, because each of
        // these is combined with not-progress below.
        if ((dirtyFlags & 0x80000L) != 0 || (dirtyFlags_1 & 0xa20000L) != 0) {
            LiveData<Boolean> data = viewmodel != null ? viewmodel.isProgressVisible() : viewmodelIsProgressVisible;
            updateLiveDataRegistration(4, data);
            viewmodelIsProgressVisibleValue = ViewDataBinding.safeUnbox(data != null ? data.getValue() : viewmodelIsProgressVisibleBoxed);
            if ((dirtyFlags & 0xc10L) != 0) {
                long updatedFlags;
                long extraFlag;
                if (viewmodelIsProgressVisibleValue) {
                    updatedFlags = dirtyFlags | 0x20000L;
                    extraFlag = Long.MIN_VALUE;
                } else {
                    updatedFlags = dirtyFlags | 0x10000L;
                    extraFlag = 4611686018427387904L;
                }
                dirtyFlags = updatedFlags | extraFlag;
            }
            if ((dirtyFlags & 0xc34L) != 0) {
                dirtyFlags |= viewmodelIsProgressVisibleValue ? 8589934592L : 4294967296L;
            }
            if ((dirtyFlags & 0xc30L) != 0) {
                dirtyFlags |= viewmodelIsProgressVisibleValue ? 8796093022208L : 4398046511104L;
            }
            if ((dirtyFlags & 0x1000000000000000L) != 0) {
                dirtyFlags |= viewmodelIsProgressVisibleValue ? 140737488355328L : 70368744177664L;
            }
            notProgressVisible = !viewmodelIsProgressVisibleValue;
        }
        boolean errorWithoutProgress;
        // The error drawable applies only while an error is set and progress is hidden; for
        // example error true with progress true gives false.
        if ((dirtyFlags & 0xc90L) != 0 && viewmodelIsErrorValue) {
            errorWithoutProgress = notProgressVisible;
        } else {
            errorWithoutProgress = false;
        }
        long infoMask = dirtyFlags & 0xcb4L;
        boolean infoNoLineVisible;
        boolean infoShown;
        // infoShown needs info, no error and no progress; infoNoLineVisible needs an empty line,
        // info hidden, no error and no progress.
        if (infoMask != 0) {
            infoNoLineVisible = emptyLineWithoutInfoOrError ? notProgressVisible : false;
            if (infoVisibleWithoutError) {
                infoShown = notProgressVisible;
            } else {
                infoShown = false;
            }
            if (infoMask != 0) {
                dirtyFlags |= infoShown ? 9007199254740992L : 4503599627370496L;
            }
        } else {
            infoNoLineVisible = false;
            infoShown = false;
        }
        // When neither info nor emptyLine holds, the skip text becomes skip_for_now, whatever the
        // guest branch chose.
        if ((dirtyFlags & 0xc64L) != 0) {
            if (!infoVisibleOrEmptyLine) {
                skipButtonText = skipButton.getResources().getString(R.string.skip_for_now);
            }
        } else {
            skipButtonText = null;
        }
        // idleWithoutError needs no error and no progress, and is only derived once bit 45
        // (emptyLineOrInfoVisible true) was recorded.
        boolean idleWithoutError;
        if ((dirtyFlags & 0x200000000000L) != 0 && notError) {
            idleWithoutError = notProgressVisible;
        } else {
            idleWithoutError = false;
        }
        // The skip button shows only when progress is hidden and an empty line or info is visible.
        boolean skipButtonVisible = (dirtyFlags & 0xc34L) != 0 && notProgressVisible ? emptyLineOrInfoVisible : false;
        int logoutTextColor;
        String logoutTextString;
        // idleWithoutError is cleared when neither emptyLine nor info holds. Idle: primaryText
        // colour and log_out_small. Otherwise: magenta and log_out.
        if ((dirtyFlags & 0x4000000cb4L) != 0) {
            if (!emptyLineOrInfoVisible) {
                idleWithoutError = false;
            }
            if ((dirtyFlags & 0xcb4L) != 0) {
                dirtyFlags |= idleWithoutError ? 134217728L : 67108864L;
            }
            // The log_out text variants are built only when guest-with-empty-line false was
            // recorded; otherwise logoutTextString stays null.
            long logoutStringMask = dirtyFlags & 0x4000000000L;
            if ((dirtyFlags & 0xcb4L) != 0) {
                logoutTextColor = getColorFromResource(logoutText, idleWithoutError ? R.color.primaryText : R.color.tmo_magenta);
            } else {
                logoutTextColor = 0;
            }
            if (logoutStringMask != 0) {
                logoutTextString = logoutText.getResources().getString(idleWithoutError ? R.string.log_out_small : R.string.log_out);
            } else {
                logoutTextString = null;
            }
        } else {
            logoutTextString = null;
            logoutTextColor = 0;
        }
        long logoutTextMask = dirtyFlags & 0xcf4L;
        // A guest with an empty line always gets drawer_sign_out, overriding the log_out variants.
        if (logoutTextMask != 0) {
            if (guestWithEmptyLine) {
                logoutTextString = logoutText.getResources().getString(R.string.drawer_sign_out);
            }
            logoutTextValue = logoutTextString;
        }
        // The dummy action-bar view shows whenever either info panel is shown.
        long actionbarMask = dirtyFlags & 0xcb4L;
        boolean actionbarDummyVisible;
        if (actionbarMask != 0) {
            actionbarDummyVisible = infoShown ? true : infoNoLineVisible;
        } else {
            actionbarDummyVisible = false;
        }
        // From here views are written, each behind the same mask that guarded computing its value,
        // so a local left at its default outside that mask never reaches a view.
        if (actionbarMask != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.actionbarDummyView, actionbarDummyVisible, false);
            LineActivationBindingAdapterKt.setVisibility(this.infoNoLine, infoNoLineVisible, true);
            this.logoutText.setTextColor(logoutTextColor);
        }
        // Listeners are attached only on a full rebind; they look up the view model at click time,
        // so changing the view model needs no rewiring.
        if ((dirtyFlags & 0x800L) != 0) {
            this.addLineItem.setOnClickListener(mCallback36);
            this.checkMark.setOnClickListener(mCallback37);
            this.logoutText.setOnClickListener(mCallback35);
            this.navigateButton.setOnClickListener(mCallback38);
            this.skipButton.setOnClickListener(mCallback39);
        }
        // Admin status alone shows or hides the add-line item and divider and sets the recycler
        // padding and the slot-8 text.
        if ((dirtyFlags & 0xc40L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.addLineItem, viewmodelIsAdminValue, true);
            LineActivationBindingAdapterKt.setVisibility(this.divider, viewmodelIsAdminValue, true);
            // Bottom padding is layout_58 for an admin and layout_0 for a guest, computed in the
            // admin block.
            ViewBindingAdapter.setPaddingBottom(this.linesRecyclerView, linesRecyclerViewPaddingBottom);
            TextViewBindingAdapter.setText(this.mboundView8, mboundView8Text);
        }
        // Writes the check mark, lines container, line info and status update visibilities, plus
        // the skip button's visibility through the module's setVisibility adapter.
        if ((dirtyFlags & 0xc34L) != 0) {
            this.checkMark.setVisibility(checkMarkVisibility);
            this.lineInfoText.setVisibility(lineInfoVisibility);
            this.linesContainer.setVisibility(linesContainerVisibility);
            LineActivationBindingAdapterKt.setVisibility(this.skipButton, skipButtonVisible, true);
            this.statusUpdateText.setVisibility(lineInfoVisibility);
        }
        // The checked state follows shouldSelectSaveOpton; null unboxes to unchecked.
        if ((dirtyFlags & 0xc02L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkMark, viewmodelShouldSelectSaveOptonValue);
        }
        // Header, logo and progress wheel change only with progress (mask 0xc10).
        if ((dirtyFlags & 0xc10L) != 0) {
            this.headerContainer.setVisibility(headerContainerVisibility);
            this.logo.setVisibility(logoVisibility);
            // The custom progress bar's setAnimate receives the current progress flag, and the
            // next call sets its visibility from the same flag.
            this.progressWheel.setAnimate(viewmodelIsProgressVisibleValue);
            LineActivationBindingAdapterKt.setVisibility(this.progressWheel, viewmodelIsProgressVisibleValue, false);
            LineActivationBindingAdapterKt.announceForAccessibility(this.statusFailedText, viewmodelIsProgressVisibleValue);
        }
        // 0xcb0 leaves out emptyLine because infoShown depends only on info, error and progress.
        if ((dirtyFlags & 0xcb0L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.info, infoShown, true);
        }
        // Recycler and status-failed visibility use the progress-or-info and notInfoVisible
        // results above.
        if ((dirtyFlags & 0xc30L) != 0) {
            this.linesRecyclerView.setVisibility(linesRecyclerViewVisibility);
            this.statusFailedText.setVisibility(statusFailedTextVisibility);
        }
        // Passes the line-to-status map, which may be null when there is no view model or no
        // value, to the module's setLineEntities adapter.
        if ((dirtyFlags & 0xc01L) != 0) {
            LineActivationBindingAdapterKt.setLineEntities(this.linesRecyclerView, viewmodelLinesValue);
        }
        // Logout text uses mask 0xcf4, which includes admin, because guest-with-empty-line can
        // replace the text.
        if (logoutTextMask != 0) {
            TextViewBindingAdapter.setText(this.logoutText, logoutTextValue);
        }
        // Only firstName, the view model or a full rebind rewrites the info body.
        if ((dirtyFlags & 0xc08L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, infoBodyText);
        }
        // The content description mirrors the button text, so accessibility services read the same
        // label.
        if ((dirtyFlags & 0xe24L) != 0) {
            TextViewBindingAdapter.setText(this.navigateButton, navigateButtonText);
            // getBuildSdkInt reports the platform API level of the device; the content description
            // is written only at level 4 and above.
            if (getBuildSdkInt() >= 4) {
                this.navigateButton.setContentDescription(navigateButtonText);
            }
        }
        // Mask 0xc54 covers admin, emptyLine and progress, the inputs of navigateButtonVisible.
        if ((dirtyFlags & 0xc54L) != 0) {
            LineActivationBindingAdapterKt.setVisibility(this.navigateButton, navigateButtonVisible, false);
        }
        // Writes the admin or guest no-line text, or null when admin and firstName did not change.
        if ((dirtyFlags & 0xc48L) != 0) {
            TextViewBindingAdapter.setText(this.noLineInfo, noLineInfoText);
        }
        // Text colour and background change together, both chosen by guest-with-empty-line.
        if ((dirtyFlags & 0xc44L) != 0) {
            this.skipButton.setTextColor(skipButtonTextColor);
            ViewBindingAdapter.setBackground(this.skipButton, skipButtonBackground);
        }
        // Skip text depends on admin, info and emptyLine, hence mask 0xc64.
        if ((dirtyFlags & 0xc64L) != 0) {
            TextViewBindingAdapter.setText(this.skipButton, skipButtonText);
        }
        // Writes the logging-out or progress-based status text under the same 0xd10 mask that
        // chose it.
        if ((dirtyFlags & 0xd10L) != 0) {
            TextViewBindingAdapter.setText(this.statusFailedText, statusFailedTextValue);
        }
        // The error drawable is set from error and not-progress under mask 0xc90.
        if ((dirtyFlags & 0xc90L) != 0) {
            LineActivationBindingAdapterKt.isErrorDrawable(this.statusFailedText, errorWithoutProgress);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each listener in the constructor: 1 logout, 2 add line,
        // 3 save selected lines, 4 navigation, 5 skip. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // The view model is read at click time, so a click with no view model set is
                // ignored rather than failing.
                LineActivationViewModel viewmodel = mViewmodel;
                boolean viewmodelNotNull = viewmodel != null;
                if (viewmodelNotNull) {
                    viewmodel.logout();
                }
                break;
            }
            case 2: {
                LineActivationViewModel viewmodel = mViewmodel;
                boolean viewmodelNotNull = viewmodel != null;
                if (viewmodelNotNull) {
                    viewmodel.onAddLineClicked();
                }
                break;
            }
            case 3: {
                LineActivationViewModel viewmodel = mViewmodel;
                boolean viewmodelNotNull = viewmodel != null;
                if (viewmodelNotNull) {
                    viewmodel.onSaveSelectedLinesClicked();
                }
                break;
            }
            case 4: {
                LineActivationViewModel viewmodel = mViewmodel;
                boolean viewmodelNotNull = viewmodel != null;
                if (viewmodelNotNull) {
                    viewmodel.onNavigationClicked();
                }
                break;
            }
            case 5: {
                LineActivationViewModel viewmodel = mViewmodel;
                boolean viewmodelNotNull = viewmodel != null;
                if (viewmodelNotNull) {
                    viewmodel.onSkipClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Both words start with every bit set, and the constructor's invalidateAll then narrows the
     * first word to the full-rebind bit. The instance copy of this second word is only ever zeroed
     * here; its branch bits are set on the local copy inside executeBindings.
     */
    private  long mDirtyFlags_1 = 0xffffffffffffffffL;
}
