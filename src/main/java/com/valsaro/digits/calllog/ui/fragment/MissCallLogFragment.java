/*
 * Shows a paged, searchable list of missed call log entries for the line chosen in the toolbar
 * spinner, and lets the user select entries and delete them. loadCallLogData subscribes to the
 * mPaginator processor. Each timestamp emitted there runs loadPreviousEntries and loadCallLogList
 * against CallLogRepository on an io thread, then hands the page to CallLogAdapter and setData on
 * the main thread, where setData rebuilds the items and reapplies the search text. Scrolling near
 * the bottom emits the timestamp of the last loaded entry to fetch the next page. Selection state
 * is spread across the adapter, the selectall flag and removedLogs. On tablets, details open
 * through mCallLogCallback; on phones a CallDetailsFragment is pushed into the dashboard
 * container.
 */
package com.valsaro.digits.calllog.ui.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallLogContract;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.presenter.CallLogPresenter;
import com.valsaro.digits.calllog.ui.adapter.CallLogAdapter;
import com.valsaro.digits.calllog.ui.model.CallLogItem;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.adapters.LinesAdapter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.DialerActivity;
import com.valsaro.digits.ui.customviews.CustomToolbar;
import com.valsaro.digits.ui.customviews.LinesSpinner;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.ui.fragment.VoicemailListenFragment;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.reactivestreams.Publisher;

/**
 * Acts as the view for CallLogContract and as the listener for clicks, scrolling, pull-to-refresh,
 * spinner selection, adapter callbacks and search text, so each listener method below is driven by
 * a different widget.
 */
