/*
 * Starts sync fetches off the main thread and keeps their subscriptions so they can be cancelled
 * together. Each public fetch method logs its arguments, then schedules a callable on the io
 * scheduler. The callable reads the stored session and client IDs, builds a fresh HTTPSyncSession
 * and calls one of its fetch methods; the four methods differ only in which session method they
 * call. They return true as soon as the work is scheduled, so true says nothing about how the
 * fetch turns out. The singleton and its CompositeDisposable are the only shared state, and
 * clearDisposables ends both.
 */
package com.valsaro.digits.domain.dataaccess.httpsync;

import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HTTPSyncManager {

    private static HTTPSyncManager mHTTPSynManager = null;
    private static String TAG = "HTTPSynManager";
    /**
     * Holds every scheduled fetch so clearDisposables can cancel all that are still running.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private HTTPSyncManager() {
    }

    /**
     * Creates the instance lazily on the first call, and again after clearDisposables has reset
     * it.
     */
    public static HTTPSyncManager getInstance() {
        if (mHTTPSynManager == null) {
            mHTTPSynManager = new HTTPSyncManager();
        }
        return mHTTPSynManager;
    }

    public boolean initiateFetchLogsDelta(String folderName, String date, String linedID, String cursor, int entries) {
        FileLogUtils.i(TAG, "folder:" + folderName + " date:" + date + " lineinfo:" + linedID + " cursor:" + cursor + " entries:" + entries);
        Disposable disposable = Observable.fromCallable(() -> {
            // The IDs are read inside the callable, on the io thread, so a fetch uses whatever
            // session is stored when it runs rather than when it was requested.
            String sessionID = PersistenceManager.getInstance().getUCCSessionId();
            String uccClientID = PersistenceManager.getInstance().getUCCClientId();
            HTTPSyncSession httpSyncSession = new HTTPSyncSession(UCCMainApp.getInstance(), sessionID, uccClientID);
            httpSyncSession.initiateFetchLogsDelta(folderName, date, linedID, cursor, entries);
            // RxJava does not allow a callable to return null, so a dummy 0 is returned; nothing
            // reads it.
            return 0;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        mCompositeDisposable.add(disposable);
        return true;
    }

    public boolean initiateFetchLogsFull(String folderName, String linedID, String cursor, int entries) {
        FileLogUtils.i(TAG, "initiateFetchLogsFull folder:" + folderName + " lineinfo:" + linedID + " cursor:" + cursor + " entries:" + entries);
        Disposable disposable = Observable.fromCallable(() -> {
            String sessionID = PersistenceManager.getInstance().getUCCSessionId();
            String uccClientID = PersistenceManager.getInstance().getUCCClientId();
           HTTPSyncSession httpSyncSession = new HTTPSyncSession(UCCMainApp.getInstance(), sessionID, uccClientID);
            // Same flow as the delta fetch but without a date, calling the session's full log
            // sync.
            httpSyncSession.initiateFullSyncLogsDelta(folderName, linedID, cursor, entries);
            return 0;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        mCompositeDisposable.add(disposable);
        return true;
    }

    public boolean initiateFetchMessagesFull(String folderName, String linedID, String cursor, int entries) {
        FileLogUtils.i(TAG, "initiateFetchMessagesFull folder:" + folderName + " lineinfo:" + linedID + " cursor:" + cursor + " entries:" + entries);
        Disposable disposable = Observable.fromCallable(() -> {
            String sessionID = PersistenceManager.getInstance().getUCCSessionId();
            String uccClientID = PersistenceManager.getInstance().getUCCClientId();
            HTTPSyncSession httpSyncSession = new HTTPSyncSession(UCCMainApp.getInstance(), sessionID, uccClientID);
            // Calls the session's full message sync; the rest of the flow matches the other fetch
            // methods.
            httpSyncSession.initiateFullSyncMessageDelta(folderName, linedID, cursor, entries);
            return 0;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        mCompositeDisposable.add(disposable);
        return true;
    }

    public boolean initiateFetchVMFull(String folderName, String linedID, String cursor, int entries) {
        FileLogUtils.i(TAG, "initiateFetchVMFull folder:" + folderName + " lineinfo:" + linedID + " cursor:" + cursor + " entries:" + entries);
        Disposable disposable = Observable.fromCallable(() -> {
            String sessionID = PersistenceManager.getInstance().getUCCSessionId();
            String uccClientID = PersistenceManager.getInstance().getUCCClientId();
            HTTPSyncSession httpSyncSession = new HTTPSyncSession(UCCMainApp.getInstance(), sessionID, uccClientID);
            // Calls the session's full voicemail sync; the rest of the flow matches the other
            // fetch methods.
            httpSyncSession.initiateFullSyncVMDelta(folderName, linedID, cursor, entries);
            return 0;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        mCompositeDisposable.add(disposable);
        return true;
    }

    /**
     * Once disposed, the composite cancels anything added to it later. The singleton is therefore
     * cleared, so the next getInstance call starts with a fresh composite. A caller still holding
     * the old instance would have each new fetch cancelled at once.
     */
    public void clearDisposables() {
        mCompositeDisposable.dispose();
        mHTTPSynManager = null;
    }
}
