/*
 * Presenter for a call-log screen that connects the view to the call-log repository, a sync
 * adapter, a content observer and a navigator. The constructor starts sync processing, create()
 * sets up the view's controls and registers the observer, and destroy() undoes both, clears the
 * view and repository, and disposes background subscriptions. Changes to the call-log content are
 * coalesced through a main-thread handler into one reload for the line ids held in selectedIdList.
 * Deletes and total-call queries run on the RxJava io scheduler and report on the main thread,
 * while repository results come back through the implemented delete and delta-fetch callback
 * interfaces and reach the view only while it is still attached.
 */
package com.valsaro.digits.calllog.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallLogContract;
import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.SyncAdapter;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.navigator.CallLogNavigator;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.ResourceMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CallLogPresenter implements CallLogContract.Presenter, CallLogDataSource.LoadCallLogsCallback, CallLogDataSource.DeleteCallback, CallLogDataSource.DeltaFetchCallback {

    private static final String TAG = "CallLogPresenter";
    private ContentResolver mContentResolver;
    private CallLogRepository mRepository;
    private CallLogContract.View mView;
    private CallLogContract.Navigator mNavigator;
    private SyncAdapter mSyncAdapter;
    /**
     * Line ids that each reload passes to the view; rebuilt by setSelectedLineId, and still empty
     * if that has not been called yet.
     */
    private ArrayList<String> selectedIdList = new ArrayList<>();
    /**
     * Created lazily by the first delete or total-count query and disposed in destroy(); it is not
     * reset to null, and RxJava disposes anything later added to a disposed container right away.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Main-looper handler used only to schedule getAllCallLogsById, so the delayed reload always
     * runs on the UI thread.
     */
    private Handler mHandler;

    /**
     * Posted by the content observer; the null check covers a run that is still queued after
     * destroy() has cleared the view.
     */
    private Runnable getAllCallLogsById = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.reloadData(UCCMainApp.getInstance(), selectedIdList, true);
            }
        }
    };

    /**
     * getContext() may return null here, in which case no resolver is kept and create()/destroy()
     * skip observer registration; sync processing starts at construction, not in create().
     */
    public CallLogPresenter(@NonNull CallLogContract.View view, TabContainerFragment.CallLogCallback callback,Fragment fragment) {
        mView = view;
        Context context = view.getContext();
        if(context != null) {
            mContentResolver = context.getContentResolver();
        }
        mNavigator = new CallLogNavigator(view, fragment);
        mRepository = CallLogRepository.getInstance();
        mSyncAdapter = new SyncAdapter(view.getActivity());
        mSyncAdapter.startSyncProcessing();
        mHandler = new Handler(Looper.getMainLooper());
        this.CallDetailsPresenter =callback;

    }

    /**
     * Notified after a delete on tablets so the details pane for the removed entry is cleared.
     */
    private TabContainerFragment.CallLogCallback CallDetailsPresenter;

    @Override
    public void create(){
        FileLogUtils.d(TAG, "create()");
        if(mView != null && mRepository != null) {
            mView.initializeControls();
        }
        if(mContentResolver != null) {
            // Passing true also delivers changes on descendant URIs of the call-log URI to the
            // observer.
            mContentResolver.registerContentObserver(CallLog.CallLogListener.CONTENT_URI, true, mCallLogContentObserver);
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy(){
        FileLogUtils.d(TAG, "destroy()");
        // Unregistering first stops new reloads from being queued; clearing mRepository and mView
        // afterwards turns the observer, onRefresh and the callbacks into no-ops.
        if(mContentResolver != null && mCallLogContentObserver != null) {
            mContentResolver.unregisterContentObserver(mCallLogContentObserver);
            mCallLogContentObserver = null;
        }
        mRepository = null;
        //stopping syncadapter service
        if (mSyncAdapter != null)
            mSyncAdapter.stopSyncProcessing();
        mSyncAdapter = null;

        mView = null;
        if(mCompositeDisposable != null)
            mCompositeDisposable.dispose();
    }

    @Override
    public void onError(int toastMessage) {
            if (mView != null) {
                // Resolves the string resource through the view's context before logging it and
                // showing it as a toast.
                String errorMsg = mView.getContext().getString(toastMessage);
                FileLogUtils.e(TAG, "onError(): " + errorMsg);
                mView.showToastMessage(errorMsg);
            }
    }

    @Override
    public void onInfo(int toastMessage) {
        if (mView != null) {
            String errorMsg = mView.getContext().getString(toastMessage);
            FileLogUtils.i(TAG, "onInfo(): " + errorMsg);
            mView.showToastMessage(errorMsg);
        }
    }

    @Override
    public void onError(String errorCode) {

    }

    @Override
    public void onRefresh(ArrayList<String> lineIds) {
        FileLogUtils.d(TAG, "onRefresh()");
        if (mRepository != null) {
            // With no registered lines the refresh indicator is stopped at once and no fetch is
            // started.
            if(lineIds.size() <= 0){
                FileLogUtils.e(TAG, "No Registered lines. Ignore swipe refresh");
                mView.onRefreshFinished();
                return;
            }
            // The outcome comes back through onDeltaFetchCompleted or onDeltaFetchFailed, and both
            // end the refresh.
            mRepository.deltaFetch(mView.getContext(),this, lineIds);
        }
    }

    /**
     * A null or empty id selects every active line, otherwise only the given one; for example ""
     * with two active lines gives both of their ids, and "7" gives just "7". It does not reload on
     * its own; reloadData() uses the new list.
     */
    @Override
    public void setSelectedLineId(String id) {
        selectedIdList.clear();
        if( TextUtils.isEmpty(id)){
            Lines lines = Lines.getInstance(mView.getContext());
            List<Line> activeLines = lines.getActiveLines();
            if(activeLines.size() > 0){
                for (Line line : activeLines) {
                    selectedIdList.add(line.lineId);
                }
            }
        }else{
            selectedIdList.add(id);
        }
    }

    @Override
    public void reloadData() {
        if (mView != null)
            mView.reloadData(UCCMainApp.getInstance(), selectedIdList, true);
    }


    @Override
    public void onContextMenuDelete(List<String> recentIds, String lineId) {
        FileLogUtils.d(TAG, " onContextMenuDelete selectedCallIds : " + recentIds);
        try {
            // Nothing selected: report it instead of deleting
            boolean emptyFlag = recentIds == null ||  recentIds.size() == 0;
            if(emptyFlag) {
                onError(R.string.no_selection);
            }

            boolean callLogFlag = !emptyFlag;
            if(callLogFlag) {
                // More than one id goes to a single bulk delete; exactly one id is deleted by
                // itself, with its resource URL looked up first.
                Callable<Integer> callDelete = () -> {
                    if (recentIds.size() > 1) {
                        mRepository.bulkDeleteCallLogs(mView.getActivity(), recentIds, this);
                    } else {
                        // Long.parseLong throws on a non-numeric id; because this runs inside the
                        // callable, the error reaches the throwable handler of the subscription.
                        String url = mRepository.getCallLogResourceUrl(mView.getContext(), Long.parseLong(recentIds.get(0)));
                        // True only when the URL is non-empty and contains the substring "wsg"; a
                        // null or empty URL gives false.
                        boolean isDeLinkedResource = !TextUtils.isEmpty(url) && url.contains("wsg") ? true : false;
                        mRepository.deleteCallLog(mView.getActivity(), recentIds.get(0), CallLogDataSource.DataType.CALL_LOG, isDeLinkedResource,lineId, this);
                    }
                    // The returned value carries no meaning; it only lets the subscriber run after
                    // the repository calls have been made.
                    return 0;
                };

                Observable<Integer> observable = Observable.fromCallable(callDelete)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

                // Runs on the main thread after the callable finishes; on tablets it asks the
                // callback to clear the details pane.
                Disposable disposable = observable.subscribe(x -> {
                    if (Utils.isTablet(mView.getContext())){
                        CallDetailsPresenter.removeCallLogDetails();
                    }
                }, throwable -> FileLogUtils.e(TAG, "onContextMenuDelete(): " + throwable.getMessage()));

                if (mCompositeDisposable == null)
                    mCompositeDisposable = new CompositeDisposable();
                mCompositeDisposable.add(disposable);
            }
        }catch (Exception ex){
            // Catches exceptions thrown while building or subscribing, not those inside the
            // callable, which the subscription's error handler logs.
            FileLogUtils.v(TAG,ex.getMessage());
        }
    }

    @Override
    public void onLogsLoaded(List<CallLogEntry> logList, boolean cache) {
        // A null list is logged as size 0; the view is not updated from here.
        FileLogUtils.i(TAG, "onLogsLoaded size :" + (logList != null ? logList.size() : 0));
    }

    @Override
    public void onDataNotAvailable() {
        FileLogUtils.e(TAG, "onDataNotAvailable()");
        if(mView != null) {
            mView.setData(null, false);
        }
    }

    @Override
    public void onDeleteSuccess(CallLogDataSource.DataType type, int id) {
        // The int is logged as a count, and the view is told the action succeeded only when it is
        // above zero.
        FileLogUtils.d(TAG, "onDeleteSuccess(): type: " + type + ", count: " + id);
        if(mView != null)
            mView.onActionCompleted(id > 0);
    }

    @Override
    public void onDeleteFailed(CallLogDataSource.DataType type) {
        FileLogUtils.d(TAG, "onDeleteFailed(): type: " +
                type.name());
    }

    @Override
    public void onRemoteDeleteSuccess(String resourceUrl, CallLogDataSource.DataType type, int id) {
        FileLogUtils.d(TAG, "onRemoteDeleteSuccess(): No Use Here Yet!");
    }

    @Override
    public void onRemoteDeleteFailed(String resourceUrl, CallLogDataSource.DataType type) {
        FileLogUtils.d(TAG, "onRemoteDeleteFailed(): No Use Here Yet!");
    }

    @Override
    public void onDeltaFetchCompleted() {
        FileLogUtils.d(TAG, "onDeltaFetchCompleted()");
        if(mView != null){
            // Ends the pull-to-refresh indicator; onDeltaFetchFailed does the same, so the
            // indicator stops whichever way the fetch ends.
            mView.onRefreshFinished();
        }
    }

    @Override
    public void onDeltaFetchFailed() {
        FileLogUtils.d(TAG, "onDeltaFetchFailed()");
        if(mView != null) {
            mView.onRefreshFinished();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the presenter, so the
     * presenter must be constructed on a looper thread.
     */
    private ContentObserver mCallLogContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Changes are ignored while the app reports a call-log sync in progress, as well as
            // after the view or repository has been cleared.
            if (mView != null && mRepository != null && !UCCMainApp.getInstance().isCallLogSyncInProgress()) {
                FileLogUtils.i("InitialSync", "******** CallLogSyncInProgress false load calllog");
                // Each change cancels any pending reload and schedules a new one 1000 ms later;
                // changes at 0, 400 and 900 ms lead to one reload at about 1900 ms.
                mHandler.removeCallbacks(getAllCallLogsById);
                mHandler.postDelayed(getAllCallLogsById, 1000);
            }
        }
    };

    @Override
    public void onCallClicked(String number, String lineId, boolean isCallAction) {
        FileLogUtils.d(TAG, "onCallClicked()");
         // An invalid number shows a short toast and stops before any navigation.
         if (Utils.isInvalidNumber(number)) {
             FileLogUtils.e(TAG, " isInvalidNumber"+number);
            Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
         }
        // The title is fixed to "Audio Call", so isVideoCall is false on this path.
        navigateToSelectedFunction(number, "Audio Call", lineId, isCallAction);
    }

    /**
     * Navigation happens only when the line exists and is registered: a false flag opens the
     * messages screen and a true flag opens the call screen. Otherwise a toast explains why, based
     * on connectivity.
     */
    private void navigateToSelectedFunction(String number, String title, String lineId, boolean isMMelastestCallDialog){
        if(mView == null) return;
        Line line = Lines.getInstance(mView.getContext()).getLineByLineId(lineId);
        if(line != null && line.registered){
            boolean isVideoCall = TextUtils.equals(title, "Video Call");
            if (!isMMelastestCallDialog) {
                mNavigator.navigateToMessagesScreen(number, lineId);
            } else {
                mNavigator.navigateToCallScreen(number, lineId, isVideoCall);
            }
        }else{
            if(!ConnectivityUtils.isInternetConnectivityAvailable()) {
                String connectionError =  DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                // Falls back to the app's own connection-error string when the device
                // configuration has no text for that key.
                if (TextUtils.isEmpty(connectionError)) connectionError = mView.getContext().getString(R.string.call_error_connection);
                Toast.makeText(mView.getContext(),connectionError , Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.please_wait_client_initializing), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Results are delivered to totalLogsLoaded on the main thread; an empty Maybe reaches
     * onComplete, which does nothing, so the view is not notified then.
     */
    @Override
    public void fetchTotalCallList(Context context, ArrayList<String> lineId, List<String> prevMonthCalls, boolean isIncomingCall, String lineNumber) {

        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        try {
            mCompositeDisposable.add(
                    CallLogLocalDataSource.getInstance()
                            .getTotalCallLogs(context,  lineId,  System.currentTimeMillis() + (5000), prevMonthCalls, isIncomingCall, lineNumber)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new ResourceMaybeObserver<List<String>>() {
                                @Override
                                public void onSuccess(@NonNull List<String> s) {
                                    if (mView != null) {
                                        mView.totalLogsLoaded(s);
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // Errors are only logged, so the view keeps whatever total it
                                    // had before.
                                    FileLogUtils.e(TAG, "Details onError");
                                }

                                @Override
                                public void onComplete() {

                                }
                            }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean meetingLogClicked(long callLogId) {
        // Returns true for any id without doing anything else.
        return true;
    }

    @Override
    public int getUnreadCallsCount(@Nullable ArrayList<String> lineIds) {
        int  unreadCallCount;
        // Only exactly one id gives per-line counts; null, empty or several ids pass null to both
        // repositories. For example, one line with 2 unread voicemails and 5 unread calls returns
        // 7.
        if (lineIds != null && !lineIds.isEmpty() && lineIds.size() == 1) {
            unreadCallCount = VoicemailRepository.getInstance().getUnreadVoicemailsCount(UCCMainApp.getInstance(),lineIds.get(0));
            unreadCallCount += CallLogRepository.getInstance().getUnreadCallLogsCount(UCCMainApp.getInstance(),lineIds.get(0));
        } else {
            unreadCallCount = VoicemailRepository.getInstance().getUnreadVoicemailsCount(UCCMainApp.getInstance(), null);
            unreadCallCount += CallLogRepository.getInstance().getUnreadCallLogsCount(UCCMainApp.getInstance(), null);
        }
        return unreadCallCount;
    }
}
