package com.valsaro.pr.eventcollector.history;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsaro.pr.androidcommon.string.Strings;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Writes details of the CSDK Event collector's behavior to a history file in the external cache
 * directory while debug mode is enabled.
 */
public final class EventCollectorHistory {
    /**
     * One lock serializes every history write, so records from different threads never interleave
     * inside the file.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    private static File historyFile;
    /**
     * Starts false, so every record method returns at once until setIsDebugEnabled(true) runs;
     * that call is also the only place gson gets built.
     */
    private static volatile Boolean debugEnabled = false;

    private static boolean initialized;
    private static Gson gson;

    /**
     * Recomputes the path from the current context before deleting; with no context it returns and
     * leaves historyFile unchanged.
     */
    private static void deleteHistoryFile() {
        final Context context = ConnectionSdk.getContext();
        if (context == null) {
            CsdkLog.e("Context not set!");
            return;
        }

        historyFile = new File(context.getExternalCacheDir(), "event_collector_history.txt");

        if (historyFile.exists()) {
            try {
                historyFile.delete();
                CsdkLog.d("Deleted file: " + "event_collector_history.txt");
            } catch (Exception e) {
                CsdkLog.e("Failed to delete file: " + "event_collector_history.txt");
            }
        }
    }

    /**
     * Each record is written as its JSON followed by ",\n", so the file is a comma-separated run
     * of objects, not one JSON array. A null file or a null or empty string writes nothing.
     */
    private static void appendToFile(File f, String s) {
        if (f == null) {
            return;
        }

        if (Strings.isNullOrEmpty(s)) {
            return;
        }

        try {
            if (f.canWrite()) {
                f.createNewFile();
                // Opened in append mode so earlier records survive; closing in finally flushes the
                // buffer and releases the handle even when a write throws.
                Writer writer = new BufferedWriter(new FileWriter(f, true), 8192);
                try {
                    writer.write(s);
                    writer.write(",\n");
                } finally {
                    writer.close();
                }
            }
        } catch (IOException e) {
            // Write failures are ignored
        }
    }

    /**
     * Gson is built before any checks so the record methods can always serialize. The registered
     * serializer decides how history items are written; the date format only affects Date values
     * Gson handles itself.
     */
    private static void initHistoryFile() {
        gson =
                new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                        .registerTypeAdapter(EventCollectoryHistoryItem.class, itemSerializer)
                        .create();

        // Set before the context and file checks, so it is true even when setup stops early;
        // writes then rely on appendToFile's own null and canWrite checks.
        initialized = true;
        String errorMessage = "";

        final Context context = ConnectionSdk.getContext();
        if (context == null) {
            errorMessage = "Context not set!";
            CsdkLog.e(errorMessage);
            return;
        }

        // Same fixed name and directory as deleteHistoryFile, so disabling removes exactly this
        // file.
        historyFile = new File(context.getExternalCacheDir(), "event_collector_history.txt");

        if (!historyFile.exists()) {
            try {
                CsdkLog.d("Event collector history log creation result: " + historyFile.createNewFile());
            } catch (IOException e) {
                errorMessage =
                        "Cannot create CSDK event collector history log file: " + e.getLocalizedMessage();
                CsdkLog.e(errorMessage);
                return;
            }
        }

        if (!historyFile.canWrite()) {
            errorMessage = "Cannot write to CSDK event collector history log file";
            CsdkLog.e(errorMessage);
            return;
        }
    }

