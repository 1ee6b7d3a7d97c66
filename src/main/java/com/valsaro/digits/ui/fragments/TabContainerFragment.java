/*
 * Hosts one dashboard tab: it places the tab's list fragment in container_tab and shows the
 * selected item's details in container_details. onCreate reads the user id and tab type from the
 * arguments that newInstance packs, and setupUI relies on that mTabType when it calls
 * loadFragment. As list children attach, onAttachFragment gives them callbacks that swap or remove
 * detail fragments under fixed tags. The messages and contacts tab fragments, and contact details,
 * are first built by reflection from class-name strings, and each reflection failure falls back to
 * a direct factory call.
 */
package com.valsaro.digits.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.ui.fragment.CallDetailsFragment;
import com.valsaro.digits.calllog.ui.fragment.CallsBaseFragment;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.contacts.ui.fragments.ContactDetailsFragment;
import com.valsaro.digits.contacts.ui.fragments.DigitsContactsListFragments;
import com.valsaro.digits.messages.messages.ui.fragments.MessagesFragment;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.CSCallTransferFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.voicemail.ui.fragment.VoicemailListenFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Tab container fragment.
 * Hosts a separate tab flow.
 */
public class TabContainerFragment extends BaseFragment {

    private static final String TAG = TabContainerFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_TAB_POSITION = "arg_tab_position";
    private static final String ARG_USER_ID = "arg_user_id";
    private static final String ARG_TAB_TYPE = "arg_tab_type";

    private String mUserId;
    /**
     * Parsed with TabType.valueOf, so the string given to newInstance must match a constant name
     * exactly, for example "CALLS"; any other string throws IllegalArgumentException and a null
     * one throws NullPointerException.
     */
    private DashboardContainerFragment.TabType mTabType;
    /**
     * Both views are hidden for CALL_TRANSFER, by loadFragment or by setupUI when loading is
     * skipped.
     */
    @BindView(R.id.container_details) FrameLayout mContainerDetails;
    @BindView(R.id.divider) View divider;
    /**
     * Fully qualified class names resolved with Class.forName when a contact is clicked; the first
     * is chosen when the clicked name is empty.
     */
    private String BOT_CONTACT_DETAILS = "com.android.chatbot.contacts.ui.fragment.BotContactDetailsFragment";
    private String CONTACT_DETAILS = "com.valsaro.digits.contacts.ui.fragments.ContactDetailsFragment";


    /**
     * Id of the contact whose details were last opened; the delete and remove callbacks check it
     * before removing the details pane.
     */
    private String mDisplayedContactId;

