/*
 * Fronts a single local caller-name source behind the CNAMDataSource interface, passing every call
 * straight through. One instance is built lazily by getInstance, and all callers share it and its
 * local source.
 */
package com.valsaro.digits.calllog.data.source;

import android.content.Context;

import com.valsaro.digits.calllog.data.source.local.CNAMLocalDataSource;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.util.FileLogUtils;

import java.util.List;

public class CNAMRepository implements CNAMDataSource {

    /**
     * Log tag for the observer register and unregister calls.
     */
    private String TAG = CNAMRepository.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned again on every later call.
     */
    private static CNAMRepository INSTANCE;

    private CNAMLocalDataSource mCnamLocalDataSource;

    /**
     * Private, so instances come only from getInstance.
     */
    private CNAMRepository(CNAMLocalDataSource localDataSource) {
        mCnamLocalDataSource = localDataSource;
    }

    public static CNAMRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CNAMRepository(CNAMLocalDataSource.getInstance());
        }
        return INSTANCE;
    }

    @Override
    public void getCNAMData(Context context, String phoneNumber, LoadCNAMCallback loadCNAMCallback) {
        // When the local source is null, the lookup is skipped and the callback never fires.
        if (mCnamLocalDataSource != null) {
            mCnamLocalDataSource.getCNAMData(context, phoneNumber, loadCNAMCallback);
        }
    }

    @Override
    public void updateCNAMName(Context context, String phoneNumber, String cnamName, String cnamType) {
        // Same guard as the lookup: with no local source, the name update is silently dropped.
        if (mCnamLocalDataSource != null) {
            mCnamLocalDataSource.updateCNAMName(context, phoneNumber, cnamName, cnamType);
        }
    }

    @Override
    public void registerDataObserver(Context context, DataObserverCallback dataObserver) {
        FileLogUtils.d(TAG,"registerDataObserver()");
        mCnamLocalDataSource.registerDataObserver(context, dataObserver);
    }

    @Override
    public void unregisterDataObserver(Context context, DataObserverCallback dataObserver) {
        FileLogUtils.d(TAG,"unregisterDataObserver()");
        mCnamLocalDataSource.unregisterDataObserver(context, dataObserver);
    }

    @Override
    public List<CNAMEntry> getCNAMEntries(Context context) {
        // Returns whatever list the local source gives, with no copying or filtering here.
        return mCnamLocalDataSource.getCNAMEntries(context);
    }
}
