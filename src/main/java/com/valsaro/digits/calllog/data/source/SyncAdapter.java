/*
 * Runs a low-priority background thread that drains a queue of call log entries, resolves each
 * entry's number to a contact name, and writes the result back into the call log provider.
 * startSyncProcessing creates the worker, which takes entries one at a time from mSyncRequests
 * under that list's monitor and passes them to queryContact; stopSyncProcessing sets a flag and
 * interrupts it. queryContact picks one of three sources: a cached ContactEntry, caller info for
 * dialable numbers, or a remote contact search for other addresses. New results are stored in
 * mContactEntries, and updateLogEntry then rewrites every call log row whose number matches.
 */
package com.valsaro.digits.calllog.data.source;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.CallParticipantInfo;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.model.ContactEntry;
import com.valsaro.digits.contacts.search.ContactUtil;
import com.valsaro.digits.contacts.search.RecipientEntry;
import com.valsaro.digits.util.FileLogUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SyncAdapter {
    private final static String TAG = "SyncAdapter";

    /**
     * Pending entries, and also the lock that guards them and the object the worker waits on; the
     * one-second timed wait means queued entries are picked up even if nobody calls notify.
     */
    private final LinkedList<CallLogEntry> mSyncRequests;

    private Thread mSyncLogsThread;

    /**
     * Loop flag read by the worker on each pass; startSyncProcessing clears it and
     * stopSyncProcessing sets it.
     */
    private boolean mDone = false;

    private Context mContext;

    // Cache data
    private HashMap<String, ContactEntry> mContactEntries;

    public SyncAdapter(Context context) {
        mContext = context;
        mContactEntries = new HashMap<>();
        mSyncRequests = new LinkedList<>();
    }

    /**
     * Clears mDone first so a restart after stopSyncProcessing runs again; the field is
     * overwritten with the new thread, so stop the old one before calling this again.
     */
    public void startSyncProcessing() {
        mDone = false;
        mSyncLogsThread = new Thread(new Runnable() {

            @Override
            public void run() {
                FileLogUtils.d(TAG, "startSyncProcessing(): starting thread");
                while (!mDone) {
                    CallLogEntry logEntry = null;
                    //
                    // Take the next request, or wait briefly for one to arrive.
                    //
                    synchronized (mSyncRequests) {
                        // Entries are handled in arrival order, one per pass; the lookup runs
                        // after the lock is released so new requests can be queued meanwhile.
                        if (!mSyncRequests.isEmpty()) {
                            logEntry = mSyncRequests.removeFirst();
                        } else {
                            try {
                                // No need to query too rapidly -- give things a
                                // chance to accumulate.
                                mSyncRequests.wait(1000);
                            } catch (InterruptedException ie) {
                                // Restoring the interrupt flag makes later waits throw at once, so
                                // the loop spins until it sees mDone; stopSyncProcessing sets
                                // mDone before interrupting, so the loop then ends.
                                FileLogUtils.e(TAG, "An error has occurred: ", ie);
                                // Restore the interrupted status
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                    if (logEntry != null) {
                        queryContact(logEntry);
                    }
                }
            }
        });

        // Lowest scheduling priority, so the worker yields CPU to other threads.
        mSyncLogsThread.setPriority(Thread.MIN_PRIORITY);
        mSyncLogsThread.start();
    }

    /**
     * Does not join the thread: a lookup in progress runs to its end, and entries still in
     * mSyncRequests stay queued.
     */
    public void stopSyncProcessing() {
        mDone = true;
        if (mSyncLogsThread != null) {
            mSyncLogsThread.interrupt();
            FileLogUtils.d(TAG, "stopSyncProcessing(): stopping thread");
        }
    }

    /**
     * A cache hit reuses the stored entry; a number such as "+15551234567" that passes
     * isGlobalPhoneNumber goes to CallParticipantInfo; anything else, such as "bob@host", is
     * searched remotely as "bob". Any exception is logged and the entry is dropped.
     */
    private void queryContact(CallLogEntry logEntry) {
        final String LOG_TAG = "queryContact";
        FileLogUtils.d(TAG, LOG_TAG + "()");

        // Group calls get no lookup and no update.
        if (logEntry.isGroupCall()) {
            return; // no group call queries
        }

        try {
            ContactEntry contactEntry = mContactEntries.get(logEntry.getNumber());
            if (contactEntry != null && contactEntry != ContactEntry.EMPTY) {
                FileLogUtils.d(TAG, "queryContact(): number already processed");
                synchronized (mSyncRequests) {
                    if (!mSyncRequests.isEmpty()) {
                        mSyncRequests.isEmpty();
                    }
                }
            } else if (PhoneNumberUtils.isGlobalPhoneNumber(logEntry.getNumber())) {
                FileLogUtils.d(TAG, LOG_TAG + "(): Type number " + "entry.getNumber() = " + logEntry.getNumber());
                CallParticipantInfo callerInfo = CallParticipantInfo.getCallerInfo(logEntry.getNumber());

                // When the local lookup finds no name, the server-supplied display name is used
                // with number type 0 and the "unknown" label.
                if (TextUtils.isEmpty(callerInfo.getName())) {
                    if (!TextUtils.isEmpty(logEntry.getServerDispName())) {
                        callerInfo.setName(logEntry.getServerDispName());
                        callerInfo.setNumberType(0);
                        callerInfo.setNumberLabel(mContext.getString(R.string.call_log_unknown));
                    }
                }

                if (callerInfo != null) {
                    contactEntry = new ContactEntry();
                    contactEntry.createEntry(callerInfo);
                    mContactEntries.put(contactEntry.getNumber(), contactEntry);
                    synchronized (mSyncRequests) {
                        if (!mSyncRequests.isEmpty()) {
                            mSyncRequests.isEmpty();
                        }
                    }
                }
            } else {
                if (logEntry.getNumber() == null) {
                    return; // prevent NPE
                }

                String searchString = logEntry.getNumber();

                int index = logEntry.getNumber().indexOf("@");
                // index > 0 rejects a leading '@', which would leave an empty search string; for
                // "bob@host" index is 3 and the search string is "bob".
                if (index > 0 && index < logEntry.getNumber().length()) {  // split number from domain name
                    searchString = logEntry.getNumber().substring(0, index);
                }

                FileLogUtils.d(TAG, LOG_TAG + "(): Type NOT number entry.getNumber()=" +
                        logEntry.getNumber() + " searchString=" + searchString);

                List<RecipientEntry> remoteEntries = ContactUtil.searchRemoteContacts(searchString);
                // Only the first remote result is used, and its display name falls back to the log
                // entry's own name when empty; no results leaves contactEntry null, so nothing is
                // written.
                if (remoteEntries != null && remoteEntries.size() > 0) {
                    FileLogUtils.d(TAG, LOG_TAG + "(): Got remoteEntries.get(0).getDisplayName() = " + remoteEntries.get(0).getDisplayName());
                    contactEntry = new ContactEntry();

                    String displayName = remoteEntries.get(0).getDisplayName();
                    contactEntry.setName(!TextUtils.isEmpty(displayName) ?
                            displayName : logEntry.getName());
                    // The full address, domain included, is stored so it matches the key used for
                    // the cache lookup and the row filter.
                    contactEntry.setNumber(logEntry.getNumber()); // we only deal with remote (digits) URIs here
                    mContactEntries.put(contactEntry.getNumber(), contactEntry);
                    synchronized (mSyncRequests) {
                        if (!mSyncRequests.isEmpty()) {
                            mSyncRequests.isEmpty();
                        }
                    }
                }
            }
            // Here contactEntry is the cache hit or the newly built entry, and null when no source
            // produced one.
            if (contactEntry != null) {
                updateLogEntry(logEntry, contactEntry);
            }
        } catch (Exception e) {
            // A failure in lookup or update drops only this entry; the worker loop carries on with
            // the next one.
            FileLogUtils.e(TAG, LOG_TAG + "(): " + e);
            return;
        }
    }

    private void updateLogEntry(CallLogEntry logEntry, ContactEntry contactEntry) {
        FileLogUtils.i(TAG, "updateLogEntry(): contactEntry.getName()=" + contactEntry.getName());
        FileLogUtils.i(TAG, "updateLogEntry(): logEntry.getName()=" + logEntry.getName());

        if (logEntry.getName() != null || !TextUtils.equals(logEntry.getName(), contactEntry.getName())) {
            // Name, number type and label are written together to every row whose number equals
            // the log entry's full number.
            ContentValues values = new ContentValues(3);

            values.put("name", contactEntry.getName());
            values.put("numbertype", contactEntry.getNumberType());
            values.put("numberlabel", contactEntry.getNumberLabel());

            int rowsUpdated = 0;
            try {
                rowsUpdated = mContext.getContentResolver().update(CallLog.Calls.CONTENT_URI,
                        values, "number=?", new String[]{logEntry.getNumber()});
                FileLogUtils.i(TAG, "updateLogEntry(): rowsUpdated=" + rowsUpdated);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "updateLogEntry(): ", e);
            }
        }
    }
}