    public static TabContainerFragment newInstance(final int position, String userId, String tabType) {
        final TabContainerFragment fragment = new TabContainerFragment();
        final Bundle args;
        args = new Bundle();
        args.putInt(ARG_TAB_POSITION, position);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_TAB_TYPE, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only by loadFragment and returned as is by getTabFragment; a tab type that hits the
     * default branch leaves it unchanged.
     */
    private BaseFragment tabFragment;


    @Override
    protected void setupUI(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, " setUpUI() start ");
        // A fresh tab fragment is loaded only when container_tab is empty. When the child manager
        // already holds one, loadFragment is skipped, so the CALL_TRANSFER layout has to hide the
        // details pane and divider here instead.
        if (getChildFragmentManager().findFragmentById(R.id.container_tab) == null) {
            loadFragment(mTabType);
        } else if (mTabType == DashboardContainerFragment.TabType.CALL_TRANSFER) {
            mContainerDetails.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        FileLogUtils.d(TAG, " setUpUI() start end");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With retained instance, this object and its fields such as mTabType and tabFragment
        // survive configuration changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            mUserId = getArguments().getString(ARG_USER_ID);
            mTabType = DashboardContainerFragment.TabType.valueOf(getArguments().getString(ARG_TAB_TYPE));
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        Log.d(TAG, "onAttachFragment: ");
        // The callback is set each time a child attaches, so a list fragment re-created by the
        // child manager is wired up again.
        if (childFragment instanceof DigitsContactsListFragments) {
            ((DigitsContactsListFragments) childFragment).setContactsCallback(new ContactCallback() {
                @Override
                public void onContactClicked(String contactId, String name, boolean readonlyMode, boolean showCallButton) {
                    // Stored before the details fragment is built, so a later delete of this id
                    // can remove the pane.
                    mDisplayedContactId = contactId;
                    Fragment fragment = null;
                    try {
                        // A null or empty name selects the bot details factory, which takes only
                        // the contact id; otherwise the four-argument contact details factory is
                        // called, always with false as its third argument.
                        if(TextUtils.isEmpty(name)) {
                            Class<?> clazz = Class.forName(BOT_CONTACT_DETAILS);
                            Method method = clazz.getMethod("newInstance",String.class);
                            fragment  = (Fragment) method.invoke(null, contactId);

                        }else {
                            Class<?> clazz = Class.forName(CONTACT_DETAILS);
                            Method method = clazz.getMethod("newInstance", String.class, String.class, boolean.class, boolean.class);
                            fragment = (Fragment) method.invoke(null, contactId, name, false, showCallButton);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        fragment = ContactDetailsFragment.newInstance(
                                contactId,
                                name, false, showCallButton);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        fragment = ContactDetailsFragment.newInstance(
                                contactId,
                                name, false, showCallButton);

                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        fragment = ContactDetailsFragment.newInstance(
                                contactId,
                                name, false, showCallButton);
                    } catch (
                            InvocationTargetException e) {
                        fragment = ContactDetailsFragment.newInstance(
                                contactId,
                                name, false, showCallButton);
                    }

                    // The tag "ContactDetailsFragment" is what onContactDeleted and
                    // onRemoveContactDetails look up; replace keeps at most one details fragment
                    // in the pane.
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_details,
                                    fragment,
                                    "ContactDetailsFragment")
                            .commit();
                }

                @Override
                public void onContactDeleted(String contactId) {
                    FileLogUtils.d(TAG, "onContactDeleted: contactId: " + contactId + ", displayedID: " + mDisplayedContactId);
                    // Acts only on tablets and only when the deleted id matches the shown one,
                    // ignoring case: deleting "ab12" while "AB12" is shown removes the pane.
                    if (isTablet && mDisplayedContactId != null && mDisplayedContactId.equalsIgnoreCase(contactId)) {
                        Fragment fragment = getChildFragmentManager().findFragmentByTag("ContactDetailsFragment");
                        if (fragment != null) {
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .remove(fragment)
                                    .commit();
                        }
                    }
                }

                @Override
                public void onRemoveContactDetails() {
                    // Removes any shown contact details whatever the id; commitAllowingStateLoss
                    // lets this run after state is saved, where commit would throw
                    // IllegalStateException.
                    if (isTablet && mDisplayedContactId != null) {
                        Fragment fragment = getChildFragmentManager().findFragmentByTag("ContactDetailsFragment");
                        if (fragment != null) {
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .remove(fragment)
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            });

        } else if (childFragment instanceof CallsBaseFragment) {
            // Voicemail and call-log details share container_details, so selecting one replaces
            // the other.
            Log.d(TAG, "onAttachFragment: childFragment instanceof CallsBaseFragment");
            ((CallsBaseFragment) childFragment).setCallBaseCallBack(new CallBaseCallback() {
                @Override
                public void onCallBaseVoicemailItemSelected(final long voicemailId, final boolean unRead, String number) {
                    Log.d(TAG, "onCallBaseVoicemailItemSelected: ");
                    VoicemailListenFragment fragment =
                            VoicemailListenFragment.newInstance(voicemailId, unRead, number);
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_details,
                                    fragment,
                                    "VoicemailListenFragment")
                            .commit();

                }

                @Override
                public void onCallBaseLogItemSelected(long callLogId, long date, long duration, String number) {
                    Log.d(TAG, "onCallBaseLogItemSelected: ");
                    // The fifth factory argument is always false from this tab.
                    CallDetailsFragment fragment = CallDetailsFragment.newInstance(callLogId, date, duration, number, false);
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_details,
                                    fragment,
                                    "CallDetailsFragment")
                            .commit();

                }

                @Override
                public void removeVoicemailDetails() {
                    // Looks up by the tag used in onCallBaseVoicemailItemSelected and does nothing
                    // when no such fragment is present.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("VoicemailListenFragment");
                    if (fragment != null) {
                        getChildFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }

                @Override
                public void removeCallLogDetails() {
                    // Looks up by the tag used in onCallBaseLogItemSelected; when none is present
                    // it only logs.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("CallDetailsFragment");
                    if (fragment != null) {
                        getChildFragmentManager().beginTransaction().remove(fragment).commit();
                    } else {
                        FileLogUtils.v(TAG,"fragment is null");
                    }
                }
            });
        }
    }

    /**
     * Creates the fragment for the given tab, then swaps it into container_tab.
     */
    private void loadFragment(final DashboardContainerFragment.TabType tabType) {
        Log.d(TAG, "loadFragment: tabType: " + tabType.name());
        switch (tabType) {
            case MESSAGES:
                // Reflection uses the public no-arg constructor, so this path passes no user id;
                // only the fallbacks call newInstance with mUserId.
                try {
                    Class<?> clazz = Class.forName("com.valsaro.digits.messages.messages.ui.fragments.MessagesFragment");
                    FileLogUtils.d(TAG, " classname Message : " + clazz);
                    tabFragment = (BaseFragment) clazz.newInstance();

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    FileLogUtils.d(TAG, " ClassNotFoundException Message : " + e.getMessage());
                    tabFragment = MessagesFragment.newInstance(mUserId, null, null, null);
                } catch (java.lang.InstantiationException e) {
                    FileLogUtils.d(TAG, " InstantiationException Message : " + e.getMessage());
                    e.printStackTrace();
                    tabFragment = MessagesFragment.newInstance(mUserId, null, null, null);
                } catch (IllegalAccessException e) {
                    FileLogUtils.d(TAG, " IllegalAccessException Message : " + e.getMessage());
                    e.printStackTrace();
                    tabFragment = MessagesFragment.newInstance(mUserId, null, null, null);
                }
                break;
            case CALLS:
                tabFragment = new CallsBaseFragment();
                break;
            case CONTACTS:
                // As for messages, the reflective instance gets no factory arguments; the
                // fallbacks build the list with SHOW_CONTACTS and false.
                try {
                    Class<?> clazz = Class.forName("com.valsaro.digits.contacts.ui.fragments.DigitsContactsListFragments");
                    FileLogUtils.d(TAG, " classname Contacts : " + clazz);
                    tabFragment = (BaseFragment) clazz.newInstance();

                } catch (ClassNotFoundException e) {
                    FileLogUtils.d(TAG, " ClassNotFoundException Contacts : " + e.getMessage());
                    e.printStackTrace();
                    tabFragment = DigitsContactsListFragments.newInstance(DigitsContactsActivity.Action.SHOW_CONTACTS, false);

                } catch (java.lang.InstantiationException e) {
                    FileLogUtils.d(TAG, " InstantiationException Contacts : " + e.getMessage());
                    e.printStackTrace();
                    tabFragment = DigitsContactsListFragments.newInstance(DigitsContactsActivity.Action.SHOW_CONTACTS, false);
                } catch (IllegalAccessException e) {
                    FileLogUtils.d(TAG, " IllegalAccessException Contacts : " + e.getMessage());
                    e.printStackTrace();
                    tabFragment = DigitsContactsListFragments.newInstance(DigitsContactsActivity.Action.SHOW_CONTACTS, false);
                }
                break;
            case CALL_TRANSFER:
                tabFragment = new CSCallTransferFragment();
                // The transfer tab uses the full width, so the details pane and divider are
                // hidden.
                mContainerDetails.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Added to the child back stack, so popping that stack reverses this replace.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_tab, tabFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A callback interface for listening for log item selected event.
     */
    public interface CallLogCallback {
        void onCallLogItemSelected(long callLogId, long date, long duration,
                                   String number, String name);

        void removeCallLogDetails();
    }

    /**
     * Implemented by the anonymous class in onAttachFragment and handed to CallsBaseFragment; the
     * two remove methods clear the matching tagged details.
     */
    public interface CallBaseCallback {
        void onCallBaseVoicemailItemSelected(long voicemailId, boolean unRead, String number);

        void onCallBaseLogItemSelected(long callLogId, long date, long duration, String number);

        void removeVoicemailDetails();

        void removeCallLogDetails();
    }

    /**
     * A callback interface for listening for voicemail item selected event.
     */
    public interface VoicemailCallback {
        void onVoicemailItemSelected(final long voicemailId, final boolean unRead, String number);

        void removeCallLogDetails();
    }

    /**
     * A callback interface for listening for contact item selected event.
     */
    public interface ContactCallback {
        /**
         * Implemented in onAttachFragment for DigitsContactsListFragments; an empty name selects
         * the bot details class.
         */
        void onContactClicked(String contactId, String name, boolean readonlyMode, boolean showCallButton);

        void onContactDeleted(String contactId);

        void onRemoveContactDetails();
    }

    /**
     * @return - Instance of BaseFragment
     */
    public BaseFragment getTabFragment() {
        // Null until loadFragment has run on this instance.
        return tabFragment;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain container_tab, container_details and divider, which the binding
        // and transactions look up.
        return R.layout.fragment_tab_container;
    }

}
