/*
 * Displays and manages the voicemail list for the line chosen in the toolbar spinner, or for all
 * lines. Pages are pulled through mPaginator: each emitted timestamp runs loadPreviousEntries and
 * loadVMListItems on an io thread against VoicemailRepository. The results are appended to
 * mVoicemailList, handed to the adapter in setData, and the search filter is applied again. The
 * scroll listener emits the last row's timestamp to fetch the next page. mRefresh makes the next
 * page replace the list, and totalListLoaded stops paging. Reloads come from the spinner,
 * broadcasts, CNAM cache refreshes and line activation changes; reloadData defers them while a
 * voicemail plays. Deleting, marking, calling, forwarding and server refresh go through the
 * presenter.
 */
package com.valsaro.digits.voicemail.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.R;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.ui.fragment.CallDetailsFragment;
import com.valsaro.digits.calllog.ui.fragment.CallsBaseFragment;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.animators.FadeInDownAnimator;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.RecyclerViewFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.contracts.VoicemailContract;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;
import com.valsaro.digits.voicemail.model.Voicemail;
import com.valsaro.digits.voicemail.presenter.VoicemailPresenter;
import com.valsaro.digits.voicemail.ui.adapter.VoicemailAdapter;
import com.valsaro.digits.voicemail.ui.model.VoicemailItem;
import com.valsaro.digits.voicemail.utils.PermissionCheck;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.reactivestreams.Publisher;

/**
 * Acts as the presenter's view and as the listener for pull-to-refresh, the line spinner, header
 * clicks, adapter row events, search text changes, permission prompts and CNAM cache refreshes, so
 * most entry points are callbacks rather than direct calls.
 */
