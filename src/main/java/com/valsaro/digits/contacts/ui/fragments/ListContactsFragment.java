/*
 * Shows a list of contacts in a RecyclerView and refreshes it on each search result. setupUI
 * builds the adapter from the search type in the arguments, resolves a listener and gives it to
 * the adapter, and starts the local contacts loader. It then sorts the app's contact list and
 * shows it through onSearch with an empty query. onSearch swaps the adapter's data and hides the
 * list when the result is empty. onDestroy releases the adapter and the loader manager.
 */
package com.valsaro.digits.contacts.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.contact_search.SearchListener;
import com.valsaro.digits.contacts.data.source.local.ContactsLocalDataSource;
import com.valsaro.digits.contacts.search.ContactListListener;
import com.valsaro.digits.contacts.ui.adapter.ListContactsAdapter;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;

import java.util.Collections;
import java.util.List;

/**
 * Fragment for contacts list to display search contact list
 */
public class ListContactsFragment extends BaseFragment implements SearchListener {
    /**
     * Arguments key for the ContactSearch.Type given to newInstance and read back in setupUI to
     * build the adapter.
     */
    public static final String SEARCH_TYPE = "searchType";

    private RecyclerView mRvContacts;

    private ListContactsAdapter mAdapter;

    private ContactListListener mListener;
    private ContactsLocalDataSource mContactsLocalDataSource;
    /**
     * The type travels in the arguments bundle as a Serializable, so it is present again if the
     * fragment is recreated.
     */
    public static ListContactsFragment newInstance(ContactSearch.Type type) {
        ListContactsFragment fragment = new ListContactsFragment();
        Bundle args = new Bundle();
        args.putSerializable(SEARCH_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_contacts;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        mRvContacts = (RecyclerView) getView().findViewById(R.id.rvContacts);

        mAdapter = new ListContactsAdapter((ContactSearch.Type) getArguments().getSerializable(SEARCH_TYPE));
        mRvContacts.setAdapter(mAdapter);
        // Must come after the adapter is created, since setListener hands the listener to
        // mAdapter; it throws if no listener is found.
        setListener();
        mContactsLocalDataSource = ContactsLocalDataSource.getInstance(getActivity());
        mContactsLocalDataSource.setLoaderManager(LoaderManager.getInstance(this));
        mContactsLocalDataSource.initContactsLoader(getActivity());
        mRvContacts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // mListener is non-null here because setListener either assigned it or threw.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mListener.onScrollStarted();
                }
            }
        });

        // Sorting happens before the first onSearch, so the initial list appears in name order.
        List<Contact> contacts = UCCMainApp.getInstance().getContactsList();
        // Sorted by String.compareTo, so the order is case-sensitive: "Zed" comes before "amy". An
        // empty or null name sorts after all named contacts.
        Collections.sort(contacts, (contact1, contact2) -> {
            boolean empty1 = TextUtils.isEmpty(contact1.getName());
            boolean empty2 = TextUtils.isEmpty(contact2.getName());
            if (empty1 || empty2) {
                // Reached when either name is empty. Boolean.compare(false, true) is -1, so a
                // named contact sorts first, and two empty names give 0.
                return Boolean.compare(empty1, empty2);
            }
            return contact1.getName().compareTo(contact2.getName());
        });
        // An empty query with the full sorted list fills the adapter on first display.
        onSearch("", contacts);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's listener is cleared and the adapter detached before mAdapter is nulled.
        // Later onSearch calls then return early on the null check.
        mAdapter.setListner(null);
        mRvContacts.setAdapter(null);
        mAdapter = null;
        mContactsLocalDataSource.setLoaderManager(null);
    }

    /**
     * Resolves the listener from the parent fragment or the activity and hands it to the adapter
     */
    public void setListener() {
        // Lookup order is the parent fragment itself, then the activity, then the tab fragment of
        // a TabContainerFragment parent. With no parent, only the activity is tried.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ContactListListener) {
                mListener = (ContactListListener) getParentFragment();
            } else if (getActivity() instanceof ContactListListener) {
                mListener = (ContactListListener) getActivity();
            } else if (getParentFragment() instanceof TabContainerFragment
                    && ((TabContainerFragment) getParentFragment()).getTabFragment() instanceof ContactListListener) {
                mListener = (ContactListListener) ((TabContainerFragment) getParentFragment()).getTabFragment();
            }
        } else {
            if (getActivity() instanceof ContactListListener) {
                mListener = (ContactListListener) getActivity();
            }
        }

        if (mListener == null) {
            throw new RuntimeException("Activity or Fragment using " +
                    "ListContactsFragment should implement ListContactsFragment.Listener");
        }

        mAdapter.setListner(mListener);
    }

    @Override
    public void onSearch(String query, List<Contact> filteredContacts) {

        // Returns quietly before setupUI has run, or after onDestroy has nulled mAdapter.
        if (mRvContacts == null || mAdapter == null) {
            return;
        }

        // Stops any fling first, so the list does not keep scrolling while its contents are
        // replaced.
        mRvContacts.stopScroll();

        // A null or empty result hides the list with GONE, but setContacts still receives that
        // data below.
        if (filteredContacts != null && filteredContacts.size() > 0) {
            // filtered contact list contains some contacts
            mRvContacts.setVisibility(View.VISIBLE);
        } else {
            mRvContacts.setVisibility(View.GONE);
        }
        mAdapter.setContacts(query, filteredContacts);
    }

    @Override
    public void StopRecycler() {
        // Null before setupUI has run, in which case there is nothing to stop.
        if (mRvContacts != null) {
            mRvContacts.stopScroll();
        }
    }

    /**
     * Returns whatever the adapter reports as its contacts after the latest onSearch.
     */
    public List<Contact> getSearchResult() {
        return mAdapter.getContacts();
    }
}
