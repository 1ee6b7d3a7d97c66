package com.norlerel.sdk.sync.syncModules;

/**
 * Responsibility : Fax message collection management. It works as the voice message module does, on the fax
 * folder that the sync utils give it.
 */
public class Fax extends VoiceMail {

    public Fax(String folderID)
    {
        super(folderID);
    }
}