public class VoicemailFragment extends RecyclerViewFragment implements VoicemailContract.View,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, View.OnClickListener,
        VoicemailAdapter.VoicemailAdapterListener, TextWatcher, PermissionCheck,
        PermissionsStateListener, CNAMCachedData.CNAMCacheListener {

    public static final String TAG = "VoicemailFragment";
    /**
     * Assigned only through setRecyclerViewAdapter, which initializeControls calls. It is nulled
     * in onDestroy, which is why most callers check it for null first.
     */
    private VoicemailAdapter mVoicemailAdapter;
    /**
     * Created in onActivityCreated and nulled in onDestroy. Callbacks that arrive later, such as
     * broadcasts or permission results, guard against null.
     */
    protected VoicemailContract.Presenter mPresenter;
    /**
     * Not cancelable. It stays up from the select-all delete in deletDialogue until totalVMLoaded
     * dismisses it, or until onDestroy does.
     */
    private ProgressDialog mProgressDialog;
    @BindView(R.id.imageview_clear_search)
    ImageView searchClearView;
    @BindView(R.id.edittext_search_message)
    EditText searchTextView;
    @BindView(R.id.relativeLayout_search_parent)
    RelativeLayout searchParentLayout;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    /**
     * Lives in the activity's toolbar, not in this fragment's view. Its selected item is cast to
     * Line, and handleLineSelected treats position 0 as all lines.
     */
    private LinesSpinner mLinesSpinner;
    /**
     * Filled from the "lineid" argument when that key is present. linePos is read from "pos" only
     * when the line id is non-empty, and otherwise stays 0.
     */
    String line = "";
    int linePos;
    private FloatingActionButton mFab;
    /**
     * Only one unread-count subscription is kept: rxUpdateUnreadCount disposes the previous one
     * before subscribing again, and onDestroyView disposes the last.
     */
    private DisposableObserver<Integer> mUnreadCountObserver;
    /**
     * Line whose voicemails are shown. Null, or a null lineId, means no line filter is passed to
     * the repository.
     */
    private Line mLine = null;
    private boolean mIsUnreadQueryInProgress = false;
    private boolean mRequery = false;
    /**
     * When true, the next page delivered to the subscriber clears the adapter and mVoicemailList
     * before appending, turning a page fetch into a full reload. Every reload path sets it before
     * calling loadVoicemails.
     */
    private boolean mRefresh = true;
    /**
     * Blocks scroll pagination while true. The subscriber sets it from the page size, and
     * deletDialogue reads it to decide whether the local selection covers every voicemail.
     */
    private boolean totalListLoaded = true;



    /**
     * Selection header views found in the activity layout, so any of them may be null when the
     * host lacks them. The code checks most of them before use.
     */
    private LinearLayout layout_select, lv_select_all;
    private ImageView txt_cancel, img_all, img_fwd, img_dwd, img_read;
    private TextView txt_count, txt_delete;
    private ViewGroup parent;

    /**
     * Request code that onActivityResult matches to recognise the speech recogniser's reply.
     */
    public static final int REQUEST_SPEECH_TO_TEXT      = 1001;

    @BindView(R.id.imageview_mic)
    ImageView imageview_mic;
    /**
     * Tracks whether every row is selected. It is kept in step by the select-all toggle,
     * toggleSelectAll and clearSelections, and the delete path reads it.
     */
    private boolean selectall = false;

    /**
     * Carries the timestamp offsets that drive loading. Each value is turned into one repository
     * query by the pipeline built in loadVoicemails, so a value emitted before that pipeline
     * subscribes is lost.
     */
    private PublishProcessor<Long> mPaginator = PublishProcessor.create();

    /**
     * Number of rows left below the last visible one at which the next page is requested. For
     * example, with 40 rows and last visible position 26, the difference is 14, which is at most
     * 15, so a fetch starts.
     */
    public static final int VISIBLE_THRESHOLD = 15;

    /**
     * Triggers pagination as the list scrolls. loadVoicemails adds it after each delivered page.
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // Rows between the adapter's end and the last visible row. It counts the last visible
            // row itself, so 40 items with position 39 visible gives 1.
            int difference = mVoicemailAdapter.getItemCount() - lastVisibleItemPosition;
            FileLogUtils.d(TAG, " firstVisibleItemPosition " + firstVisibleItemPosition + " lastVisibleItemPosition "
                    + lastVisibleItemPosition + " difference " + difference + mLoading);
            // mLoading stops repeated scroll events from emitting several offsets for the same
            // page. totalListLoaded stops requests once a short page has arrived.
            if (!mLoading && difference <= VISIBLE_THRESHOLD && !totalListLoaded) {
                FileLogUtils.d(TAG, " load next set");
                // Set before emitting so the next onScrolled calls are ignored until the
                // subscriber clears the flag after the page arrives.
                mLoading = true;
                // The offset is the timestamp of the last adapter row, so the next query continues
                // from where the loaded list ends.
                int offsetIndex = mVoicemailAdapter.getItemCount() - 1;
                if (mVoicemailAdapter.getItem(offsetIndex) != null) {
                    FileLogUtils.d(TAG, " LastTimestamp : " + mVoicemailAdapter.getItemTimestamp(offsetIndex) + " offsetIndex " + offsetIndex);
                    mPaginator.onNext(mVoicemailAdapter.getItemTimestamp(offsetIndex));
                }
            }
        }
    };

    /**
     * Holds only the current pagination subscription. loadVoicemails clears it before building a
     * new one, so an old pipeline never appends into a reloaded list.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Every page loaded since the last refresh, in arrival order. Presenter calls receive this
     * list together with indices into it.
     */
    private List<Voicemail> mVoicemailList = new ArrayList<>();
    /**
     * Page size. A page shorter than this marks the end of the data, and loadVMListItems never
     * asks for fewer rows.
     */
    private static final int VOICEMAIL_FETCH_COUNT = 40;
    /**
     * Tablet detail pane hooks. removeFragment and the tablet paths call it without a null check,
     * so setVoicemailCallback must run before them.
     */
    public TabContainerFragment.VoicemailCallback mVoicemailCallback;
    /**
     * Last spinner position accepted by onItemSelected.
     */
    private int mSavedLineSpinnerPos = 0;
    /**
     * Set before an offset is emitted, and again when the fetch starts. It is cleared only when a
     * non-empty page, or a refresh page, is delivered.
     */
    private boolean mLoading;
    /**
     * Records a reload requested while a voicemail was playing. isVoicemailPlaying(false),
     * onResume or setData clears it.
     */
    private boolean loadPendingData = false;
    /**
     * Mirrors the adapter's playback state from isVoicemailPlaying. While true, reloadData defers
     * rather than reloads.
     */
    private boolean isVMPlaying = false;
    /**
     * During select-all, these items are unselected again after each new page, and their ids
     * travel with fetchTotalVMList. Both delete paths and clearSelections empty it.
     */
    private ArrayList<VoicemailItem> removedVm = new ArrayList<>();
    /**
     * Guards onDestroyView so the receiver is unregistered only after registerBroadcastReceiver
     * has run.
     */
    private boolean isReceiverRegistered = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The header, spinner and FAB are looked up in the activity, so they exist only once the
        // activity content is created. That is why this work is done here rather than in
        // onCreateView.
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        parent = (ViewGroup) getActivity().findViewById(R.id.parent);
        layout_select = (LinearLayout) getActivity().findViewById(R.id.layout_select);
        lv_select_all = (LinearLayout) getActivity().findViewById(R.id.lv_select_all);
        txt_count = (TextView) getActivity().findViewById(R.id.txt_count);
        txt_cancel = (ImageView) getActivity().findViewById(R.id.txt_cancel);
        txt_delete = (TextView) getActivity().findViewById(R.id.txt_delete);
        img_all = (ImageView) getActivity().findViewById(R.id.img_all);
        img_dwd = (ImageView) getActivity().findViewById(R.id.img_dwd);
        img_fwd = (ImageView) getActivity().findViewById(R.id.img_fwd);
        img_read = (ImageView) getActivity().findViewById(R.id.img_read);

        mLinesSpinner = (LinesSpinner) getActivity().findViewById(R.id.toolbar_lines_spinner);
        mFab = (FloatingActionButton) getActivity().findViewById(R.id.fab_voicemail);


        // The presenter is created and started before reloadData. The first page's subscriber uses
        // mVoicemailAdapter, which initializeControls assigns.
        mPresenter = new VoicemailPresenter(this);
        mPresenter.create();
        reloadData();
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.delete_vm));
        mProgressDialog.setCancelable(false);
        // isTablet selects between the tablet detail-pane paths and the phone in-row expansion
        // paths throughout the class.
        isTablet = getActivity().getResources().getBoolean(R.bool.is_tablet);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The assignment to line sits inside the condition, so line receives the argument
            // whenever the key exists, even when the value is empty.
            if (bundle.containsKey("lineid") && !TextUtils.isEmpty(line = bundle.getString("lineid"))) {
                linePos = bundle.getInt("pos");
            }
        }

        setHasOptionsMenu(true);
        searchParentLayout.setVisibility(View.VISIBLE);
        // Every edit in the search box reaches afterTextChanged, which clears any selection and
        // filters the adapter.
        searchTextView.addTextChangedListener(this);
        InstrumentationCallbacks.setOnClickListenerCalled(searchClearView, this);

        // Paired with the unregister in onDestroyView through isReceiverRegistered.
        registerBroadcastReceiver();

        if (mFab != null)
            InstrumentationCallbacks.setOnClickListenerCalled(mFab, this);
        // Needs getView() to be non-null, which holds after onCreateView. Otherwise no focus
        // listener is added.
        setupWindowFocusChangeListener();
        InstrumentationCallbacks.setOnClickListenerCalled(imageview_mic, this);
        // Removed again in onDestroy. Until then, onCNAMCacheRefreshed reloads the list whenever
        // the cache refreshes.
        CNAMCachedData.getInstance(getActivity()).addListener(this);

        // Gives screen readers a spoken form of the search box. A digits-only query is read digit
        // by digit; any other text is followed by the search label.
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String txtStr = searchTextView.getText().toString();
                if (!TextUtils.isEmpty(txtStr) && TextUtils.isDigitsOnly(txtStr)) {
                    // The pattern matches every character that is not the last and appends two
                    // spaces to it, so "123" is announced as "1  2  3".
                    info.setText(txtStr.replaceAll(".(?!$)", "$0  "));
                } else {
                    info.setText(txtStr + getContext().getResources().getString(R.string.search));
                }


            }
        };
        searchTextView.setAccessibilityDelegate(accessibilityDelegate);
    }

    /**
     * Handles the selection header, search clear, microphone, select-all and profile image by view
     * id. Ids not listed here are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                clearSelections();
                break;
            case R.id.imageview_clear_search:
                // setText runs afterTextChanged at once, which makes the clear icon visible.
                // Setting GONE afterwards leaves it hidden.
                searchTextView.setText("");
                searchClearView.setVisibility(View.GONE);
                break;
            case R.id.txt_delete:
                deletDialogue();
                break;
            case R.id.imageview_mic:
                promptSpeechInput();
                break;

            case R.id.img_dwd:
                // Adapter positions are passed as indices into mVoicemailList, and the selection
                // is cleared whether or not the download starts.
                if (mVoicemailAdapter != null && mVoicemailAdapter.getSelectedItemCount() > 0) {
                    mPresenter.onDownloadSelectedItems(mVoicemailAdapter.getSelectedPositions(), mVoicemailList);
                    clearSelections();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_item), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_fwd:
                if (mVoicemailAdapter != null && mVoicemailAdapter.getSelectedItemCount() > 0) {
                    if (mVoicemailList != null) {
                        // Forwarding needs exactly one selected item with a file path and a line
                        // id. With more than one selected, the selection is cleared and nothing is
                        // forwarded.
                        if (mVoicemailAdapter.getSelectedPositions().size() == 1) {
                            String mFilePath = mVoicemailList.get(mVoicemailAdapter.getSelectedPositions().get(0)).getFilePath();
                            String lineId = mVoicemailList.get(mVoicemailAdapter.getSelectedPositions().get(0)).getLineId();
                            if (!TextUtils.isEmpty(mFilePath) && !TextUtils.isEmpty(lineId)) {
                                mPresenter.forwardVoiceMail(mFilePath, lineId);
                            }
                        }
                    }
                    clearSelections();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_item), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lv_select_all:
                // Flips between selecting every row and clearing all selections. The checkmark
                // image and selectall follow the new state.
                if (selectall == false) {
                    img_all.setImageResource(R.drawable.checkmark_active);
                    mVoicemailAdapter.selectAll();
                    mVoicemailAdapter.notifyDataSetChanged();
                    updateTxtCountText();
                    selectall = true;
                } else {
                    img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                    img_all.setImageResource(0);
                    if (mVoicemailAdapter != null) {
                        mVoicemailAdapter.clearSelection();
                        mVoicemailAdapter.notifyDataSetChanged();
                        updateTxtCountText();

                    }
                    selectall = false;

                }
                break;

            case R.id.profile_image:
                // On tablets the activity is finished outright; on phones the back action is
                // dispatched instead.
                if (isTablet) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.resume();
        // Runs on every resume so the dashboard badge reflects changes made elsewhere.
        rxUpdateUnreadCount();

        // Reload deferred by reloadData during playback is applied when the fragment comes back.
        if (loadPendingData) {
            reloadData();
            loadPendingData = false;
        }

        if (isTablet) {

            // Any call details pane left open is removed first, then the voicemail pane is
            // reopened or closed.
            removeCallDetailsFragment();
            if (mVoicemailAdapter.getItemCount() == 0) {
                removeFragment();
                clearSelections();
            } else {

                // The click position holds an item id (callLogOnClick stores getmId), not a row
                // index; -1 means no row is open.
                long pos = mVoicemailAdapter.getClickPosition();
                if (pos != -1) {
                    VoicemailItem voicemailItem = (VoicemailItem) mVoicemailAdapter.findItemBymId(pos);

                    if (voicemailItem != null) {
                        // Reopens the detail pane for the row that was open before pausing. If
                        // that id is no longer in the adapter, the pane is left as it is.
                        mVoicemailCallback.onVoicemailItemSelected(pos, false, voicemailItem.getmLineId());

                    }
                } else {
                    removeFragment();
                }
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
        // Playback stops when the fragment is paused, and an open contacts popup is dismissed so
        // it does not outlive the screen.
        pauseVoicemail();
        if (mVoicemailAdapter != null && mVoicemailAdapter.contactsPopupMenu != null
                && mVoicemailAdapter.contactsPopupMenu.isShowing()) {
            mVoicemailAdapter.contactsPopupMenu.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter's disposables go first, then this fragment's pagination pipeline.
            // After that the references are dropped, so later callbacks hit the null guards.
            mPresenter.disposeCompositeDisposable();
            mPresenter.destroy();
        }
        mCompositeDisposable.clear();
        mVoicemailAdapter = null;
        mPresenter = null;
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        CNAMCachedData.getInstance(getActivity()).removeListener(VoicemailFragment.this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the unread-count subscription with the view, so a late result does not update a
        // destroyed UI.
        if (mUnreadCountObserver != null)
            mUnreadCountObserver.dispose();
        if (regStatusReceiver != null && isReceiverRegistered) {
            getActivity().unregisterReceiver(regStatusReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Handles the action-mode menu. Delete goes through the confirmation dialog; read and
        // unread marking pass adapter positions with mVoicemailList to the presenter.
        switch (item.getItemId()) {
            case R.id.action_delete:
                deletDialogue();
                return false;
            case R.id.action_mark_unread:
                mPresenter.onContextMenuMarkAsUnread(mVoicemailAdapter.getSelectedPositions(), mVoicemailList);
                return false;
            case R.id.action_mark_read:
                mPresenter.onContextMenuMarkAsRead(mVoicemailAdapter.getSelectedPositions(), mVoicemailList);
                return true;
            case R.id.action_select_all:
                mVoicemailAdapter.selectAll();

                // Keeps the action mode title equal to the new selected count after select-all.
                mActionModeHelper.updateContextTitle(mVoicemailAdapter.getSelectedItemCount());
                return true;
        }
        return super.onActionItemClicked(mode, item);
    }

    /**
     * Asks for confirmation before deleting the current selection. Nothing is deleted unless the
     * positive button is pressed, and the dialog cannot be dismissed by tapping outside.
     */
    private void deletDialogue() {
        DeviceConfigMessagesModel mDeviceConfigMessagesModel = new DeviceConfigMessagesModel();
        mDeviceConfigMessagesModel.setHeadertext(getResources().getString(R.string.delete));
        mDeviceConfigMessagesModel.setBodytext(getResources().getString(R.string.delete_selected_Voicemail));
        mDeviceConfigMessagesModel.setCright(getResources().getString(R.string.yes));
        mDeviceConfigMessagesModel.setCleft(getResources().getString(R.string.no));
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(mDeviceConfigMessagesModel);
        dialog.show(getChildFragmentManager(), "dialog");
        dialog.setCancelable(false);
        dialog.setDialogClickListener(new AlertDialogInterface() {

            @Override
            public void onPositiveButtonClicked() {
                // The first pass closes the tablet pane when the row it shows is among the
                // selected rows, then stops scanning.
                if (mVoicemailAdapter != null) {
                    List<String> itemsIds = new ArrayList<>();
                    for (Integer pos : mVoicemailAdapter.getSelectedPositions()) {
                        if (mVoicemailAdapter.getItem(pos) instanceof VoicemailItem) {
                            VoicemailItem item = (VoicemailItem) mVoicemailAdapter.getItem(pos);
                            if (item == null) {
                                continue;
                            }
                            itemsIds.add(String.valueOf(item.getId()));
                            if (isTablet) {
                                long pos1 = mVoicemailAdapter.getClickPosition();
                                if (item.getmId() == pos1) {
                                    removeFragment();
                                    break;
                                }
                            }
                        }
                    }
                    // With select-all active while pages remain unloaded or a search is applied,
                    // the loaded adapter rows are not the full set. The presenter fetches the
                    // whole list for the line and query, passes the removedVm ids along, and
                    // answers through totalVMLoaded, which does the delete.
                    if (selectall && (!totalListLoaded || !TextUtils.isEmpty(searchTextView.getText().toString()))) {
                        itemsIds.clear();
                        // Without a spinner this branch does nothing, so selectall stays set and
                        // nothing is deleted.
                        if (mLinesSpinner != null) {
                            selectall = false;
                            FileLogUtils.i(TAG, "selectall");
                            mLine = (Line) mLinesSpinner.getSelectedItem();
                            ArrayList<String> lineList = new ArrayList<>();
                            if (mLine != null && mLine.lineId != null) {
                                lineList.add(mLine.lineId);
                            }
                            if (removedVm.size() > 0) {
                                for (int i = 0; i < removedVm.size(); i++) {
                                    VoicemailItem item = removedVm.get(i);
                                    if (item != null) {
                                        itemsIds.add(String.valueOf(item.getId()));
                                    }

                                }

                            }
                            // Stays visible until totalVMLoaded dismisses it.
                            mProgressDialog.show();
                            mPresenter.fetchTotalVMList(getActivity(), lineList, itemsIds, searchTextView.getText().toString());

                        }
                    } else {
                        // Adapter positions are translated into mVoicemailList indices by matching
                        // ids. For example, a selected row whose item has mId 57 maps to index 5
                        // when mVoicemailList[5].getId() is 57, and rows with no match are
                        // skipped.
                        ArrayList<Integer> listPositions = new ArrayList<>();
                        for (Integer pos : mVoicemailAdapter.getSelectedPositions()) {
                            if (mVoicemailAdapter.getItem(pos) instanceof VoicemailItem) {
                                long mId = ((VoicemailItem) mVoicemailAdapter.getItem(pos)).getmId();
                                for (int i = 0; i < mVoicemailList.size(); i++) {
                                    if (mVoicemailList.get(i).getId() == mId) {
                                        listPositions.add(i);
                                        break;
                                    }
                                }
                            }
                        }
                        mPresenter.onContextMenuDelete(listPositions, mVoicemailList);
                        clearSelections();
                    }
                    // Runs after either branch, so excluded items never carry over into a later
                    // select-all.
                    removedVm.clear();
                }

            }

            @Override
            public void onNegativeButtonClicked() {
                clearSelections();
            }
        });
    }

    @Override
    public void showToastMessage(final String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActionCompleted(boolean isDeleted) {
        // Closes the action mode once the presenter reports the action finished, whether or not
        // anything was deleted.
        if (mActionModeHelper != null && mActionModeHelper.getActionMode() != null) {
            mActionModeHelper.getActionMode().finish();
        }
    }

    @Override
    public void onRefreshFinished() {
        FileLogUtils.d(TAG, "onRefreshFinished()");
        // Called by the presenter when its server refresh ends, to stop the pull-to-refresh
        // spinner.
        if (getSwipeRefreshLayout() != null) {
            FileLogUtils.d(TAG, " onRefreshFinished setRefreshing false");
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void reloadData() {
        FileLogUtils.v(TAG, "isVmPlaying " + isVMPlaying + " loadPendingData " + loadPendingData);
        if (!isVMPlaying) {
            mRefresh = true;
            // The spinner's selection wins over the cached mLine. A null line, or a null lineId,
            // loads every line.
            if (mLinesSpinner != null)
                mLine = (Line) mLinesSpinner.getSelectedItem();
            if (mLine != null && mLine.lineId != null) {
                ArrayList<String> lineList = new ArrayList<>();
                lineList.add(mLine.lineId);
                loadVoicemails(lineList, VOICEMAIL_FETCH_COUNT);
            } else
                loadVoicemails(null, VOICEMAIL_FETCH_COUNT);
        } else {
            loadPendingData = true;
            if (mVoicemailAdapter != null)
                mVoicemailAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void totalVMLoaded(final List<Voicemail> totalList) {
        Toast.makeText(getActivity(), "" + totalList.size(), Toast.LENGTH_SHORT).show();
        ArrayList<Integer> totalPositions = new ArrayList<>();
        for (int i = 0; i < totalList.size(); i++) {
            totalPositions.add(i);
        }
        mPresenter.onContextMenuDelete(totalPositions, totalList);
        clearSelections();
        mProgressDialog.dismiss();

    }


    @Override
    public void initializeControls() {
        setHasOptionsMenu(true);
        mVoicemailAdapter = new VoicemailAdapter(getActivity(), null, this, mPresenter, VoicemailFragment.this, VoicemailFragment.this);
        mVoicemailAdapter.setAnimationOnForwardScrolling(true)
                .setAnimationDuration(300)
                .setAnimationInterpolator(new DecelerateInterpolator())
                .setAnimationOnReverseScrolling(true);
        initializeActionModeHelper(mVoicemailAdapter, R.menu.voicemail_context, 2);
        setRecyclerViewAdapter(mVoicemailAdapter);
        FileLogUtils.d(TAG, "getRecyclerView() : " + getRecyclerView());
        // The recycler view may be absent when this runs. In that case no layout manager is set,
        // and the scroll listener's cast would fail, so setData also returns early.
        if (getRecyclerView() != null) {
            getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
            getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            getRecyclerView().setItemAnimator(new FadeInDownAnimator());
        }
        getSwipeRefreshLayout().setOnRefreshListener(this);

    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");
        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            if (UCCMainApp.getInstance().isVoiceMailFullSyncDone()) {
                ArrayList<String> lineIDList = new ArrayList<>();
                if (mLine != null && !TextUtils.isEmpty(mLine.lineId)) {
                    // Refresh ids take the "tel:+" prefix, unlike the bare ids given to
                    // loadVoicemails. For example, line "123" becomes "tel:+123".
                    lineIDList.add("tel:+" + mLine.lineId);
                } else {
                    // With no line chosen, every active line is refreshed. With none active, a
                    // dialog is shown and the presenter still receives an empty list.
                    List<Line> activeLineList = Lines.getInstance(getContext()).getActiveLines();
                    if (activeLineList.size() > 0) {
                        for (Line line : activeLineList) {
                            lineIDList.add("tel:+" + line.lineId);
                        }
                    } else {
                        Utils.showNoLinesEnabledDialog(getActivity(), false);
                    }
                }
                if (mPresenter != null) {
                    mPresenter.onRefresh(lineIDList);
                }
            } else {
                if (getSwipeRefreshLayout() != null) {
                    FileLogUtils.d(TAG, " onRefresh setRefreshing false");
                    getSwipeRefreshLayout().setRefreshing(false);
                }
                Toast.makeText(getContext(), getString(R.string.initial_sync_in_progress), Toast.LENGTH_SHORT).show();
            }
        } else {
            Utils.showNoNetworkToast(getActivity());
            if (getSwipeRefreshLayout() != null) {
                getSwipeRefreshLayout().setRefreshing(false);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Selection events that arrive while the fragment is not resumed are ignored, so they
        // neither move the dashboard's saved spinner position nor reload.
        if (!isResumed()) {
            return;
        }
        mSavedLineSpinnerPos = position;
        if (getActivity() != null) {
            if (getActivity() instanceof DashBoardActivity) {
                FileLogUtils.d(TAG, "onItemSelected setLinesSpinnerPos " + position);
                ((DashBoardActivity) getActivity()).setLinesSpinnerPos(position, false);
            }
        }
        handleLineSelected(position);
    }

    /**
     * Switches the list to the line at the given spinner position. It also closes a tablet pane
     * belonging to another line and stops any playback, since the rows are rebuilt.
     */
    public void handleLineSelected(int position) {
        FileLogUtils.d(TAG, "LineSpinner handleLineSelected " + position);
        Line prevLine = mLine;
        if (mLinesSpinner != null) {
            mLine = (Line) mLinesSpinner.getItemAtPosition(position);
        }

        if (mVoicemailAdapter != null) {

            // Settles any row the adapter holds as pending before the list is reloaded.
            mVoicemailAdapter.deletePendingChat();
        }

        // The pane is closed when the line id changes, or when moving from a line with no id to
        // one with an id. Changes to a null id, or from a null previous line, leave it open.
        if (isTablet && prevLine != null && mLine != null && ((prevLine.lineId != null && mLine.lineId != null && !prevLine.lineId.equals(mLine.lineId)) || (prevLine.lineId == null && mLine.lineId != null))) {

            removeFragment();
        }

        // Position 0 always loads all lines, whatever item sits there. Other positions load only
        // when their Line has an id.
        if (position == 0) {
            mRefresh = true;
            loadVoicemails(null, VOICEMAIL_FETCH_COUNT);
        } else if (mLine != null && mLine.lineId != null) {
            ArrayList<String> lineList = new ArrayList<>();
            lineList.add(mLine.lineId);
            mRefresh = true;
            loadVoicemails(lineList, VOICEMAIL_FETCH_COUNT);
        }

        // currentPlayingView is shared static state across rows. Stopping it and resetting the
        // click position collapses the expanded player row.
        if (VoicemailItem.currentPlayingView != null && VoicemailItem.currentPlayingView.isPlaying()) {
            if (mVoicemailAdapter != null) {
                VoicemailItem.currentPlayingView.stopPlayer();
                mVoicemailAdapter.setClickPosition(-1);
                mVoicemailAdapter.notifyDataSetChanged();
            }
        }

    }

    private void pauseVoicemail() {
        // Pauses rather than stops, so playback can resume from the same point.
        if (VoicemailItem.currentPlayingView != null && VoicemailItem.currentPlayingView.isPlaying()) {
            VoicemailItem.currentPlayingView.pause();
        }
    }

    public boolean isInSelectionMode() {
        return (mVoicemailAdapter != null && mVoicemailAdapter.isInSelectionMode());
    }

    /**
     * Leaves selection mode and restores the normal header. It does nothing when not in selection
     * mode, so it is safe to call on every search edit or action.
     */
    public void clearSelections() {
        if (mVoicemailAdapter != null && mVoicemailAdapter.isInSelectionMode()) {
            mVoicemailAdapter.setInSelectionMode(false);
            mVoicemailAdapter.clearSelection();
            selectall = false;
            if (img_fwd != null) {
                img_fwd.setVisibility(View.GONE);
            }
            if (img_dwd != null) {
                img_dwd.setVisibility(View.GONE);
            }
            mVoicemailAdapter.notifyDataSetChanged();

            if (parent != null) {
                parent.setVisibility(View.VISIBLE);
            }
            if (layout_select != null) {
                layout_select.setVisibility(View.GONE);
            }
            if (img_all != null) {
                img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                img_all.setImageResource(0);
            }
            removedVm.clear();

        }
    }

    /**
     * Stores an item id as the click position, which expands or opens that voicemail, for example
     * from a notification.
     */
    public void setNotifItem(int id) {
        if (mVoicemailAdapter != null) {
            mVoicemailAdapter.setClickPosition(id);
            mVoicemailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Attaches the selection header's click handling on each call and shows either the normal or
     * the selection header. Exceptions from missing views are caught and printed.
     */
    public void updateHeader() {
        try {
            if (txt_cancel != null) {

                InstrumentationCallbacks.setOnClickListenerCalled(txt_cancel, this);
                InstrumentationCallbacks.setOnClickListenerCalled(txt_delete, this);
                InstrumentationCallbacks.setOnClickListenerCalled(img_dwd, this);
                InstrumentationCallbacks.setOnClickListenerCalled(img_fwd, this);
                img_read.setVisibility(View.GONE);

                InstrumentationCallbacks.setOnClickListenerCalled(lv_select_all, this);

                // Re-entering with an active selection restores the selection header, the count
                // and the select-all checkmark.
                if (mVoicemailAdapter != null && mVoicemailAdapter.isInSelectionMode()) {
                    parent.setVisibility(View.GONE);
                    layout_select.setVisibility(View.VISIBLE);
                    img_dwd.setVisibility(View.VISIBLE);
                    updateTxtCountText();

                    if (mVoicemailAdapter != null) {
                        toggleSelectAll();
                    }
                } else {
                    parent.setVisibility(View.VISIBLE);
                    layout_select.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap in selection mode toggles the row and announces the new state for accessibility.
     * Otherwise a tap opens the tablet pane, or expands and collapses the row on phones. It always
     * reports the click as handled.
     */
    public boolean callLogOnClick(int position) {
        if (mVoicemailAdapter.isInSelectionMode()) {
            mVoicemailAdapter.toggleSelection(position);
            updateTxtCountText();
            mVoicemailAdapter.notifyDataSetChanged();
            toggleSelectAll();

            if (mVoicemailAdapter.isSelected(position)) {
                NotificationMngr.getInstance().readOutNotif(getString(R.string.selected));
            } else {
                NotificationMngr.getInstance().readOutNotif(getString(R.string.un_selected));
            }
            return true;
        } else {
            if (isTablet) {
                // The tablet pane is told the item's id and line, and the id is stored as the
                // click position so onResume can reopen it.
                VoicemailItem item = (VoicemailItem) mVoicemailAdapter.getItem(position);
                if (item != null) {
                    long id = (item).getmId();
                    mVoicemailCallback.onVoicemailItemSelected(id, false, (item).getmLineId());
                    mVoicemailAdapter.setClickPosition(id);

                }
            } else {
                VoicemailItem item = (VoicemailItem) mVoicemailAdapter.getItem(position);
                long id = item != null ? item.getmId() : -1;
                // Rows pending removal never expand. Tapping the expanded row again collapses it:
                // with id 57 open, tapping it sets -1.
                if (!mVoicemailAdapter.itemsPendingRemoval.contains(item)) {
                    if (id == mVoicemailAdapter.getClickPosition()) {
                        mVoicemailAdapter.setClickPosition(-1);
                    } else {
                        mVoicemailAdapter.setClickPosition(id);
                    }
                }
            }
            if (VoicemailItem.currentPlayingView != null && VoicemailItem.currentPlayingView.isPlaying()) {
                VoicemailItem.currentPlayingView.stopPlayer();
            }
            if (getRecyclerView() != null && mVoicemailAdapter != null) {
                mVoicemailAdapter.notifyDataSetChanged();

                // The scroll is delayed 300 ms so it runs after the change notification has
                // re-laid the rows.
                mHandler.postDelayed(() -> {
                    getRecyclerView().getLayoutManager().scrollToPosition(position);
                }, 300);
            }
        }
        return true;
    }

    /**
     * Syncs the checkmark and selectall with whether the adapter now has every row selected. If
     * img_all is missing, nothing is updated.
     */
    private void toggleSelectAll() {
        FileLogUtils.d(TAG,"toggleSelectAll: total : " + mVoicemailAdapter.getItemCount()
                + " selected : " + mVoicemailAdapter.getSelectedItemCount());
        if (img_all == null) {
            return;
        } else if (mVoicemailAdapter.isSelectAll()) {
            img_all.setImageResource(R.drawable.checkmark_active);
            selectall = true;
        } else {
            img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
            img_all.setImageResource(0);
            selectall = false;
        }
    }

    /**
     * A long press on a valid position enters selection mode with that row selected, swaps in the
     * selection header and pauses playback. Negative positions are ignored.
     */
    public void callLogLongClick(int position) {
        if (position >= 0) {
            mVoicemailAdapter.setInSelectionMode(true);
            mVoicemailAdapter.toggleSelection(position);
            mVoicemailAdapter.notifyDataSetChanged();
            if (parent != null) {
                parent.setVisibility(View.GONE);
            }
            if (img_dwd != null) {
                img_dwd.setVisibility(View.VISIBLE);
            }
            if (layout_select != null) {
                layout_select.setVisibility(View.VISIBLE);
            }
            updateTxtCountText();
            toggleSelectAll();
            pauseVoicemail();
            if (mVoicemailAdapter.isSelected(position)) {
                NotificationMngr.getInstance().readOutNotif(getString(R.string.selected));
            } else {
                NotificationMngr.getInstance().readOutNotif(getString(R.string.un_selected));
            }

        }

    }

    @Override
    public void onDetailsClicked(VoicemailItem item) {
        if (item != null) {
            // The item id is a string of the form "Item N", so "Item 42" yields 42. Any other form
            // throws NumberFormatException.
            long itemId = Long.parseLong(item.getId().replace("Item ", ""));
            long timeInMilis = item.getDate();
            long detailsDate = item.getDate();

            CallsBaseFragment rootFragment = ((CallsBaseFragment) getParentFragment());
            if (rootFragment != null) {
                CallDetailsFragment fragment = CallDetailsFragment.newInstance(itemId, timeInMilis, detailsDate, item.getmLineId(), true);
                TabContainerFragment callTabFragment = (TabContainerFragment) rootFragment.getParentFragment();
                DashboardContainerFragment dashboardFragment = (DashboardContainerFragment) callTabFragment.getParentFragment();
                ((DashBoardActivity) getActivity()).hideActionBar();
                dashboardFragment.showDetailsContainer(true);
                dashboardFragment.getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_phone_details, fragment, "CallDetailsFragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void setVoicemailCallback(TabContainerFragment.VoicemailCallback voicemailCallback) {
        this.mVoicemailCallback = voicemailCallback;
    }

    /**
     * Holds the voicemail being called while the call permission prompt is open.
     * onRequestPermissionsResult uses it and then clears it.
     */
    private Voicemail pendingCallEventItem;

    @Override
    public void onItemSwiped(int itemID, boolean topToBottom) {
        if (Utils.isSimNotPresentInCMMode(getContext())) {
            Utils.showSimNotPresentDialog(getContext());
        } else if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            pendingCallEventItem = mVoicemailList.get(itemID);
            if (PermissionsUtil.getInstance().hasCallPermissions(getActivity(), Constants.REQUEST_AUDIO_CALL, VoicemailFragment.this, getChildFragmentManager())) {
                mPresenter.onCallClicked(pendingCallEventItem.getNumber(), pendingCallEventItem.getLineId(), topToBottom);
            }
        } else {
            // Uses the configured no-connection text, falling back to a string resource when the
            // configured text is empty.
            String message = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
            message = TextUtils.isEmpty(message) ? getActivity().getString(R.string.call_error_connection) : message;
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collapses any open row and tells the container to drop the detail pane. It requires
     * mVoicemailCallback to be set.
     */
    public void removeFragment() {
        if (mVoicemailAdapter != null) {
            mVoicemailAdapter.setClickPosition(-1);
        }
        mVoicemailCallback.removeCallLogDetails();
    }

    /**
     * On tablets, closes the listen pane when there are no active lines, when the pane has no line
     * id, or when its line is no longer active. Failures in the fragment lookup are logged.
     */
    private void removeDetailsFragment() {
        FileLogUtils.d(TAG, " removeDetailsFragment ");
        try {
            TabContainerFragment rootFragmentContainer = (TabContainerFragment) getParentFragment().getParentFragment();
            if (rootFragmentContainer != null) {
                Fragment fragment = rootFragmentContainer.getChildFragmentManager().findFragmentByTag("VoicemailListenFragment");
                if (fragment != null && fragment instanceof VoicemailListenFragment) {

                    List<Line> lineList = Lines.getInstance(getActivity()).getActiveLines();
                    VoicemailListenFragment voicemailListenFragment = (VoicemailListenFragment) fragment;
                    if (lineList.size() == 0 || TextUtils.isEmpty(voicemailListenFragment.getLineId())) {
                        removeFragment();
                    } else {
                        if (voicemailListenFragment.getLineId() != null) {
                            boolean removeDetailsFragment = true;
                            for (int i = 0; i < lineList.size(); i++) {
                                String id = lineList.get(i).lineId;
                                if (id != null && id.equals(voicemailListenFragment.getLineId())) {
                                    removeDetailsFragment = false;
                                    break;
                                }
                            }
                            if (removeDetailsFragment) {
                                removeFragment();
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "removeDetailsFragment - error while removing fragment " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Removes a call details pane left under the grandparent container. Any exception from the
     * parent chain is logged rather than thrown.
     */
    private void removeCallDetailsFragment() {
        FileLogUtils.d(TAG, "removeCallDetailsFragment()");
        try {
            TabContainerFragment rootFragmentContainer = (TabContainerFragment) getParentFragment().getParentFragment();
            if (rootFragmentContainer != null) {
                FragmentManager childFragmentManager = rootFragmentContainer.getChildFragmentManager();
                Fragment fragment = childFragmentManager.findFragmentByTag("CallDetailsFragment");
                if (fragment instanceof CallDetailsFragment) {
                    childFragmentManager.beginTransaction().remove(fragment).commit();
                }
            }

        } catch (Exception e) {
            FileLogUtils.e(TAG, "removeCallDetailsFragment() - error while removing fragment ", e);
        }

    }

    @Override
    public void onDeleteClicked(int pos) {
        if (mVoicemailAdapter != null) {
            mVoicemailAdapter.setInSelectionMode(true);
            mVoicemailAdapter.toggleSelection(pos);
            deletDialogue();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        FileLogUtils.e(TAG, "afterTextChanged(): Filter text: " + s.toString());
        clearSelections();
        filterLogs(s.toString(), false);
        if (searchClearView.getVisibility() == View.GONE) {
            searchClearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the search text to the adapter. With isRemoveAllLines, the filter is first reset to
     * empty and the real text reapplied 200 ms later; the delayed step checks for a destroyed
     * adapter.
     */
    private void filterLogs(final String text, boolean isRemoveAllLines) {
        if (mVoicemailAdapter != null && text != null) {
            if (isRemoveAllLines) {
                mVoicemailAdapter.setFilter("");
                mVoicemailAdapter.filterItems();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mVoicemailAdapter != null) {
                            mVoicemailAdapter.setFilter(text);
                            mVoicemailAdapter.filterItems();
                        }
                    }
                }, 200);
            } else {
                mVoicemailAdapter.setFilter(text);
                mVoicemailAdapter.filterItems();
            }
        }
    }

    BroadcastReceiver regStatusReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, Intent intent) {
            // Handles two app broadcasts: a finished delta sync stops the refresh spinner, and a
            // contact change reloads the list for the spinner's current line.
            switch (intent.getAction()) {
                case "com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd":
                    FileLogUtils.d(TAG, " UCC_MSTORE_FETCHLOGS_DELTA_SYNC_COMPLETE_IND " + getSwipeRefreshLayout());
                    if (getSwipeRefreshLayout() != null && getSwipeRefreshLayout().isRefreshing()) {
                        FileLogUtils.d(TAG, " UCC_MSTORE_FETCHLOGS_DELTA_SYNC_COMPLETE_IND setRefreshing false");
                        getSwipeRefreshLayout().setRefreshing(false);

                    }
                    break;
                case "com.valsaro.digits.android.callback.contactchange":
                    try {
                        if (mLinesSpinner == null || mPresenter == null) {
                            return;
                        }
                        FileLogUtils.i(TAG, "UCC_RECEIVED_CONTACT_CHANGE");
                        // The adapter's contact cache is kept while a contact sync is still
                        // running, and cleared only once it is done.
                        if (!UCCMainApp.getInstance().contactSyncInProgress) {
                            mVoicemailAdapter.clearContactCache();
                            FileLogUtils.i(TAG, "mContactNumbersClear");
                        }
                        mLine = (Line) mLinesSpinner.getSelectedItem();
                        // This reload calls loadVoicemails directly, so unlike reloadData it is
                        // not deferred during playback.
                        mRefresh = true;
                        if (mLine != null && mLine.lineId != null) {
                            ArrayList<String> lineList = new ArrayList<>();
                            lineList.add(mLine.lineId);
                            loadVoicemails(lineList, VOICEMAIL_FETCH_COUNT);
                        } else
                            loadVoicemails(null, VOICEMAIL_FETCH_COUNT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Created with the looper of the thread that constructs the fragment, and used to delay the
     * scroll in callLogOnClick.
     */
    private Handler mHandler = new Handler();

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter1 = new IntentFilter("com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd");
        intentFilter1.addAction("com.valsaro.digits.android.callback.contactchange");

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(getActivity(), regStatusReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);
        isReceiverRegistered = true;
    }

    /**
     * Shows the selected count, with a plural content description for screen readers. Forwarding
     * is offered only when at most one item is selected.
     */
    private void updateTxtCountText() {
        if (txt_count != null) {
            txt_count.setText("" + mVoicemailAdapter.getSelectedItemCount());
            txt_count.setContentDescription(getResources().getQuantityString(R.plurals.voicemail_list_selection, mVoicemailAdapter.getSelectedItemCount(), mVoicemailAdapter.getSelectedItemCount()));
        }
        if (mVoicemailAdapter.getSelectedItemCount() > 1) {
            if (img_fwd != null) {
                img_fwd.setVisibility(View.GONE);
            }
        } else {
            if (img_fwd != null) {
                img_fwd.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds the paging pipeline for the given lines, then starts it with the first offset. The
     * previous pipeline is disposed first, so only one line set is ever being loaded.
     */
    public void loadVoicemails(ArrayList<String> lineIdList, int counter) {
        mCompositeDisposable.clear();
        Disposable disposable = mPaginator
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .concatMap(new Function<Long, Publisher<List<Voicemail>>>() {
                    @Override
                    public Publisher<List<Voicemail>> apply(@NonNull Long timestampOffset) throws Exception {
                        mLoading = true;
                        FileLogUtils.d(TAG, " loadPreviousEntries timestampOffset " + timestampOffset + " prev count " + counter + "lines : " + String.valueOf(lineIdList));
                        return loadPreviousEntries(timestampOffset, lineIdList, counter);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        voicemailList -> {
                            FileLogUtils.d(TAG, " accept " + String.valueOf(voicemailList));
                            // A refresh page replaces the list even when it is empty, which leads
                            // setData to show the empty view. A later empty page only marks the
                            // end.
                            if (mRefresh) {
                                mVoicemailAdapter.clear();
                                mVoicemailList.clear();
                                mRefresh = false;
                            } else if (voicemailList.size() == 0) {
                                totalListLoaded = true;
                                return;
                            }

                            // A full page of 40 means more may exist; for example 12 rows means
                            // the end was reached.
                            if (voicemailList.size() < VOICEMAIL_FETCH_COUNT) {
                                totalListLoaded = true;
                            } else {
                                totalListLoaded = false;
                            }

                            mLoading = false;
                            setData(voicemailList);
                            // Under select-all, newly loaded rows become selected too, and
                            // removedVm rows are toggled back off by their stored position.
                            if (selectall) {
                                mVoicemailAdapter.selectAll();
                                if (removedVm.size() > 0) {
                                    for (int i = 0; i < removedVm.size(); i++) {
                                        int newPos = removedVm.get(i).getResId();
                                        mVoicemailAdapter.toggleSelection(newPos);
                                    }
                                }
                                mVoicemailAdapter.notifyDataSetChanged();
                                updateTxtCountText();
                            }
                            rxUpdateUnreadCount();
                            // Pagination starts only once data has arrived.
                            if (getRecyclerView() != null)
                                getRecyclerView().addOnScrollListener(mScrollListener);
                        },
                        error -> FileLogUtils.e(TAG, "onError: " + error.getMessage(), error),
                        () -> FileLogUtils.d(TAG, "onComplete"));
        mCompositeDisposable.add(disposable);

        // The first page starts five seconds past the current time. Later offsets come from the
        // scroll listener. This emission must come after the subscribe above.
        mPaginator.onNext(System.currentTimeMillis() + 5 * 1000); // offset to fetch
    }

    /**
     * Counts unread voicemails for mLine, or with an empty list when no line is set, on an io
     * thread, and hands the number to the dashboard on the main thread.
     */
    private void rxUpdateUnreadCount() {
        Observable<Integer> observable = Observable.create(emitter -> {
            FileLogUtils.d(TAG, "rxUpdateUnreadCount : subscribe: ");
            ArrayList<String> lineList = new ArrayList<>();
            if (mLine != null) {
                lineList.add(mLine.lineId);
            }
            // The presenter gets a copy of the list rather than the list built in this lambda.
            int unreadCount = mPresenter.getUnreadVMCount(((ArrayList<String>) lineList.clone()));
            FileLogUtils.d(TAG, "rxUpdateUnreadCount : subscribe , unreadCount : " + unreadCount);
            emitter.onNext(unreadCount);
        });

        if (mUnreadCountObserver != null) {
            mUnreadCountObserver.dispose();
        }
        mUnreadCountObserver = getUnreadCountObserver();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mUnreadCountObserver);
    }

    /**
     * Errors and completion are ignored, so a failed count leaves the badge unchanged.
     */
    private DisposableObserver<Integer> getUnreadCountObserver() {
        return new DisposableObserver<Integer>() {

            @Override
            public void onNext(Integer value) {
                Log.d(TAG, "getUnreadCountObserver onNext: unread count : " + value);
                updateUnreadCount(value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void updateUnreadCount(int value) {
        // Only a DashBoardActivity host shows the count; any other host ignores it.
        if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).updateCallUnreadCount(value);
        }
    }

    /**
     * Wraps the blocking repository read in a Flowable, so it runs on the io thread where
     * concatMap subscribes, after the observeOn above.
     */
    private Flowable<List<Voicemail>> loadPreviousEntries(long timestampOffset, ArrayList<String> lineIdsList, int counter) {
        return Flowable
                .just(true)
                .map(new Function<Boolean, List<Voicemail>>() {
                    @Override
                    public List<Voicemail> apply(Boolean alsoUseCache) throws Exception {
                        return loadVMListItems(lineIdsList, timestampOffset, counter);
                    }
                });
    }

    /**
     * Queries the repository synchronously. A null or empty id list passes null, meaning no line
     * filter, and the requested count is never below 40: 10 gives 40, 60 gives 60.
     */
    public List<Voicemail> loadVMListItems(ArrayList<String> lineIdList, long timestampOffset, int counter) {
        VoicemailRepository mVoicemailRepository = VoicemailRepository.getInstance();
        ArrayList<String> lines = new ArrayList<>();
        if (lineIdList != null && lineIdList.size() > 0) {
            lines.addAll(lineIdList);
        }
        FileLogUtils.d(TAG, "loadVMList lineIdList:" + lines.size());
        List<Voicemail> voicemailList = new ArrayList<>();
        if (lines.size() == 0) {
            voicemailList.addAll(mVoicemailRepository.getListOfVMs(UCCMainApp.getInstance(), null, timestampOffset, (counter > VOICEMAIL_FETCH_COUNT) ? counter : VOICEMAIL_FETCH_COUNT));
        } else {
            voicemailList.addAll(mVoicemailRepository.getListOfVMs(UCCMainApp.getInstance(), lines, timestampOffset, (counter > VOICEMAIL_FETCH_COUNT) ? counter : VOICEMAIL_FETCH_COUNT));
        }
        return voicemailList;
    }


    @Override
    public void setData(List<Voicemail> callLogList) {
        FileLogUtils.d(TAG, "setData(): " + ((callLogList != null) ? ("count: " + callLogList.size()) : "null"));
        if (getRecyclerView() == null) {
            FileLogUtils.d(TAG, "setData(): getRecyclerView() is null return");
            return;
        }

        if (callLogList != null) {
            if (callLogList.size() != 0)
                mVoicemailList.addAll(callLogList);
        }
        if (mVoicemailList != null && mVoicemailList.size() > 0) {
            loadPendingData = false;
            // Rows stay hidden when no lines are selected, even though data was loaded.
            getRecyclerView().setVisibility(((Lines.getInstance(getContext()).getSelectedLines().isEmpty()) ? View.GONE : View.VISIBLE));
            if (mVoicemailAdapter != null) {
                mVoicemailAdapter.setData(mVoicemailList);
            }
            tvEmpty.setVisibility(View.GONE);
            // The search filter is reset and reapplied, so the new rows are filtered by the
            // current query.
            filterLogs(searchTextView.getText().toString(), true);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
        }
    }


    @Override
    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        super.setRecyclerViewAdapter(adapter);
        mVoicemailAdapter = (VoicemailAdapter) adapter;
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void setupWindowFocusChangeListener() {
        if (getView() != null)
            getView().getViewTreeObserver().addOnWindowFocusChangeListener(hasFocus -> {
                FileLogUtils.d(TAG, "onWindowFocusChanged: " + hasFocus);
                if (!hasFocus && VoicemailItem.currentPlayingView != null && VoicemailItem.currentPlayingView.isPlaying()) {
                    VoicemailItem.currentPlayingView.pause();
                }
            });
    }

    @Override
    public void requestStoragePermissio() {
        // Uses request code 3028, which onRequestPermissionsResult matches to redraw the rows once
        // the permission is granted.
        PermissionsUtil.getInstance().checkAndRequestReadWriteStoragePermission(getActivity(), 3028, this, getChildFragmentManager());
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        // Requesting through the fragment routes the answer to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int grantCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            // Each permission is recorded as already asked.
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
            grantCount += (grantResults[i] == PackageManager.PERMISSION_GRANTED) ? 1 : 0;
        }
        boolean isGranted = (grantCount != 0 && grantCount == permissions.length);
        FileLogUtils.d(TAG, "onRequestPermissionsResult(): permission " + ((isGranted) ? "granted: " : "denied: ") + Arrays.toString(permissions));
        switch (requestCode) {
            case Constants.REQUEST_AUDIO_CALL: {
                if (isGranted) {
                    // Replays the call that onItemSwiped held back. The pending item is cleared
                    // whether or not permission was granted.
                    if (mPresenter != null && pendingCallEventItem != null) {
                        mPresenter.onCallClicked(pendingCallEventItem.getNumber(), pendingCallEventItem.getLineId(), true);
                    }
                }
                pendingCallEventItem = null;
                break;
            }
            case 3028: {
                if (isGranted && mVoicemailAdapter != null) {
                    mVoicemailAdapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                FileLogUtils.e(TAG, "unknown onRequestPermission requestCode: " + requestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the speech request with data is handled. The first recognised alternative becomes
        // the search text, which triggers filtering through afterTextChanged.
        if (requestCode == REQUEST_SPEECH_TO_TEXT && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            String spokenNumber = result.get(0);
            // Text that is a valid phone number is reduced to its digits, for example "(555)
            // 123-4567" becomes "5551234567"; other speech is kept as spoken.
            spokenNumber = (NumberUtils.isValidPhoneNumber(spokenNumber))?spokenNumber.replaceAll("[^0-9]", ""): spokenNumber;
            searchTextView.setText(spokenNumber);
            searchTextView.setSelection(searchTextView.getText().length());
            searchTextView.requestFocus();
            searchClearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing speech input dialog
     */
    private void promptSpeechInput() {
        // Free-form recognition in the device's default language. If no recogniser activity
        // exists, a not-supported toast is shown.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault().toLanguageTag());
        try {
            startActivityForResult(intent, REQUEST_SPEECH_TO_TEXT);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(getActivity(),
                    getString(R.string.not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the current line when the CNAM cache refreshes. Like the contact-change broadcast,
     * it skips the reload while the view or presenter is gone and is not deferred during playback.
     */
    @Override
    public void onCNAMCacheRefreshed() {
        try {
            if (mLinesSpinner == null || mPresenter == null) {
                return;
            }
            mLine = (Line) mLinesSpinner.getSelectedItem();
            mRefresh = true;
            if (mLine != null && mLine.lineId != null) {
                ArrayList<String> lineList = new ArrayList<>();
                lineList.add(mLine.lineId);
                loadVoicemails(lineList, VOICEMAIL_FETCH_COUNT);
            } else
                loadVoicemails(null, VOICEMAIL_FETCH_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void forwardVM(String mFilePath, String lineId) {
        // Passes through to the presenter without checking the path or line id.
        mPresenter.forwardVoiceMail(mFilePath, lineId);
    }

    @Override
    public void onVoicemailSizeChanged(int size) {
        // The adapter reports its visible count after filtering or removal, and the empty label
        // follows it.
        if (size == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void isVoicemailPlaying(boolean isVMPlaying) {
        FileLogUtils.v(TAG, "isVmPlaying " + isVMPlaying);
        this.isVMPlaying = isVMPlaying;

        // When playback ends, any reload deferred by reloadData runs now.
        if (!this.isVMPlaying) {

            if (loadPendingData) {
                reloadData();
                loadPendingData = false;
            }
        }
    }

    /**
     * Reacts to line activation changes. With no active phone lines it shows the empty view, and
     * with exactly one it reloads that line; two or more trigger no reload here.
     */
    public void lineActivationReceiverReceived(String action) {
        List<Line> mLineList = Lines.getInstance(getActivity()).getActivePhoneLines();
        if (mLineList.size() == 0) {
            setData(null);
        } else if (mLineList.size() == 1) {
            ArrayList<String> lineId = new ArrayList<>();
            lineId.add(mLineList.get(0).lineId);
            mRefresh = true;
            loadVoicemails(lineId, VOICEMAIL_FETCH_COUNT);
        }
        // A line name update leaves the tablet pane alone; other actions check that the pane's
        // line is still active.
        if (!TextUtils.equals(action, "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED")) {
            if (isTablet) {
                removeDetailsFragment();
            }
        }
        getRecyclerView().setVisibility(View.VISIBLE);
    }

    public void lineDeactivationReceiverReceived() {
        // Redisplays without new data and closes the tablet pane.
        setData(null);
        if (isTablet) {
            removeFragment();
        }
    }

    @Override
    public void newItemPlayed() {
    }
}
