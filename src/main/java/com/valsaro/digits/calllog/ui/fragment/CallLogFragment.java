/*
 * Shows the call history with paged loading, text and voice search, multi-select deletion and
 * per-line filtering, acting as the view side of CallLogContract. Loading runs through mPaginator:
 * loadCallLogData subscribes a pipeline that, for each emitted timestamp, reads one page from
 * CallLogRepository on an IO thread and hands it to the adapter on the main thread, and the scroll
 * listener emits the last loaded timestamp as the list nears its end. setData and setListAdapter
 * rebuild totalCallLogsItems, which loadSearchedConversationsList filters by searchKey. Selection
 * state is shared between the adapter, selectall and removedLogs. A delete either sends the
 * selected ids at once or, in select-all mode over a partial or filtered list, asks the presenter
 * for the full list, which comes back through totalLogsLoaded.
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallLogContract;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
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

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.reactivestreams.Publisher;

/**
 * Fragment using RecyclerView with custom Adapter, it uses SwipeRefreshLayout to refresh
 * contents with ActionBar.
 */

public class CallLogFragment extends BaseFragment
        implements View.OnClickListener, CallLogContract.View, FastScroller.OnScrollStateChangeListener, FlexibleAdapter
        .OnItemLongClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, CallLogAdapter
        .CallLogAdapterListener, TextWatcher, CNAMCachedData.CNAMCacheListener {

    public static final String TAG = "CallLogFragment";
    /**
     * When this many rows or fewer remain after the last visible one, the scroll listener requests
     * the next page. For example, 50 rows with row 38 last visible leaves 12, which triggers a
     * load.
     */
    public static final int VISIBLE_THRESHOLD = 15;
    /**
     * Intent extra key that carries the lines spinner position to DialerActivity.
     */
    public static final String LINE_POS = "line_pos";
    /**
     * Added to the RecyclerView each time a page is delivered. It pages by pushing the timestamp
     * of the last loaded call log into mPaginator.
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
            // The adapter's full row count is used here, while the offset below comes from
            // getTotalCallLogsCount, the number of call log entries.
            int remainingItems = mAdapter.getItemCount() - lastVisibleItem;
            // Three guards: no page is in flight, the end is close, and the last page was not
            // short. mLoading is set before emitting so that later scroll events do not queue
            // duplicate requests; it is cleared when the page arrives or the load fails.
            if (!mLoading && remainingItems <= VISIBLE_THRESHOLD && !totalListLoaded) {
                FileLogUtils.d(TAG, " load next set");
                mLoading = true;
                // The index of the oldest loaded entry. Its timestamp becomes the bound for the
                // next page request.
                int offsetIndex = mAdapter.getTotalCallLogsCount() - 1;
                // A timestamp of -1 is the adapter's value for "no timestamp at that index". In
                // that case nothing is emitted.
                if (mAdapter.getItemTimestamp(offsetIndex) != -1L) {
                    FileLogUtils.d(TAG, " LastTimestamp : " + mAdapter.getItemTimestamp(offsetIndex) + " offsetIndex " + offsetIndex);
                    mPaginator.onNext(mAdapter.getItemTimestamp(offsetIndex));
                }
            }
        }
    };
    /**
     * Built in initializeControls and set to null in onDestroy, which is why most handlers check
     * it for null first.
     */
    private CallLogAdapter mAdapter;
    /**
     * Created in onActivityCreated; setPresenter can replace it.
     */
    private CallLogContract.Presenter mPresenter;
    /**
     * When true, the next page delivered by loadCallLogData clears the adapter before it is shown
     * instead of being appended. The flag is reset to false once it has been used.
     */
    private boolean mRefresh = true;
    /**
     * Stops the scroll listener from asking for a page while one is still loading.
     */
    private boolean mLoading;
    /**
     * Shown while the presenter fetches the full list for a select-all delete, and dismissed in
     * totalLogsLoaded.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Each value is the timestamp bound for one page request. concatMap in loadCallLogData runs
     * these requests one after another.
     */
    private PublishProcessor<Long> mPaginator = PublishProcessor.create();
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.edittext_search_message)
    EditText searchTextView;
    @BindView(R.id.imageview_clear_search)
    ImageView searchClearView;
    @BindView(R.id.imageview_mic)
    ImageView imageview_mic;
    @BindView(R.id.callLog_toolbar)
    CustomToolbar callLog_toolbar;
    @BindView(R.id.tab_voice_mail_image_view)
    ImageView tab_voice_mail_image_view;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.fab_calllog)
    FloatingActionButton mFab;
    @BindView(R.id.tab_badge_count)
    TextView tab_badge_count;
    /**
     * Holds the pagination subscription and the mark-all-read task. loadCallLogData clears it,
     * which disposes both, and onDestroy disposes it for good.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Current search text; an empty value means the full list is shown.
     */
    private String searchKey = "";
    private View view;
    private LinearLayout lv_select_all;
    private CustomToolbar mToolbar;
    /**
     * Only the latest unread-count subscription is kept. rxUpdateUnreadCount disposes the previous
     * one before it starts a new one.
     */
    private DisposableObserver<Integer> mUnreadCountObserver;
    private LinesSpinner mLinesSpinner;
    /**
     * The line chosen in the spinner. A null value or a null lineId means all lines.
     */
    private Line mLine;
    private RelativeLayout parent;
    private LinearLayout layout_select;
    private ImageView img_all, img_dwd, img_fwd, img_read;
    /**
     * Copy of the adapter's call logs, made in setData and consumed by setListAdapter.
     */
    private List<CallLogEntry> totalList;
    /**
     * Unfiltered display items. Every search filters from this list, so it must be rebuilt
     * whenever the data changes.
     */
    private List<AbstractFlexibleItem> totalCallLogsItems = new ArrayList<>();
    private TextView txt_count;
    private TextView txt_delete;
    private ImageView txt_cancel;
    /**
     * True while select-all is active. It changes how delete works, and it makes newly loaded
     * pages start out selected.
     */
    private boolean selectall = false;
    /**
     * Set once a page returns fewer than 40 entries, or a non-refresh page returns none. The
     * scroll listener stops requesting pages while it is true.
     */
    private boolean totalListLoaded = false;
    private TabContainerFragment.CallLogCallback mCallLogCallback;
    private boolean mMenuInflateFirstTime;
    private SearchView searchView;
    private String lineId;
    /**
     * Rows the user deselected after select-all, each with its adapter position stored through
     * setResId. Their ids are passed on for a full-list delete, and the deselection is reapplied
     * after a new page loads.
     */
    private List<CallLogItem> removedLogs = new ArrayList<>();
    private List<AbstractFlexibleItem> searchedList = new ArrayList<>();
	/**
	 * Request code for the speech recognizer; onActivityResult matches it.
	 */
	public static final int REQUEST_SPEECH_TO_TEXT = 1001;
	/**
	 * Used as the request code when opening DialerActivity, and compared against the result code
	 * in onActivityResult.
	 */
	public static int NAVIGATE_TO_VOICEMAIL=111;
    public static CallLogFragment newInstance() {
        return new CallLogFragment();
    }

    /**
     * Wraps the icon with DrawableCompat so the tint applies on all supported API levels. The
     * color argument is a color resource id that ContextCompat resolves.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {

        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, color));

        item.setIcon(wrapDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root view built by the base class so that onItemSwiped and requestFocus can
        // change its accessibility importance.
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // The presenter receives whatever mCallLogCallback holds at this moment, so
        // setCallLogCallback has to be called before this method runs.
        mPresenter = new CallLogPresenter(this, mCallLogCallback, getParentFragment());
        mPresenter.create();
        // An empty list means all lines; loadCallLogList turns it into a null line filter.
        ArrayList<String> lineIdList = new ArrayList<String>();
        if (lineId != null) {
            lineIdList.add(lineId);
        }
        mRefresh = true;
        // Registering before refreshCache means that a finished refresh reaches
        // onCNAMCacheRefreshed, which reloads the list. The listener is removed in onDestroyView.
        CNAMCachedData.getInstance(getActivity()).addListener(this);
        CNAMCachedData.getInstance(getActivity()).refreshCache();
        // 40 is the page size used throughout. Because mRefresh is true, the first page replaces
        // anything already shown.
        loadCallLogData(lineIdList, 40);
        registerBroadcastReceiver();
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The receiver is
     * unregistered in onDestroyView.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd");
        filter.addAction("com.valsaro.digits.android.pnsupdatereceived");
        filter.addAction("com.valsaro.digits.android.callback.contactchange");
        if(badgeCountUpdateAndRegStatusReceiver != null) {
            ContextCompat.registerReceiver(getActivity(), badgeCountUpdateAndRegStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onResume() {
        FileLogUtils.d(TAG, "onResume() ");
        super.onResume();
        mPresenter.resume();
        // Marks all call logs of the current line as read and cancels the missed-call
        // notification. Any exception is only printed, so the resume logic below still runs.
        try {
            updateUnreadCountForNotification();
            NotificationMngr.getInstance().cancelMissedCallsNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On tablets this keeps the detail pane consistent with the list. The voicemail pane is
        // closed. If the list is empty, the details close and the clicked row is reset. Otherwise
        // the details reopen for the previously clicked row, or close if no row was clicked.
        if(isTablet){
            removeVoiceMailListenFragment();
            if(mAdapter.getItemCount() == 0) {
                removeDetailsFragment(true);
                mAdapter.setClickPosition(-1);
                clearSelections();
            } else {
                String clickPos = mAdapter.getClickPosition();
                // The adapter stores the clicked row as a string id, and "-1" is the value written
                // by setClickPosition(-1) for "no row".
                if(!TextUtils.isEmpty(clickPos) && !clickPos.equals("-1")){
                    CallLogItem callLogItem = (CallLogItem)mAdapter.findItemById(clickPos);
                    if(callLogItem != null) {
                        // The stored position is the call log id that callLogOnClick passed to
                        // setClickPosition, so it parses as a long.
                        long id = Long.parseLong(clickPos);
                        long startDate = callLogItem.getStartDate();
                        long endDate = callLogItem.getEndDate();
                        String lineId = callLogItem.getLineId();
                        mCallLogCallback.onCallLogItemSelected(id, startDate, endDate, lineId, "calllog");
                    }
                } else{
                    removeDetailsFragment(true);
                }
            }
        }
    }

    /**
     * Resets the highlighted row, has the presenter reload through resume, and leaves selection
     * mode.
     */
    public void notifyDelete(){
        mAdapter.setClickPosition(-1);
        mPresenter.resume();
        clearSelections();
    }

    public void updateUnreadCountForNotification() {
        // The adapter exists only after initializeControls, so this does nothing before then.
        if (mAdapter != null) {
            markCallLogAsRead();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with mPresenter.resume in onResume.
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the setup tied to the view: it hides the voicemail badge in the shared toolbar,
        // disposes the unread observer, detaches the spinner adapter, removes the cache listener
        // and unregisters the receiver.
        super.onDestroyView();
        if (mToolbar != null) {
            mToolbar.showVoiceMailImage(false);
            mToolbar.setVoiceMailBadgeCount(0);
        }

        if (mUnreadCountObserver != null) {
            mUnreadCountObserver.dispose();
        }

        if(mLinesSpinner != null) {
            mLinesSpinner.setAdapter(null);
        }
        CNAMCachedData.getInstance(getActivity()).removeListener(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is caught and logged so that the view can still be torn down.
        try{
            if(badgeCountUpdateAndRegStatusReceiver != null) {
                getActivity().unregisterReceiver(badgeCountUpdateAndRegStatusReceiver);
            }
        }catch (Exception e){
            FileLogUtils.d(TAG, "onDestroyView unregister of receiver failed");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdapter != null) {
            // The adapter runs a handler thread of its own, and it is stopped here.
            mAdapter.quitHandlerThread();
        }

        // Dismissing the dialog here keeps it from outliving the activity window.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }

        if (mPresenter != null) {
            mPresenter.destroy();
        }
        mAdapter = null;
        mPresenter = null;
        // Disposes all pending Rx work, so late results cannot reach the adapter, which has just
        // been set to null.
        mCompositeDisposable.dispose();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The first call only marks the menu as seen; nothing is inflated
        if (!mMenuInflateFirstTime) {
            mMenuInflateFirstTime = true;
            return;
        }
        // After the first call, the call_log menu is inflated. On tablets it is also inflated into
        // the fragment's own toolbar; on phones the search field is styled.
        inflater.inflate(R.menu.call_log, menu);
        super.onCreateOptionsMenu(menu, inflater);
        if(isTablet){
            Menu menuItem = callLog_toolbar.getMenu();
            // Clearing first keeps repeated calls from adding the menu items to the tablet toolbar
            // twice.
            menuItem.clear();
            inflater.inflate(R.menu.call_log, menuItem);
            MenuItem item = menuItem.findItem(R.id.search);

            if (item != null) {
                tintMenuIcon(getActivity(), item, ThemeUtils.getTintColorResIdFromTheme(getContext()));
            }

            callLog_toolbar.setVisibility(View.VISIBLE);
        }else{
            EditText searchEditText;
            MenuItem search = menu.findItem(R.id.search);
            // The search item's action view is a SearchView, and search_src_text is the id of its
            // inner EditText, which gets the theme text color.
            searchView = (SearchView) search.getActionView();
            searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);

            if (null != searchEditText) {
                searchEditText.setTextColor(ThemeUtils.getColorFromTheme(getContext(), android.R.attr.textColor));
            }

            MenuItem item = menu.findItem(R.id.search);

            if (item != null) {
                tintMenuIcon(getActivity(), item, ThemeUtils.getTintColorResIdFromTheme(getContext()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.delete:
                // Opens a confirmation dialog; the deletion itself happens in its positive-button
                // callback.
                displayConfirmDelteAllLogs();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the menu event as consumed.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dashboard_calllog;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, " setUpUI");
        // The list uses a vertical LinearLayoutManager. initializeControls sets it again.
        FragmentActivity activity = getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        if(activity instanceof DashBoardActivity){
            mToolbar =((DashBoardActivity)activity).getToolbar();
        }
        // The spinner and the selection-header views below belong to the host activity's layout,
        // not to this fragment's layout. findViewById returns null for any of them the activity
        // lacks.
        mLinesSpinner = (LinesSpinner) getActivity().findViewById(R.id.toolbar_lines_spinner);

        searchClearView.setOnClickListener(this);

        tab_voice_mail_image_view.setOnClickListener(this);
        mFab.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.delete_calllogs));
        parent = (RelativeLayout) getActivity().findViewById(R.id.parent);
        layout_select  = (LinearLayout)getActivity().findViewById(R.id.layout_select);
        lv_select_all = (LinearLayout) getActivity().findViewById(R.id.lv_select_all);
        txt_count = (TextView) getActivity().findViewById(R.id.txt_count);
        txt_cancel = (ImageView) getActivity().findViewById(R.id.txt_cancel);
        txt_delete = (TextView) getActivity().findViewById(R.id.txt_delete);
        img_all = (ImageView) getActivity().findViewById(R.id.img_all);
        img_dwd = (ImageView) getActivity().findViewById(R.id.img_dwd);
        img_fwd = (ImageView) getActivity().findViewById(R.id.img_fwd);
        img_read = (ImageView) getActivity().findViewById(R.id.img_read);
        searchTextView.addTextChangedListener(this);
        imageview_mic.setOnClickListener(this);
        // For a search key made only of digits, two spaces are put after every character but the
        // last, so a screen reader speaks the digits one by one. The regex ".(?!$)" matches each
        // character that is not at the end, and "$0  " writes it back followed by two spaces:
        // "123" becomes "1  2  3". Any other key is read followed by the "search" label.
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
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
        searchTextView.setAccessibilityDelegate(accessibilityDelegate);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_select_all:
                // Selects every row the adapter holds and updates the action-mode title with the
                // count.
                mAdapter.selectAll();
                mActionModeHelper.updateContextTitle(mAdapter.getSelectedItemCount());
                return true;
        }
        return super.onActionItemClicked(actionMode, menuItem);
    }

    @Override
    public void onItemLongClick(int position) {
        // Enters selection mode with the pressed row selected, swaps the normal header for the
        // selection header, and hides the FAB. Unlike callLogLongClick, it does not go through
        // selectDeselectItems.
        if (position >= 0) {
            mAdapter.setInSelectionMode(true);
            mAdapter.toggleSelection(position);
            mAdapter.notifyDataSetChanged();
            parent.setVisibility(View.GONE);
			   layout_select.setVisibility(View.VISIBLE);
            updateTxtCountText();
            // The select-all icon starts unchecked, since only one row is selected.
            img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
            img_all.setImageResource(0);
            mFab.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadData(Context context, ArrayList<String> lineIdList, boolean refresh) {
        // Reloads enough rows to cover everything already shown plus one. For example, with 120
        // logs loaded the request asks for 121, while loadCallLogList never asks for fewer than
        // 40.
        mRefresh = refresh;
        if (mAdapter != null) {
            FileLogUtils.d(TAG, " ReloadData " + mAdapter.getTotalCallLogsCount());
            clearSelections();
            loadCallLogData(lineIdList, mAdapter.getTotalCallLogsCount()+1);
        }
    }

    @Override
    public void totalLogsLoaded(List < String > removableLogs) {
        FileLogUtils.v(TAG, "" + removableLogs);
        mPresenter.onContextMenuDelete(removableLogs, lineId);
        clearSelections();
        mProgressDialog.dismiss();
    }

    public void loadCallLogData(final ArrayList<String> lineIdList, final int count) {
        // Disposes the previous pipeline so that only one subscription consumes mPaginator. The
        // count captured here applies to every page of this subscription, including pages
        // requested by scrolling.
        mCompositeDisposable.clear();

        // onBackpressureDrop discards timestamps that arrive while a page query is still running.
        // concatMap then handles the rest one at a time on the IO scheduler.
        Disposable disposable = mPaginator
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .concatMap(new Function<Long, Publisher<List<CallLogEntry>>>() {
                    public Publisher<List<CallLogEntry>> apply(Long timestampOffset) {
                        mLoading = true;
                        FileLogUtils.d(TAG, " loadPreviousEntries timestampOffset " + timestampOffset + " prev count " + count + "lines : " + String.valueOf(lineIdList));
                        return loadPreviousEntries(timestampOffset, lineIdList, count)
                                .doOnError(error -> {
                                    FileLogUtils.e(TAG, "loadPreviousEntries onError: " + error.getMessage(), error);
                                    mLoading = false;
                                })
                                .onErrorResumeNext(Flowable.<List<CallLogEntry>>empty());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<CallLogEntry>>() {
                    public void accept(List<CallLogEntry> result) {
                        // A refresh clears the adapter once, even if the result is empty, so the
                        // empty state can show. An empty page during paging only marks the end of
                        // the list.
                        if (mRefresh) {
                            mAdapter.clear();
                            mRefresh = false;
                        } else if(result.size() == 0){
                            mLoading = false;
                            totalListLoaded = true;
                            return;
                        }
                        // A page shorter than 40 entries is the last one. With a larger count,
                        // such as 121 from reloadData, a result of 100 is still treated as having
                        // more pages.
                        if(result.size() < 40){
                            totalListLoaded = true;
                        } else {
                            totalListLoaded = false;
                        }
                        // The entries are handed to the adapter and the display items are built
                        // from them. mRefresh is already false at this point, and setData only
                        // logs that flag.
                        mAdapter.setData(result);
                        List< AbstractFlexibleItem > dataSet = mAdapter.buildItemList(result);
                        FileLogUtils.d(TAG, " accept " + String.valueOf(result));
                        mLoading = false;
                        setData(dataSet, mRefresh);
                        // While select-all is on, newly loaded rows are selected as well. Rows in
                        // removedLogs are then toggled off again using the positions stored in
                        // them.
                        if(selectall) {
                            mAdapter.selectAll();
                            if(removedLogs != null && removedLogs.size() > 0) {
                                for (int i = 0; i < removedLogs.size(); i++) {
                                    int pos = removedLogs.get(i).getResId();
                                    mAdapter.toggleSelection(pos);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            updateTxtCountText();
                        }
                        recyclerView.addOnScrollListener(mScrollListener);
                    }
                }, new Consumer<Throwable>() {
                    // Page errors are handled inside concatMap, so this is reached only by errors
                    // raised elsewhere in the chain.
                    public void accept(Throwable error) {
                        FileLogUtils.e(TAG, "onError: " + error.getMessage(), error);
                    }
                }, new Action() {
                    public void run() {
                        FileLogUtils.d(TAG, "onComplete");
                    }
                });

        mCompositeDisposable.add(disposable);
        // A PublishProcessor does not replay values, so the first request has to be emitted after
        // the subscription above exists. It uses a bound 5000 ms past the current time.
        mPaginator.onNext(System.currentTimeMillis() + 5000);
    }

    /**
     * Called from the main thread through setData and from an IO thread through markCallLogAsRead.
     * The lock guards the swap of mUnreadCountObserver.
     */
    synchronized void rxUpdateUnreadCount() {
        Observable<Integer> mUnreadObservable =
            Observable.create(emitter -> {
                FileLogUtils.d(TAG, "rxUpdateUnreadCount : subscribe: ");
                int unreadCount = 0;
                ArrayList<String> lineIdList = new ArrayList<>();
                if (lineId != null) {
                    lineIdList.add(lineId);
                }
                unreadCount = mPresenter.getUnreadCallsCount((ArrayList<String>) lineIdList.clone());
                FileLogUtils.d(TAG, "rxUpdateUnreadCount : subscribe , unreadCount : " + unreadCount);
                emitter.onNext(unreadCount);
            });

        // Disposing the earlier observer keeps a slower, older query from overwriting a newer
        // count.
        if (mUnreadCountObserver != null) {
            mUnreadCountObserver.dispose();
        }
        mUnreadCountObserver = getUnreadCountObserver();
        mUnreadObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(mUnreadCountObserver);
    }

    /**
     * Errors are ignored, so the badge keeps its last value.
     */
    private DisposableObserver<Integer> getUnreadCountObserver() {
        return new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer count) {
                Log.d(TAG, "getUnreadCountObserver onNext: unread count : " + count);
                updateUnreadCount(count);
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
     * Only a DashBoardActivity host shows the count; other hosts are skipped.
     */
    private void updateUnreadCount(int count) {
        if (getActivity() != null && getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).updateCallUnreadCount(count);
        }
    }

    /**
     * Wraps the blocking repository call in a one-item Flowable, so it runs on whichever scheduler
     * the caller applies. Exceptions thrown by it become onError.
     */
    private Flowable < List < CallLogEntry >> loadPreviousEntries(final long timestamp, final ArrayList<String>lineIdsList, final int count) {
        return Flowable.just(true).map(new Function < Boolean, List <  CallLogEntry >> () {
            @Override
            public List < CallLogEntry > apply(Boolean value) throws Exception {
                return loadCallLogList(lineIdsList, timestamp, count);
            }
        });
    }

    /**
     * An empty id list becomes a null line filter. The row limit is the larger of prevCount and
     * 40, so 25 gives 40 and 121 gives 121. The timestamp is passed to the repository unchanged.
     */
    public List < CallLogEntry > loadCallLogList(ArrayList<String> lineIdList, long timeStampOffset, int prevCount) {
        CallLogRepository repository = CallLogRepository.getInstance();
        // The caller's list is copied, so the repository works on its own list.
        ArrayList<String > lineIds = new ArrayList<>(lineIdList);
        FileLogUtils.i(TAG, "loadCallLogList lineIdList:" + lineIds.size());
        List < CallLogEntry > callLogList = new ArrayList<>();
        if (lineIds.size() == 0) {
            callLogList.addAll(repository.getListOfCallLogs(UCCMainApp.getInstance(), null, timeStampOffset, prevCount >= 40 ? prevCount : 40));
        } else {
            callLogList.addAll(repository.getListOfCallLogs(UCCMainApp.getInstance(), lineIds, timeStampOffset, prevCount >= 40 ? prevCount : 40));
        }

        return callLogList;
    }

    @Override
    public void setData(List < AbstractFlexibleItem > list, boolean isRefresh) {
        FileLogUtils.d(TAG, "setData & update unread count" + isRefresh);
        if (recyclerView == null) {
            FileLogUtils.e(TAG, " Recycler view null. Return");
            return;
        }
        List < CallLogEntry > callLogs = mAdapter.getCallLogs();
        if (Lines.getInstance(getActivity()).getActivePhoneLines().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else if (callLogs != null && !callLogs.isEmpty()) {
            FileLogUtils.d(TAG, "callLogs not empty");
            recyclerView.setVisibility(Lines.getInstance(getActivity())
                    .getSelectedLines().isEmpty() ? View.GONE : View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.updateDataSet(list, false);
            }
            // A separate copy, so setListAdapter can clear the adapter and still rebuild from
            // these entries.
            totalList = new ArrayList<>();
            totalList.addAll(callLogs);
            setListAdapter();
        } else {
            totalCallLogsItems.clear();
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        rxUpdateUnreadCount();
    }

    /**
     * A row matches when searchKey appears, ignoring case and taken literally through
     * Pattern.quote, in one of three places. The first is the name with brackets, the spaces
     * around them and hyphens removed, so "(12) 34-5" becomes "12345". The second is that name
     * with its spaces removed, so "annlee" finds "Ann Lee". The third is the raw number.
     */
    public void loadSearchedConversationsList() {
        if (!TextUtils.isEmpty(searchKey)) {
            searchedList.clear();
            // With a key set but no items loaded, the method returns here and leaves the adapter
            // and the visibility unchanged.
            if (totalCallLogsItems == null || totalCallLogsItems.size() == 0) {
                return;
            }
            for (AbstractFlexibleItem item : totalCallLogsItems) {
                CallLogItem callLogItem = (CallLogItem) item;
                String searchableString = callLogItem.getName().replaceAll("\\s*([()])\\s*", "").replaceAll("-", "");
                if (Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE).matcher(searchableString).find()) {
                    searchedList.add(item);
                } else if (Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE).matcher(searchableString.replace(" ", "")).find()) {
                    searchedList.add(item);
                } else if (Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE).matcher(callLogItem.getNumber()).find()) {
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
            // The filtered items are also pushed into the adapter's own item list and its filter
            // text before the dataset is swapped.
            mAdapter.updatembuildItemList((List<AbstractFlexibleItem>) searchedList);
            mAdapter.setFilter(searchKey);
            mAdapter.updateDataSet(searchedList, false);
        } else {
            if (totalCallLogsItems != null) {
                if (!totalCallLogsItems.isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
            mAdapter.setFilter("");
            mAdapter.updateDataSet((List<AbstractFlexibleItem>) totalCallLogsItems, false);
        }
    }

    /**
     * Rebuilds the adapter from totalList, stores the fresh items in totalCallLogsItems, and
     * reapplies the current search, so a filter survives reloads.
     */
    private void setListAdapter() {
        if (recyclerView == null) {
            FileLogUtils.i(TAG, "setListAdapter recyclerView is null");
            return;
        }
        if (totalList != null) {
            recyclerView.setVisibility(Lines.getInstance(getActivity())
                    .getSelectedLines().isEmpty() ? View.GONE : View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.setData(totalList);
                totalCallLogsItems = mAdapter.buildItemList(totalList);
                loadSearchedConversationsList();
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToastMessage(final String message) {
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
    public void onActionCompleted(boolean isDeleled) {
        // Ends the contextual action mode if one is open; the delete result flag is not read.
        if (mActionModeHelper != null && mActionModeHelper.getActionMode() != null) {
            mActionModeHelper.getActionMode().finish();
        }
    }

    /**
     * One handler for the selection header, the FAB, the search clear button and the mic. The
     * header views are wired in updateHeader.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_cancel:
                clearSelections();
                mFab.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_delete: {
                    if (mAdapter != null) {
                        // A row can group several calls through getIdList, so each id of every
                        // selected row is collected. lineId ends up as the line of the last
                        // selected row.
                        List<String> listIds = new ArrayList<>();
                        String lineId = "";
                        for (Integer i : mAdapter.getSelectedPositions()) {
                            if(mAdapter.getItem(i) instanceof CallLogItem) {
                                CallLogItem callLogItem = (CallLogItem) mAdapter.getItem(i);
                                lineId = callLogItem.getLineId();
                                if (callLogItem != null) {
                                    for (Long id : callLogItem.getIdList()) {
                                        listIds.add(String.valueOf(id));
                                    }
                                }
                            }
                        }
                        // Ids are sent directly when select-all is off, or when every page is
                        // loaded and no search narrows the list, because then the selection covers
                        // every log. Otherwise the selection covers only what is loaded or
                        // matched. The collected ids are dropped, the ids of rows deselected since
                        // select-all are gathered, and the presenter fetches the full list for the
                        // spinner's line with searchKey. The result arrives in totalLogsLoaded.
                        if (!selectall || (totalListLoaded && TextUtils.isEmpty(searchKey))) {
                            mPresenter.onContextMenuDelete(listIds, lineId);
                            clearSelections();
                        } else {
                            listIds.clear();
                            if(mLinesSpinner != null) {
                                selectall = false;
                                FileLogUtils.i(TAG, "selectall");
                                mLine = (Line) mLinesSpinner.getSelectedItem();
                                ArrayList<String> lineIdList = new ArrayList<String>();
                                if (mLine != null && mLine.lineId != null) {
                                    lineIdList.add(mLine.lineId);
                                }
                                if(removedLogs != null && removedLogs.size() > 0) {
                                    for (int i = 0; i < removedLogs.size(); i++) {
                                        CallLogItem callLogItem = removedLogs.get(i);
                                        if (callLogItem != null) {
                                            for (Long id : callLogItem.getIdList()) {
                                                listIds.add(String.valueOf(id));
                                            }
                                        }
                                    }
                                }
                                mProgressDialog.show();
                                mPresenter.fetchTotalCallList(getActivity(), lineIdList, listIds, false, searchKey);
                            }
                        }
                        removedLogs.clear();
                    }
            }
            break;
            // Toggles between selecting every loaded row and clearing the selection, updates the
            // count, and announces the new state through readOutNotif.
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
            case R.id.fab_calllog: {
                // The dialer opens with the current spinner position, and its request code is
                // NAVIGATE_TO_VOICEMAIL. The cast assumes the host is a DashBoardActivity.
                Intent intent = new Intent(getActivity(), DialerActivity.class);
                intent.putExtra(LINE_POS, ((DashBoardActivity) getActivity()).getLinesSpinnerPosition());
                startActivityForResult(intent,NAVIGATE_TO_VOICEMAIL);
            }
            break;
            case R.id.imageview_clear_search:
                // setText runs afterTextChanged synchronously, which restores the full list and
                // leaves the clear icon visible. Hiding the icon afterwards is what makes it
                // disappear.
                searchTextView.setText("");
                searchClearView.setVisibility(View.GONE);
                break;
            case R.id.imageview_mic:
                promptSpeechInput();
                break;
        }
    }

    /**
     * Enables the options menu, points the activity FAB at this fragment, builds the adapter with
     * the current presenter, and sets up the action-mode helper with the call_log_context menu.
     */
    @Override
    public void initializeControls() {
        setHasOptionsMenu(true);

        FragmentActivity activity = getActivity();
        if (activity instanceof DashBoardActivity) {
            ((DashBoardActivity) activity).setFabIcon(R.drawable.ic_action_dialpad);
            ((DashBoardActivity) activity).setFabClickListener(this);
        }

        mAdapter = new CallLogAdapter(getActivity(), null, this,mPresenter);
        initializeActionModeHelper(mAdapter, R.menu.call_log_context, 2);
        recyclerView.setAdapter( mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(this);
        tvEmpty.setText(getString(R.string.call_log_no_calls));
    }

    /**
     * Asks the presenter for a server-side refresh, but only with network access and after the
     * initial full sync. Line ids get the "tel:+" prefix. With no line chosen, all active lines
     * are used; if there are none, a dialog shows and the presenter still receives an empty list.
     * The pull spinner is stopped at the end in each case.
     */
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");
        if(ConnectivityUtils.isInternetConnectivityAvailable()) {
            if(UCCMainApp.getInstance().isCallFullSyncDone()) {
                ArrayList<String> lineIdList = new ArrayList<String>();
                if (mLine != null && !TextUtils.isEmpty(mLine.lineId)) {
                    lineIdList.add("tel:+" + mLine.lineId);
                } else {
                    List<Line> linesList = Lines.getInstance(getContext()).getActiveLines();
                    if (linesList.size() <=0) {
                        Utils.showNoLinesEnabledDialog(getActivity(), false);
                    } else {
                        for (Line line : linesList) {
                            lineIdList.add("tel:+" + line.lineId);
                        }
                    }
                }
                if (mPresenter != null)
                    mPresenter.onRefresh(lineIdList);
            } else {
                Toast.makeText(getContext(),getString(R.string.initial_sync_in_progress),Toast.LENGTH_SHORT).show();
            }
        } else {
            Utils.showNoNetworkToast(getActivity());
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the dialog body in code: a 20sp message with margins from the layout_20 dimension. OK
     * selects every row the adapter holds and deletes all their ids under the line of the last
     * row.
     */
    protected void displayConfirmDelteAllLogs(){
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int margin = (int) getActivity().getResources().getDimension(R.dimen.layout_20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin,margin,margin,margin);

        TextView tv = new TextView(getActivity());
        tv.setText(R.string.dialog_confirm_delete_multiple_log_messages);
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        linearLayout.addView(tv);

        DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
        deviceConfigMessagesModel.setHeadertext(getString(R.string.dialog_confirm_delete_title));
        deviceConfigMessagesModel.setCright(getString(R.string.dialog_ok));
        deviceConfigMessagesModel.setCleft(getString(R.string.dialog_cancel));
        deviceConfigMessagesModel.setResourceId(android.R.drawable.ic_dialog_alert);
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
        fragment.show(getParentFragmentManager(),"dialog");
        fragment.setview(linearLayout);
        fragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                if (mAdapter != null) {
                    mAdapter.selectAll();
                    List<String> listIds = new ArrayList<>();
                    List<String> tempId = new ArrayList<>();
                    String lineId = "";
                    for (Integer i : mAdapter.getSelectedPositions()) {
                        // Each id the row groups is collected, not just the row's own id.
                        CallLogItem callLogItem = (CallLogItem) mAdapter.getItem(i);
                        if (callLogItem != null) {
                            lineId = callLogItem.getLineId();
                            for (Long id : callLogItem.getIdList()) {
                                tempId.add(String.valueOf(id));
                            }

                        }
                    }
                    listIds.addAll(tempId);
                    mPresenter.onContextMenuDelete(listIds, lineId);
                    clearSelections();
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {

    }

    /**
     * Ignored unless the fragment is resumed. Otherwise the position goes to DashBoardActivity,
     * which owns the line selection.
     */
    @Override
    public void onItemSelected(AdapterView < ? > parent, View view, int position, long id) {
        if (!isResumed()) {
            return;
        }
        if(getActivity() != null && getActivity() instanceof DashBoardActivity) {
            FileLogUtils.d(TAG, "onItemSelected setLinesSpinnerPos " + position);
            ((DashBoardActivity) getActivity()).setLinesSpinnerPos(position, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView < ? > parent) {

    }

    /**
     * Selects without animation and applies the line directly through handleLineSelected.
     */
    public void setSpinnerPostion(int pos) {
        if(mLinesSpinner != null) {
            mLinesSpinner.setSelection(pos, false);
            handleLineSelected(pos);
        }
    }

    /**
     * Switches the list to another line. It stores the new line, tells the adapter about the
     * pending chat, tells the presenter the line id, marks the spinner adapter's choice, and
     * reloads the first page. Position 0 loads all lines through an empty list. An
     * ArrayIndexOutOfBoundsException from the spinner lookup is logged, and nothing is reloaded.
     */
    public void handleLineSelected(int position) {
        FileLogUtils.d(TAG, "LineSpinner handleLineSelected " + position);
        try {
            Line prevSelectedLine = null;
            if (mLine != null) {
                prevSelectedLine = mLine;
            }
            mLine = (Line)mLinesSpinner.getItemAtPosition(position);
            if (mAdapter != null) {
                mAdapter.deletePendingChat();
            }
            // On tablets the details close when the line id changes, or when it goes from all
            // lines (null id) to a specific line. "a" to "b" and null to "a" close them; "a" to
            // "a" and "a" to null do not.
            if(isTablet && (prevSelectedLine != null && mLine != null
                && ((prevSelectedLine.lineId != null && mLine.lineId != null
                 && !prevSelectedLine.lineId.equals(mLine.lineId))
                || (prevSelectedLine.lineId == null && mLine.lineId != null)))) {
                removeDetailsFragment(true);
                notifyDelete();
            }
            if(mLine != null) {
                lineId = mLine.lineId;
                mPresenter.setSelectedLineId(lineId);
            }

            ArrayList<String> lineIdList = new ArrayList<String>();
            if (position != 0 && mLine != null) {
                lineIdList.add(mLine.lineId);
            }
            // The spinner adapter is given the chosen line id, or "All Lines" when no line id is
            // set.
            if(mLinesSpinner != null && mLinesSpinner.getAdapter() != null) {
                ((LinesAdapter) mLinesSpinner.getAdapter()).setSelectedPos((mLine != null && mLine.lineId != null) ? mLine.lineId : "All Lines");
            }
            mRefresh = true;
            FileLogUtils.d(TAG, "LineSpinner handleLineSelected loadCallLog " + lineIdList);
            loadCallLogData(lineIdList, 40);
        }catch(ArrayIndexOutOfBoundsException e) {
            FileLogUtils.i(TAG, "LineSpinner handleLineSelected onItemSelected ex:" + e.getMessage());
        }
    }

    /**
     * Looks two parents up for the TabContainerFragment and finds the details pane by tag. The
     * pane is removed when forced, when there are no active lines, or when its non-null line id is
     * missing from the active lines. For example, with active lines a and b, a pane on line c is
     * removed. Errors from the parent chain are caught and logged.
     */
    private void removeDetailsFragment(boolean isDeleted) {
        FileLogUtils.d(TAG, "removeDetailsFragment() forceRemove="+ isDeleted);
        try {
            TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment().getParentFragment();
            if(tabContainerFragment != null) {
                FragmentManager childFragmentManager = tabContainerFragment.getChildFragmentManager();
                Fragment fragment = childFragmentManager.findFragmentByTag("CallDetailsFragment");
                if (fragment != null && fragment instanceof CallDetailsFragment) {
                    List<Line> activeLines = Lines.getInstance(getActivity()).getActiveLines();
                    CallDetailsFragment callDetailsFragment = ((CallDetailsFragment) fragment);
                    // Details with a null line id are removed only when forced or when no lines
                    // are active.
                    boolean lineChanged = isDeleted || activeLines.size() == 0;
                    if(!lineChanged){
                        if(callDetailsFragment.getLineId() != null){
                            lineChanged = true;
                            for (int i = 0; i < activeLines.size(); i++) {
                                String lineId = activeLines.get(i).lineId;
                                if (lineId != null && lineId.equals(callDetailsFragment.getLineId())) {
                                    lineChanged = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (lineChanged) {
                        mAdapter.setClickPosition(-1);
				    childFragmentManager.beginTransaction().remove(fragment).commit();
                    }
                }
            }
        } catch(Exception ex) {
            FileLogUtils.e(TAG, "removeDetailsFragment() - error while removing fragment ", ex);
        }
    }

    /**
     * Uses the same parent lookup as removeDetailsFragment. instanceof also returns false for a
     * missing fragment.
     */
    private void removeVoiceMailListenFragment() {
        FileLogUtils.d(TAG, "removeVoiceMailListenFragment()");
        try {
            TabContainerFragment tabContainerFragment = (TabContainerFragment) getParentFragment().getParentFragment();
            if(tabContainerFragment != null) {
                FragmentManager childFragmentManager = tabContainerFragment.getChildFragmentManager();
                Fragment fragment = childFragmentManager.findFragmentByTag("VoicemailListenFragment");
                if (fragment instanceof VoicemailListenFragment) {
                    childFragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
        } catch(Exception ex) {
            FileLogUtils.e(TAG, "removeVoiceMailListenFragment() error while removing fragment " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the click was handled. In selection mode it toggles the row and compares
     * the selected count with the adapter's totalList to set the select-all icon. Otherwise it
     * opens the call details.
     */
    @Override
    public boolean callLogOnClick(int position) {
        if (mAdapter.isInSelectionMode()) {
            selectDeselectItems(position);
            mAdapter.toggleSelection(position);
            mAdapter.notifyDataSetChanged();
            updateTxtCountText();
            if(mAdapter.getSelectedItemCount() == mAdapter.totalList) {
                img_all.setImageResource(R.drawable.checkmark_active);
            } else if (img_all != null) {
                img_all.setBackgroundResource(R.drawable.magenta_circle_inactive);
                img_all.setImageResource(0);
            }
            return true;
        } else {
            FileLogUtils.d(TAG, "onItemClick(): position: " + position);
            // Mode 0 is the idle mode of the adapter
            if (mAdapter.getMode() != 0 && mActionModeHelper != null) {
                return mActionModeHelper.onClick(position);
            }

            // The numeric id is read by stripping the "Item " prefix, so "Item 42" gives 42. New
            // rows are marked read before the details open.
            if(mAdapter != null && mAdapter.getItem(position) != null) {
                CallLogItem callLogItem = (CallLogItem) mAdapter.getItem(position);
                if (callLogItem != null) {
                    long id = Long.parseLong(callLogItem.getId().replace("Item ", ""));
                    long startDate = callLogItem.getStartDate();
                    long endDate = callLogItem.getEndDate();
                    if (callLogItem.isNew()) {
                        markCallLogAsRead(callLogItem.getIdList());
                    }
                    String lineId = callLogItem.getLineId();
                    // Tablets pass the row to the container callback and highlight it. Phones add
                    // CallDetailsFragment to the dashboard's details container on the back stack.
                    if (isTablet) {
                        mCallLogCallback.onCallLogItemSelected(id, startDate, endDate, lineId, "calllog");
                        mAdapter.setClickPosition(id);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        CallsBaseFragment callLogBaseFragment = (CallsBaseFragment)getParentFragment();
                        if(callLogBaseFragment != null) {
                            Fragment fragment = CallDetailsFragment.newInstance(id, startDate, endDate, lineId, false);
                            TabContainerFragment tabContainerFragment = (TabContainerFragment) callLogBaseFragment.getParentFragment();
                            DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) tabContainerFragment.getParentFragment();
                            ((DashBoardActivity) getActivity()).hideActionBar();
                            dashboardContainerFragment.showDetailsContainer(true);
                            FragmentManager fragmentManager = dashboardContainerFragment.getChildFragmentManager();
                            // commitAllowingStateLoss lets the transaction go ahead even after the
                            // host has saved its state, where commit would throw.
                            fragmentManager.beginTransaction().add(R.id.container_phone_details, fragment, "CallDetailsFragment").addToBackStack(null).commitAllowingStateLoss();
                        }
                    }
                    if (KeyboardVisibilityEvent.isKeyboardVisible(getActivity())) {
                        Utils.hideKeyBoard(searchTextView);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Announces "selected" or "unselected" through readOutNotif. removedLogs.remove matches
     * through equals on CallLogItem.
     */
    private void selectDeselectItems(int position) {
        CallLogItem callLogItem = (CallLogItem) mAdapter.getItem(position);
        if(mAdapter.isSelected(position)) {
            NotificationMngr.getInstance().readOutNotif(getString(R.string.un_selected));
            // Deselections are only recorded while select-all is on. isSelected still reflects
            // the state before the toggle, so a selected row here
            // is about to be deselected and goes into removedLogs, and a row being reselected is
            // taken out.
            if (selectall) {
                callLogItem.setResId(position);
                removedLogs.add(callLogItem);
            }
        } else {
            NotificationMngr.getInstance().readOutNotif(getString(R.string.selected));
            if (selectall) {
                callLogItem.setResId(position);
                removedLogs.remove(callLogItem);
            }
        }
    }

    /**
     * Same as onItemLongClick, except that the first row also goes through selectDeselectItems, so
     * it is tracked in removedLogs while select-all is on.
     */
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

    @Override
    public void onItemSwiped(CallLogItem callLog, boolean isVideoCall) {
            // Starts a voice or video call to the row's number on its line. On phones the
            // fragment's content is hidden from accessibility until requestFocus restores it.
            mPresenter.onCallClicked(callLog.getNumber(), callLog.getLineId(), isVideoCall);
            if(view != null && !isTablet) {
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
    }

    /**
     * Marks every log of the current line read on an IO thread, or of all lines when no line is
     * chosen, then refreshes the unread count from that thread. Errors are logged. The task is
     * held in mCompositeDisposable, so the next loadCallLogData or onDestroy cancels it.
     */
    private void markCallLogAsRead() {
        Disposable conversationUpdateDisposable = Observable.fromCallable(() -> {
            CallLogRepository.getInstance().markAllCallLogsAsRead(getActivity(),
                    mLine != null && !TextUtils.isEmpty(mLine.lineId) ? mLine.lineId : null, null);
            rxUpdateUnreadCount();
            return 0;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, error -> FileLogUtils.e(TAG, "markCallLogAsRead onError: " + error.getMessage(), error));

        mCompositeDisposable.add(conversationUpdateDisposable);
    }

    /**
     * Bulk-marks only the given ids read on an IO thread. The subscription is not kept and its
     * result is ignored. The unread count is not refreshed here.
     */
    private void markCallLogAsRead(List<Long> selectedIds) {
        ArrayList<String> selectedCallIds = new ArrayList<>();
        for (Long l : selectedIds) {
            FileLogUtils.d(TAG, " selected call id : " + l);
            selectedCallIds.add(String.valueOf(l));
        }

        Completable.fromCallable(new Callable < Void > () {
            @Override
            public Void call() throws Exception {
                CallLogRepository.getInstance().bulkMarkCallLogsAsRead(getActivity(), selectedCallIds, null);
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe (Disposable d){

                    }

                    @Override
                    public void onComplete () {

                    }

                    @Override
                    public void onError (Throwable e){

                    }
                });
    }

    /**
     * Judged by the activity's selection header being visible, not by the adapter's flag.
     */
    public boolean isInSelectionMode(){
        return layout_select != null && layout_select.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets the selection state only when the adapter is in selection mode, but always asks the
     * adapter to redraw.
     */
    public void clearSelections() {
        if(mAdapter != null) {
            if (mAdapter.isInSelectionMode()){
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
     * Undoes the hiding from accessibility done in onItemSwiped.
     */
    public void requestFocus() {
        if(view != null && !isTablet) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Also used for tablet row clicks. The presenter keeps the value it received in
     * onActivityCreated, so a later call does not reach it.
     */
    public void setCallLogCallback(TabContainerFragment.CallLogCallback callLogCallback) {
        mCallLogCallback = callLogCallback;
    }

    /**
     * Goes through afterTextChanged, which restores the full list.
     */
    public void clearSearchResults() {
        searchTextView.setText("");
    }

    /**
     * Wires the activity's selection header to this fragment and hides its download, forward and
     * read icons. It then shows either the selection header or the normal header, depending on the
     * adapter's mode. Exceptions are only printed.
     */
    public void updateHeader() {
        try {
            if(txt_cancel != null) {
                txt_cancel.setOnClickListener(this);
                txt_delete.setOnClickListener(this);
                lv_select_all.setOnClickListener(this);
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
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only updates the select-all icon: checked when every row counted by the adapter's totalList
     * is selected.
     */
    private void toggleSelectAll() {
        Log.d(TAG, "toggleSelectAll: total : " + mAdapter.getItemCount() + " selected : " + mAdapter.getSelectedItemCount() );
        if(mAdapter.isInSelectionMode() && mAdapter.getSelectedItemCount() == mAdapter.totalList) {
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

    /**
     * Each edit reruns the filter over totalCallLogsItems and shows the clear icon.
     */
    @Override
    public void afterTextChanged(Editable s) {

        FileLogUtils.d(TAG, "afterTextChanged(): Filter text: " + s.toString());

        searchKey = s.toString();
        loadSearchedConversationsList();
        if (searchClearView.getVisibility() == View.GONE) {
            searchClearView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTxtCountText(){
        if(txt_count != null) {
            txt_count.setText(mAdapter.getSelectedItemCount() + "");
            // The plural resource gives a content description that matches the count, such as one
            // item against several.
            txt_count.setContentDescription(getResources().getQuantityString(R.plurals.call_log_list_selection, mAdapter.getSelectedItemCount(), mAdapter.getSelectedItemCount()) );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onUnreadCountChanged(int count) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// The result code, not the request code, is compared with NAVIGATE_TO_VOICEMAIL (111). So
		// any activity started from here that returns 111 switches to voicemail.
		if (resultCode == NAVIGATE_TO_VOICEMAIL) {
            if (getActivity() instanceof DashBoardActivity) {
                ((DashBoardActivity) getActivity()).navigateToVoicemail();
            }
        } else if (requestCode == REQUEST_SPEECH_TO_TEXT) {

            if (null != data) {

                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Takes the first recognition result. A valid phone number loses its non-digits,
                // so "(12) 34" becomes "1234". Setting the text runs the search, and the cursor
                // moves to the end.
                String searchKeyword = result.get(0);
                if (NumberUtils.isValidPhoneNumber(searchKeyword)) {
                    searchKeyword = searchKeyword.replaceAll("[^0-9]", "");
                }
                searchTextView.setText(searchKeyword);
                searchTextView.setSelection(searchTextView.getText().length());
                searchTextView.requestFocus();
                searchClearView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Free-form recognition in the device locale. ActivityNotFoundException means no recognizer
     * can handle the intent, and a toast says so.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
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
     * After the cache reports a refresh, reloads the first page for the spinner's current line.
     * Errors are only printed.
     */
    @Override
    public void onCNAMCacheRefreshed() {
        try {
            if(mLinesSpinner != null) {
                FileLogUtils.i(TAG, "onCNAMCacheRefreshed");
                mLine = (Line) mLinesSpinner.getSelectedItem();
                ArrayList<String> lineIdList = new ArrayList<>();
                if (mLine != null && mLine.lineId != null) {
                    lineIdList.add(mLine.lineId);
                }
                mRefresh = true;
                loadCallLogData(lineIdList, 40);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Three actions are handled: a push update makes the presenter reload, a completed sync stops
     * the pull spinner, and a contact change reloads the list.
     */
    BroadcastReceiver badgeCountUpdateAndRegStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, " BroadcastReceiver " + intent.getAction());
            switch (intent.getAction()) {
                case "com.valsaro.digits.android.pnsupdatereceived":
                    if (mPresenter != null) {
                        mPresenter.reloadData();
                    }
                    break;
                case "com.valsaro.digits.android.ActionMstoreDeltaSyncCompleteInd":
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case "com.valsaro.digits.android.callback.contactchange":
                    try {
                        if(mLinesSpinner != null) {
                            FileLogUtils.i(TAG, "UCC_RECEIVED_CONTACT_CHANGE");
                            // The adapter's contact number and photo caches are cleared only when
                            // no contact sync is running. The first page is then reloaded for the
                            // spinner's line.
                            if(!UCCMainApp.getInstance().contactSyncInProgress){
                                mAdapter.mContactNumbers.clear();
                                mAdapter.mContactPhotos.clear();
                                FileLogUtils.i(TAG, "mContactNumbersClear");
                            }
                            mLine = (Line) mLinesSpinner.getSelectedItem();
                            ArrayList<String> lineIdList = new ArrayList<>();
                            if (mLine != null && mLine.lineId != null) {
                                lineIdList.add(mLine.lineId);
                            }
                            mRefresh = true;
                            loadCallLogData(lineIdList, 40);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
				break;
            }
        }
    };

    /**
     * Shows the list again. If no phone lines are active, setData(null, false) falls back to the
     * empty state; otherwise the spinner's line is reapplied. On tablets a details pane whose line
     * is no longer active closes, except for the line-name update action.
     */
    public void lineActivationReceiverReceived(String action){
        mPresenter.resume();
		 recyclerView.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        if(Lines.getInstance(getActivity()).getActivePhoneLines().size()==0){
            setData(null,false);
        }else {
            handleLineSelected(mLinesSpinner.getSelectedItemPosition());
        }
        if (!TextUtils.equals(action, "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED") && isTablet) {
            removeDetailsFragment(false);
        }
    }

    /**
     * setData(null, false) recomputes which of the list and the empty text is visible. On tablets
     * the details close if their line is gone.
     */
    public void lineDeactivationReceiverReceived(){
        setData(null,false);
        if (isTablet) {
            removeDetailsFragment(false);
        }
    }

    /**
     * Replaces the adapter built in initializeControls; the RecyclerView keeps whichever adapter
     * it was given.
     */
    public void setCalLogAdapter(CallLogAdapter calLogAdapter) {
        mAdapter = calLogAdapter;
    }

    public CallLogAdapter getCalLogAdapter() {
        return mAdapter;
    }

    public void setPresenter(CallLogContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
