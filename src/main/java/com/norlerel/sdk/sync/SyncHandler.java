/*
 * Dispatches sync requests and their HTTP results to sync modules. Each request method reads its
 * arguments from a Bundle and finds the target SyncChain from the "folder" key through
 * getSyncModule. It then calls that module with the SyncManager listener; fullSync with no folder
 * sends the request to every registered module instead. Results come back through
 * onHttpQuerySuccess and onHttpQueryError, which take the module out of the Bundle and choose its
 * callback from the request category. The module list is static: the first getInstance call
 * creates it, addSyncModule fills it and onLogout empties it.
 */
package com.norlerel.sdk.sync;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SyncManager;
import com.norlerel.sdk.api.interfaces.ISync;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sync.listener.ManagerListener;
import com.norlerel.sdk.sync.req.HttpJsonObjectRequest;
import com.norlerel.sdk.sync.syncObject.SyncObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SyncHandler {

    private static final String TAG = SyncHandler.class.getSimpleName();
    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();
    private static SyncHandler mInstance = null;
    /**
     * Static map shared by every caller of getSyncObjectHash; nothing in this class adds to it or
     * clears it, and onLogout leaves it as it is.
     */
    private static final HashMap<String, SyncObject> syncObjectHash = new HashMap<>();
    /**
     * Created only inside getInstance, so getInstance must have run before addSyncModule,
     * getSyncModule or any dispatch method uses the list.
     */
    private static List<SyncChain> modules;

    /**
     * SyncManager singleton, passed as the listener to every module call and used by syncApp for
     * push messages.
     */
    private ManagerListener mSyncListener = SyncManager.getInstance();

    public static HashMap<String, SyncObject> getSyncObjectHash() {
        return syncObjectHash;
    }

    /**
     * Lazily creates the singleton and the module list together on the first call; later calls
     * return the same instance and keep the list.
     */
    public static SyncHandler getInstance() {
        if (null == mInstance) {
            mInstance = new SyncHandler();
            modules = new ArrayList<>();
        }
        return mInstance;
    }

    /**
     * Skips a module that is already in the list by equals(), so a module registered twice is
     * still called only once per full sync.
     */
    public static void addSyncModule(SyncChain module) {
        if(!modules.contains(module)) {
            modules.add(module);
        }
    }

    /**
     * Matches the class simple name against the folder, ignoring case, so a folder "foo" matches a
     * registered class named Foo. If no module matches, or moduleName is null
     * (equalsIgnoreCase(null) is false), it falls back to the account's sync utils, which may also
     * return null.
     */
    public static SyncChain getSyncModule(Account account, String moduleName) {
        for(SyncChain syncModule : modules) {
            if(syncModule.getClass().getSimpleName().equalsIgnoreCase(moduleName))
                return syncModule;
        }
        return account.getSyncUtils().getSyncModule(moduleName);
    }

    public void fullSync(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "fullSync :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        String date = data.getString("date");
        String lineInfo = data.getString("lineInfo");
        String cursor = data.getString("cursor");
        String sortOrder = data.getString("sortOrder");
        // Bundle.getInt returns 0 when the key is missing, so a request without "entries" passes 0
        // to the modules.
        int entries = data.getInt("entries");

        if(folder == null) {
            // full sync request
            if(modules.isEmpty())
                account.getSyncUtils().initialiseSyncModules(date, lineInfo, cursor, entries);

            // Each module gets the same date, cursor, sort order and entry count, and each one
            // reports its result separately through the listener.
            for(SyncChain syncModule : modules)
                syncModule.sync(account, mSyncListener, date, lineInfo, cursor, sortOrder, entries);
        }
        else {
            // module specific request
            SyncChain syncModule = getSyncModule(account, folder);
            if(null != syncModule)
                syncModule.sync(account, mSyncListener, date, lineInfo, cursor, sortOrder, entries);
        }
    }

    /**
     * Unlike fullSync, this always targets a single module; a missing folder goes to getSyncModule
     * as null and so reaches the account fallback.
     */
    public void deltaSync(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "deltaSync :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        String date = data.getString("date");
        String lineInfo = data.getString("lineInfo");
        String cursor = data.getString("cursor");
        String sortOrder = data.getString("sortOrder");
        int entries = data.getInt("entries");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.sync(account, mSyncListener, date, lineInfo, cursor, sortOrder, entries);

    }

    public void deleteSyncLog(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "deleteSyncLog :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        String logID = data.getString("logID");
        String lineInfo = data.getString("lineInfo");
        String reqRespKeyMatch = data.getString("reqRespKeyMatch");
        // Wraps the single ID in a one-element list so that single and bulk deletes share
        // SyncChain.delete; a missing "logID" gives a list holding one null.
        ArrayList<String> logIDs = new ArrayList<String>(Arrays.asList(logID));

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.delete(account, mSyncListener, lineInfo, logIDs, false, reqRespKeyMatch);

    }

    public void bulkDeleteLogs(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "bulkDeleteLogs :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        // Unchecked cast from the Serializable extra; if "logIDs" is absent, getSerializable
        // returns null and the module receives a null list.
        ArrayList<String> logID = (ArrayList<String>)data.getSerializable("logIDs");
        String lineInfo = data.getString("lineInfo");
        String reqRespKeyMatch = data.getString("reqRespKeyMatch");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.delete(account, mSyncListener, lineInfo, logID, true, reqRespKeyMatch);

    }

    public void bulkClearChat(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "bulkClearChat :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        ArrayList<String> logID = (ArrayList<String>)data.getSerializable("logIDs");
        String lineInfo = data.getString("lineInfo");
        // Defaults to false when the Bundle has no "isClearChat" key.
        boolean isClearChat = data.getBoolean("isClearChat");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.clearChat(account, mSyncListener, lineInfo, logID, isClearChat);

    }

    public void bulkDeleteConversation(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "bulkDeleteConversation :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        ArrayList<String> logID = (ArrayList<String>)data.getSerializable("logIDs");
        String lineInfo = data.getString("lineInfo");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.deleteConversation(account, mSyncListener, lineInfo, logID, true);

    }

    public void updateLogStatus(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "updateLogStatus :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        String logID = data.getString("logID");
        // The status travels as a Serializable enum; a missing "status" key passes null to the
        // module.
        ISync.Status status = (ISync.Status) data.getSerializable("status");
        String lineInfo = data.getString("lineInfo");
        String reqRespKeyMatch = data.getString("reqRespKeyMatch");
        // Same one-element wrapping as deleteSyncLog, so update handles single and bulk requests
        // through one method.
        ArrayList<String> logIDs = new ArrayList<String>(Arrays.asList(logID));

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.update(account, mSyncListener, lineInfo, logIDs, status, false, reqRespKeyMatch);
    }

    public void bulkUpdateLogs(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "bulkUpdateLogs :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        ISync.Status status = (ISync.Status) data.getSerializable("status");
        // Same unchecked cast as bulkDeleteLogs; isBulk is set to true below, unlike
        // updateLogStatus.
        ArrayList<String> logIDs = (ArrayList<String>)data.getSerializable("logIDs");
        String lineInfo = data.getString("lineInfo");
        String reqRespKeyMatch = data.getString("reqRespKeyMatch");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.update(account, mSyncListener, lineInfo, logIDs, status, true, reqRespKeyMatch);
    }

    public void depositLog(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "depositLog :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        String filePath = data.getString("filePath");
        String logType = data.getString("logType");
        // Both duration and activate fall back to their primitive defaults (0 and false) when the
        // keys are missing.
        int duration  = data.getInt("duration");
        String fileName = data.getString("fileName");
        boolean activate = data.getBoolean("activate");
        String lineInfo = data.getString("lineInfo");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.deposit(account, mSyncListener, lineInfo, filePath, logType, duration, fileName, activate);

    }

    public void retrieveLog(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "retrieveLog :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        String logID = data.getString("logID");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        // Retrieve takes no lineInfo, unlike the other per-log operations.
        if(null != syncModule)
            syncModule.retrieve(account, mSyncListener, logID);

    }

    public void activateCustomGreeting(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "activateCustomGreeting :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        String logID = data.getString("logID");
        String lineInfo = data.getString("lineInfo");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.activate(account, mSyncListener, lineInfo, logID);

    }

    public void deactivateCustomGreeting(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "deactivateCustomGreeting :: src ==>> "+src.toString());

        String folder = data.getString("folder");
        String logID = data.getString("logID");
        String lineInfo = data.getString("lineInfo");

        // module specific request
        SyncChain syncModule = getSyncModule(account, folder);
        if(null != syncModule)
            syncModule.deactivate(account, mSyncListener, lineInfo, logID);

    }

    /**
     * Does not reach any module; the push message goes straight to the listener, and a missing
     * "push-message" key passes null.
     */
    public void syncApp(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        Log.i(TAG, "syncApp :: src ==>> "+src.toString());
        String pushMessage = data.getString("push-message");

        if(mSyncListener != null)
            mSyncListener.onPushNotification(account, pushMessage);
    }

    /**
     * Routes a successful HTTP result back to the module that sent the request. When "module" is
     * present, "requestCategory" must be present too, because a switch on a null enum throws
     * NullPointerException.
     */
    public void onHttpQuerySuccess(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {

        Log.i(TAG, "onHttpQuerySuccess :: src ==>> "+src.toString());

        SyncChain module = data.getParcelable("module");
        String responseMessage = data.getString("responseMessage");
        int responseCode = data.getInt("responseCode");
        String syncID = data.getString("syncID");
        HttpJsonObjectRequest.Request type = (HttpJsonObjectRequest.Request) data.getSerializable("requestCategory");

        if(module != null) {
            switch (type) {
                case SYNC:
                    module.onSyncSuccess(account, type, responseMessage, responseCode, syncID);
                    break;
                // Single and bulk deletes share one callback; the module can tell them apart by
                // the type argument.
                case DELETE_LOG:
                case BULK_DELETE_LOG:
                    module.onDeleteSuccess(account, type, responseMessage, responseCode, syncID);
                    break;
                case BULK_CLEAR_CHAT:
                    module.onClearChatSuccess(account, type, responseMessage, responseCode, syncID);
                    break;
                case BULK_DELETE_CONVERSATION:
                    module.onDeleteConversationSuccess(account, type, responseMessage, responseCode, syncID);
                    break;
                // Both update categories report ISync.Status.Seen, so the module cannot read the
                // requested status from this callback.
                case UPDATE_READ_STATUS:
                case BULK_UPDATE_LOG:
                    module.onUpdateSuccess(account, type, responseMessage, ISync.Status.Seen, responseCode, syncID);
                    break;
                case DEPOSIT_LOG:
                    module.onDepositSuccess(account, type, responseMessage, responseCode, syncID);
                    break;
                case RETRIEVE_LOG:
                    module.onRetrieveSuccess(account, type, responseMessage, responseCode, syncID);
                    break;
                case ACTIVATE_LOG:
                    module.onActivateSuccess(account, type, responseMessage, responseCode, syncID);
                    break;
                case DEACTIVATE_LOG:
                    module.onDeactivateSuccess(account, type, responseMessage, responseCode, syncID);
                    break;
                // Categories not listed here are ignored, and the module gets no callback for
                // them.
                default:
                    break;
            }
        }

    }

    /**
     * Mirrors onHttpQuerySuccess case by case, calling the matching error callback with the same
     * arguments and the same fixed Seen status for updates.
     */
    public void onHttpQueryError(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        Log.i(TAG, "onHttpQueryError :: src ==>> "+src.toString());

        SyncChain module = data.getParcelable("module");
        String responseMessage = data.getString("responseMessage");
        int responseCode = data.getInt("responseCode");
        String syncID = data.getString("syncID");
        HttpJsonObjectRequest.Request type = (HttpJsonObjectRequest.Request) data.getSerializable("requestCategory");

        if(module != null) {
            switch (type) {
                case SYNC:
                    module.onSyncError(account, type, responseMessage, responseCode, syncID);
                    break;
                case DELETE_LOG:
                case BULK_DELETE_LOG:
                    module.onDeleteError(account, type, responseMessage, responseCode, syncID);
                    break;
                case BULK_CLEAR_CHAT:
                    module.onClearChatError(account, type, responseMessage, responseCode, syncID);
                    break;
                case BULK_DELETE_CONVERSATION:
                    module.onDeleteConversationError(account, type, responseMessage, responseCode, syncID);
                    break;
                case UPDATE_READ_STATUS:
                case BULK_UPDATE_LOG:
                    module.onUpdateError(account, type, responseMessage, ISync.Status.Seen, responseCode, syncID);
                    break;
                case DEPOSIT_LOG:
                    module.onDepositError(account, type, responseMessage, responseCode, syncID);
                    break;
                case RETRIEVE_LOG:
                    module.onRetrieveError(account, type, responseMessage, responseCode, syncID);
                    break;
                case ACTIVATE_LOG:
                    module.onActivateError(account, type, responseMessage, responseCode, syncID);
                    break;
                case DEACTIVATE_LOG:
                    module.onDeactivateError(account, type, responseMessage, responseCode, syncID);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empties the shared module list so that the next fullSync without a folder runs the account's
     * module initialisation again; the logged size is therefore always 0.
     */
    public void onLogout(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        modules.clear();
        Log.i(TAG, "onLogout :: src ==>> "+src.toString()+" :: modules size == "+modules.size());
    }
}
