/*
 * Builds the JSON body of a message-store search request for one folder. The request is either a
 * first page filtered by date or a follow-up page continued from a server cursor. getFetchLogs is
 * the entry point: it maps the folder name to a fixed folder identifier, has getSyncRequestBody
 * assemble a Root of nested criteria objects and serialise it with Gson, then unescapes forward
 * slashes. Building the search scope also stores its resource URL in static state, which
 * getResourceUrl returns, so that value always reflects the last request built by any caller.
 */
package com.valsaro.digits.domain.dataaccess.httpsync;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.valsaro.digits.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class HTTPSyncJsonHandler {
    public static final String TAG = HTTPSyncJsonHandler.class.getSimpleName();

    /**
     * Last resource URL built by getSearchScope; it stays empty until the first request is built
     * and is overwritten by each later one.
     */
    private static String mResourceUrl = "";
    // **************************** sync ****************************

    private static String replaceBSFSWithFS(String data) {
        // Turns each escaped slash back into a plain slash, so \/nms becomes /nms; null is passed
        // through unchanged.
        return data != null ? data.replace("\\/", "/") : data;
    }

    /**
     * Matches the folder name case-insensitively, so fax and FAX both give the Fax identifier. Any
     * other name gives the literal unknown, which is still placed in the request path. A null name
     * throws here and is caught by getFetchLogs.
     */
    private static String getSyncFolderId(String folderNamePas) {
        if (folderNamePas.equalsIgnoreCase("Messages")) {
            return "fb830d1d-a4a5-4f58-a3ad-740be2fd2fc6";
        } else if (folderNamePas.equalsIgnoreCase("CallHistory")) {
            return "c65f2cff-67eb-4ca1-a5e0-68f2066b20af";
        } else if (folderNamePas.equalsIgnoreCase("VoiceMail")) {
            return "27a29814-dd8f-43ee-b768-19af98bf1d07";
        } else if (folderNamePas.equalsIgnoreCase("VMGreeting")) {
            return "c1a7c823-fdd1-4857-8d44-b315444d2a83";
        } else if (folderNamePas.equalsIgnoreCase("MeetingRecording")) {
            return "9c8cf03a-ba92-404f-b291-b20b1d55704f";
        } else if (folderNamePas.equalsIgnoreCase("MeetingLogs")) {
            return "5cd82e99-b2c0-42bb-b0b5-c2eb5a4d7981";
        } else if (folderNamePas.equalsIgnoreCase("Fax")) {
            return "338b8af7-cb27-4ca9-aa94-99f480feceda";
        }
        return "unknown";
    }

    /**
     * Returns an empty string instead of throwing when building fails, for example when folderName
     * is null, so callers must treat an empty result as no request body.
     */
    protected static String getFetchLogs(String folderName, int maxEntries, String cursor, String date, String sessionId, boolean isDeltaSync) {
        FileLogUtils.d(TAG, "getFetchLogs() ==>> entries: " + maxEntries + ", cursor: " + cursor +
                ", sessionId: " + sessionId + ", folderType: " + folderName + ", date: " + date + ", isDeltaSync: " + isDeltaSync);

        String syncRequestJson = "";
        try {
            final String syncFolderId = getSyncFolderId(folderName);
            syncRequestJson = replaceBSFSWithFS(getSyncRequestBody(maxEntries, cursor, sessionId, syncFolderId, date, isDeltaSync));
            FileLogUtils.d(TAG, "getFetchLogs() ==>> Final SyncRequestJson: " + syncRequestJson);

        } catch (Exception e) {
            FileLogUtils.e(TAG, "getFetchLogs() ==>> Exception: " + e);
        }

        return syncRequestJson;
    }

    private static String getSyncRequestBody(int maxEntries, String fromCursor, String uuid, String folderId, String date, boolean isDeltaSync) {
        FileLogUtils.d(TAG, "getSyncRequestBody() ==>> maxEntries: " + maxEntries + ", fromCursor: " + fromCursor +
                ", sessionId: " + uuid + ", folder: " + folderId + ", date: " + date + ", isDeltaSync: " + isDeltaSync);
        final Root rootData = new Root();
        rootData.selectionCriteria = getSelectionCriteria(maxEntries, fromCursor, uuid, folderId, date, isDeltaSync);

        //Create a new GSON instance with default configuration
        final GsonBuilder gsonBuilder = new GsonBuilder();

        String syncRequestJson = gsonBuilder.create().toJson(rootData);
        FileLogUtils.d(TAG, "getSyncRequestBody() ==>> syncRequestJson: " + syncRequestJson);
        return syncRequestJson;
    }

    /**
     * A non-empty cursor means a continuation page: only fromCursor is set and the date filter is
     * skipped. A null or empty cursor sets the date filter instead. Gson leaves null fields out by
     * default, so at most one of the two is written.
     */
    private static SelectionCriteria getSelectionCriteria(int maxEntries, String fromCursor, String sessionId, String folderId, String date, boolean isDeltaSync) {
        final SelectionCriteria selectionCriteria = new SelectionCriteria();
        selectionCriteria.maxEntries = maxEntries;
        selectionCriteria.searchScope = getSearchScope(sessionId, folderId);
        if (TextUtils.isEmpty(fromCursor)) {
            selectionCriteria.searchCriteria = getSearchCriteria(date, isDeltaSync);
        } else {
            selectionCriteria.fromCursor = fromCursor;
        }
        selectionCriteria.sortCriteria = getSortCriteria();

        return selectionCriteria;
    }

    private static SearchScope getSearchScope(String sessionId, String folderId) {
        final SearchScope searchScope = new SearchScope();
        // For sessionId s1 and folder Fax this gives /nms/v1/myStore/s1/folders/ followed by the
        // Fax identifier; the session ID is concatenated as is, without encoding.
        searchScope.resourceURL = "/nms/v1/myStore/" + sessionId + "/folders/" + folderId;
        mResourceUrl = searchScope.resourceURL;
        return searchScope;
    }

    private static SearchCriteria getSearchCriteria(String date, boolean isDeltaSync) {
        // A null date produces no search criteria at all, so a first-page request then carries
        // only scope, size and sort.
        if (date == null) {
            return null;
        }
        final SearchCriteria searchCriteria = new SearchCriteria();
        searchCriteria.criterion = getSearchCriterionList(date, isDeltaSync);
        // Delta requests join their two criteria with AND. Full requests have a single criterion
        // and leave operator null, which Gson omits.
        if (isDeltaSync) {
            searchCriteria.operator = "AND";
        }
        return searchCriteria;
    }

    private static List<Criterion> getSearchCriterionList(String date, boolean isDeltaSync) {
        final List<Criterion> criterionList = new ArrayList<>();
        // The value is minDate= followed by the date unchanged, so the caller must already supply
        // the date in the form the server expects.
        criterionList.add(new Criterion("Date", "minDate=" +
                "" +
                "" +
                "" +
                "" + date, null));
        if (isDeltaSync)
            criterionList.add(new Criterion("PurgedObject", "", null));
        return criterionList;
    }

    private static SortCriteria getSortCriteria() {
        final SortCriteria sortCriteria = new SortCriteria();
        sortCriteria.criterion = getSortCriterionList();
        return sortCriteria;
    }

    private static List<Criterion> getSortCriterionList() {
        final List<Criterion> criterionList = new ArrayList<>();
        // Results are always sorted by Date, newest first; value is null here, so only type and
        // order are serialised.
        criterionList.add(new Criterion("Date", null, "Descending"));
        return criterionList;
    }

    public static class Root {
        public SelectionCriteria selectionCriteria;
    }

    public static class SelectionCriteria {
        public int maxEntries;
        public String fromCursor;
        public SearchScope searchScope;
        public SearchCriteria searchCriteria;
        public SortCriteria sortCriteria;
    }

    public static class SearchScope {
        public String resourceURL;
    }

    public static class SearchCriteria {
        public String operator;
        public List<Criterion> criterion;
    }

    public static class SortCriteria {
        public List<Criterion> criterion;
    }

    /**
     * Gson serialises these private fields by reflection, writing type, value and order by name
     * and skipping whichever is null.
     */
    public static class Criterion {
        private final String type;
        private final String value;
        private final String order;

        public Criterion(String type, String value, String order) {
            this.type = type;
            this.value = value;
            this.order = order;
        }
    }

    /**
     * Only meaningful after a request has been built; before that it returns the empty initial
     * value.
     */
    public static String getResourceUrl() {
        return mResourceUrl;
    }
}
