/*
 * Presenter for the voicemail list screen: it connects a view, a navigator and the voicemail
 * repository, and passes user actions (delete, mark read or unread, save, forward, call, refresh)
 * to the repository or navigator. Repository results come back through the callback interfaces it
 * implements, and those callbacks push data or refresh-finished signals to the view. A content
 * observer on the voicemail URI reloads the view when stored voicemails change. The view,
 * navigator and repository references live in shared fields that destroy() nulls, so most methods
 * check the view first; background work runs on RxJava io threads and is tracked in one lazily
 * created CompositeDisposable. The expected order is create() to register the observer, stop() to
 * unregister it, then destroy().
 */
package com.valsaro.digits.voicemail.presenter;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.contracts.VoicemailContract;
import com.valsaro.digits.voicemail.data.source.VoicemailDataSource;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;
import com.valsaro.digits.voicemail.data.source.local.VoicemailLocalDataSource;
import com.valsaro.digits.voicemail.model.Voicemail;
import com.valsaro.digits.voicemail.navigator.VoicemailNavigator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.ResourceMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the presenter contract and the repository's load, update, delete and delta-fetch
 * callbacks, so it passes itself as the callback wherever the repository reports back.
 */
public class VoicemailPresenter implements VoicemailContract.Presenter, VoicemailDataSource.LoadVoicemailCallback,
        VoicemailDataSource.UpdateCallback, VoicemailDataSource.DeleteCallback, VoicemailDataSource.DeltaFetchCallback {
    private static final String TAG = "VoicemailPresenter";

    private VoicemailContract.View mView;
    private VoicemailContract.Navigator mNavigator;
    private VoicemailRepository mRepository;
    /**
     * Created lazily by the first method that starts background work, and disposed in destroy() or
     * disposeCompositeDisposable(); it stays null until some task is queued.
     */
    public CompositeDisposable mCompositeDisposable;

    /**
     * Default wiring: builds a navigator around the same view and takes the repository singleton.
     */
    public VoicemailPresenter(VoicemailContract.View view) {
        this.mView = view;
        this.mNavigator = new VoicemailNavigator(view);
        this.mRepository = VoicemailRepository.getInstance();
    }

    /**
     * Lets the caller supply the navigator and repository instead of the defaults.
     */
    public VoicemailPresenter(VoicemailContract.View view, VoicemailContract.Navigator navigator,
                              VoicemailRepository repository) {
        this.mView = view;
        this.mNavigator = navigator;
        this.mRepository = repository;
    }

    /**
     * Replaces the navigator after construction; the presenter uses the current field value at
     * each navigation.
     */
    public void testSetNavigator(VoicemailContract.Navigator navigator) {
        mNavigator = navigator;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        // The observer must be registered against the view's context here, because stop()
        // unregisters it through that same resolver; with no view, nothing is registered.
        if (mView != null) {
            mView.initializeControls();
            // The second argument is true, so changes to descendant URIs of the voicemail URI also
            // trigger onChange.
            mView.getContext().getContentResolver().registerContentObserver(CallLog.VoiceMailListener.CONTENT_URI,
                    true, mVoiceMailContentObserver);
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
        if (mView != null) {
            mView.getContext().getContentResolver().unregisterContentObserver(mVoiceMailContentObserver);
        }
    }

    /**
     * Nulling the three references makes later callbacks and observer events skip the view; the
     * disposable is disposed but left in the field.
     */
    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        mView = null;
        mNavigator = null;
        mRepository = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onError(String message) {
        FileLogUtils.d(TAG, "onError(): " + message);
        if (mView != null) {
            mView.showToastMessage(message);
        }
    }

    // Appends "(n)" before the extension until the name is free in the target folder.
    private String checkAndRenameFile(String newName, File toFolder) {
        if (!TextUtils.isEmpty(newName)) {
            int pos = newName.lastIndexOf('.');
            String ext = newName.substring(pos + 1);
            String temp = newName.substring(0, pos);
            int i = 1;
            File newFile = new File(toFolder, newName);
            while (newFile.exists()) {
                StringBuilder sb = new StringBuilder();
                sb.append(temp);
                sb.append('(');
                sb.append(i);
                sb.append(").");
                sb.append(ext);
                newName = sb.toString();
                newFile = new File(toFolder, newName);
                i++;
            }
        }
        return newName;
    }

    /**
     * Deletes the voicemails at the selected positions. Voicemails older than the purge time are
     * only removed from local storage at the end. Newer ones go to the server: one request per
     * item when the selection is within the single-delete limit, otherwise grouped per line in
     * batches.
     */
    @Override
    public void onContextMenuDelete(List<Integer> selectedItems, List<Voicemail> voicemails) {
        FileLogUtils.d(TAG, "onContextMenuDelete()");
        if (voicemails == null) {
            FileLogUtils.e(TAG, "onContextMenuDelete(): No voicemails");
            return;
        }
        ArrayList<String> localDeleteVoicemailIds = new ArrayList<>();
        // The limit comes from device config; a selection no larger than it takes the per-item
        // branch, and a larger one takes the batched branch below.
        if (selectedItems.size() <= DeviceConfigData.getInstance().getSingleDeleteLimit()) {
            for (int voicemail : selectedItems) {
                String voicemailId = String.valueOf(voicemails.get(voicemail).getId());
                String deviceLineId = String.valueOf(voicemails.get(voicemail).getLineId());
                long voicemailReceivedTime = voicemails.get(voicemail).getDate();
                String resourceUrl = String.valueOf(voicemails.get(voicemail).getResourceURL());

                long currentTime = System.currentTimeMillis();
                // Age is the current time minus the received time, both in milliseconds. For
                // example, a voicemail received 10,000 ms ago with a purge time of 5,000 ms is
                // only queued for local deletion and gets no server request.
                if (currentTime - voicemailReceivedTime > DeviceConfigData.getInstance().getmStorePurgeTimeforVM()) {
                    FileLogUtils.d(TAG, " Old VM, do not send delete request to server");
                    localDeleteVoicemailIds.add(voicemailId);
                } else if (mView != null) {
                    // A resource URL containing "wsg" marks the voicemail for the repository's WSG
                    // handling; String.valueOf turns a null URL into "null", which is non-empty.
                    final boolean isWSG = !TextUtils.isEmpty(resourceUrl) && resourceUrl
                            .contains("wsg");

                    // Each delete runs on an io thread with this presenter as the delete callback;
                    // the lambda reads mView and mRepository when it runs, not when it is queued.
                    Disposable disposable = Observable
                            .fromCallable(() -> {
                                mRepository.deleteVoicemail(mView.getContext(), voicemailId,
                                        resourceUrl, VoicemailDataSource.DataType.VOICE_MAIL_LIST, isWSG, deviceLineId, VoicemailPresenter.this);
                                return 0;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe();
                    if (mCompositeDisposable == null) {
                        mCompositeDisposable = new CompositeDisposable();
                    }
                    mCompositeDisposable.add(disposable);
                }
            }
        } else {
            // Both maps are keyed by device line id and hold resource URLs, one map for "wsg" URLs
            // and one for all others, so each line gets its own bulk request.
            HashMap<String, ArrayList<String>> resourceUrlsForBulkDelete = new HashMap<>();
            HashMap<String, List<String>> resourceUrlsForWSG = new HashMap<>();

            // Each counter counts URLs added to its map across all lines since the last flush, not
            // per line.
            int remainingDeleteLimit = 0;
            int remainingWSGDeleteLimit = 0;

            for (Integer voicemail : selectedItems) {
                // Positions outside the list are skipped, so a stale selection only drops those
                // entries.
                if (voicemail < voicemails.size()) {
                    String voicemailId = String.valueOf(voicemails.get(voicemail).getId());
                    String deviceLineId = String.valueOf(voicemails.get(voicemail).getLineId());
                    String resourceUrl = String.valueOf(voicemails.get(voicemail).getResourceURL());

                    long voicemailReceivedTime = voicemails.get(voicemail).getDate();
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - voicemailReceivedTime >
                            DeviceConfigData.getInstance().getmStorePurgeTimeforVM()) {
                        FileLogUtils.d(TAG, " Old VM, do not send delete request to server");
                        localDeleteVoicemailIds.add(voicemailId);
                        continue;
                    }

                    FileLogUtils.d(TAG, " bulkDeleteVoicemails " + deviceLineId + " " + resourceUrl);
                    // An empty URL adds nothing to either map, but the item's id is still part of
                    // the id-based bulk delete after the loop.
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        if (resourceUrl
                                .contains("wsg")) {
                            if (resourceUrlsForWSG.containsKey(deviceLineId)) {
                                ArrayList<String> resourceUrlList =
                                        (ArrayList<String>) resourceUrlsForWSG
                                                .get(deviceLineId);
                                resourceUrlList.add(resourceUrl);
                            } else {
                                List<String> resourceUrlList = new ArrayList<>();
                                resourceUrlList.add(resourceUrl);
                                resourceUrlsForWSG
                                        .put(deviceLineId, resourceUrlList);
                            }
                            remainingWSGDeleteLimit++;

                            // Send the collected URLs in batches of 50
                            if (remainingWSGDeleteLimit >= 50) {
                                if (resourceUrlsForWSG.size() > 0) {
                                    for (String lineId : resourceUrlsForWSG.keySet()) {
                                        List<String> resourceUrlList = resourceUrlsForWSG.get(lineId);
                                        FileLogUtils.d(TAG, " bulkDeleteCallLogs WSG lineId : " +
                                                lineId + "resourceUrlList : " + resourceUrlList);

                                        if (resourceUrlList != null && resourceUrlList.size() > 0) {
                                            mRepository.bulkDeleteWSGVoicemails(mView.getContext(), lineId,
                                                    resourceUrlList);
                                        }
                                    }
                                }
                                resourceUrlsForWSG.clear();
                                remainingWSGDeleteLimit = 0;
                            }

                        } else {
                            if (resourceUrlsForBulkDelete.containsKey(deviceLineId)) {
                                ArrayList<String> resourceUrlList =
                                        resourceUrlsForBulkDelete
                                                .get(deviceLineId);
                                resourceUrlList.add(resourceUrl);
                            } else {
                                ArrayList<String> resourceUrlList = new ArrayList<>();
                                resourceUrlList.add(resourceUrl);
                                resourceUrlsForBulkDelete
                                        .put(deviceLineId, resourceUrlList);
                            }
                            remainingDeleteLimit++;
                            // Same flush rule for non-WSG URLs: with 120 of them, two batches of
                            // 50 go out inside the loop and the last 20 are sent after it.
                            if (remainingDeleteLimit >= 50) {
                                if (resourceUrlsForBulkDelete.size() > 0) {
                                    for (String lineId : resourceUrlsForBulkDelete.keySet()) {
                                        ArrayList<String> resourceUrlList = resourceUrlsForBulkDelete.get
                                                (lineId);
                                        FileLogUtils.d(TAG, " bulkDeleteCallLogs " +
                                                "lineId : " + lineId + "resourceUrlList : " +
                                                resourceUrlList);

                                        if (resourceUrlList != null && resourceUrlList.size() > 0) {
                                            mRepository.bulkDeleteVoicemails(mView.getContext(), lineId,
                                                    resourceUrlList);
                                        }
                                    }
                                }
                                resourceUrlsForBulkDelete.clear();
                                remainingDeleteLimit = 0;
                            }
                        }
                    }
                }
            }

            FileLogUtils.d(TAG, " bulkDeleteVoicemails reslourceUrls : " + resourceUrlsForBulkDelete);
            // Sends what is left in the non-WSG map after the loop, one request per line.
            if (resourceUrlsForBulkDelete.size() > 0) {
                for (String lineId : resourceUrlsForBulkDelete.keySet()) {
                    ArrayList<String> resourceUrlList = resourceUrlsForBulkDelete.get(lineId);
                    FileLogUtils.d(TAG, " bulkDeleteVoicemails lineId : " + lineId +
                            "resourceUrlList : " + resourceUrlList);

                    if (resourceUrlList != null && resourceUrlList.size() > 0) {
                        mRepository.bulkDeleteVoicemails(mView.getContext(), lineId,
                                resourceUrlList);
                    }
                }
            }

            FileLogUtils.d(TAG, " bulkDeleteCallLogs WSG reslourceUrls : " + resourceUrlsForBulkDelete);
            // Sends what is left in the WSG map, one request per line.
            if (resourceUrlsForWSG.size() > 0) {
                for (String lineId : resourceUrlsForWSG.keySet()) {
                    List<String> resourceUrlList = resourceUrlsForWSG.get(lineId);
                    FileLogUtils.d(TAG, " bulkDeleteCallLogs lineId : " + lineId + " WSGresourceUrls : " + resourceUrlList);

                    if (resourceUrlList != null && resourceUrlList.size() > 0) {
                        mRepository.bulkDeleteWSGVoicemails(mView.getContext(), lineId,
                                resourceUrlList);
                    }
                }
            }

            // Copies the view and repository into locals so the background task below uses the
            // references taken now, even if destroy() nulls the fields first.
            final VoicemailContract.View view = mView;
            final VoicemailRepository repository = mRepository;
            // Also runs the id-based bulk delete for every selected position, including old ones
            // already queued for local deletion, on an io thread; failures are only logged.
            Disposable disposable = Observable
                    .fromCallable(() -> {
                        repository.bulkDeleteVoicemails(view.getContext(),
                                getVoicemailIds(selectedItems, voicemails),
                                VoicemailPresenter.this);
                        return 0;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    }, throwable -> FileLogUtils.e(TAG, "bulkDeleteVoicemails failed: " + throwable));
            if (mCompositeDisposable == null) {
                mCompositeDisposable = new CompositeDisposable();
            }
            mCompositeDisposable.add(disposable);
        }

        // Runs after both branches, so old voicemails are removed locally in one call; with no
        // view attached, the local delete is not made.
        if (!localDeleteVoicemailIds.isEmpty() && mView != null) {
            mRepository.deleteLocally(mView.getContext(), localDeleteVoicemailIds);
        }
    }

    @Override
    public void disposeCompositeDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * onChange runs there.
     */
    private ContentObserver mVoiceMailContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            FileLogUtils.d(TAG, "notifyDataSetChanged()");
            // While the app reports a voicemail sync in progress, changes are ignored and the view
            // is not reloaded.
            if(UCCMainApp.getInstance().isVoiceMailSyncInProgress()){
                return;
            }
            if (mView != null) {
                mView.reloadData();
            }
        }
    };

    @Override
    public void markAsRead(Context context, long voicemailId, String deviceLineId, String resourceURL, long voicemailReceivedTime) {
        // Runs on an io thread through the repository singleton rather than the mRepository field,
        // so this still runs after destroy() has nulled the field.
        Disposable disposable = Observable
                .fromCallable(() -> {
                    VoicemailRepository.getInstance().markAsRead(context, voicemailId, deviceLineId, resourceURL, voicemailReceivedTime);
                    return 0;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe();

        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onContextMenuMarkAsRead(List<Integer> selectedItems, List<Voicemail> voicemails) {
        FileLogUtils.d(TAG, "onContextMenuMarkAsRead()");

        if (voicemails == null) {
            FileLogUtils.e(TAG, "onMenuMarkAsRead(): No voicemails");
            return;
        }
        // When the selection count is exactly one less than the list size, everything is marked
        // read in one call; for example, 9 selected out of 10 takes this branch. Any other count
        // marks only the selected ids.
        if (voicemails.size() - 1 == selectedItems.size()) {
            mRepository.markAllVoicemailsAsRead(mView.getContext(), this);
        } else {
            mRepository.bulkMarkVoicemailsAsRead(mView.getContext(),
                    getVoicemailIds(selectedItems, voicemails), this);
        }
    }

    @Override
    public void onContextMenuMarkAsUnread(List<Integer> selectedItems, List<Voicemail> voicemails) {
        FileLogUtils.d(TAG, "onContextMenuMarkAsUnread()");

        if (voicemails == null) {
            FileLogUtils.e(TAG, "onMenuMarkAsUnread(): No voicemails");
            return;
        }
        // Same count rule as marking read: one less than the list size marks all as unread,
        // otherwise only the selected ids.
        if (voicemails.size() - 1 == selectedItems.size()) {
            mRepository.markAllVoicemailsAsUnRead(mView.getContext(), this);
        } else {
            mRepository.bulkMarkVoicemailsAsUnRead(mView.getContext(),
                    getVoicemailIds(selectedItems, voicemails), this);
        }
    }

    @Override
    public void onDownloadSelectedItems(List<Integer> selectedItems, List<Voicemail> voicemails) {
        // A null or empty list shows the saving error instead of copying anything.
        if (voicemails == null || voicemails.size() <= 0) {
            onError(mView.getContext().getString(R.string.voicemail_error_saving));
            return;
        }
        File toFolder = FileUtils.getVoicemailFolderToExportVoiceMail();
        int fileCount = 0;
        for (int i = 0; i < selectedItems.size(); ++i) {
            Voicemail currVoicemail = voicemails.get(selectedItems.get(i));
            // Entries without a local file path are skipped and not counted.
            if (currVoicemail == null || TextUtils.isEmpty(currVoicemail.getFilePath())) {
                continue;
            }

            File voicemailFile = new File(currVoicemail.getFilePath());
            String fileName = checkAndRenameFile(voicemailFile.getName(), toFolder);
            if (!TextUtils.isEmpty(fileName)) {
                if (FileUtils.copyFile(voicemailFile, new File(toFolder, fileName))) {
                    fileCount++;
                }
            }
        }
        if (mView != null) {
            // The plural resource gets the count both to choose the quantity form and as its
            // format argument, so a count of 0 still shows a toast.
            mView.showToastMessage(mView.getContext().getResources()
                    .getQuantityString(R.plurals.voicemail_saved, fileCount, fileCount));
        }
    }

    @Override
    public void forwardVoiceMail(String filePath, String mDeviceLineId) {
        Intent targetIntent = new Intent(mView.getContext(), SelectParticipantActivity.class);
        targetIntent.setType("audio/*");
        targetIntent.putExtra(Intent.EXTRA_STREAM, filePath);
        targetIntent.putExtra("forward_vm",true);
        targetIntent.putExtra("extra_lineinfo_paf_header", mDeviceLineId);
        targetIntent.putExtra("selectedlineid", getLinePosition(mView.getActivity(),mDeviceLineId));
        mView.getActivity().startActivityForResult(targetIntent,UCCServiceIntent.FORWARD_VOICEMAIL);
    }

    /**
     * Returns the index of the line with this id in the active-lines list, or 0 when no line
     * matches, so an unknown id selects the first line.
     */
    private int getLinePosition(Context context, String mDeviceLineId) {
        List<Line> activeLines = Lines.getInstance(context).getActiveLines();
        for (int i = 0; i < activeLines.size(); i++) {
            Line line = activeLines.get(i);
            if (line.lineId.equals(mDeviceLineId)) {
                return i;
            }
        }
        return 0;
    }
    @Override
    public void onRefresh(ArrayList<String> deviceLineIds) {
        FileLogUtils.d(TAG, "onRefresh()");
        if (mRepository == null) {
            return;
        }
        // A null or empty line list skips the fetch and goes straight to the failure callback,
        // which still ends the view's refresh indicator.
        if (deviceLineIds == null || deviceLineIds != null && deviceLineIds.size() == 0) {
            onDeltaFetchFailed();
        } else {
            // The repository reports back through onDeltaFetchCompleted or onDeltaFetchFailed on
            // this presenter.
            mRepository
                    .deltaFetch(mView.getContext(), this, deviceLineIds);
        }
    }

    /**
     * Maps list positions to voicemail ids as strings, skipping positions that hold null; a
     * position outside the list throws, because no bounds check is made.
     */
    private List<String> getVoicemailIds(List<Integer> selectedItems, List<Voicemail> voicemails) {
        List<String> voicemailIds = new ArrayList<>();
        for (Integer position : selectedItems) {
            Voicemail voicemail = voicemails.get(position);
            if (voicemail != null) {
                voicemailIds.add(String.valueOf(voicemail.getId()));
            }
        }
        return voicemailIds;
    }

    @Override
    public void onDataNotAvailable() {
        // Clears the view's data by passing null.
        FileLogUtils.d(TAG, "onDataNotAvailable()");
        if (mView != null) {
            mView.setData(null);
        }
    }

    @Override
    public void onLogsLoaded(List<Voicemail> voicemails) {
        FileLogUtils.d(TAG, "onLogsLoaded(): count: " + ((voicemails != null) ?
                voicemails.size() : 0));
        if (mView != null) {
            mView.setData(voicemails);
        }
    }

    @Override
    public void onUpdateSuccess(VoicemailDataSource.DataType dataType, int count) {
        FileLogUtils.d(TAG, "onUpdateSuccess(): count: " + count);
    }

    @Override
    public void onUpdateFailed(VoicemailDataSource.DataType dataType) {
        FileLogUtils.d(TAG, "onUpdateFailed()");
    }

    @Override
    public void onDeleteSuccess(VoicemailDataSource.DataType dataType, int count) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): count: " + count);
    }

    @Override
    public void onDeleteFailed(VoicemailDataSource.DataType dataType) {
        FileLogUtils.d(TAG, "onDeleteFailed()");
    }

    /**
     * The remote-delete callbacks only log here.
     */
    @Override
    public void onRemoteDeleteSuccess(String line, VoicemailDataSource.DataType dataType, int count) {
        FileLogUtils.d(TAG, "onRemoteDeleteSuccess(): No Use Here Yet!");
    }

    @Override
    public void onRemoteDeleteFailed(String line, VoicemailDataSource.DataType dataType) {
        FileLogUtils.d(TAG, "onRemoteDeleteFailed(): No Use Here Yet!");
    }

    @Override
    public void onDeltaFetchCompleted() {
        FileLogUtils.d(TAG, "onDeltaFetchCompleted()");
        if (mView != null) {
            mView.onRefreshFinished();
        }
    }

    @Override
    public void onDeltaFetchFailed() {
        FileLogUtils.d(TAG, "onDeltaFetchFailed()");
        if (mView != null) {
            mView.onRefreshFinished();
        }
    }

    @Override
    public void onCallClicked(String number, String lineId, boolean isLocalCall) {
        FileLogUtils.d(TAG, "onCallClicked()");
        if (Utils.isInvalidNumber(number)) {
            FileLogUtils.d(TAG, "isInvalidNumber" + number);
            Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
        }
        navigateToSelectedFunction(number, "Audio Call", lineId, isLocalCall);
    }

    @Override
    public int getUnreadVMCount(ArrayList<String> selectedLines) {
        int vmUnreadCount = 0;
        int clUnreadCount = 0;
        if (selectedLines != null && !selectedLines.isEmpty() && selectedLines.size() == 1) {
            vmUnreadCount = VoicemailRepository.getInstance().getUnreadVoicemailsCount(
                    UCCMainApp.getInstance(), selectedLines.get(0));
            clUnreadCount = CallLogRepository.getInstance().getUnreadCallLogsCount(UCCMainApp.getInstance(), null);
        } else {
            vmUnreadCount = VoicemailRepository.getInstance().getUnreadVoicemailsCount(
                    UCCMainApp.getInstance(), null);
            clUnreadCount = CallLogRepository.getInstance().getUnreadCallLogsCount(UCCMainApp.getInstance(), null);
        }
        return vmUnreadCount + clUnreadCount;
    }

    @Override
    public void fetchTotalVMList(Context context, ArrayList<String> selectedLines, List<String> queryParams, String sortType) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        // The catch only covers exceptions thrown while building the subscription; errors from the
        // query arrive in onError below, which only logs.
        try {
            mCompositeDisposable.add(VoicemailLocalDataSource.getInstance().getTotalVM(context,
                    selectedLines, 5000L + System.currentTimeMillis(),
                    queryParams, sortType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResourceMaybeObserver<List<Voicemail>>() {
                        @Override
                        public void onSuccess(List<Voicemail> result) {
                            if (mView != null) {
                                mView.totalVMLoaded(result);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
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

    /**
     * With a registered line, a non-local call opens the messages screen and a local call opens
     * the call screen. Otherwise the user gets a toast: a connection error when offline, or a
     * please-wait message while the client initializes.
     */
    private void navigateToSelectedFunction(String phoneNumber, String callType, String lineId, boolean isLocalCall) {
        if (mView == null) {
            return;
        }
        // A line id with no matching line falls into the not-registered branch below.
        Line currentLine = Lines.getInstance(mView.getContext()).getLineByLineId(lineId);
        if (currentLine != null && currentLine.registered) {
            // Only the "Video Call" type sets HD; onCallClicked always passes "Audio Call", so HD
            // is false on that path.
            boolean isHD = TextUtils.equals(callType, "Video Call");
            if (!isLocalCall) {
                mNavigator.navigateToMessagesScreen(phoneNumber, lineId);
            } else {
                mNavigator.navigateToCallScreen(phoneNumber, lineId, isHD);
            }
        } else {
            if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
                // Uses the device-config toast text for key "CDC06" when present, falling back to
                // the local connection error string when it is empty.
                String message = DeviceConfigData.getInstance().getToastMessageBodyText
                        ("CDC06");
                if (TextUtils.isEmpty(message)) {
                    message = mView.getContext().getString(R.string.call_error_connection);
                }
                Toast.makeText(mView.getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mView.getContext(), mView.getContext().getString(R.string
                        .please_wait_client_initializing), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
