/*
 * Hosts the setup screen: it places one setup fragment as the view, builds a presenter joining
 * that view to the app-wide interactor, and on its first resume sends the user to setup, the
 * upgrade path or the dashboard. onResume relies on the presenter and view made in onCreate. Back
 * is ignored unless setAllowBackPress(true) was called, and the screen is hidden from recents
 * while paused.
 */
package com.valsaro.digits.esflow;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

public class ESSetupActivity extends AppCompatActivity {
    public static final String ACTION_UPGRADE_FROM_PNS = "UpgradeFromPNS";
    private static final String TAG = ESSetupActivity.class.getSimpleName();

    private boolean resumeOnce;

    private ESSetupView mEsSetupView;
    /**
     * Static, so one value is shared by every instance of this activity and lasts as long as the
     * process, not just one instance.
     */
    private static boolean isAllowBackPress = false;
    private ESSetupPresenter presenter;
    private ESSetupInteractor mESSetupInteractor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationMngr.getInstance().clearSilentLogoutNotification();
        if (!Utils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        // Applied before setContentView so the inflated layout picks up the user's chosen theme.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        setContentView(R.layout.activity_setup);
        ButterKnife.bind(this);
        ESSetupFragment fragment =
                (ESSetupFragment) getSupportFragmentManager().findFragmentById(R.id.essetup_fragment_holder);
        // Null only when the holder has no fragment yet; after recreation the fragment manager
        // restores the earlier one, so a second copy is not added.
        if (fragment == null) {
            fragment = ESSetupFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.essetup_fragment_holder, fragment);
            transaction.commit();
        }
        if (!Utils.isTablet(this))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mEsSetupView = fragment;
        mESSetupInteractor = UCCMainApp.getInstance().getESIntertactor();

        presenter = new ESSetupPresenterImpl(mEsSetupView, mESSetupInteractor, this);
        presenter.bind();
        mESSetupInteractor.init();
    }

    @Override
    public void onBackPressed() {
        // When back is not allowed the press is swallowed and the activity stays; when allowed it
        // signs out without a dialog, then finishes through the default handling.
        if (isAllowBackPress) {
            presenter.signOutReq(false);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.hideScreenFromRecents(this, false);

        // Routing runs only on the first resume of this instance; later resumes only make the
        // screen visible in recents again.
        if (resumeOnce)
            return;

        resumeOnce = true;
        // No activated lines starts setup; otherwise an intent action equal to
        // ACTION_UPGRADE_FROM_PNS takes the upgrade path, and any other intent goes straight to
        // the dashboard.
        if (!PersistenceManager.getInstance().hasLinesActivated()) {
            presenter.startSetupProcess();
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(ACTION_UPGRADE_FROM_PNS)
                && mEsSetupView != null) {
            FileLogUtils.d(TAG, "handleUpgradeFromPNS");
            mEsSetupView.handleUpgradeFromPNS();

        } else if (mEsSetupView != null) {
            mEsSetupView.navigateToDashBoard(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (mESSetupInteractor != null) {
            unbindEsServices();
        }
        PersistenceManager.getInstance().clearDisposable();
        super.onDestroy();
    }

    protected void unbindEsServices() {
        if (presenter != null)
            presenter.unbind();
    }

    public void setAllowBackPress(boolean allowBackPress) {
        isAllowBackPress = allowBackPress;
    }

}
