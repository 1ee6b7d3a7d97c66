/*
 * Drives HTTP downloads of a transfer's thumbnail, full file or icon, and receives their results
 * as the HTTPFTDownloadListener it hands to HTTPFTManager. Each start method records in
 * fileTransferType which kind of download it began. The callbacks read that field to choose which
 * message columns to fill, write message status through ConversationsManager, mark the session
 * complete or failed and tell the session listener. The fileType field, set by the completion
 * callbacks, later selects how showNotification builds the incoming-message notification, and
 * showNotification acts only when the last started download was a full file.
 */
package com.valsaro.digits.messages.ft;

import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTDownloadListener;
import com.valsaro.digits.domain.dataaccess.httpft.HTTPFTManager;
import com.valsaro.digits.messages.data.source.ConversationsManager;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.UCCServiceIntent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FileTransferDownloadSession extends FileTransferSession implements HTTPFTDownloadListener
{
    private static final String TAG = "FileTransferDownloadSession";

    /**
     * Overwritten by each start method and read when callbacks arrive, so every callback is
     * handled as the most recently started kind of download; defaults to thumbnail.
     */
    private FileTransferType fileTransferType = FileTransferType.FT_TYPE_THUMB;
    /**
     * Set by the completion callbacks and read only by showNotification; its normal branch is
     * taken until a multipart or CPIM text result changes this.
     */
    private FileType fileType = FileType.FT_TYPE_NORMAL;


    public FileTransferDownloadSession(String contributionId, String lineId, long fileSize, String transactionId, FileTransferSession.FileTransferType tranferType, String fileName, boolean isNotifyNeeded)
    {
        super(contributionId, lineId, fileSize, transactionId, tranferType, fileName, isNotifyNeeded);
    }

    public void downloadThumbFile(String localPath, String thumbUrl)
    {
        fileTransferType = FileTransferType.FT_TYPE_THUMB;
        // The transaction id fills both id positions, and this session registers itself as the
        // listener for the result callbacks.
        HTTPFTManager.getInstance(UCCMainApp.getInstance()).downloadThumburlFile(getRemoteUri(), getLineId(), getTransactionId(), getTransactionId(), localPath, thumbUrl, this);
    }

    public boolean downloadActualFile(String localPath, String fileUrl, String thumbUrl)
    {
        fileTransferType = FileTransferType.FT_TYPE_FULLFILE;
        // Direction comes from the inherited MT/MO transfer type, not from fileTransferType: an MT
        // transfer downloads as "In", anything else as "Out". The boolean result is
        // HTTPFTManager's own.
        return HTTPFTManager.getInstance(UCCMainApp.getInstance()).downloadContentFile(getRemoteUri(), getLineId(), getTransactionId(), getTransactionId(), localPath, fileUrl, thumbUrl, getFileTransferType() == FileTransferSession.FileTransferType.MT ? "In" : "Out", null, false, this);
    }

    public void downloadActualIcon(String localPath, String fileUrl)
    {
        fileTransferType = FileTransferType.FT_TYPE_ICON;
        // The icon URL is passed as both the file and the thumbnail URL, and no direction is
        // given.
        HTTPFTManager.getInstance(UCCMainApp.getInstance()).downloadContentFile(getRemoteUri(), getLineId(), getTransactionId(), getTransactionId(), localPath, fileUrl, fileUrl, null, null, false, this);
    }


    @Override
    public void fileDownloadStart(String messageId)
    {
        FileLogUtils.i(TAG, "fileDownloadStart  messageId " + messageId);
        setFileTransferStatus(FileTransferStatus.FT_STATE_INPROGRESS);
    }

    @Override
    public void fileDownloadProgress(String contributionId, String lineId, int percentage, String transactionId, String messageId)
    {
        // Each progress tick reasserts the in-progress state before forwarding the caller's ids
        // unchanged.
        setFileTransferStatus(FileTransferStatus.FT_STATE_INPROGRESS);
        if (getFileTransferSessionListener() != null)
        {
            getFileTransferSessionListener().fileTransferInProgress(contributionId, lineId, percentage, transactionId, messageId);
        }
    }

    @Override
    public void fileDownloadCompleted(String contributionId, String lineId, String transactionId, String messageId, String localPathAudio, String localThumPath, String localPath, String statusDownload, String direction, boolean isNotifyNeeded)
    {
        FileLogUtils.i(TAG, "fileDownloadCompleted lineId " + lineId + " transId " + transactionId + " messageId " + messageId + " fileName " + localPathAudio + " fileUrl : " + localThumPath + " status " + statusDownload + " direction " + direction + " isSyncedMsg:" + isNotifyNeeded);
        // Icon results fill both the icon and the file columns of the message and skip the
        // read-status and image-orientation handling of the other branch.
        if (fileTransferType == FileTransferType.FT_TYPE_ICON)
        {
            ConversationsManager conversationsManager = new ConversationsManager(UCCMainApp.getInstance(), lineId);
            // Only a direction equal to "in", case ignored, gives 2; null or any other value gives
            // 1.
            int conversationType = (direction != null && direction.equalsIgnoreCase("in")) ? 2 : 1;
            conversationsManager.updateDownloadedIconInfo(messageId, conversationType, localPathAudio, localThumPath, null);
            conversationsManager.updateDownloadedFileInfo(messageId, conversationType, localPathAudio, localThumPath, null);
            setFileTransferStatus(FileTransferStatus.FT_STATE_COMPLETE);
            fileType = FileType.FT_TYPE_NORMAL;
            if (getFileTransferSessionListener() != null)
            {
                getFileTransferSessionListener().fileIconDownloadComplete(messageId);
            }
        }
        else
        {
            ConversationsManager conversationsManager = new ConversationsManager(UCCMainApp.getInstance(), lineId);
            // Full files store localThumPath in the fourth argument slot; thumbnails store the
            // same path in the fifth and leave the fourth null.
            if (fileTransferType == FileTransferType.FT_TYPE_FULLFILE)
            {
                conversationsManager.updateDownloadedFileInfo(messageId, direction != null && direction.equalsIgnoreCase("in") ? 2 : 1, localPathAudio, localThumPath, null);
            }
            else
            {
                conversationsManager.updateDownloadedFileInfo(messageId, direction != null && direction.equalsIgnoreCase("in") ? 2 : 1, localPathAudio, null, localThumPath);
            }

            // Here only "Out", case ignored, gives 1; null or any other value counts as incoming,
            // 2.
            int directionType = direction != null && direction.equalsIgnoreCase("Out") ? 1 : 2;
            MessagesData messageData = conversationsManager.getMessagesDataByMessageId(messageId, directionType, lineId);
            // Incoming messages not already at read status 6 are set to status 5; outgoing
            // messages at status 18 move to 3; any other state, or a missing row, is left as it
            // is.
            if (directionType == 2 && messageData != null && messageData.mReadStatus != 6)
            {
                FileLogUtils.d(TAG, "fileDownloadCompleted message mReadStatus is not MESSAGE_STATUS_RECEIVED_AND_READ messageType :" + messageData.mMessageType);
                conversationsManager.updateMessageStatus(messageId, 5, messageData.mMessageType, lineId);
            }
            else if (messageData != null)
            {
                if (directionType == 1 && messageData.mMessageStatus == 18)
                {
                    FileLogUtils.d(TAG, "fileDownloadCompleted update MO message status messageType :" + messageData.mMessageType);
                    conversationsManager.updateMessageStatus(messageId, 3, messageData.mMessageType, lineId);
                }
            }


            setFileTransferStatus(FileTransferStatus.FT_STATE_COMPLETE);
            fileType = FileType.FT_TYPE_NORMAL;

            // This local shadows the fileType field, so the field keeps the NORMAL value set just
            // above.
            String fileType = FileUtils.getFileType(localThumPath);
            // Images are reported complete only after their orientation is saved asynchronously;
            // every other file is reported at once. The check uses localThumPath, the path stored
            // above for both full files and thumbnails.
            if (!TextUtils.isEmpty(fileType) && fileType.contains("image"))
            {
                saveImageOrientation(localThumPath, messageId);
            }
            else
            {
                if (getFileTransferSessionListener() != null)
                {
                    getFileTransferSessionListener().fileTransferDownloadComplete(messageId);
                }
            }
        }
    }

    @Override
    public void cpimResponseHandling(String contributionId, String lineId, String transactionId, String messageId, String localPathAudio, String localPath, String statusDownload, String direction, boolean isNotifyNeeded)
    {
        FileLogUtils.i(TAG, "Http cpimResponseHandling lineId " + lineId + " transId " + transactionId + " messageId " + messageId + " fileName " + localPathAudio + " fileUrl : " + localPath + " status " + statusDownload + " direction " + direction + " isSyncedMsg:" + isNotifyNeeded);

        // Same direction mapping and status rules as fileDownloadCompleted, applied after the CPIM
        // media paths are stored.
        int directionType = direction != null && direction.equalsIgnoreCase("Out") ? 1 : 2;
        ConversationsManager conversationsManager = new ConversationsManager(UCCMainApp.getInstance(), lineId);
        conversationsManager.setCPIMMediaDownloadInfo(messageId, directionType, localPathAudio, localPath);

        MessagesData messageData = conversationsManager.getMessagesDataByMessageId(messageId, directionType, lineId);
        if (directionType == 2 && messageData != null && messageData.mReadStatus != 6)
        {
            conversationsManager.updateMessageStatus(messageId, 5, messageData.mMessageType, lineId);
        }
        else if (messageData != null)
        {
            if (directionType == 1 && messageData.mMessageStatus == 18)
            {
                FileLogUtils.d(TAG, "cpimResponseHandling update MO message status messageType :" + messageData.mMessageType);
                conversationsManager.updateMessageStatus(messageId, 3, messageData.mMessageType, lineId);
            }
        }

        setFileTransferStatus(FileTransferStatus.FT_STATE_COMPLETE);
        fileType = FileType.FT_TYPE_NORMAL;
        if (getFileTransferSessionListener() != null)
        {
            getFileTransferSessionListener().fileTransferDownloadComplete(messageId);
        }
    }

    @Override
    public void multipartFileDownloadCompleted(String contributionId, String lineId, String transactionId, String imdnMessageId, String directionType, boolean isNotifyNeeded)
    {
        FileLogUtils.i(TAG, "multipartFileDownloadCompleted  messageId " + imdnMessageId + " direction: " + directionType + " isSyncedMsg:" + isNotifyNeeded);
        // No database write happens here; marking the type as multimedia makes showNotification
        // gather all parts of the message.
        setFileTransferStatus(FileTransferStatus.FT_STATE_COMPLETE);
        this.fileType = FileType.FT_TYPE_MULTIMEDIA;
        if (getFileTransferSessionListener() != null)
        {
            getFileTransferSessionListener().fileTransferDownloadComplete(imdnMessageId);
        }
    }

    @Override
    public void cpimTextResponseHandling(String contributionId, String lineId, String transactionId, String messageId, String msgTxt, String statusDownload, String direction, boolean isNotifyNeeded)
    {
        FileLogUtils.i(TAG, "Http cpimTextResponseHandling lineId " + lineId + " transId " + transactionId + " messageId " + messageId + " contentText " + msgTxt + " status " + statusDownload + " direction " + direction);

        ConversationsManager conversationsManager = new ConversationsManager(UCCMainApp.getInstance(), lineId);
        conversationsManager.updateMessageText(messageId, msgTxt);

        // Only "Out", case ignored, counts as outgoing; the null check on messageData comes first
        // but the rules match the other callbacks.
        int directionType = direction != null && direction.equalsIgnoreCase("Out") ? 1 : 2;

        MessagesData messageData = conversationsManager.getMessagesDataByMessageId(messageId, directionType, lineId);
        if (messageData != null && directionType == 2 && messageData.mReadStatus != 6)
        {
            conversationsManager.updateMessageStatus(messageId, 5, messageData.mMessageType, lineId);
        }
        else if (messageData != null)
        {
            if (directionType == 1 && messageData.mMessageStatus == 18)
            {
                FileLogUtils.d(TAG, "cpimTextResponseHandling update MO message status messageType :" + messageData.mMessageType);
                conversationsManager.updateMessageStatus(messageId, 3, messageData.mMessageType, lineId);
            }
        }

        setFileTransferStatus(FileTransferStatus.FT_STATE_COMPLETE);
        // CPIM_TEXT makes showNotification raise a text-message notification from the stored
        // message body.
        fileType = FileType.FT_TYPE_CPIM_TEXT;
        if (getFileTransferSessionListener() != null)
        {
            getFileTransferSessionListener().fileTransferDownloadComplete(messageId);
        }
    }

    @Override
    public void fileDownloadError(String remoteUri, String messageId, String error, String direction, String lineId)
    {
        FileLogUtils.e(TAG, "Http fileDownloadError messageId " + messageId + " error: " + error + " direction:" + direction + " lineId:" + lineId + " remoteUri:" + remoteUri);
        setFileTransferStatus(FileTransferStatus.FT_STATE_FAILED);

        int directionType = direction != null && direction.equalsIgnoreCase("Out") ? 1 : 2;
        ConversationsManager conversationsManager = new ConversationsManager(UCCMainApp.getInstance(), lineId);
        // The message is set to status 13 directly, with no lookup of its row first.
        conversationsManager.updateMessageStatus(messageId, 13, directionType, lineId);

        if (getFileTransferSessionListener() != null)
        {
            getFileTransferSessionListener().fileTransferFail(messageId);
        }
    }


    @Override
    public void showNotification()
    {
        // A thumbnail or icon download as the last started kind means no notification at all.
        if (fileTransferType != FileTransferType.FT_TYPE_FULLFILE)
        {
            return;
        }

        ConversationsManager conversationsManager = new ConversationsManager(UCCMainApp.getInstance(), getLineId());
        if (fileType == FileType.FT_TYPE_CPIM_TEXT)
        {
            MessagesData messagesData = conversationsManager.getMessagesDataByMessageId(getTransactionId(), 2, getLineId());
            if (messagesData != null)
            {
                // A comma in the remote URI marks a group conversation; a null URI counts as
                // one-to-one.
                boolean isGroup = (getRemoteUri() != null && getRemoteUri().contains(","));
                NotificationMngr.getInstance().notifyIncomingIMTxtMsg(getRemoteUri(), messagesData.mCorrespondentPhoneNumber, "", messagesData.mMessageBody, getTransactionId(), isGroup, getLineId());
                UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(messagesData.mThreadId));
            }
        }
        else if (fileType == FileType.FT_TYPE_MULTIMEDIA)
        {

            //pick the first as main msgs
            List<MessagesData> messagesData = conversationsManager.imGetMultiPartMessagesDataByMessageId(getTransactionId(), 2, getLineId());

            // Parts are fetched by the transaction id as incoming, 2; the first part supplies the
            // sender, the read status and the thread to refresh.
            if (messagesData != null && messagesData.size() > 0)
            {
                MessagesData firstImportant = messagesData.get(0);
                // A first part already at read status 6 suppresses both the notification and the
                // refresh broadcast.
                if (firstImportant != null && firstImportant.mReadStatus != 6)
                {

                    String msgText = "";
                    String strFileName = "";
                    String strText = "";
                    // The last non-empty body wins as the text; a part's file name counts only
                    // when its body is empty, and again the last one wins.
                    for (MessagesData current : messagesData)
                    {
                        if (!TextUtils.isEmpty(current.mMessageBody))
                        {
                            strText = current.mMessageBody;
                        }
                        else if (!TextUtils.isEmpty(current.mFileName))
                        {
                            strFileName = current.mFileName;
                        }
                    }

                    // Example: file "a.jpg" with text "hi" gives "a.jpg received with text :hi";
                    // only the file gives "a.jpg received"; only the text gives "hi"; neither
                    // gives an empty string, which is still notified.
                    if (!TextUtils.isEmpty(strFileName))
                    {
                        msgText = strFileName + " received";
                    }
                    if (!TextUtils.isEmpty(strText))
                    {
                        if (!TextUtils.isEmpty(msgText))
                        {
                            msgText = msgText + " with text :";
                        }
                        msgText = msgText + strText;
                    }


                    boolean isGroup = (getRemoteUri() != null && getRemoteUri().contains(","));
                    NotificationMngr.getInstance().notifyIncomingIMTxtMsg(getRemoteUri(), firstImportant.mCorrespondentPhoneNumber, "", msgText, getTransactionId(), isGroup, getLineId());
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(firstImportant.mThreadId));
                }
            }
        }
        else
        {
            MessagesData messagesData = conversationsManager.getMessagesDataByMessageId(getTransactionId(), 2, getLineId());
            if (messagesData != null)
            {
                boolean isGroup = (getRemoteUri() != null && getRemoteUri().contains(","));
                MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(UCCMainApp.getInstance());
                // The file notification is raised only when getNotificationShown returns true for
                // this transaction and line; the refresh broadcast goes out either way.
                if (messagesRepositoryInterface.getNotificationShown(getTransactionId(), getLineId()))
                {
                    NotificationMngr.getInstance().notifyIncomingFT(getRemoteUri(), "", getTransactionId(), messagesData.mFileThumbUrl, messagesData.mFileUrl, isGroup, getLineId(), messagesData.mFileName);
                }
                UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Logs.getRefreshMessages(messagesData.mThreadId));
            }
        }
    }


    /*
   Save the image orientation, then report the download as complete
    */
    private void saveImageOrientation(String fileUrl, final String mMessageId)
    {
        // Runs on the io scheduler with no observeOn, so the listener may be called off the main
        // thread. Completion is reported from onNext; an error, or a stream that ends without
        // an item, still reports completion once.
        new MessagesRepositoryInterface(UCCMainApp.getInstance()).saveImageOrientation(fileUrl, mMessageId).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>()
        {
            // Lets onError and onComplete skip reporting once onNext has already reported.
            private boolean reported;
            @Override
            public void onSubscribe(Disposable d)
            {
                // no-op
            }

            @Override
            public void onNext(Object o)
            {
                // Set before the listener check, so a later onError or onComplete does not report
                // even when no listener was attached.
                reported = true;
                if (getFileTransferSessionListener() != null)
                {
                    getFileTransferSessionListener().fileTransferDownloadComplete(mMessageId);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if (!reported && getFileTransferSessionListener() != null)
                {
                    reported = true;
                    getFileTransferSessionListener().fileTransferDownloadComplete(mMessageId);
                }
            }

            @Override
            public void onComplete()
            {
                if (!reported && getFileTransferSessionListener() != null)
                {
                    reported = true;
                    getFileTransferSessionListener().fileTransferDownloadComplete(mMessageId);
                }
            }
        });
    }

    /**
     * Selects the branch showNotification takes: normal file, multipart message or CPIM text.
     */
    private enum FileType
    {
        FT_TYPE_NORMAL,
        FT_TYPE_MULTIMEDIA,
        FT_TYPE_CPIM_TEXT
    }

    /**
     * Kind of download this session last started; the completion callbacks and showNotification
     * branch on it.
     */
    public enum FileTransferType
    {
        FT_TYPE_THUMB,
        FT_TYPE_FULLFILE,
        FT_TYPE_ICON
    }
}
