/*
 * Shows a list of lines in a RecyclerView and lets the user save the assignment of one greeting,
 * whose id comes in through the fragment arguments. The presenter created in setupUI does the
 * work: the fragment forwards lifecycle and menu events to it. The presenter pushes results back
 * through setData, setFileName and showToastMessage, and reads the adapter's items back through
 * getLines. The presenter and the adapter are the shared state, and both are dropped to null in
 * onDestroy.
 */
package com.valsaro.digits.voicemail.ui.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.voicemail.contracts.AssignGreetingsContract;
import com.valsaro.digits.voicemail.model.Line;
import com.valsaro.digits.voicemail.presenter.AssignGreetingPresenter;
import com.valsaro.digits.voicemail.ui.adapter.AssignGreetingsAdapter;

import java.util.List;

public class AssignGreetingFragment extends BaseFragment implements AssignGreetingsContract.View {

    public static final String ARG_GREETING_ID = "arg_greeting_id";

    public static final String TAG = "AssignGreetingFragment";
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.voicemailTitle)
    TextView mVoicemailTextView;

    private AssignGreetingsContract.Presenter mPresenter;

    private AssignGreetingsAdapter mAdapter;

    /**
     * Stores the greeting id in the arguments Bundle rather than in a field, because Android keeps
     * the arguments when it re-creates the fragment and calls its no-argument constructor.
     */
    public static AssignGreetingFragment newInstance(long greetingId) {
        Bundle args = new Bundle();
        args.putLong(ARG_GREETING_ID, greetingId);
        AssignGreetingFragment fragment = new AssignGreetingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        // A new presenter is built each time setupUI runs, and create() is called on it before the
        // greeting id is handed over. Without arguments the presenter is never given an id.
        mPresenter = new AssignGreetingPresenter(this);
        mPresenter.create();
        if (getArguments() != null) {
            mPresenter.setGreetingId(getArguments().getLong(ARG_GREETING_ID));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers callbacks that arrive before setupUI has built the presenter or
        // after onDestroy has cleared it.
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        // The presenter is destroyed first, then both references are released so they do not hold
        // on to the fragment's data.
        mAdapter = null;
        mPresenter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the save action from the greeting_assign menu before the superclass adds any
        // entries of its own.
        inflater.inflate(R.menu.greeting_assign, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.save:
                // Returning true marks the save item as handled, so the superclass never sees it.
                mPresenter.onMenuSave();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assign_greetings;
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");

        // Without setHasOptionsMenu(true), Android never calls onCreateOptionsMenu, and the save
        // item would not appear.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.greeting_title);
        // The adapter is created even when the list view is missing, so setData and getLines still
        // have an adapter to use.
        mAdapter = new AssignGreetingsAdapter();
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Draws a divider between rows of the vertical list.
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setFileName(String fileName) {
        mVoicemailTextView.setText(fileName);
    }

    @Override
    public void setData(List<Line> data) {
        FileLogUtils.d(TAG, "setData(): " + data);
        // Data that arrives before initializeControls or after onDestroy is dropped without error.
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
    }

    @Override
    public List<Line> getLines() {
        // Returns whatever the adapter holds at the time of the call.
        return mAdapter.getItems();
    }
}
