/*
 * Hosts the dashboard: a ViewPager whose pages are tabs for calls, messages, contacts and, while
 * enabled, call transfer, plus a details pane that hides the pager and tab bar while it shows.
 * Tabs are found by type through the pager adapter's position-to-name map, and most methods that
 * act on one tab resolve its position first and skip the work when it is -1. Unread counts and the
 * error flag are kept in fields and rendered into the tab titles whenever they change or the tabs
 * are rebuilt. Other screens drive it through public calls that select tabs, open voicemail,
 * forward line changes and handle back.
 */
package com.valsaro.digits.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.ui.fragment.CallLogFragment;
import com.valsaro.digits.calllog.ui.fragment.CallsBaseFragment;
import com.valsaro.digits.calllog.ui.fragment.MissCallLogFragment;
import com.valsaro.digits.ui.adapters.DashboardPagerAdapter;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.base.BaseFragment;

import butterknife.BindView;

/**
 * The dashboard: one pager page (a TabContainerFragment) per tab, and on phones a details pane
 * (R.id.container_phone_details) that covers the tabs while a detail screen is shown.
 */
public class DashboardContainerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public enum TabType {
        CALLS, MESSAGES, CONTACTS, CALL_TRANSFER
    }

    @BindView(R.id.dashboard_tabs) TabLayout mTabLayout;
    @BindView(R.id.dashboard_pager) ViewPager mViewPager;
    @BindView(R.id.container_phone_details) FrameLayout mContainerPhoneDetails;

    private DashboardPagerAdapter mDashboardPagerAdapter;

    /** A voicemail request for the calls tab; CallsBaseFragment consumes and resets it. */
    public boolean setVoicemailTab = false;
    public int voicemailid = -1;

    /**
     * Kept here so the titles can be rebuilt after the tab bar recreates its tabs.
     */
    private int mCallUnreadCount;
    private int mMessagesUnreadCount;
    private boolean mErrorMessageBadge;

    public static DashboardContainerFragment newInstance() {
        DashboardContainerFragment fragment = new DashboardContainerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dashboard_container;
    }

    @Override
    protected void setupUI(Bundle savedInstance) {
        // The pager starts with calls, messages and contacts in that order; call transfer is added
        // later by addTransferFragmentToPager.
        mDashboardPagerAdapter = new DashboardPagerAdapter(getChildFragmentManager());
        mDashboardPagerAdapter.addFragment(TabType.CALLS);
        mDashboardPagerAdapter.addFragment(TabType.MESSAGES);
        mDashboardPagerAdapter.addFragment(TabType.CONTACTS);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so all four
        // possible tabs keep their fragments and views while switching.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mDashboardPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // TabLayout builds its tabs from the adapter here, so the titles with counts are applied
        // afterwards.
        mTabLayout.setupWithViewPager(mViewPager);
        updateTabTitles();
        // The dashboard opens with the details pane hidden and the tabs showing.
        showDetailsContainer(false);
    }

    public DashboardPagerAdapter getDashboardPagerAdapter() {
        return mDashboardPagerAdapter;
    }

    private int getTabPosition(TabType tabType) {
        if (mDashboardPagerAdapter == null) {
            return -1;
        }
        // Scans the adapter's map from position to tab type name; -1 means the adapter is not set
        // up yet or the tab is not there, such as CALL_TRANSFER before it is added.
        for (Integer position : mDashboardPagerAdapter.addedFragmentsMap.keySet()) {
            if (tabType.name().equals(mDashboardPagerAdapter.addedFragmentsMap.get(position))) {
                return position;
            }
        }
        return -1;
    }

    public void selectTab(TabType tabType) {
        int position = getTabPosition(tabType);
        if (position != -1 && mViewPager != null) {
            // Jumps without the page scroll animation.
            mViewPager.setCurrentItem(position, false);
        }
    }

    public TabContainerFragment getCurrentTabContainerFragment(TabType tabType) {
        int position = getTabPosition(tabType);
        // Null when the tab is absent; otherwise the adapter's current tab fragment at that
        // position.
        return position != -1 ? mDashboardPagerAdapter.getCurrentTabFragment(position) : null;
    }

    public void showCallsTab() {
        showDetailsContainer(false);
        selectTab(TabType.CALLS);
    }

    public void showMessagesTab() {
        showDetailsContainer(false);
        selectTab(TabType.MESSAGES);
    }

    /**
     * Opens the calls tab on its voicemail page; id is the voicemail to show, -1 for none. When
     * the calls tab already exists it is told at once, else it picks the request up when set up.
     */
    public void showVoicemailTab(boolean isClickedFromNotif, int id) {
        showDetailsContainer(false);
        selectTab(TabType.CALLS);
        BaseFragment callsFragment = getLeftFragment(TabType.CALLS);
        if (callsFragment instanceof CallsBaseFragment && callsFragment.getView() != null) {
            ((CallsBaseFragment) callsFragment).setVoicemail(isClickedFromNotif, id);
        } else {
            setVoicemailTab = true;
            voicemailid = id;
        }
    }

    private BaseFragment getLeftFragment(TabType tabType) {
        int position = getTabPosition(tabType);
        return position != -1 ? mDashboardPagerAdapter.getCurrentLeftFragment(position) : null;
    }

    /**
     * Shows or hides the phone details pane; the tabs are hidden while it shows.
     */
    public void showDetailsContainer(boolean show) {
        if (mContainerPhoneDetails == null) {
            return;
        }
        mContainerPhoneDetails.setVisibility(show ? View.VISIBLE : View.GONE);
        mViewPager.setVisibility(show ? View.GONE : View.VISIBLE);
        mTabLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        // Hiding the pane always makes the tabs accessible again; showing it leaves that to a
        // caller of setImportantForAccessibility(false).
        if (!show) {
            setImportantForAccessibility(true);
        }
    }

    /**
     * With false the tabs are hidden from accessibility services (a detail screen covers them).
     */
    public void setImportantForAccessibility(boolean important) {
        int mode = important ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        if (mViewPager != null) {
            mViewPager.setImportantForAccessibility(mode);
            mTabLayout.setImportantForAccessibility(mode);
        }
    }

    /**
     * Back first closes the details pane; returns false when there was nothing to close.
     */
    public boolean handleBackPressed() {
        if (mContainerPhoneDetails == null || mContainerPhoneDetails.getVisibility() != View.VISIBLE) {
            return false;
        }
        Fragment details = getChildFragmentManager().findFragmentById(R.id.container_phone_details);
        // A details screen added with the back stack is popped; one added without it is removed
        // directly, with commitAllowingStateLoss so the removal does not throw after the state was
        // saved.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else if (details != null) {
            getChildFragmentManager().beginTransaction().remove(details).commitAllowingStateLoss();
        }
        // The pane is hidden at once, even though the pop itself runs asynchronously.
        showDetailsContainer(false);
        return true;
    }

    public void addTransferFragmentToPager() {
        // The position check keeps a second transfer tab from being added.
        if (mDashboardPagerAdapter != null && getTabPosition(TabType.CALL_TRANSFER) == -1) {
            mDashboardPagerAdapter.addFragment(TabType.CALL_TRANSFER);
            // notifyDataSetChanged makes the pager and tab bar rebuild, so the titles are set
            // again.
            mDashboardPagerAdapter.notifyDataSetChanged();
            updateTabTitles();
        }
    }

    public void removeTransferFragmentFromPager() {
        int position = getTabPosition(TabType.CALL_TRANSFER);
        if (position != -1) {
            // Leaving the transfer page first keeps the pager from showing a page that is about to
            // be removed.
            if (mViewPager.getCurrentItem() == position) {
                selectTab(TabType.CALLS);
            }
            mDashboardPagerAdapter.removeFragment(position);
            mDashboardPagerAdapter.notifyDataSetChanged();
            updateTabTitles();
        }
    }

    /**
     * A line was activated or deactivated: the calls tab refreshes its pages.
     */
    public void broadCastReceived(String action, String strAction) {
        BaseFragment callsFragment = getLeftFragment(TabType.CALLS);
        // Only a calls fragment whose view exists is refreshed; otherwise nothing happens here.
        if (callsFragment instanceof CallsBaseFragment && callsFragment.getView() != null) {
            ((CallsBaseFragment) callsFragment).updateUi();
        }
    }

    /**
     * The dialer button shows on the calls tab.
     */
    public void showFab() {
        // True only while the current page is the calls tab; if that tab is missing, its position
        // -1 never matches and the button hides.
        if (getActivity() instanceof BaseActivity && mViewPager != null) {
            ((BaseActivity) getActivity()).showFab(mViewPager.getCurrentItem() == getTabPosition(TabType.CALLS));
        }
    }

    /**
     * The line picked in the dashboard's spinner becomes the calls pages' line.
     */
    public void updateTabUI(int position, boolean isTouch) {
        BaseFragment callsFragment = getLeftFragment(TabType.CALLS);
        if (callsFragment instanceof CallsBaseFragment && callsFragment.getView() != null) {
            // The position goes to whichever calls page is current, the full log or the missed
            // calls log.
            Fragment page = ((CallsBaseFragment) callsFragment).getCurrenrFragment();
            if (page instanceof CallLogFragment) {
                ((CallLogFragment) page).setSpinnerPostion(position);
            } else if (page instanceof MissCallLogFragment) {
                ((MissCallLogFragment) page).setSpinnerPostion(position);
            }
        }
    }

    public void updateCallUnreadCount(int count) {
        mCallUnreadCount = count;
        updateTabTitles();
    }

    public void updateMessagesUnreadCount(int count) {
        mMessagesUnreadCount = count;
        updateTabTitles();
    }

    /**
     * The messages of a line were read: the calls tab recounts its unread entries.
     */
    public void updateCallUnreadCountForLine(String lineId) {
        // Reuses the refresh of the calls tab that a line change triggers.
        broadCastReceived(null, lineId);
    }

    public void updateTabBadgeForErrorMessage(boolean show) {
        mErrorMessageBadge = show;
        updateTabTitles();
    }

    private void updateTabTitles() {
        if (mTabLayout == null || mDashboardPagerAdapter == null) {
            return;
        }
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Tabs without an entry in the adapter's map are left as they are.
            if (tab == null || !mDashboardPagerAdapter.addedFragmentsMap.containsKey(i)) {
                continue;
            }
            // Calls and messages carry their unread counts; messages also carry the error mark.
            switch (mDashboardPagerAdapter.getTabType(i)) {
                case CALLS:
                    tab.setText(withCount(getString(R.string.tab_calls), mCallUnreadCount, false));
                    break;
                case MESSAGES:
                    tab.setText(withCount(getString(R.string.tab_messages), mMessagesUnreadCount, mErrorMessageBadge));
                    break;
                case CONTACTS:
                    tab.setText(R.string.tab_contacts);
                    break;
                case CALL_TRANSFER:
                    tab.setText(R.string.call_transfer);
                    break;
            }
        }
    }

    private static String withCount(String title, int count, boolean error) {
        // Appends the count only when it is positive, and the error mark last: ("Calls", 3, false)
        // gives "Calls (3)", and ("Messages", 0, true) gives "Messages !".
        if (count > 0) {
            title = title + " (" + count + ")";
        }
        return error ? title + " !" : title;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change updates the dialer button for the new page.
        showFab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
