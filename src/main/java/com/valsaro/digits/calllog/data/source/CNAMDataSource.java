/*
 * Declares access to caller-name entries keyed by phone number. Lookups answer through
 * LoadCNAMCallback, names are written together with a type, and registered observers hear through
 * DataObserverCallback when the stored data changes.
 */
package com.valsaro.digits.calllog.data.source;

import android.content.Context;

import com.valsaro.digits.calllog.model.CNAMEntry;

import java.util.List;

public interface CNAMDataSource {

    void getCNAMData(Context context, String phoneNumber, LoadCNAMCallback callback);

    void updateCNAMName(Context context, String phoneNumber, String cnamName, String cnamType);

    void registerDataObserver(Context context, DataObserverCallback dataObserver);

    void unregisterDataObserver(Context context, DataObserverCallback dataObserver);

    List<CNAMEntry> getCNAMEntries(Context context);

    interface DataObserverCallback {
        void notifyDataSetChanged();
    }

    interface LoadCNAMCallback {
        void onCNAMLoaded(CNAMEntry cnamEntry);
    }
}
