/*
 * Plain mutable holder for one request's parameters, kept in the SyncUtils hash between sending a
 * request and its matching callback.
 */
package com.norlerel.sdk.sync.syncObject;

import com.norlerel.sdk.api.interfaces.ISync;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Responsibility : SyncObject definition
 *
 */
public class SyncObject {

    public String   minDate       = null;
    public String   lineInfo      = null;
    public String   filePath      = null;
    public String   fileName      = null;
    public String   logType       = null;
    public String   logID         = null;
    public String   fromCursor    = null;
    public String   resourceURL   = null;
    public String   sortOrder     = null;
    public String   folderID      = null;
    /**
     * Page size taken from sync's entries argument; 0 when not set.
     */
    public int      maxEntries    = 0;
    public int      duration      = 0;
    public boolean  activate      = false;
    public List <Object > ObjectList = null;
    public ArrayList<String> logIDList = null;
    public ISync.Status updateStatus = null;
    /**
     * Hash key for this object; sync sets it to a random UUID, and delete and update set it to the
     * caller's value.
     */
    public String   reqRespKeyMatch   = null;
}
