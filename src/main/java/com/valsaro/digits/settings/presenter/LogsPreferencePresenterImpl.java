/*
 * Presenter for the logs settings screen that does file work on RxJava io threads and hands each
 * result to the view on the main thread. deleteCombineTraceS and shareCombineTraces fill the
 * shared selectedList and ask the view for a pick-list dialog. deleteLogs and shareTraces then act
 * on that list and clear it in their result handlers. The subscriptions of these four file
 * operations are held in mCompositeDisposable, which clearDisposables disposes.
 * fetchAndUpdateRemoteDeviceConfig parses a locally stored config and reports to the view whether
 * that worked.
 */
package com.valsaro.digits.settings.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.ConfigXmlParser;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.settings.ui.fragment.LogsPreferenceFragment;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LogsPreferencePresenterImpl implements LogsPreferenceContract.LogPreferencePresenter {

    private static String TAG = LogsPreferencePresenterImpl.class.getCanonicalName();

    /**
     * Held as the contract interface; the fragment type taken by the constructor must implement it
     * for the assignment to compile.
     */
    private LogsPreferenceContract.LogPreferenceView mView;
    /**
     * Files the user can act on, filled by the two listing methods and consumed and cleared by
     * shareTraces and deleteLogs; it is public, so the view can change it between the dialog and
     * the action.
     */
    public ArrayList<File> selectedList = new ArrayList<>();
    /**
     * Lets clearDisposables cancel every pending result handler at once; once it is disposed, any
     * subscription added later is disposed as soon as it is added.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public LogsPreferencePresenterImpl(LogsPreferenceFragment view) {
        mView = view;
    }

    /**
     * Lists the zipped log files plus two name-only markers for the live logs and the database, so
     * the user can pick what to delete.
     */
    @Override
    public void deleteCombineTraceS() {
        Disposable disposable =
                Observable.fromCallable(() -> {
                    // Returned as it is if the fetch throws, which the handler reports as no
                    // traces; after a successful fetch the two markers are appended, so the result
                    // normally holds at least two entries.
                    ArrayList<File> logfileList = new ArrayList<File>();
                    try {
                        logfileList = FileLogUtils.getZippedLogFileList();
                        // These File objects only carry a name; deleteLogs matches them through
                        // getName(), which returns the whole string because it has no path
                        // separator.
                        logfileList.add(new File("Unzipped current logs"));
                        logfileList.add(new File("Unzipped current DB"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return logfileList;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            if (list.size() == 0) {
                                mView.showToast("Traces not available");
                            } else {
                                // Copied into the shared list so a later deleteLogs call works on
                                // these entries.
                                selectedList.addAll(list);
                                // false marks the dialog as a delete list rather than a share
                                // list.
                                mView.showCustomListDialog(list, false);
                            }
                        });
        mCompositeDisposable.add(disposable);

    }

    @Override
    public void shareTraces() {
        String state = Environment.getExternalStorageState();
        // Runs only when external storage is mounted, read-write or read-only; in any other state
        // the method returns without touching the view.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // The preference stays disabled while zipping and is re-enabled in the result handler,
            // whatever the outcome, or at once when nothing is selected.
            mView.setEnableShareTracePref(false);

            if (selectedList != null && selectedList.size() > 0) {

                Disposable disposable =
                        Observable.fromCallable(() -> {
                            boolean success = false;
                            try {
                                // doZipFile swallows its own exceptions, so success is decided by
                                // checking afterwards whether the zip file exists.
                                doZipFile(selectedList, FileLogUtils.LOG_DIRECTORY + "/" + "digitslogs.zip", false);

                                File file = new File(FileLogUtils.LOG_DIRECTORY + "/" + "digitslogs.zip");
                                if (!file.exists()) {
                                    success = false;
                                } else {
                                    Uri uri = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(mView.getActivity(), mView.getActivity().getPackageName(), file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType("application/zip");
                                    // ACTION_SEND with the zip as EXTRA_STREAM lets the user
                                    // choose the receiving app.
                                    mView.getActivity().startActivity(intent);
                                    success = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            // false when the zip is missing or any step threw, including the URI
                            // lookup or startActivity.
                            return success;
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aBoolean -> {
                                    mView.setEnableShareTracePref(true);
                                    // Cleared whatever the outcome, so each share needs a fresh
                                    // selection.
                                    selectedList.clear();
                                    if (!aBoolean) {
                                        mView.showToast(mView.getActivity().getString(R.string.trace_sending_error));
                                    }
                                });

                mCompositeDisposable.add(disposable);
            } else {
                mView.setEnableShareTracePref(true);
                mView.showToast(mView.getActivity().getString(R.string.trace_not_available));
            }
        }
    }

    /**
     * Forwards to FileLogUtils with an empty third argument and the size flag, catching and
     * printing every exception; despite the throws clause no IOException reaches callers, and a
     * failed zip shows up only as a missing output file.
     */
    @Override
    public void doZipFile(ArrayList<File> includeFiles, String outFile, boolean checkSizeInMb) throws IOException {
        try {

            FileLogUtils.doZipFile(includeFiles, outFile, "", checkSizeInMb);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Deletes each selectedList entry off the main thread. Example: with [old.zip, Unzipped
     * current logs] it deletes old.zip, then wipes the log directory and opens a new log file. The
     * result is true only when the list was non-empty and no step threw, so an empty selection
     * shows the error toast.
     */
    @Override
    public void deleteLogs() {
        Disposable disposable =
                Observable.fromCallable(() -> {
                    boolean result = false;
                    try {
                        if (selectedList.size() > 0) {
                            for (int i = 0; i < selectedList.size(); i++) {
                                File file = selectedList.get(i);
                                if (file != null && file.getName().equals("Unzipped current logs")) {
                                    FileLogUtils.deleteLogDirectory();
                                    // Reopening the log file and resetting the buffer right after
                                    // the directory is removed gives later logging a new file to
                                    // write to.
                                    FileLogUtils.open(FileLogUtils.LOG_DIRECTORY + "/" + FileLogUtils.UCC_ANDROID_LOG_FILENAME, 2);
                                    FileLogUtils.initBuffer();
                                } else if (file != null && file.getName().equals("Unzipped current DB")) {
                                    FileLogUtils.deleteDatabase();
                                } else if (file != null && file.exists()) {
                                    file.delete();
                                }
                            }
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            // Cleared on success and failure alike, so a retry needs a new
                            // selection.
                            selectedList.clear();
                            if (!aBoolean) {
                                mView.showToast("Error deleting traces");
                            } else {
                                mView.showToast("Deleted traces");
                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Zips every current log file into one archive named from BULKLOGS and the current date-time,
     * then lists all zipped logs in a share dialog.
     */
    @Override
    public void shareCombineTraces() {
        // Checked on the calling thread before any background work; a null or empty list only
        // shows the not-available toast.
        final ArrayList logfileList = FileLogUtils.getLogFileList();
        if (logfileList != null && logfileList.size() > 0) {

            Disposable disposable =
                    Observable.fromCallable(() -> {
                        ArrayList<File> fileList = new ArrayList<File>();
                        try {
                            doZipFile(logfileList, FileLogUtils.LOG_DIRECTORY + "/" + FileLogUtils.BULKLOGS + DateUtils.Date.getDateTime(System.currentTimeMillis()) + ".zip", false);
                            // The listing runs even when zipping failed silently, so the dialog
                            // can still offer archives made earlier.
                            fileList = FileLogUtils.getZippedLogFileList();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        return fileList;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(list -> {
                                // Empty when no zipped logs exist or the listing threw.
                                if (list.size() == 0) {
                                    mView.showToast(mView.getActivity().getString(R.string.trace_sending_error));
                                } else {
                                    selectedList.addAll(list);
                                    mView.showCustomListDialog(list, true);
                                }
                            });
            mCompositeDisposable.add(disposable);

        } else {
            mView.showToast(mView.getActivity().getString(R.string.trace_not_available));
        }
    }

    /**
     * Reads the device config kept on local storage on an io thread, parses it, and tells the view
     * on the main thread whether that worked; the emitter sends a single value.
     */
    @Override
    public void fetchAndUpdateRemoteDeviceConfig(final Context mContext) {

        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                observableEmitter.onNext(readLocalRemoteConfig());
            }

            private boolean readLocalRemoteConfig() {
                try {
                    String deviceConfigData = FileUtils.getLocalRemoteDeviceConfigData(mContext);

                    // A null or empty string counts as no stored config and yields false without
                    // parsing.
                    if (!TextUtils.isEmpty(deviceConfigData)) {
                        parseLocalNetworkConfig(deviceConfigData);
                        // true only once the parse call has returned without throwing.
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean isEnabledReadDeviceConfig) {
                        FileLogUtils.d(TAG, "******* readLocalRemoteConfig :  " + isEnabledReadDeviceConfig);
                        if (mView != null) {
                            mView.isEnableReadDeviceConfig(isEnabledReadDeviceConfig);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Hands the raw config text to a ConfigXmlParser bound to the application instance and the
     * DeviceConfigData singleton, then starts it.
     */
    public void parseLocalNetworkConfig(String localConfigData) {

        ConfigXmlParser parser = new ConfigXmlParser(UCCMainApp.getInstance(), DeviceConfigData.getInstance(), false, localConfigData);
        parser.start();
    }

    /**
     * Disposes every held subscription so pending result handlers no longer reach the view; the
     * composite cannot be reused after this.
     */
    public void clearDisposables() {
        mCompositeDisposable.dispose();
    }
}
