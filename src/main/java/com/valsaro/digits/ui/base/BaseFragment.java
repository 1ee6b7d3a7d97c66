/*
 * Abstract base for fragments that inflate a layout chosen by the subclass, bind its views with
 * ButterKnife and then hand off to setupUI. On creation it reads the tablet flag from resources
 * and locks the host activity to portrait on phones. It serves as its own ActionMode callback,
 * recoloring the status bar while an action mode is open. It also builds an ActionModeHelper whose
 * title shows the selection count, and reaches toolbars through the host when the host is a
 * BaseActivity.
 */
package com.valsaro.digits.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.core.presenter.BasePresenter;
import com.valsaro.digits.ui.customviews.ActionModeHelper;
import com.valsaro.digits.ui.customviews.ActionsToolbar;
import com.valsaro.digits.ui.customviews.CustomToolbar;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class BaseFragment extends Fragment  implements ActionMode.Callback{
    private BasePresenter mPresenter;
    public boolean isTablet;
    public String strUserSelected = "";
    public ActionModeHelper mActionModeHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setOrientation, which reads isTablet to choose between portrait and
        // user-chosen orientation.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        setOrientation(getActivity());
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // A layout id of 0 means the subclass supplies no layout, so the default Fragment view is
        // returned and no ButterKnife binding takes place.
        if (getLayoutId() != 0) {
            View rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            return rootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupUI runs only once the view exists, so subclasses can use bound views there;
        // savedInstanceState is passed through for restoring state.
        setupUI(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returning false tells the framework the action mode menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Returning false leaves the click unhandled here; subclasses override this method to act on
     * menu items.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    protected abstract int getLayoutId();

    //Don't mistaken this method name, this is called only after onCreateView is called not onCreate as usual.
    protected abstract void setupUI(Bundle savedInstance);

    /**
     * On API 23 and up, sets the light-status-bar flag and the tm_theme_light status bar color. On
     * Lollipop and Lollipop MR1, only the color is set, through the theme-less getColor. Returning
     * true lets the action mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light status bar
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.tm_theme_light, getActivity().getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.tm_theme_light));
        }
        return true;
    }

    /**
     * Sets colorPrimaryDark as the status bar color when the action mode closes, using the same
     * API split as onCreateActionMode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light status bar
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getActivity().getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Builds a helper bound to the adapter and menu, with this fragment as its callback, and
     * passes handler to withDefaultMode. The title override formats the count through the
     * list_selection plural; for example, count 3 picks the form for three and fills in 3.
     */
    public void initializeActionModeHelper(FlexibleAdapter flexibleAdapter, int menuId, int handler) {
        mActionModeHelper = new ActionModeHelper(flexibleAdapter, menuId, this) {
            // Override to customize the title
            @Override
            public void updateContextTitle(int count) {
                if (mActionMode != null) {
                    mActionMode.setTitle(BaseFragment.this.getResources().getQuantityString(R.plurals.list_selection, count, count));
                }
            }
        }.withDefaultMode(handler);
    }

    /**
     * Returns null when the host is not a BaseActivity or the fragment is detached, since
     * getActivity() is then null and instanceof is false.
     */
    public CustomToolbar getToolbar() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getToolbar();
        }
        return null;
    }

    public ActionsToolbar getActionsToolbar() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getActionsToolbar();
        }
        return null;
    }
    public BasePresenter getPresenter() {
        return mPresenter;
    }

    public void setPresenter(BasePresenter presenter) {
        this.mPresenter = presenter;
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets the orientation of the activity according to the device.
     *
     * @param context
     */
    public void setOrientation(Activity context) {
        if (context != null) {
            if (!isTablet) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }
}
