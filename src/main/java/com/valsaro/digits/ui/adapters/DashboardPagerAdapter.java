/*
 * Supplies a pager with one TabContainerFragment per added tab. addFragment and removeFragment
 * edit a position-keyed map of tab type names and the tab count, which getCount and getItem read;
 * getItem also records each fragment it creates so callers can reach a tab or its inner fragment
 * by position.
 */
package com.valsaro.digits.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.PersistenceManager;

import java.util.HashMap;

public class DashboardPagerAdapter extends FragmentPagerAdapter {

    public HashMap<Integer, String> addedFragmentsMap;
    private HashMap<Integer, Fragment> fragmentHashMap;
    private int mTabCount = 0;
    public UserProfile userProfile;
    public String uid = "";

    public DashboardPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the visible page's fragment reaches the resumed state; the
        // others stop at started.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        addedFragmentsMap = new HashMap<>();
        fragmentHashMap = new HashMap<>();
        userProfile = PersistenceManager.getInstance().getUserProfile();
        // With no saved profile, uid ends up null rather than keeping its empty initial value.
        uid = userProfile != null ? userProfile.mUID : null;
    }

    @Override
    public Fragment getItem(int pos) {
        TabContainerFragment tabContainerFragment = TabContainerFragment.newInstance(pos, uid, addedFragmentsMap.get(pos));
        // Replaces any earlier fragment stored at this position, so the lookups below see the
        // newest one.
        fragmentHashMap.put(pos, tabContainerFragment);
        return tabContainerFragment;
    }

    public void addFragment(DashboardContainerFragment.TabType tabType) {
        // Keys follow insertion order from 0; removeFragment keeps them contiguous.
        addedFragmentsMap.put(addedFragmentsMap.size(), tabType.name());
        mTabCount++;
    }

    /**
     * Removes by key. The keys above it shift down by one, and the count drops by one.
     */
    public void removeFragment(int pos) {
        addedFragmentsMap.remove(pos);
        for (int i = pos + 1; addedFragmentsMap.containsKey(i); i++) {
            // Example: with keys {0:A, 1:B, 2:C}, removing 1 leaves {0:A, 2:C}; the loop moves C
            // to key 1 and stops when key 3 is absent, giving {0:A, 1:C} and a count of 2.
            addedFragmentsMap.put(i - 1, addedFragmentsMap.remove(i));
        }
        mTabCount--;
    }

    public BaseFragment getCurrentLeftFragment(int pos) {
        return fragmentHashMap.get(pos) != null ? ((TabContainerFragment)fragmentHashMap.get(pos)).getTabFragment() : null;
    }

    public TabContainerFragment getCurrentTabFragment(int pos) {
        return fragmentHashMap.get(pos) != null ? (TabContainerFragment)fragmentHashMap.get(pos) : null;
    }

    @Override
    public int getCount() {
        return mTabCount;
    }

    public DashboardContainerFragment.TabType getTabType(int position) {
        // Turns the stored enum name back into a TabType; the position must be a key added through
        // addFragment.
        return DashboardContainerFragment.TabType.valueOf(addedFragmentsMap.get(position));
    }

    public HashMap<Integer, Fragment> getAllFragments() {
        return fragmentHashMap;
    }
}
