/*
 * Holds an unsent message for one thread: its text, the files staged for preview, and the flag,
 * thread and remote identifiers. All fields are public and are set only by the constructor.
 */
package com.valsaro.digits.messages.conversation.models;

import com.valsaro.digits.ui.models.PreviewFileData;

import java.util.ArrayList;

public class DraftMessage {
    public String mFlag;
    public long mThreadId;
    public String mPAFUri;
    public String mRemoteUri;
    public String mMessage;
    public ArrayList<PreviewFileData> mPreviewFileDataList;


    public DraftMessage(String flag, long threadId, String PAFUri, String remoteUri, String message, ArrayList<PreviewFileData> dataList) {
        this.mFlag = flag;
        this.mThreadId = threadId;
        this.mPAFUri = PAFUri;
        this.mRemoteUri = remoteUri;
        this.mMessage = message;
        // Keeps the caller's list reference itself, so later changes to that list show up here.
        this.mPreviewFileDataList = dataList;
    }
}
