/*
 * Reads and writes caller-name (CNAM) rows through the app's content provider, and relays call-log
 * change notifications to a shared list of callbacks. One lazily created instance holds both the
 * callback list and a single content observer. Registering the first callback adds it and attaches
 * the observer to the calls URI; removing the last callback detaches it. The observer's handler
 * runs on the main looper, so each change calls notifyDataSetChanged on every listed callback on
 * the main thread.
 */
package com.valsaro.digits.calllog.data.source.local;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valsaro.digits.calllog.data.source.CNAMDataSource;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.presenter.CallLogPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Concrete implementation of data source as a db.
 */
public class CNAMLocalDataSource implements CNAMDataSource{

    private static CNAMLocalDataSource sInstance;
    /**
     * Shared by registration, removal and the observer; whether the observer is attached depends
     * on whether this list is empty.
     */
    private List<DataObserverCallback> mDataObserverCallback = new ArrayList<>();
    private CNAMDataObserver mDataObserver;

    private CNAMLocalDataSource() {
        // Binding the handler to the main looper makes onChange, and so every
        // notifyDataSetChanged, run on the main thread.
        mDataObserver = new CNAMDataObserver(new Handler(Looper.getMainLooper()));
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static CNAMLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new CNAMLocalDataSource();
        }
        return sInstance;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes to it change who gets
     * notified.
     */
    public List<DataObserverCallback> getDataObserverCallbacks() {
        return mDataObserverCallback;
    }

    /* (non-Javadoc)
     * @see com.valsaro.digits.calllog.data.source.CNAMDataSource#getCNAMData(android.content.Context, java.lang.String, CNAMDataSource.LoadCNAMCallback)
     */
    @Override
    public void getCNAMData(Context context, String phoneNumber, LoadCNAMCallback callback) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            // The phone number becomes the last path segment of the lookup URI, for example
            // "5551234" gives .../cnam/filter/5551234.
            Uri lookupUri = Uri.withAppendedPath(CallLog.CNAM.CNAM_LOOKUP_URI, phoneNumber);
            cursor = resolver.query(lookupUri, null, null, null, null);
            // Only the first row is bound. A null cursor or an empty result passes null to the
            // callback, and the callback runs synchronously on the calling thread.
            if (cursor != null && cursor.moveToNext()) {
                CNAMEntry cname = new CNAMEntry().bind(cursor);

                if (callback != null) {
                    callback.onCNAMLoaded(cname);
                }
            } else {
                if (callback != null) {
                    callback.onCNAMLoaded(null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.valsaro.digits.calllog.data.source.CNAMDataSource#getCNAMEntries(android.content.Context)
     */
    @Override
    public List<CNAMEntry> getCNAMEntries(Context context) {
        ContentResolver resolver = context.getContentResolver();

        List<CNAMEntry> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = resolver.query(CallLog.CNAM.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows for which bind returns null are skipped, so the list can be shorter
                    // than the cursor.
                    CNAMEntry entry = new CNAMEntry().bind(cursor);
                    if (entry != null) {
                        list.add(entry);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns an empty list, not null, when the query yields no cursor or no rows.
        return list;
    }

    /* (non-Javadoc)
     * @see com.valsaro.digits.calllog.data.source.CNAMDataSource#updateCNAMName(android.content.Context, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void updateCNAMName(Context context, String phoneNumber, String objectId, String linedId) {
        // Both ids must be non-empty or nothing is written; the phone number is not checked.
        if (TextUtils.isEmpty(objectId) || TextUtils.isEmpty(linedId)) {
            return;
        }

        ContentValues values = new ContentValues();
        // The object id is stored in the server-name column, and no modified-date value is set.
        values.put(CallLog.CNAM.SERVER_NAME, objectId);
        values.put(CallLog.CNAM.NUMBER, phoneNumber);
        values.put(CallLog.CNAM.LINEID, linedId);

        context.getContentResolver().insert(CallLog.CNAM.CONTENT_URI, values);
    }

    /* (non-Javadoc)
     * @see com.valsaro.digits.calllog.data.source.CNAMDataSource#registerDataObserver(android.content.Context, DataObserverCallback)
     */
    @Override
    public void registerDataObserver(Context context, DataObserverCallback presenter) {
        if (mDataObserverCallback == null) {
            return;
        }

        // On the first registration the observer is attached with notifyForDescendants true, so
        // changes under child URIs of the calls URI also trigger it.
        if (mDataObserverCallback.isEmpty()) {
            mDataObserverCallback.add(presenter);
            context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                    true, mDataObserver);
            return;
        }

        // A new CallLogPresenter replaces every earlier CallLogPresenter, while callbacks of other
        // types stay in the list.
        if (presenter instanceof CallLogPresenter) {
            clearOldObserverInstance();
        }

        // Duplicates are skipped, so a repeated registration produces only one notification per
        // change.
        if (!mDataObserverCallback.contains(presenter)) {
            mDataObserverCallback.add(presenter);
        }
    }

    /* (non-Javadoc)
     * @see com.valsaro.digits.calllog.data.source.CNAMDataSource#unregisterDataObserver(android.content.Context, DataObserverCallback)
     */
    @Override
    public void unregisterDataObserver(Context context, DataObserverCallback presenter) {
        if (mDataObserverCallback != null) {
            mDataObserverCallback.remove(presenter);
            // The observer is detached only when the last callback has been removed; earlier
            // removals leave it attached.
            if (mDataObserverCallback.isEmpty()) {
                context.getContentResolver().unregisterContentObserver(mDataObserver);
            }
        }
    }

    /**
     *  Removes all registered CallLogPresenter callbacks, so that a newly registered
     *  presenter replaces the old instances instead of keeping them alive.
     */
    private void clearOldObserverInstance() {
        if (mDataObserverCallback == null || mDataObserverCallback.isEmpty()) {
            return;
        }

        DataObserverCallback observerCallback;
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove would cause during iteration.
        for (Iterator<DataObserverCallback> iterator = mDataObserverCallback.iterator();
             iterator.hasNext(); ) {
            observerCallback = iterator.next();
            if (observerCallback instanceof CallLogPresenter) {
                iterator.remove();
            }
        }
    }

    private class CNAMDataObserver extends ContentObserver {

        public CNAMDataObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (mDataObserverCallback == null || mDataObserverCallback.isEmpty()) {
                return;
            }

            // Callbacks are notified in the order they were registered, one call each, regardless
            // of which URI changed.
            for(Iterator<DataObserverCallback> iterator = mDataObserverCallback.iterator(); iterator.hasNext(); ) {
                DataObserverCallback observerCallback = iterator.next();
                observerCallback.notifyDataSetChanged();
            }
        }
    }
}