public class MissCallLogFragment extends BaseFragment implements View.OnClickListener, CallLogContract.View,
        FastScroller.OnScrollStateChangeListener,
        FlexibleAdapter.OnItemLongClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemSelectedListener,
        CallLogAdapter.CallLogAdapterListener, TextWatcher {

    public static final String TAG = "MissCallLogFragment";
    /**
     * Request code passed by promptSpeechInput and checked again in onActivityResult to pick up
     * the recognized text.
     */
    public static final int REQUEST_SPEECH_TO_TEXT = 1001;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.fab_calllog)
    FloatingActionButton mFab;
    @BindView(R.id.callLog_toolbar)
    CustomToolbar callLog_toolbar;
    @BindView(R.id.edittext_search_message)
    EditText searchTextView;
    @BindView(R.id.imageview_clear_search)
    ImageView searchClearView;
    @BindView(R.id.imageview_mic)
    ImageView imageview_mic;
    @BindView(R.id.tab_voice_mail_image_view)
    ImageView tab_voice_mail_image_view;
    @BindView(R.id.tab_badge_count)
    TextView tab_badge_count;

    /**
     * Set through setCallLogCallback or setCallback; onActivityCreated hands it to the presenter,
     * and tablets use it to open details in the side pane, so it has to be set before the activity
     * is created.
     */
    private TabContainerFragment.CallLogCallback mCallLogCallback;

    /**
     * These header views come from the activity's layout in setupUI, not from this fragment's
     * layout; parent is the normal header and layout_select the selection header, and which of the
     * two is visible is what isInSelectionMode reports.
     */
    private RelativeLayout parent;
    private LinearLayout layout_select;
    private LinearLayout lv_select_all;
    private TextView txt_count;
    private ImageView txt_cancel;
    private TextView txt_delete;
    private ImageView img_all;
    private ImageView img_dwd;
    private ImageView img_fwd;
    private ImageView img_read;

    private CallLogContract.Presenter mPresenter;
    /**
     * The first onCreateOptionsMenu call only sets this flag and returns without inflating; later
     * calls inflate the menu.
     */
    private boolean mMenuInflateFirstTime;
    private CallLogAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private Line mLine; // set this to selected line spinner value

    /**
     * Guards scroll paging: it is set when a page is requested and cleared when a page arrives or
     * the query fails, so scrolling queues at most one request at a time.
     */
    private boolean mLoading;
    /**
     * A new page is requested once this many items or fewer remain below the last visible row.
     */
    public static final int VISIBLE_THRESHOLD = 15;
    /**
     * Snapshot of the adapter's call log entries taken in setData; setListAdapter reloads the
     * adapter from it.
     */
    private List<CallLogEntry> totalList;

    private int mUnreadVMCount = 0;
    private CustomToolbar mToolbar;
    private LinesSpinner mLinesSpinner;
    private DisposableObserver<Integer> mUnreadCountObserver;

    /**
     * Subset of totalCallLogsItems that matches searchKey, rebuilt on every search change.
     */
    private List<AbstractFlexibleItem> searchedList = new ArrayList<>();
    private SearchView searchView;
    /**
     * Id of the selected line; a null here yields an empty line list, which loadCallLogList turns
     * into a query with no line filter.
     */
    private String lineId;
    /**
     * When true, the next page to arrive clears the adapter first and is kept even if empty; the
     * subscriber resets it to false after that page.
     */
    private boolean mRefresh = true;
    /**
     * Each value pushed here is a timestamp offset for one page query; loadCallLogData subscribes
     * to it and emits the first value itself.
     */
    private PublishProcessor<Long> mPaginator = PublishProcessor.create();
    /**
     * Example: with 100 items and the last visible row at 87, queueSize is 13, which is at most
     * 15, so the timestamp of the last loaded entry (index getTotalCallLogsCount() - 1) is emitted
     * as the next offset. A timestamp of -1 means none is known and nothing is emitted.
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = mAdapter.getItemCount();
            int queueSize = totalItemCount - lastVisibleItem;

            if (!mLoading && queueSize <= VISIBLE_THRESHOLD && !totalListLoaded) {
                FileLogUtils.d(TAG, " load next set");
                mLoading = true;
                int offsetIndex = mAdapter.getTotalCallLogsCount() - 1;

                if (mAdapter.getItemTimestamp(offsetIndex) != -1) {
                    FileLogUtils.d(TAG, " LastTimestamp : " + mAdapter.getItemTimestamp(offsetIndex) + " offsetIndex " + offsetIndex);
                    mPaginator.onNext(mAdapter.getItemTimestamp(offsetIndex));
                }
            }
        }
    };
    /**
     * Page size: the minimum count passed to the repository, and a page shorter than this marks
     * the list as fully loaded.
     */
    private static final int PREV_CNT = 40;
    /**
     * Holds the paginator subscription and the read-marking tasks; loadCallLogData clears it
     * first, which disposes the previous subscription along with any read-marking still pending.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private View view;
    private String searchKey = "";
    /**
     * Full, unfiltered item list built in setListAdapter; search filtering always starts from it.
     */
    private List<AbstractFlexibleItem> totalCallLogsItems = new ArrayList<>();
    /**
     * True after the select-all header was tapped. While it is set, newly loaded pages are
     * selected as well, and deselected items are tracked in removedLogs.
     */
    private boolean selectall = false;
    /**
     * Set once a page comes back shorter than PREV_CNT, or empty after the first page. It stops
     * scroll paging and decides whether a select-all delete must fetch the full list through the
     * presenter.
     */
    private boolean totalListLoaded = false;
    /**
     * Items deselected while select-all is on, each carrying its adapter position in resId; see
     * selectDeselectItems.
     */
    private List<CallLogItem> removedLogs = new ArrayList<>();


    public static MissCallLogFragment newInstance() {
        return new MissCallLogFragment();
    }

    /**
     * Wraps the icon with DrawableCompat so the tint also applies on older platform versions,
     * resolves the color resource through ContextCompat, and sets the wrapped drawable back on the
     * item.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int tintColorResId) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, tintColorResId));

        item.setIcon(wrapDrawable);
    }

    /**
     * Creates the presenter, then loads the first page for the current lineId (an empty list means
     * all lines), then registers the broadcast receiver; setData later calls rxUpdateUnreadCount,
     * which needs mPresenter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");

        mPresenter = new CallLogPresenter(this, mCallLogCallback, getParentFragment());
        mPresenter.create();
        ArrayList<String> lineIdList = new ArrayList<>();
        if (lineId != null) {
            lineIdList.add(lineId);
        }
        // Forces the first page to replace anything the adapter already holds.
        mRefresh = true;
        loadCallLogData(lineIdList, PREV_CNT);
        registerBroadcastReceiver();
    }

    /**
     * Listens for delta-sync completion, push updates and contact changes. RECEIVER_NOT_EXPORTED
     * keeps other apps from delivering these actions, and onDestroyView unregisters the receiver.
     */
    private void registerBroadcastReceiver() {
        IntentFilter broadcastIntentFilter = new IntentFilter();
        broadcastIntentFilter.addAction("com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd");
        broadcastIntentFilter.addAction("com.valsaro.digits.android.pnsupdatereceived");
        broadcastIntentFilter.addAction("com.valsaro.digits.android.callback.contactchange");
        if (null != badgeCountUpdateAndRegStatusReceiver) {
            ContextCompat.registerReceiver(getActivity(), badgeCountUpdateAndRegStatusReceiver, broadcastIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onResume() {
        // After the presenter resumes, every call log is marked read and the badge recounted, and
        // the missed call notification is cancelled; an exception in either step is only printed,
        // so the tablet handling below still runs.
        FileLogUtils.d(TAG, "onResume() ");
        super.onResume();
        mPresenter.resume();
        try {
            updateUnreadCountForNotification();

            NotificationMngr.getInstance().cancelMissedCallsNotification();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // On tablets the side pane is restored or cleared: with an empty list the details are
        // removed; with a remembered item its details are reopened through the callback; otherwise
        // the details are removed.
        if (isTablet) {
            removeVoiceMailListenFragment();
            if (mAdapter.getItemCount() == 0) {
                removeDetailsFragment(true);
                mAdapter.setClickPosition(-1);
                clearSelections();
            } else {
                // The click position holds the clicked item's id as a string, and "-1" means
                // nothing is remembered, the value stored by setClickPosition(-1).
                String position = mAdapter.getClickPosition();
                if (!TextUtils.isEmpty(position) && !position.equals("-1")) {
                    CallLogItem item = mAdapter.findItemById(position);
                    if (item != null) {
                        // The stored position is the same id that callLogOnClick passes to
                        // setClickPosition, so it parses back to the call log id.
                        long id = Long.parseLong(position);
                        long startTime = item.getStartDate();
                        long endTime = item.getEndDate();
                        String lineId = item.getLineId();
                        mCallLogCallback.onCallLogItemSelected(id, startTime, endTime, lineId, "calllog");
                    }
                } else {
                    removeDetailsFragment(true);
                }
            }
        }
    }

    /**
     * Forgets the clicked item, resumes the presenter and leaves selection mode;
     * handleLineSelected calls it on tablets when the line changes.
     */
    public void notifyDelete() {
        mAdapter.setClickPosition(-1);
        mPresenter.resume();
        clearSelections();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FileLogUtils.d(TAG, "onDestroyView()");

        // The toolbar belongs to the activity, so the voicemail image and badge this fragment
        // showed there are reset when its view goes away.
        if (mToolbar != null) {
            mToolbar.showVoiceMailImage(false);
            mToolbar.setVoiceMailBadgeCount(0);
        }

        if (mUnreadCountObserver != null) {
            mUnreadCountObserver.dispose();
        }

        // Unregistering can throw when the receiver is not registered; that case is only logged.
        try {
            if (badgeCountUpdateAndRegStatusReceiver != null) {
                getActivity().unregisterReceiver(badgeCountUpdateAndRegStatusReceiver);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "onDestroyView unregister of receiver failed");
        }

        // Detaches the spinner's adapter, since the spinner also belongs to the activity and
        // outlives this view.
        if (mLinesSpinner != null) {
            mLinesSpinner.setAdapter(null);
        }
    }

    /**
     * Stops the adapter's handler thread, dismisses the progress dialog and destroys the
     * presenter, then drops both references; several callbacks below check mAdapter or mPresenter
     * for null because of this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            mAdapter.quitHandlerThread();
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (mPresenter != null) {
            mPresenter.destroy();
        }

        mAdapter = null;
        mPresenter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The first call returns here without inflating, so the menu appears only from the second
        // call onward.
        if (!mMenuInflateFirstTime) {
            mMenuInflateFirstTime = true;
            return;
        }
        inflater.inflate(R.menu.call_log, menu);

        super.onCreateOptionsMenu(menu, inflater);

        // On tablets the menu is inflated again into the fragment's own toolbar, cleared first so
        // repeated calls do not add duplicate items, and the voicemail badge is shown when the
        // unread count is above zero.
        if (isTablet) {
            Menu calllogMenu = callLog_toolbar.getMenu();
            calllogMenu.clear();
            inflater.inflate(R.menu.call_log, calllogMenu);


            MenuItem searchMenu = calllogMenu.findItem(R.id.search);
            if (searchMenu != null) {
                tintMenuIcon(getActivity(), searchMenu, ThemeUtils.getTintColorResIdFromTheme(getContext()));
            }
            callLog_toolbar.setVisibility(View.VISIBLE);
            if (mUnreadVMCount > 0) {
                tab_badge_count.setText(mUnreadVMCount + "");
                tab_badge_count.setVisibility(View.VISIBLE);
            }

        } else {
            // On phones the search action's SearchView text gets the theme's text color, and the
            // search icon is tinted with the theme tint.
            MenuItem actionSearch = menu.findItem(R.id.search);
            searchView = (SearchView) actionSearch.getActionView();
            EditText searchEdit = searchView.findViewById(R.id.search_src_text);
            if (searchEdit != null) {
                searchEdit.setTextColor(ThemeUtils.getColorFromTheme(getContext(), android.R.attr.textColor));
            }

            MenuItem searchMenu = menu.findItem(R.id.search);
            if (searchMenu != null) {
                tintMenuIcon(getActivity(), searchMenu, ThemeUtils.getTintColorResIdFromTheme(getContext()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The delete menu item opens a confirmation dialog and does not delete directly.
            case R.id.delete:
                displayConfirmDelteAllLogs();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root view so onItemSwiped and requestFocus can switch its accessibility
        // importance.
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dashboard_calllog;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, " setUpUI");
        // Sets the layout manager and reads the shared toolbar and spinner from the activity; the
        // selection header views and the progress dialog used while deleting are prepared here
        // too.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
            mToolbar = ((DashBoardActivity) getActivity()).getToolbar();
        }

        mLinesSpinner = getActivity().findViewById(R.id.toolbar_lines_spinner);

        // Click listeners are set through InstrumentationCallbacks.setOnClickListenerCalled, and
        // onClick dispatches on the view id.
        InstrumentationCallbacks.setOnClickListenerCalled(tab_voice_mail_image_view, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mFab, this);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(com.valsaro.digits.R.string.delete_calllogs));

        parent = getActivity().findViewById(R.id.parent);
        layout_select = getActivity().findViewById(R.id.layout_select);
        lv_select_all = getActivity().findViewById(R.id.lv_select_all);
        txt_count = getActivity().findViewById(R.id.txt_count);
        txt_cancel = getActivity().findViewById(R.id.txt_cancel);
        txt_delete = getActivity().findViewById(R.id.txt_delete);
        img_all = getActivity().findViewById(R.id.img_all);
        img_dwd = getActivity().findViewById(R.id.img_dwd);
        img_fwd = getActivity().findViewById(R.id.img_fwd);
        img_read = getActivity().findViewById(R.id.img_read);


        // The fragment is the search field's TextWatcher, so every edit reaches afterTextChanged
        // and refilters the list.
        searchTextView.addTextChangedListener(this);
        InstrumentationCallbacks.setOnClickListenerCalled(searchClearView, this);
        InstrumentationCallbacks.setOnClickListenerCalled(imageview_mic, this);
        InstrumentationCallbacks.setOnClickListenerCalled(imageview_mic, this);
        // For digits-only keys the accessibility text puts two spaces after every character except
        // the last; for example "123" becomes "1  2  3", since ".(?!$)" matches each character not
        // followed by the end. Any other key is read followed by the search label.
        View.AccessibilityDelegate label = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(searchKey) && TextUtils.isDigitsOnly(searchKey)) {
                    info.setText(searchKey.replaceAll(".(?!$)", "$0  "));
                } else {
                    info.setText(searchKey + getContext().getResources().getString(R.string.search));
                }
            }
        };
        searchTextView.setAccessibilityDelegate(label);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                mAdapter.selectAll();
                mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                return true;
        }
        return super.onActionItemClicked(mode, item);
    }

    /**
     * Enters selection mode with the pressed item selected, swaps to the selection header, resets
     * the select-all icon and hides the FAB. Unlike callLogLongClick it does not go through
     * selectDeselectItems.
     */
    @Override
    public void onItemLongClick(int position) {
        if (position >= 0) {
            mAdapter.setInSelectionMode(true);
            mAdapter.toggleSelection(position);
            mAdapter.notifyDataSetChanged();
            parent.setVisibility(View.GONE);
            layout_select.setVisibility(View.VISIBLE);
            updateTxtCountText();
            img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
            img_all.setImageResource(0);
            mFab.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadData(Context context, ArrayList<String> lineIdList, boolean reloadDataUI) {
        mRefresh = reloadDataUI;
        if (mAdapter != null) {
            FileLogUtils.d(TAG, " ReloadData " + mAdapter.getTotalCallLogsCount());
            clearSelections();
            loadCallLogData(lineIdList, mAdapter.getTotalCallLogsCount() + 1);
        }
    }

    @Override
    public void totalLogsLoaded(List<String> ids) {
        FileLogUtils.v(TAG, "" + ids);
        mPresenter.onContextMenuDelete(ids, lineId);
        clearSelections();
        mProgressDialog.dismiss();
    }

    /**
     * prevCount is captured for the whole subscription, so after a reload with 81 every later
     * scroll page also asks for 81 entries. clear() disposes the earlier subscription so only one
     * listens to mPaginator.
     */
    public void loadCallLogData(ArrayList<String> lineIdList, int prevCount) {
        mCompositeDisposable.clear();
        // onBackpressureDrop discards offsets that arrive while a page is still loading, and
        // concatMap runs the page queries one after another on the io scheduler.
        Disposable disposable = mPaginator
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .concatMap(new Function<Long, Publisher<List<CallLogEntry>>>() {
                    @Override
                    public Publisher<List<CallLogEntry>> apply(final Long timestampOffset) throws Exception {
                        mLoading = true;
                        FileLogUtils.d(TAG, " loadPreviousEntries timestampOffset " + timestampOffset + " prev count " + prevCount + "lines : " + lineIdList);

                        // A failed query is logged, mLoading is cleared and the failure is
                        // replaced by an empty Flowable, so the outer subscription survives and
                        // later offsets still load.
                        return loadPreviousEntries(timestampOffset, lineIdList, prevCount)
                                .doOnError(error -> {
                                    FileLogUtils.e(TAG, "loadPreviousEntries onError: " + error.getMessage(), error);
                                    mLoading = false;
                                })
                                .onErrorResumeNext(Flowable.<List<CallLogEntry>>empty());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {

                    // A refresh clears the adapter and keeps even an empty page so the empty state
                    // can show. For later pages an empty result only marks the end.
                    if (mRefresh) {
                        mAdapter.clear();
                        mRefresh = false;
                    } else {
                        if (list.size() == 0) {
                            totalListLoaded = true;
                            return;
                        }
                    }
                    // For example, a page of 25 entries marks the end and stops scroll paging;
                    // with prevCount 81, a page of 60 is not below PREV_CNT, so paging goes on.
                    if (list.size() < PREV_CNT) {
                        totalListLoaded = true;
                    } else {
                        totalListLoaded = false;
                    }
                    mAdapter.setData(list);
                    // While select-all is on, the new page is selected too, then each removed
                    // log's stored position is toggled back off so the user's deselections
                    // persist.
                    if (selectall) {
                        mAdapter.selectAll();
                        if (removedLogs.size() > 0) {
                            for (int i = 0; i < removedLogs.size(); i++) {
                                int position = removedLogs.get(i).getResId();
                                mAdapter.toggleSelection(position);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        updateTxtCountText();
                    }
                    // mRefresh is already false here on every path, so setData is always called
                    // with false from this subscriber.
                    List<AbstractFlexibleItem> wrappers = mAdapter.buildItemList(list);
                    FileLogUtils.d(TAG, " accept " + String.valueOf(list));
                    mLoading = false;
                    setData(wrappers, mRefresh);
                    recyclerView.addOnScrollListener(mScrollListener);
                }, e -> FileLogUtils.e(TAG, "onError: " + e.getMessage(), e), () -> FileLogUtils.d(TAG, "onComplete"));
        mCompositeDisposable.add(disposable);
        // The first page is requested with an offset five seconds past the current time.
        mPaginator.onNext(System.currentTimeMillis() + 5000);
    }


    /**
     * Counts unread calls for the selected line (an empty list means all lines) on an io thread
     * and applies the result on the main thread. The method is synchronized because
     * markCallLogAsRead also calls it from a background thread.
     */
    private synchronized void rxUpdateUnreadCount() {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                FileLogUtils.d(TAG, "rxUpdateUnreadCount : subscribe: ");

                ArrayList<String> lineIdList = new ArrayList<>();

                if (lineId != null) {
                    lineIdList.add(lineId);
                }
                // The presenter gets a clone of the list, not the list built here.
                int unreadCount = mPresenter.getUnreadCallsCount((ArrayList<String>) lineIdList.clone());
                FileLogUtils.d(TAG, "rxUpdateUnreadCount : subscribe , unreadCount : " + unreadCount);

                e.onNext(unreadCount);

            }
        });

        // Disposing the earlier observer first means only the most recent count request updates
        // the badge.
        if (mUnreadCountObserver != null) {
            mUnreadCountObserver.dispose();
        }

        mUnreadCountObserver = getUnreadCountObserver();

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mUnreadCountObserver);
    }

    /**
     * Observer that forwards each count to updateUnreadCount; errors and completion are ignored.
     */
    private DisposableObserver<Integer> getUnreadCountObserver() {
        return new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer unreadCount) {
                Log.d(TAG, "getUnreadCountObserver onNext: unread count : " + unreadCount);
                updateUnreadCount(unreadCount);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Only a DashBoardActivity shows the badge; otherwise the count is dropped.
     */
    private void updateUnreadCount(int unreadCount) {
        if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).updateCallUnreadCount(unreadCount);
        }
    }

    /**
     * Wraps the synchronous repository query in a Flowable so it runs on the io thread chosen in
     * loadCallLogData, and any exception travels as onError into the handler there.
     */
    private Flowable<List<CallLogEntry>> loadPreviousEntries(final long timestampOffset, final ArrayList<String> lineIdsList,
                                                             final int prevCount) {
        return Flowable.just(true).map(new Function<Boolean, List<CallLogEntry>>() {
            @Override
            public List<CallLogEntry> apply(Boolean aBoolean) throws Exception {
                return loadCallLogList(lineIdsList, timestampOffset, prevCount);
            }
        });
    }

    /**
     * Copies the line list so the caller's list is never touched. An empty list queries with null
     * lines, meaning no line filter. The count is the larger of prevCount and PREV_CNT: 81 stays
     * 81, while 10 becomes 40.
     */
    public List<CallLogEntry> loadCallLogList(ArrayList<String> lineIdList, long timestampOffset, int prevCount) {

        CallLogRepository instance = CallLogRepository.getInstance();
        ArrayList<String> newLineIdList = new ArrayList<>(lineIdList);
        FileLogUtils.i(TAG, "loadCallLogList lineIdList:" + newLineIdList.size());

        List<CallLogEntry> newCallsList = new ArrayList<>();

        if (newLineIdList.size() == 0) {
            newCallsList.addAll(instance.getListOfMissedLogs(UCCMainApp.getInstance(), null,
                    timestampOffset, prevCount > PREV_CNT ? prevCount : PREV_CNT));
        } else {

            newCallsList.addAll(instance.getListOfMissedLogs(UCCMainApp.getInstance(), newLineIdList,
                    timestampOffset, prevCount > PREV_CNT ? prevCount : PREV_CNT));
        }

        return newCallsList;

    }

    @Override
    public void setData(List<AbstractFlexibleItem> data, boolean reloadDataUI) {
        FileLogUtils.d(TAG, "setData & update unread count" + reloadDataUI);
        if (recyclerView == null) {
            FileLogUtils.e(TAG, " Recycler view null. Return");
            return;
        }
        List<CallLogEntry> callLogData = mAdapter.getCallLogs();
        if (Lines.getInstance(getActivity()).getActivePhoneLines().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else if (callLogData != null && !callLogData.isEmpty()) {
            FileLogUtils.d(TAG, "callLogs not empty");
            recyclerView.setVisibility(Lines.getInstance(getActivity()).getSelectedLines().isEmpty() ? View.GONE : View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            if (mAdapter != null)
                mAdapter.updateDataSet(data, false);
            // The snapshot is taken from the adapter's full entry list, not from the data
            // argument; setListAdapter then rebuilds the items and reapplies the search.
            totalList = new ArrayList<>();
            totalList.addAll(callLogData);
            setListAdapter();

        } else {
            totalCallLogsItems.clear();
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        rxUpdateUnreadCount();
    }

    /**
     * A non-empty searchKey is matched literally (Pattern.quote) and case-insensitively against
     * the number or a cleaned name. For example, "(555) 123-4567" loses its parentheses and their
     * surrounding spaces to become "555123-4567", then its hyphens to become "5551234567", so
     * "5551234" matches. An empty key restores the full list and clears the highlight.
     */
    public void loadSearchedConversationsList() {
        if (!TextUtils.isEmpty(searchKey)) {
            searchedList.clear();
            // With nothing to filter, the method returns before touching visibility or the
            // adapter.
            if (totalCallLogsItems == null || totalCallLogsItems.size() == 0) {
                return;
            }
            for (AbstractFlexibleItem item : totalCallLogsItems) {
                CallLogItem m = (CallLogItem) item;
                if (Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE).matcher(m.getName().replaceAll("\\s*([()])\\s*", "").replaceAll("-", "")).find() ||
                        Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE).matcher(m.getNumber()).find()) {
                    searchedList.add(item);
                }
            }
            if (searchedList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
            }
            // The adapter receives the filtered items, then the key used to highlight matches,
            // then the new data set, in that order.
            mAdapter.updatembuildItemList(searchedList);
            // used to highlight the search text in adapter
            mAdapter.setFilter(searchKey);
            mAdapter.updateDataSet(searchedList, false);

        } else {
            if (null != totalCallLogsItems) {
                if (!totalCallLogsItems.isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
            mAdapter.setFilter("");
            mAdapter.updateDataSet(totalCallLogsItems, false);
        }
    }

    /**
     * Clears the adapter, reloads it with every entry in totalList and rebuilds
     * totalCallLogsItems, then reapplies the current search so a typed filter survives a data
     * refresh.
     */
    private void setListAdapter() {
        if (recyclerView == null) {
            FileLogUtils.i(TAG, "setListAdapter recyclerView is null");
            return;
        }

        if (totalList == null || totalList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(Lines.getInstance(getActivity()).getSelectedLines().isEmpty() ? View.GONE : View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.setData(totalList);
                totalCallLogsItems = mAdapter.buildItemList(totalList);
                loadSearchedConversationsList();
            }
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefreshFinished() {
        FileLogUtils.d(TAG, "onRefreshFinished()");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActionCompleted(boolean isRetry) {

        if (mActionModeHelper != null && mActionModeHelper.getActionMode() != null) {
            mActionModeHelper.getActionMode().finish();
        }
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_calllog:
                // Opens the dialer with the activity's current spinner position; the request code
                // is CallLogFragment.NAVIGATE_TO_VOICEMAIL, and onActivityResult checks the result
                // code against it.
                Intent intent = new Intent(getActivity(), DialerActivity.class);
                intent.putExtra("line_pos", ((DashBoardActivity) getActivity()).getLinesSpinnerPosition());
                startActivityForResult(intent, CallLogFragment.NAVIGATE_TO_VOICEMAIL);
                break;
            case R.id.imageview_clear_search:
                // Setting empty text runs afterTextChanged, which restores the full list and keeps
                // the clear button visible, so the button is hidden afterwards.
                searchTextView.setText("");
                searchClearView.setVisibility(View.GONE);
                break;
            case R.id.imageview_mic:
                promptSpeechInput();
                break;
            // Select-all only selects the items the adapter currently holds; later pages are
            // selected in loadCallLogData while selectall stays true. The change is announced
            // through NotificationMngr.
            case R.id.lv_select_all:
                if (!selectall) {
                    img_all.setImageResource(R.drawable.checkmark_active);
                    mAdapter.selectAll();
                    mAdapter.notifyDataSetChanged();
                    updateTxtCountText();
                    NotificationMngr.getInstance().readOutNotif(getString(R.string.all_selected));
                    selectall = true;
                } else {
                    img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                    img_all.setImageResource(0);
                    if (mAdapter != null) {
                        mAdapter.clearSelection();
                        mAdapter.notifyDataSetChanged();
                        updateTxtCountText();
                    }
                    NotificationMngr.getInstance().readOutNotif(getString(R.string.all_unselected));
                    selectall = false;
                }
                break;
            case R.id.txt_cancel:
                clearSelections();
                mFab.setVisibility(View.VISIBLE);
                break;
            // Collects ids from every selected CallLogItem, each of which can group several call
            // ids; lineId ends up as the line of the last selected item.
            case R.id.txt_delete:
                if (mAdapter != null) {
                    List<Integer> positions = mAdapter.getSelectedPositions();
                    List<String> ids = new ArrayList<>();
                    CallLogItem mItem;
                    String lineId = "";
                    for (Integer pos : positions) {
                        if (mAdapter.getItem(pos) instanceof CallLogItem) {
                            mItem = (CallLogItem) mAdapter.getItem(pos);
                            lineId = mItem.getLineId();
                            if (mItem != null) {
                                for (Long id : mItem.getIdList()) {
                                    ids.add(String.valueOf(id));
                                }
                            }
                        }
                    }
                    // Under select-all, when more pages exist or a search is active, the adapter's
                    // selection is not the full set. ids is then replaced by the ids of deselected
                    // items, and the presenter fetches the full list for the spinner's line and
                    // the search key; the result arrives in totalLogsLoaded. This path runs only
                    // when the spinner exists.
                    if (selectall && (!totalListLoaded || !TextUtils.isEmpty(searchKey))) {
                        ids.clear();
                        if (mLinesSpinner != null) {
                            selectall = false;
                            FileLogUtils.i(TAG, "selectall");
                            mLine = (Line) mLinesSpinner.getSelectedItem();
                            ArrayList<String> lines = new ArrayList<>();
                            if (mLine != null && mLine.lineId != null) {
                                lines.add(mLine.lineId);
                            }
                            if (removedLogs.size() > 0) {
                                for (int i = 0; i < removedLogs.size(); i++) {
                                    mItem = removedLogs.get(i);
                                    if (mItem != null) {
                                        for (Long id : mItem.getIdList()) {
                                            ids.add(String.valueOf(id));
                                        }
                                    }
                                }
                            }
                            mProgressDialog.show();
                            mPresenter.fetchTotalCallList(getActivity(), lines, ids, true, searchKey);
                        }
                    } else {
                        // Otherwise the collected ids are deleted directly and selection mode
                        // ends.
                        mPresenter.onContextMenuDelete(ids, lineId);
                        clearSelections();
                    }
                    // removedLogs is emptied after either path, so deselections never carry over
                    // to the next selection.
                    removedLogs.clear();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initializeControls() {
        setHasOptionsMenu(true);
        if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).setFabIcon(R.drawable.ic_action_dialpad);
            ((DashBoardActivity) getActivity()).setFabClickListener(this);
        }
        mAdapter = new CallLogAdapter(getActivity(), null, this, mPresenter);
        // 2 = multi-selection mode
        initializeActionModeHelper(mAdapter, R.menu.call_log_context, 2);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(this);
        tvEmpty.setText(getString(R.string.call_log_no_calls));
    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");
        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            if (UCCMainApp.getInstance().isCallFullSyncDone()) {
                ArrayList<String> lines = new ArrayList<>();
                if (mLine != null && !TextUtils.isEmpty(mLine.lineId)) {
                    lines.add("tel:+" + mLine.lineId);
                } else {
                    List<Line> activeLines = Lines.getInstance(getContext()).getActiveLines();
                    if (activeLines.size() <= 0) {
                        Utils.showNoLinesEnabledDialog(getActivity(), false);
                    } else {
                        for (Line line : activeLines) {
                            lines.add("tel:+" + line.lineId);
                        }
                    }
                }
                if (mPresenter != null) {
                    mPresenter.onRefresh(lines);
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.initial_sync_in_progress), Toast.LENGTH_SHORT).show();
            }
        } else {
            Utils.showNoNetworkToast(getActivity());
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Builds the dialog body in code (a 20sp message with margins from layout_20). On OK it
     * selects every loaded item and deletes all of their ids under the line of the last item, so
     * entries not yet paged in are not included.
     */
    protected void displayConfirmDelteAllLogs() {
        LinearLayout mlayout = new LinearLayout(getActivity());
        mlayout.setOrientation(LinearLayout.VERTICAL);
        int size = (int) getActivity().getResources().getDimension(R.dimen.layout_20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(size, size, size, size);

        TextView mTextView = new TextView(getActivity());
        mTextView.setText(R.string.dialog_confirm_delete_multiple_log_messages);
        mTextView.setLayoutParams(layoutParams);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mlayout.addView(mTextView);
        DeviceConfigMessagesModel mModel = new DeviceConfigMessagesModel();
        mModel.setHeadertext(getString(R.string.dialog_confirm_delete_title));
        mModel.setCright(getString(R.string.dialog_ok));
        mModel.setCleft(getString(R.string.dialog_cancel));
        mModel.setResourceId(android.R.drawable.ic_dialog_alert);

        AlertDialogFragment mFragment = AlertDialogFragment.newInstance(mModel);
        mFragment.show(getParentFragmentManager(), "dialog");
        mFragment.setview(mlayout);
        mFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                if (mAdapter != null) {
                    mAdapter.selectAll();
                    List<String> ids = new ArrayList<>();
                    String lineId = "";
                    List<Integer> positions = mAdapter.getSelectedPositions();
                    for (Integer pos : positions) {
                        CallLogItem mItem = (CallLogItem) mAdapter.getItem(pos);
                        if (mItem != null) {
                            lineId = mItem.getLineId();
                            for (Long id : mItem.getIdList()) {
                                ids.add(String.valueOf(id));
                            }
                        }
                    }
                    mPresenter.onContextMenuDelete(ids, lineId);
                    clearSelections();
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!isResumed()) {
            return;
        }

        if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
            FileLogUtils.d(TAG, "onItemSelected setLinesSpinnerPos " + position);
            ((DashBoardActivity) getActivity()).setLinesSpinnerPos(position, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Sets the spinner without animation and handles the new line at once instead of waiting for
     * onItemSelected, which only forwards the position to the activity.
     */
    public void setSpinnerPostion(int position) {
        if (mLinesSpinner != null) {
            mLinesSpinner.setSelection(position, false);
            handleLineSelected(position);
        }
    }

    /**
     * Reads the line at the position and clears pending adapter state. On tablets a change of line
     * id, or a change from a null id to a set one, closes the details and resets selection. The
     * line id goes to the presenter, the first page is reloaded, and a position past the spinner's
     * items only logs the ArrayIndexOutOfBoundsException.
     */
    public void handleLineSelected(int position) {
        FileLogUtils.d(TAG, "LineSpinner handleLineSelected " + position);
        try {
            Line mPrevLine = mLine;
            mLine = (Line) mLinesSpinner.getItemAtPosition(position);
            if (mAdapter != null) {
                mAdapter.deletePendingChat();
            }

            if (isTablet && mPrevLine != null && mLine != null) {
                if (mPrevLine.lineId != null && mLine.lineId != null && !mPrevLine.lineId.equals(mLine.lineId) ||
                        mPrevLine.lineId == null && mLine.lineId != null) {
                    removeDetailsFragment(true);
                    notifyDelete();
                }
            }

            if (mLine != null) {
                lineId = mLine.lineId;

                mPresenter.setSelectedLineId(lineId);
            }

            ArrayList<String> lineIdList = new ArrayList<>();

            // Position 0 leaves the list empty, which means no line filter when querying.
            if (position != 0 && mLine != null) {
                // if line not ZERO index
                lineIdList.add(mLine.lineId);
            }

            // The spinner adapter marks the chosen line by id, using "All Lines" when the line has
            // no id.
            if (mLinesSpinner != null && mLinesSpinner.getAdapter() != null) {
                if (mLine != null) {
                    ((LinesAdapter) mLinesSpinner.getAdapter()).setSelectedPos(mLine.lineId != null ? mLine.lineId : "All Lines");
                }
            }
            mRefresh = true;
            FileLogUtils.d(TAG, "LineSpinner handleLineSelected loadCallLog " + lineIdList);
            loadCallLogData(lineIdList, PREV_CNT);
        } catch (ArrayIndexOutOfBoundsException e) {
            FileLogUtils.i(TAG, "LineSpinner handleLineSelected onItemSelected ex:" + e.getMessage());
        }
    }

    /**
     * Finds the details fragment in the grandparent TabContainerFragment. With true, it is always
     * removed; with false, it is removed only when no line is active or when its line is not among
     * the active lines (lines A and B active with details for C: removed; details for A: kept).
     * Any exception, such as a missing parent fragment, is logged.
     */
    private void removeDetailsFragment(boolean checkFragmentContainerEmpty) {
        FileLogUtils.d(TAG, "removeDetailsFragment() forceRemove=" + checkFragmentContainerEmpty);
        try {
            TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment()
                    .getParentFragment();
            if (tabContainerFragment != null) {
                FragmentManager childFragmentManager = tabContainerFragment.getChildFragmentManager();
                Fragment f = childFragmentManager.findFragmentByTag("CallDetailsFragment");
                if (f != null && f instanceof CallDetailsFragment) {

                    List<Line> activeLines = Lines.getInstance(getActivity()).getActiveLines();
                    CallDetailsFragment fragment = (CallDetailsFragment) f;
                    if (checkFragmentContainerEmpty || activeLines.size() == 0) {
                        mAdapter.setClickPosition(-1);
                        childFragmentManager.beginTransaction()
                                .remove(f).commit();

                    } else {
                        if (fragment.getLineId() != null) {
                            boolean isPresent = false;
                            for (int i = 0; i < activeLines.size(); i++) {
                                if (activeLines.get(i).lineId.equals(fragment.getLineId())) {
                                    isPresent = true;
                                    break;
                                }
                            }
                            if (!isPresent) {
                                mAdapter.setClickPosition(-1);
                                childFragmentManager.beginTransaction()
                                        .remove(f).commit();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "removeDetailsFragment() - error while removing fragment ", e);
        }
    }

    /**
     * Removes the voicemail playback fragment from the same container, if one is there; errors are
     * logged and printed.
     */
    private void removeVoiceMailListenFragment() {
        FileLogUtils.d(TAG, "removeVoiceMailListenFragment()");
        try {
            TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment()
                    .getParentFragment();
            if (tabContainerFragment != null) {
                FragmentManager mFragmentManager = tabContainerFragment.getChildFragmentManager();
                Fragment fragment = mFragmentManager.findFragmentByTag("VoicemailListenFragment");

                if (fragment instanceof VoicemailListenFragment) {
                    mFragmentManager.beginTransaction()
                            .remove(fragment).commit();
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "removeVoiceMailListenFragment() error while removing fragment " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean callLogOnClick(int position) {
        if (mAdapter.isInSelectionMode()) {
            // selectDeselectItems must run before toggleSelection because it reads the state
            // before the toggle: an item selected at that moment is the one being deselected.
            selectDeselectItems(position);
            mAdapter.toggleSelection(position);
            mAdapter.notifyDataSetChanged();
            updateTxtCountText();
            if (mAdapter.getSelectedItemCount() == mAdapter.totalList) {
                img_all.setImageResource(R.drawable.checkmark_active);
            } else {
                img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                img_all.setImageResource(0);
            }
            return true;
        } else {
            FileLogUtils.d(TAG, "onItemClick(): position: " + position);
            // 0 = idle selection mode
            if (mAdapter.getMode() != 0 && mActionModeHelper != null) {
                return mActionModeHelper.onClick(position);
            } else {
                if (mAdapter == null || mAdapter.getItem(position) == null) {
                    return false;
                }

                CallLogItem mItem = (CallLogItem) mAdapter.getItem(position);
                if (mItem == null) {
                    return false;
                }
                // Item ids carry an "Item " prefix, so "Item 42" yields call log id 42.
                long id = Long.parseLong(mItem.getId().replace("Item ", ""));
                long startTime = mItem.getStartDate();
                long endTime = mItem.getEndDate();
                if (mItem.isNew()) {
                    markCallLogAsRead(mItem.getIdList());
                }
                String lineId = mItem.getLineId();
                // Tablets open details through the callback and highlight the row by id; phones
                // add a CallDetailsFragment to the dashboard container's details area on the back
                // stack with the action bar hidden. commitAllowingStateLoss lets the commit go
                // through even after state was saved.
                if (isTablet) {
                    mCallLogCallback.onCallLogItemSelected(id, startTime, endTime, lineId, "calllog");
                    mAdapter.setClickPosition(id);
                    mAdapter.notifyDataSetChanged();
                } else {
                    CallsBaseFragment callsBaseFragment = (CallsBaseFragment) getParentFragment();
                    if (callsBaseFragment != null) {
                        CallDetailsFragment fragment = CallDetailsFragment.newInstance(id, startTime, endTime, lineId, false);
                        DashboardContainerFragment containerFragment = (DashboardContainerFragment) ((TabContainerFragment)
                                callsBaseFragment.getParentFragment()).getParentFragment();
                        ((DashBoardActivity) getActivity()).hideActionBar();
                        containerFragment.showDetailsContainer(true);
                        containerFragment.getChildFragmentManager().beginTransaction()
                                .add(R.id.container_phone_details, fragment, "CallDetailsFragment")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                }
                // The keyboard is hidden after opening details so it does not cover them.
                if (KeyboardVisibilityEvent.isKeyboardVisible(getActivity())) {
                    Utils.hideKeyBoard(searchTextView);
                }
                return true;
            }
        }
    }

    @Override
    public void callLogLongClick(int position) {
        if (position >= 0) {
            mAdapter.setInSelectionMode(true);
            selectDeselectItems(position);
            mAdapter.toggleSelection(position);
            mAdapter.notifyDataSetChanged();
            parent.setVisibility(View.GONE);
            layout_select.setVisibility(View.VISIBLE);
            updateTxtCountText();
            img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
            img_all.setImageResource(0);
            mFab.setVisibility(View.GONE);
        }
    }


    /**
     * Deselections are tracked only while select-all is on. An item that
     * is selected at this point is being deselected and goes into removedLogs. resId stores its
     * adapter position, which loadCallLogData uses to deselect it again after a new page arrives.
     */
    private void selectDeselectItems(int position) {
        CallLogItem mItem = (CallLogItem) mAdapter.getItem(position);
        if (mAdapter.isSelected(position)) {
            NotificationMngr.getInstance().readOutNotif(getString(R.string.selected));
            if (selectall) {
                mItem.setResId(position);
                removedLogs.add(mItem);
            }
        } else {
            NotificationMngr.getInstance().readOutNotif(getString(R.string.un_selected));
            if (selectall) {
                mItem.setResId(position);
                // List.remove(Object) relies on CallLogItem equality, so selecting an item again
                // drops it from removedLogs.
                removedLogs.remove(mItem);
            }
        }
    }

    @Override
    public void onItemSwiped(CallLogItem conversation, boolean isInitiateCall) {
        mPresenter.onCallClicked(conversation.getNumber(), conversation.getLineId(), isInitiateCall);
        if (view != null && !isTablet) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
    }

    public void updateUnreadCountForNotification() {
        // Runs only once the adapter exists: every log for the selected line is marked read in the
        // background, and the badge is recounted.
        if (mAdapter != null) {
            markCallLogAsRead();
            rxUpdateUnreadCount();
        }
    }

    /**
     * A null line id marks logs on all lines. The recount runs inside the io task right after
     * marking. The task joins mCompositeDisposable, so the next loadCallLogData may cancel it
     * before it finishes.
     */
    private void markCallLogAsRead() {
        Disposable disposable = Observable.fromCallable(() -> {
            CallLogRepository instance = CallLogRepository.getInstance();
            {
                instance.markAllCallLogsAsRead(getActivity(), mLine != null && !TextUtils.isEmpty(mLine.lineId) ? mLine.lineId : null, null);
                rxUpdateUnreadCount();
            }

            return 0;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, error -> FileLogUtils.e(TAG, "markCallLogAsRead onError: " + error.getMessage(), error));
        mCompositeDisposable.add(disposable);
    }

    /**
     * Converts the ids to strings and marks just those calls read on an io thread, tracked in the
     * same disposable set.
     */
    private void markCallLogAsRead(List<Long> ids) {
        List<String> callLogIds = new ArrayList<>();
        for (Long id : ids) {
            FileLogUtils.d(TAG, " selected call id : " + id);
            callLogIds.add(String.valueOf(id));
        }

        Disposable disposable = Observable.fromCallable(() -> {
            CallLogRepository instance = CallLogRepository.getInstance();
            instance.bulkMarkCallLogsAsRead(getActivity(), callLogIds, null);
            return 0;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        mCompositeDisposable.add(disposable);
    }

    /**
     * Reports selection mode from the header's visibility, not from the adapter's own flag.
     */
    public boolean isInSelectionMode() {
        if (layout_select != null && layout_select.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the header, FAB, select-all flag and removedLogs only when the adapter is in
     * selection mode; the adapter is refreshed in either case.
     */
    public void clearSelections() {
        if (mAdapter != null) {
            if (mAdapter.isInSelectionMode()) {
                mAdapter.setInSelectionMode(false);
                mAdapter.clearSelection();
                parent.setVisibility(View.VISIBLE);
                img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                img_all.setImageResource(0);
                layout_select.setVisibility(View.GONE);
                mFab.setVisibility(View.VISIBLE);
                selectall = false;
                removedLogs.clear();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the shared header's cancel, delete and select-all views to this fragment, hides the
     * download, forward and read icons, and shows whichever header matches the adapter's selection
     * mode. Any exception is printed.
     */
    public void updateHeader() {
        try {
            if (txt_cancel != null) {
                InstrumentationCallbacks.setOnClickListenerCalled(txt_cancel, this);
                InstrumentationCallbacks.setOnClickListenerCalled(txt_delete, this);
                InstrumentationCallbacks.setOnClickListenerCalled(lv_select_all, this);
                img_dwd.setVisibility(View.GONE);
                img_fwd.setVisibility(View.GONE);
                img_read.setVisibility(View.GONE);

                if (mAdapter != null && mAdapter.isInSelectionMode()) {
                    parent.setVisibility(View.GONE);
                    layout_select.setVisibility(View.VISIBLE);
                    toggleSelectAll();
                    updateTxtCountText();
                } else {
                    parent.setVisibility(View.VISIBLE);
                    layout_select.setVisibility(View.GONE);
                    mFab.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the select-all icon only in selection mode and only when every counted item is
     * selected.
     */
    private void toggleSelectAll() {
        Log.d(TAG, "toggleSelectAll: total : " + mAdapter.getItemCount() + " selected : " + mAdapter.getSelectedItemCount());
        if (mAdapter.isInSelectionMode() && mAdapter.getSelectedItemCount() == mAdapter.totalList) {
            img_all.setImageResource(R.drawable.checkmark_active);
        } else {
            img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
            img_all.setImageResource(0);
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
        FileLogUtils.d(TAG, "afterTextChanged(): Filter text: " + s.toString());
        searchKey = s.toString();
        loadSearchedConversationsList();
        if (searchClearView.getVisibility() == View.GONE) {
            searchClearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the selected count as text and gives it a plural content description for screen
     * readers.
     */
    private void updateTxtCountText() {
        txt_count.setText("" + mAdapter.getSelectedItemCount());
        txt_count.setContentDescription(getResources().getQuantityString(R.plurals.call_log_list_selection, mAdapter.getSelectedItemCount(),
                mAdapter.getSelectedItemCount()));
    }

    public void setCallLogCallback(TabContainerFragment.CallLogCallback callback) {
        mCallLogCallback = callback;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Delta-sync completion stops the refresh indicator. A push update asks the presenter to
     * reload. A contact change clears the adapter's contact caches unless a contact sync is still
     * running, then reloads the first page for the spinner's line.
     */
    BroadcastReceiver badgeCountUpdateAndRegStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, " BroadcastReceiver " + intent.getAction());
            switch (intent.getAction()) {
                case "com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd":
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case "com.valsaro.digits.android.pnsupdatereceived":
                    if (mPresenter != null) {
                        mPresenter.reloadData();
                    }
                    break;
                case "com.valsaro.digits.android.callback.contactchange":
                    try {
                        if (mLinesSpinner == null) {
                            return;
                        }
                        FileLogUtils.i(TAG, "UCC_RECEIVED_CONTACT_CHANGE");
                        if (!UCCMainApp.getInstance().contactSyncInProgress) {
                            mAdapter.mContactNumbers.clear();
                            mAdapter.mContactPhotos.clear();
                            FileLogUtils.i(TAG, "mContactNumbersClear");
                        }
                        mLine = (Line) mLinesSpinner.getSelectedItem();
                        ArrayList<String> lines = new ArrayList<>();
                        if (mLine != null && mLine.lineId != null) {
                            lines.add(mLine.lineId);
                        }
                        mRefresh = true;
                        loadCallLogData(lines, PREV_CNT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code, not the request code, is compared with NAVIGATE_TO_VOICEMAIL, so any
        // child result carrying that code switches to voicemail.
        if (resultCode == CallLogFragment.NAVIGATE_TO_VOICEMAIL) {
            if (getActivity() instanceof DashBoardActivity) {
                ((DashBoardActivity) getActivity()).navigateToVoicemail();
            }
        } else if (requestCode == REQUEST_SPEECH_TO_TEXT && data != null) {
            // Only the first recognition result is used. Text that validates as a phone number is
            // reduced to its digits, so "555-0100" becomes "5550100". Setting it triggers the
            // search through afterTextChanged.
            ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String text = result.get(0);
            if (NumberUtils.isValidPhoneNumber(text)) {
                text = text.replaceAll("[^0-9]", "");
            }
            searchTextView.setText(text);
            searchTextView.setSelection(searchTextView.getText().length());
            searchTextView.requestFocus();
            searchClearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for free-form recognition in the device's default language; when no activity can handle
     * the request, a toast says it is not supported.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        try {
            startActivityForResult(intent, REQUEST_SPEECH_TO_TEXT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),
                    getString(R.string.not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores accessibility for the view tree that onItemSwiped hid on phones.
     */
    public void requestFocus() {
        if (view != null && !isTablet) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void lineActivationReceiverReceived(final String action) {
        // With no active phone lines, setData(null, false) shows the empty state; otherwise the
        // spinner's current position is handled again to reload. On tablets, details are then
        // checked against the active lines, except for the line-name-update action.
        mPresenter.resume();
        recyclerView.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        if (Lines.getInstance(getActivity()).getActivePhoneLines().size() == 0) {
            setData(null, false);
        } else {
            handleLineSelected(mLinesSpinner.getSelectedItemPosition());
        }

        if (!TextUtils.equals(action, "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED") && isTablet) {
            removeDetailsFragment(false);
        }
    }

    /**
     * Shows the empty or current state for the remaining lines and, on tablets, closes details
     * whose line is no longer active.
     */
    public void lineDeactivationReceiverReceived() {
        setData(null, false);
        if (isTablet) {
            removeDetailsFragment(false);
        }
    }

    /**
     * onActivityCreated creates its own presenter, so a presenter set before then is replaced.
     */
    public void setPresenter(CallLogContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public CallLogContract.Presenter getPresenter() {
        return this.mPresenter;
    }

    /**
     * Same effect as setCallLogCallback.
     */
    public void setCallback(TabContainerFragment.CallLogCallback callback) {
        this.mCallLogCallback = callback;
    }

}