    /**
     * Adds a record to history file for insert operation
     *
     * @param eventReference EventReference in queue
     */
    public static void insert(EventReference eventReference, long rowId) {
        // Uses the event's own insertTime and the given rowId rather than eventReference.id.
        if (!debugEnabled) {
            return;
        }

        lock.lock();
        try {
            EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();

            historyItem.setName(eventReference.eventName);
            historyItem.setAction("Insert");
            historyItem.setTimestamp(eventReference.insertTime);
            historyItem.setData(eventReference.jsonStr);
            historyItem.setId(rowId);

            final String js = gson.toJson(historyItem);
            if (initialized) {
                appendToFile(historyFile, js);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Writes fields in the fixed order id, timestamp, action, name, data. Data is added as a
     * string, so any JSON placed in it appears escaped in the file.
     */
    private static final JsonSerializer<EventCollectoryHistoryItem> itemSerializer =
            new JsonSerializer<EventCollectoryHistoryItem>() {

                @Override
                public JsonElement serialize(
                        EventCollectoryHistoryItem src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject root = new JsonObject();
                    root.addProperty("id", src.getId());
                    root.addProperty("timestamp", src.getTimestamp());
                    root.addProperty("action", src.getAction());
                    root.addProperty("name", src.getName());
                    root.addProperty("data", src.getData());

                    return root;
                }
            };

    /**
     * Adds a record to history file for remove operation
     *
     * @param eventReference EventReference in queue
     * @param timestamp timeStamp
     * @param response response recorded as the record's data
     */
    public static void remove(EventReference eventReference, long timestamp, String response) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();
        try {
            EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();

            historyItem.setName(eventReference.eventName);
            historyItem.setAction("Remove");
            historyItem.setTimestamp(timestamp);
            historyItem.setId(eventReference.id);
            historyItem.setData(response);

            final String js = gson.toJson(historyItem);

            if (initialized) {
                appendToFile(historyFile, js);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds a record to history file for remove operation
     *
     * @param list of eventReference in queue
     * @param timeStamp timeStamp
     * @param response response recorded as the record's data
     */
    public static void remove(List<EventReference> list, long timeStamp, String response) {
        // Checks debugEnabled once, then each item takes the lock on its own, so records from
        // other threads can land between items. A null list throws only when enabled.
        if (!debugEnabled) {
            return;
        }

        for (EventReference eventReference : list) {
            remove(eventReference, timeStamp, response);
        }
    }

    /**
     * Logs the next send time in history
     *
     * @param nextSendTime - next time events will be sent in milliseconds
     */
    public static void schedule(long nextSendTime) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();
        EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();
        try {
            historyItem.setName("Scheduler");
            historyItem.setAction("Next_Send_Time");
            historyItem.setTimestamp(System.currentTimeMillis());
            // An id of -1 marks a record not tied to a queued event; data holds the next send time
            // in milliseconds as decimal text.
            historyItem.setId(-1);
            historyItem.setData(Long.toString(nextSendTime));

            final String js = gson.toJson(historyItem);

            if (initialized) {
                appendToFile(historyFile, js);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds record to the history file after a send request is completed
     *
     * @param eventReference eventReference
     * @param startTime value stored with the response in the record's data
     * @param response response from sending the event
     * @param timeStamp timeStamp
     */
    public static void sendComplete(
            EventReference eventReference, int startTime, String response, long timeStamp) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();
        EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();
        try {
            historyItem.setName(eventReference.eventName);
            historyItem.setAction("Send_Complete");
            historyItem.setTimestamp(timeStamp);
            historyItem.setId(eventReference.id);

            // startTime is stored under the key "code"; Gson writes SendResult by reflection as
            // {"code":..., "body":...}, and that text becomes the escaped data string.
            SendResult sendResult = new SendResult(startTime, response);

            historyItem.setData(gson.toJson(sendResult));

            final String js = gson.toJson(historyItem);

            if (initialized) {
                appendToFile(historyFile, js);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds a record to the history file for when a send request is completed for combined event
     * request
     *
     * @param list list of eventReference in queue whose send request has been completed
     * @param startTime value stored with the response in the record's data
     * @param response response from sending the event
     * @param timeStamp timeStamp
     */
    public static void sendComplete(
            List<EventReference> list, int startTime, String response, long timeStamp) {
        if (!debugEnabled) {
            return;
        }

        for (EventReference eventReference : list) {
            sendComplete(eventReference, startTime, response, timeStamp);
        }
    }

    /**
     * Adds a record to the history file for when a send request is first started
     *
     * @param eventReference eventReference in queue whose send request has been started
     * @param curTime timeStamp of when call is was started
     * @param jsonStr is data sent
     */
    public static void sendStart(EventReference eventReference, long curTime, String jsonStr) {
        if (!debugEnabled) {
            return;
        }

        lock.lock();
        try {
            EventCollectoryHistoryItem historyItem = new EventCollectoryHistoryItem();

            historyItem.setName(eventReference.eventName);
            historyItem.setAction("Send_Start");
            historyItem.setTimestamp(curTime);
            historyItem.setId(eventReference.id);
            historyItem.setData(jsonStr);

            final String js = gson.toJson(historyItem);

            if (initialized) {
                appendToFile(historyFile, js);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds a record to the history file for when a send request is first started for combined
     * event request
     *
     * @param list list of eventReference in queue whose send request has been started
     * @param curTime timeStamp of when call is was started
     * @param jsonStr is data sent
     */
    public static void sendStart(List<EventReference> list, long curTime, String jsonStr) {
        if (!debugEnabled) {
            return;
        }

        for (EventReference eventReference : list) {
            sendStart(eventReference, curTime, jsonStr);
        }
    }

    /**
     * Enable/disable debug mode. Switching it on creates the history file; switching it off deletes
     * it.
     *
     * @param isDebugEnabled whether history logging is enabled
     */
    public static void setIsDebugEnabled(Boolean isDebugEnabled) {
        // reInit is computed from the old value, so this must run before debugEnabled is
        // overwritten. Only a false-to-true change recreates the file. A null argument is unboxed
        // here and throws.
        boolean reInit = !debugEnabled.equals(isDebugEnabled) && isDebugEnabled;
        if (reInit) {
            initHistoryFile();
        } else if (!isDebugEnabled) {
            deleteHistoryFile();
        }
        debugEnabled = isDebugEnabled;
    }

    /**
     * Field names become the JSON keys, so renaming them changes the history output.
     */
    private static class SendResult {
        int code;
        String body;

        SendResult(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
