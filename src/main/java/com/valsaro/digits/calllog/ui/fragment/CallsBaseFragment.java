/*
 * Hosts a three-page call history pager (all calls, missed calls, voicemails) inside a parent tab
 * container and relays commands from its hosts to those pages. setupViewPager fills the shared
 * mFragmentList through the adapter, and both the adapter and this fragment index that list by
 * position, so the order of the addFragment calls fixes tab indices 0, 1 and 2. Page changes
 * update currentFragPos and refresh the shown page's header. Each child page is given a callback
 * when it attaches, which forwards item selections and deletions to mCallBaseCallback. Line
 * selection, activation and deactivation events are passed on to the pages.
 */
package com.valsaro.digits.calllog.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.valsaro.digits.R;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NonSwipeableViewPager;
import com.valsaro.digits.voicemail.ui.fragment.VoicemailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CallsBaseFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = CallsBaseFragment.class.getSimpleName();
    /**
     * Backing list for the pager, filled only by CallLogPagerAdapter.addFragment; a position here
     * is the tab position and does not change once setupViewPager has run.
     */
    public final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * These four fields are assigned by CallsBaseFragment_ViewBinding from the view it is given
     * and set back to null by its unbind.
     */
    @BindView(R.id.viewpager)
    NonSwipeableViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.calls_initial_sync_progressbar_parent)
    LinearLayout initialSyncProgressBarParent;
    @BindView(R.id.calls_initial_sync_progressbar)
    ProgressBar initialSyncProgressBar;
    private CallsSyncIntentsReceiver mCallsSyncIntentsReceiver;
    private TextView mLineName;
    private TabContainerFragment.CallBaseCallback mCallBaseCallback;
    private CallLogPagerAdapter adapter;
    private LinesSpinner mLinesSpinner;
    private ImageView mMoreOption;
    /**
     * Index of the selected page, changed only in onPageSelected; it starts at 0, the first tab,
     * and indexes mFragmentList directly.
     */
    private int currentFragPos = 0;
    private MissCallLogFragment missedCallFrag;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so the runnable posted in setVoicemail runs on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_callbase;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {

        FileLogUtils.d(TAG, " setupUI() start ");

        ButterKnife.bind(getActivity());

        // The pager must have its adapter before setupWithViewPager below, so that the tab layout
        // creates one tab per page, titled from getPageTitle.
        setupViewPager(viewPager);
        // The toolbar widgets belong to the activity's layout rather than this fragment's, so they
        // are looked up through the activity.
        mLinesSpinner = (LinesSpinner) getActivity().findViewById(R.id.toolbar_lines_spinner);
        mLineName = (TextView) getActivity().findViewById(R.id.line_name);

        tabLayout.setupWithViewPager(viewPager);
        // The selected and unselected colours are the same, so tab text does not change colour
        // when a tab is selected.
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.black),
                ContextCompat.getColor(getActivity(), R.color.black));

        mMoreOption = (ImageView) getActivity().findViewById(R.id.toolbar_more_option);

        // Registered here and unregistered in onDestroy, so registration and unregistration follow
        // the fragment's own lifecycle.
        registerReciever();

        FileLogUtils.d(TAG, " setupUI() end ");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void registerReciever() {
        this.mCallsSyncIntentsReceiver = new CallsSyncIntentsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        getActivity().registerReceiver(this.mCallsSyncIntentsReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before setupUI registered the receiver;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (mCallsSyncIntentsReceiver != null) {
            getActivity().unregisterReceiver(mCallsSyncIntentsReceiver);
        }
        super.onDestroy();
    }

    /**
     * Returns null only while the list is empty; once pages exist, a pos outside 0 to size-1
     * throws IndexOutOfBoundsException instead.
     */
    public Fragment getFragByPos(int pos) {
        if (mFragmentList.size() > 0) {
            return mFragmentList.get(pos);
        }
        return null;
    }


    /**
     * Each page goes into both the shared list and the adapter's title list, at index 0 all calls,
     * 1 missed, 2 voicemails; setVoicemail, setMissedCallTab and the line receivers depend on
     * these fixed indices.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new CallLogPagerAdapter(getChildFragmentManager());
        adapter.addFragment(CallLogFragment.newInstance(), getString(R.string.all));
        missedCallFrag = MissCallLogFragment.newInstance();
        adapter.addFragment(missedCallFrag, getString(R.string.missed));
        adapter.addFragment(new VoicemailFragment(), getString(R.string.dashboard_voicemails));

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page's fragment alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        // Must come after setAdapter, because setTabState may switch the pager to page 2.
        setTabState();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored first, so that updateUi, onItemSelected and getCurrenrFragment
        // later act on the page that is now shown.
        currentFragPos = position;
        Fragment currenrFragment = adapter.getCurrenrFragment(position);
        if (currenrFragment instanceof CallLogFragment)
            ((CallLogFragment) currenrFragment).updateHeader();
        if (currenrFragment instanceof MissCallLogFragment) {
            ((MissCallLogFragment) currenrFragment).updateHeader();
        } else if (currenrFragment instanceof VoicemailFragment) {
            ((VoicemailFragment) currenrFragment).updateHeader();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Unlike getFragByPos there is no empty check, so calling this before setupViewPager throws
     * IndexOutOfBoundsException.
     */
    public Fragment getCurrenrFragment() {
        return mFragmentList.get(currentFragPos);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof VoicemailFragment) {
            ((VoicemailFragment) childFragment).setVoicemailCallback(new TabContainerFragment.VoicemailCallback() {
                @Override
                public void onVoicemailItemSelected(long callLogId, boolean isReceived, String date) {
                    // mCallBaseCallback is not checked, so setCallBaseCallBack must have been
                    // called before any item event, or this throws NullPointerException.
                    mCallBaseCallback.onCallBaseVoicemailItemSelected(callLogId, isReceived, date);
                }

                @Override
                public void removeCallLogDetails() {
                    mCallBaseCallback.removeVoicemailDetails();
                }
            });
        } else if (childFragment instanceof CallLogFragment) {
            // Kept in a final local so that the removal callback can tell this same page to
            // refresh after the parent clears its details pane.
            final CallLogFragment calllog = ((CallLogFragment) childFragment);

            ((CallLogFragment) childFragment).setCallLogCallback(new TabContainerFragment.CallLogCallback() {
                @Override
                public void onCallLogItemSelected(long callLogId, long lineid,
                                                  long callLogMetaid, String callDate,
                                                  String phoneNumber) {
                    // phoneNumber is not passed on; the parent receives only the ids and the date.
                    mCallBaseCallback.onCallBaseLogItemSelected(callLogId, lineid, callLogMetaid, callDate);
                }

                @Override
                public void removeCallLogDetails() {
                    mCallBaseCallback.removeCallLogDetails();
                    if (calllog != null) {
                        calllog.notifyDelete();
                    }
                }
            });
        } else if (childFragment instanceof MissCallLogFragment) {
            final MissCallLogFragment calllog = ((MissCallLogFragment) childFragment);
            ((MissCallLogFragment) childFragment).setCallLogCallback(new TabContainerFragment.CallLogCallback() {
                @Override
                public void onCallLogItemSelected(long callLogId, long lineid,
                                                  long callLogMetaid, String callDate,
                                                  String phoneNumber) {
                    mCallBaseCallback.onCallBaseLogItemSelected(callLogId, lineid, callLogMetaid, callDate);
                }

                @Override
                public void removeCallLogDetails() {
                    mCallBaseCallback.removeCallLogDetails();
                    if (calllog != null) {
                        calllog.notifyDelete();
                    }
                }
            });
        }
    }


    /**
     * Sends the chosen line to every page, not only the visible one, so each tab shows the same
     * line when it is opened.
     */
    public void handleLineSelected(int linePosition) {
        int size = mFragmentList.size();
        FileLogUtils.d(TAG, " handleLineSelected " + linePosition + " currentFragPos " + currentFragPos + " count " + size);
        for (int i = 0; i < size; i++) {
            Fragment fragment = getFragByPos(i);
            FileLogUtils.d(TAG, "handleLineSelected Fragment " + fragment);
            if (fragment != null) {
                if (fragment instanceof CallLogFragment) {
                    ((CallLogFragment) fragment).setSpinnerPostion(linePosition);
                }
                if (fragment instanceof MissCallLogFragment) {
                    ((MissCallLogFragment) fragment).setSpinnerPostion(linePosition);
                } else if (fragment instanceof VoicemailFragment) {
                    ((VoicemailFragment) fragment).handleLineSelected(linePosition);
                }
            }
        }
    }

    /**
     * Needs setupUI to have run, because mMoreOption is found there; the overflow icon is hidden
     * even while adapter is still null, and only the current page's header is refreshed.
     */
    public void updateUi() {
        mMoreOption.setVisibility(View.GONE);
        if (adapter != null) {
            Fragment currenrFragment = adapter.getCurrenrFragment(currentFragPos);
            if (currenrFragment instanceof CallLogFragment)
                ((CallLogFragment) currenrFragment).updateHeader();
            if (currenrFragment instanceof MissCallLogFragment) {
                ((MissCallLogFragment) currenrFragment).updateHeader();
            } else if (currenrFragment instanceof VoicemailFragment) {
                ((VoicemailFragment) currenrFragment).updateHeader();
            }

        }

    }

    public void setCallBaseCallBack(TabContainerFragment.CallBaseCallback callBaseCallback) {
        mCallBaseCallback = callBaseCallback;
    }

    /**
     * Opens the voicemail tab (index 2) and resets the activity's lines spinner to position 0;
     * when opened from a notification, this work waits 100 ms and is skipped if the fragment has
     * been detached by then.
     */
    public void setVoicemail(boolean isClickedFromNotif, int id) {

        if (isClickedFromNotif) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getActivity() != null) {
                        // setCurrentItem reports the change to onPageSelected, which sets
                        // currentFragPos to 2 before the page lookup below.
                        viewPager.setCurrentItem(2);
                        ((DashBoardActivity) getActivity()).setLinesSpinnerPos(0, false);

                        // An id of -1 means no particular voicemail to highlight, which is the
                        // value setTabState resets to after use.
                        if (id != -1) {
                            Fragment currenrFragment = adapter.getCurrenrFragment(currentFragPos);
                            if (currenrFragment instanceof VoicemailFragment) {
                                ((VoicemailFragment) currenrFragment).setNotifItem(id);
                            }
                        }
                        mHandler.removeCallbacks(this);
                    }
                }
            }, 100);
        } else {
            // The direct path casts the host to DashBoardActivity and assumes the fragment is
            // attached; without an attached host, getActivity is null and the call throws.
            viewPager.setCurrentItem(2);
            ((DashBoardActivity) getActivity()).setLinesSpinnerPos(0, false);
            Fragment currenrFragment = adapter.getCurrenrFragment(currentFragPos);
            if (currenrFragment instanceof VoicemailFragment) {
                ((VoicemailFragment) currenrFragment).setNotifItem(id);
            }
        }
    }

    /**
     * Index 1 is the missed calls page, as added in setupViewPager.
     */
    public void setMissedCallTab() {
        viewPager.setCurrentItem(1);
        ((DashBoardActivity) getActivity()).setLinesSpinnerPos(0, false);
    }

    /**
     * Uses up a one-time request left on the grandparent DashboardContainerFragment; the casts
     * require this exact parent chain, or they throw ClassCastException.
     */
    private void setTabState() {
        TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment();
        if (tabContainerFragment != null) {
            DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) tabContainerFragment.getParentFragment();
            if (dashboardContainerFragment != null) {
                if (dashboardContainerFragment.setVoicemailTab) {
                    setVoicemail(true, dashboardContainerFragment.voicemailid);
                    // setVoicemail has already received the id by value, so the pending runnable
                    // still sees the original id; clearing the flag and id keeps the request from
                    // running again when this fragment is rebuilt.
                    dashboardContainerFragment.voicemailid = -1;
                    dashboardContainerFragment.setVoicemailTab = false;
                }
            }
        }
    }

    /**
     * Forwards only the visibility value to the current page, passing null views and 0 for the
     * remaining arguments.
     */
    public void onItemSelected(int viewVisibility) {
        Fragment currenrFragment = adapter.getCurrenrFragment(currentFragPos);
        if (currenrFragment instanceof CallLogFragment)
            ((CallLogFragment) currenrFragment).onItemSelected(null, null, viewVisibility, 0);
        if (currenrFragment instanceof MissCallLogFragment) {
            ((MissCallLogFragment) currenrFragment).onItemSelected(null, null, viewVisibility, 0);
        } else if (currenrFragment instanceof VoicemailFragment) {
            ((VoicemailFragment) currenrFragment).onItemSelected(null, null, viewVisibility, 0);
        }
    }

    /**
     * Notifies each of the three pages by fixed index; this assumes setupViewPager added all
     * three, since with fewer pages get(1) or get(2) throws.
     */
    public void lineActivationReceiverReceived(String phoneNumber) {
        if (adapter != null) {
            Fragment currenrFragment0 = adapter.getCurrenrFragment(0);
            if (currenrFragment0 != null && currenrFragment0 instanceof CallLogFragment) {
                ((CallLogFragment) currenrFragment0).lineActivationReceiverReceived(phoneNumber);
            }
            Fragment currenrFragment1 = adapter.getCurrenrFragment(1);
            if (currenrFragment1 != null && currenrFragment1 instanceof MissCallLogFragment) {
                ((MissCallLogFragment) currenrFragment1).lineActivationReceiverReceived(phoneNumber);
            }
            Fragment currenrFragment2 = adapter.getCurrenrFragment(2);
            if (currenrFragment2 != null && currenrFragment2 instanceof VoicemailFragment) {
                ((VoicemailFragment) currenrFragment2).lineActivationReceiverReceived(phoneNumber);
            }

        }
    }

    /**
     * Follows the same fixed-index order as lineActivationReceiverReceived, so the same three-page
     * assumption applies.
     */
    public void lineDeactivationReceiverReceived() {
        if (adapter != null) {
            Fragment currenrFragment0 = adapter.getCurrenrFragment(0);
            if (currenrFragment0 != null && currenrFragment0 instanceof CallLogFragment) {
                ((CallLogFragment) currenrFragment0).lineDeactivationReceiverReceived();
            }
            Fragment currenrFragment1 = adapter.getCurrenrFragment(1);
            if (currenrFragment1 != null && currenrFragment1 instanceof MissCallLogFragment) {
                ((MissCallLogFragment) currenrFragment1).lineDeactivationReceiverReceived();
            }
            Fragment currenrFragment2 = adapter.getCurrenrFragment(2);
            if (currenrFragment2 != null && currenrFragment2 instanceof VoicemailFragment) {
                ((VoicemailFragment) currenrFragment2).lineDeactivationReceiverReceived();
            }

        }
    }

    /**
     * Reads its pages from the outer mFragmentList but keeps titles in its own list; addFragment
     * appends to both, so the page and title at position i belong together.
     */
    class CallLogPagerAdapter extends FragmentPagerAdapter {
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public CallLogPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches RESUMED, and the other pages are
            // held at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager has no fragment tagged for the
            // position; it returns the existing instance instead of creating one.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position with no title gets an empty string; for example, position 3 with three
            // titles returns "".
            if (position < mFragmentTitleList.size()) {
                return mFragmentTitleList.get(position);
            }
            return "";
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public Fragment getCurrenrFragment(int pos) {
            return mFragmentList.get(pos);
        }
    }

    private class CallsSyncIntentsReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // Throws NullPointerException for an intent with no action and does nothing else.
            Objects.requireNonNull(intent.getAction());
        }
    }
}
