/*
 * Holds one chat message record as public fields, together with the integer codes used in its
 * report, read, delivery, type, status and content-type fields. The constructor copies its
 * arguments into fields and then derives mContentType. That is plain text when there is a body but
 * no file URL, a lookup through MessagesRepositoryInterface when the file URL does not contain
 * "http", and CONTENT_TYPE_UNKNOWN in every other case. The static mapContentTypeFromExtension
 * maps a file extension onto the same content-type codes, and toString prints most fields, one per
 * line, for logging.
 */
package com.valsaro.digits.messages.data.source;

import android.text.TextUtils;

import com.valsaro.digits.system.UCCMainApp;

/**
 * Instances do nothing beyond construction and printing; callers read and write the public fields
 * directly.
 */
public class MessagesData {
    /**
     * MESSAGE DISPLAY REPORT CONSTANTS - START
     */
    public static final int DISPLAY_REPORT_SENT = 0;
    /**
     * Display report codes run from 0, sent, through 3, send in progress.
     */
    public static final int DISPLAY_REPORT_SENT_SUCCESS = 1;
    public static final int DISPLAY_REPORT_SENT_FAILED = 2;
    public static final int DISPLAY_REPORT_SEND_IN_PROGRESS = 3;
    /**
     * Has the same value as DISPLAY_REPORT_SENT_SUCCESS, so a stored 1 cannot by itself tell a
     * requested report from a successfully sent one.
     */
    public static final int DISPLAY_REPORT_REQUESTED = 1;
    /**
     * MESSAGE DISPLAY REPORT CONSTANTS - END
     */

    /**
     * MESSAGE READ STATUS CONSTANTS - START
     */
    public static final int READ_STATUS_AS_READ = 0;
    /**
     * Read status is 0 for read and 1 for unread, so a field left at its default of zero counts as
     * read.
     */
    public static final int READ_STATUS_AS_UNREAD = 1;
    /**
     * MESSAGE READ STATUS CONSTANTS - END
     */

    /**
     * MESSAGE ERROR SEEN CONSTANTS - START
     */
    public static final int ERR_MSG_UNREAD = 0;
    /**
     * An error-seen flag left at 0 counts as not yet seen.
     */
    public static final int ERR_MSG_SEEN = 1;
    /**
     * MESSAGE ERROR SEEN CONSTANTS - END
     */

    /**
     * MESSAGE DELIVERY REPORT CONSTANTS - START
     */
    public static final int DELIVERY_REPORT_NOT_REQUESTED = 0;
    /**
     * Delivery report codes step from 0, not requested, through 1, requested, to 2, received.
     */
    public static final int DELIVERY_REPORT_REQUESTED = 1;
    public static final int DELIVERY_REPORT_RECEIVED = 2;
    /**
     * MESSAGE DELIVERY REPORT CONSTANTS - END
     */

    /**
     * CONTENT TYPE CONSTANTS - START
     */
    public static final int CONTENT_TYPE_MESSAGE = 0;

    //Text Contents
    public static final int CONTENT_TYPE_TEXT_PLAIN = 10;
    /**
     * Content types are grouped by tens: 10s for text, 20s for images, 30s for video, 40s for
     * audio, 60 for contact cards, 70 for location and 80s for documents. CONTENT_TYPE_VCS sits at
     * 50, just past the audio block; Opus, AAC and TXT lie outside these blocks at 400, 401 and
     * 801, and UNKNOWN is 100.
     */
    public static final int CONTENT_TYPE_TEXT_HTML = 11;

    //Image Contents
    public static final int CONTENT_TYPE_IMAGE_PNG = 20;
    public static final int CONTENT_TYPE_IMAGE_JPEG = 21;
    public static final int CONTENT_TYPE_IMAGE_JPG = 22;
    public static final int CONTENT_TYPE_IMAGE_GIF = 23;
    public static final int CONTENT_TYPE_IMAGE_STICKER = 24;
    public static final int CONTENT_TYPE_IMAGE_BMP = 25;
    public static final int CONTENT_TYPE_IMAGE_WEBP = 26;
    public static final int CONTENT_TYPE_IMAGE_HEIC = 27;
    public static final int CONTENT_TYPE_IMAGE_HEIF = 28;
    public static final int CONTENT_TYPE_IMAGE_WBMP = 29;


    //Video Contents
    public static final int CONTENT_TYPE_VIDEO_MP4 = 30;
    public static final int CONTENT_TYPE_VIDEO_MOV = 31;
    public static final int CONTENT_TYPE_VIDEO_3GP = 32;
    public static final int CONTENT_TYPE_VIDEO_3GPP = 33;
    public static final int CONTENT_TYPE_VIDEO_MKV = 34;
    public static final int CONTENT_TYPE_VIDEO_WMV = 35;
    public static final int CONTENT_TYPE_VIDEO_WEBM = 36;
    public static final int CONTENT_TYPE_VIDEO_AVI = 37;
    public static final int CONTENT_TYPE_VIDEO_FLV = 38;


    //Audio Contents
    public static final int CONTENT_TYPE_AUDIO_MP3 = 40;
    public static final int CONTENT_TYPE_AUDIO_M4A = 41;
    public static final int CONTENT_TYPE_AUDIO_AMR = 42;
    public static final int CONTENT_TYPE_AUDIO_AWB = 43;
    /**
     * mapContentTypeFromExtension never returns this code, because it maps "mp4" to
     * CONTENT_TYPE_VIDEO_MP4.
     */
    public static final int CONTENT_TYPE_AUDIO_MP4 = 44;
    /**
     * This is the code for the extension "acc". It is kept apart from CONTENT_TYPE_AUDIO_AAC,
     * which is what "aac" maps to.
     */
    public static final int CONTENT_TYPE_AUDIO_ACC = 45;
    public static final int CONTENT_TYPE_AUDIO_WAV = 46;
    public static final int CONTENT_TYPE_AUDIO_WMA = 47;
    public static final int CONTENT_TYPE_AUDIO_MPEG = 48;
    public static final int CONTENT_TYPE_AUDIO_AIFF = 49;
    public static final int CONTENT_TYPE_VCS = 50;

    //VCF File Type
    public static final int CONTENT_TYPE_VCF = 60;

    //Location
    public static final int CONTENT_TYPE_LOCATION = 70;

    //Document extension
    public static final int CONTENT_TYPE_DOCUMENT_PPT = 80;
    public static final int CONTENT_TYPE_DOCUMENT_PPTX = 81;
    public static final int CONTENT_TYPE_DOCUMENT_XLS = 82;
    public static final int CONTENT_TYPE_DOCUMENT_XLSX = 83;
    public static final int CONTENT_TYPE_DOCUMENT_CSV = 84;
    public static final int CONTENT_TYPE_DOCUMENT_DOC = 85;
    public static final int CONTENT_TYPE_DOCUMENT_DOCX = 86;
    public static final int CONTENT_TYPE_DOCUMENT_PDF = 87;
    public static final int CONTENT_TYPE_DOCUMENT_ZIP = 88;
    public static final int CONTENT_TYPE_DOCUMENT_7Z = 89;

    public static final int CONTENT_TYPE_AUDIO_OPUS = 400;
    public static final int CONTENT_TYPE_AUDIO_AAC = 401;


    public static final int CONTENT_TYPE_DOCUMENT_TXT = 801;

    /**
     * The constructor stores this value when it cannot classify a message, but
     * mapContentTypeFromExtension returns CONTENT_TYPE_MESSAGE (0) for an unmatched extension. The
     * two paths therefore report "no match" with different codes.
     */
    public static final int CONTENT_TYPE_UNKNOWN = 100;


    /**
     * CONTENT TYPE CONSTANTS - END
     */

    /**
     * Image Orientation Type - START
     */
    public static final int IMAGE_PORTRAIT = 0;
    /**
     * Orientation reaches mOrientation through the constructor argument mImageOrientation.
     */
    public static final int IMAGE_LANDSCAPE = 1;
    /**
     * Image Orientation Type - END
     */


    /**
     * MESSAGE TYPE CONSTANTS - START
     */
    public static final int MESSAGE_TYPE_UNKNOWN = 0;
    public static final int MESSAGE_TYPE_OUTGOING = 1;
    public static final int MESSAGE_TYPE_INCOMING = 2;
    public static final int MESSAGE_TYPE_OGC_NOTIFICATION = 3; // used for notifying in OGC
    public static final int MESSAGE_TYPE_STATUS_INCOMING = 4; // used for notifying in OGC
    public static final int MESSAGE_TYPE_STATUS_OUTGOING = 5; // used for notifying in OGC
    public static final int MESSAGE_TYPE_FILE_OUTGOING = 6; // only used for file message
    public static final int MESSAGE_TYPE_FILE_INCOMING = 7; // only used for file message
    public static final int MESSAGE_TYPE_CONVERSATION_HEAD = 3; // same as OGC Notification
    /**
     * Sits apart from the other type codes, which run from 0 to 7.
     */
    public static final int MESSAGE_TYPE_FAX_HEAD = 16;

    /**
     * MESSAGE TYPE CONSTANTS - END
     */



    /**
     * MESSAGE STATUS TYPE CONSTANTS - START
     */
    public static final int MESSAGE_STATUS_UNKNOWN = 0x00;
    /**
     * The only negative status code, so it cannot collide with any other status, all of which are
     * zero or positive.
     */
    public static final int MESSAGE_STATUS_INVALID = -0x01;

    public static final int MESSAGE_STATUS_SENDING_INITIATED = 0x01;//sending initiated (message is outgoing)
    public static final int MESSAGE_STATUS_SENDING_CONFIRMED = 0x02;//Platform confirmed sending of message (message is outgoing)
    public static final int MESSAGE_STATUS_CONFIRMED_RECEPTION = 0x03;//message confirmed as sent to destination platform
    public static final int MESSAGE_STATUS_CONFIRMED_READ = 0x04;//message confirmed as displayed (message is outgoing)
    public static final int MESSAGE_STATUS_RECEIVED_UNREAD = 0x05;//message received,still unread(message is incoming)
    public static final int MESSAGE_STATUS_RECEIVED_AND_READ = 0x06;//message received and displayed (message is incoming)
    public static final int MESSAGE_STATUS_SAVED_TO_DRAFTS = 0x07;//message saved as draft (message is outgoing)
    /**
     * Shares 0x08 with MESSAGE_STATUS_SENDING_ERROR, and MESSAGE_STATUS_SENDING_FAILURE_ERROR
     * likewise shares 0x09 with MESSAGE_STATUS_IN_TRANSFER. A stored status alone cannot tell
     * either pair apart, and a switch cannot list both names of a pair as separate cases.
     */
    public static final int MESSAGE_STATUS_REJECTED = 0x08;
    public static final int MESSAGE_STATUS_SENDING_ERROR = 0x08;//automatically rejected at sending due to missing resources (message is outgoing)
    public static final int MESSAGE_STATUS_SENDING_FAILURE_ERROR = 0x09;
    public static final int MESSAGE_STATUS_IN_TRANSFER = 0x09;//message not yet routed to the destination
    public static final int MESSAGE_STATUS_COMPLETED = 0x0A;//message taken by the destination platform but not yet delivered to the destination
    public static final int MESSAGE_STATUS_CANCELING = 0x0B;//presence message is in the process of being canceled (message is outgoing)
    public static final int MESSAGE_STATUS_CANCELED = 0x0C;//presence message successfully canceled (message is outgoing)
    public static final int MESSAGE_STATUS_ERROR = 0x0D;//presence message can not be canceled (message is outgoing)
    public static final int MESSAGE_STATUS_INCOMING = 0x0E;//incoming message (New unread message)
    public static final int MESSAGE_STATUS_INCOMING_UNREAD = 0x0F;//incoming unread message
    /**
     * No code is assigned to 0x10; the values jump from 0x0F to 0x11.
     */
    public static final int MESSAGE_STATUS_COMPRESSING = 0x11;
    public static final int MESSAGE_STATUS_FETCH_IN_PROGRESS = 0x12;//latest message content download will be started automatically
    public static final int MESSAGE_STATUS_PENDING = 0x13;
    /**
     * Every self/others pair from 0x14 to 0x1F gives the _SELF variant the even code and the
     * other-participant variant the next odd code; for example, UPDATE_SUBJECT_SELF is 0x16 and
     * UPDATE_SUBJECT is 0x17.
     */
    public static final int MESSAGE_STATUS_CREATED_OGC = 0x15;//Group chat has been created
    public static final int MESSAGE_STATUS_CREATED_OGC_SELF = 0x14;
    public static final int MESSAGE_STATUS_UPDATE_SUBJECT = 0x17;//Group chat subject has been updated to other participants.
    public static final int MESSAGE_STATUS_UPDATE_SUBJECT_SELF = 0x16;//Group chat subject has been changed for self
    public static final int MESSAGE_STATUS_UPDATE_ICON = 0x19;//Group chat icon has been changed for other participants
    public static final int MESSAGE_STATUS_UPDATE_ICON_SELF = 0x18;//Group chat icon has been changed for self
    public static final int MESSAGE_STATUS_ADD_PARTICIPANT_SELF = 0x1A;//The contact has joined the group chat
    public static final int MESSAGE_STATUS_ADDED_PARTICIPANT = 0x1B;//Another participant has joined the group chat
    public static final int MESSAGE_STATUS_REMOVE_PARTICIPANT_SELF = 0x1C;//The self has left the group chat
    public static final int MESSAGE_STATUS_REMOVED_PARTICIPANT = 0x1D;//Another participant has left the group chat
    public static final int MESSAGE_STATUS_REMOVE_ICON_SELF = 0x1E;//Group chat icon has been removed for self.
    public static final int MESSAGE_STATUS_REMOVE_ICON = 0x1F;//Group chat icon has been removed for other participants.
    public static final int MESSAGE_STATUS_LEAVE_CHAT = 0x20;//The self has left the group chat
    public static final int MESSAGE_STATUS_GSO_OBJECT = 0x21;//An incoming object will be delivered
    public static final int MESSAGE_STATUS_UPLOADING = 0x22;//Uploading if an outgoing object is delivered
    public static final int MESSAGE_STATUS_UPLOAD_SUCCESS = 0x23;//Upload successfully if an outgoing object is delivered successfully
    public static final int MESSAGE_STATUS_MAKE_ADMIN = 0x24;
    public static final int MESSAGE_STATUS_FILE_DOWNLOAD_ERROR = 0x25;//File not able to download
    /**
     * MESSAGE STATUS TYPE CONSTANTS - END
     */


    public static final int ERROR_SET_UP_CHAT_403 = 1;
    /**
     * Codes 1 and 2 separate a 403 during chat setup from a 403 while a message is being sent.
     */
    public static final int ERROR_MSG_SEND_403 = 2;


    /**
     * Stays 0 unless a caller sets it, because the constructor never assigns it; toString prints
     * it first.
     */
    public int id = 0;

    /**
     * toString prints this field under the label IMDNId.
     */
    public String mMessageReferenceStr;
    public String mConversationId;
    public String mLineId;
    public String mMessageId;
    public int mMessageType;
    public int mMessageStatus;
    public int mMessageError;
    public String mMessageBody;
    public long mMessageTime;
    public String mMessageSubject;
    public String mCorrespondentPhoneNumber;
    public String mCorrespondentName;
    public String mCorrespondentStatus;
    /**
     * Filled from the constructor parameter named mSuffix.
     */
    public String mFileName;

    public long mFileSize;

    public int mFileType;
    public String mFileThumbUrl;
    public int mDeliveryStatus;
    public String mAcountUri;
    public String mReceipients;
    public int mReadStatus;
    /**
     * The constructor never sets this, so it stays 0 until a caller assigns it.
     */
    public int mIsDeleted;
    public long mThreadId;
    public String mResourceUrl;
    /**
     * The constructor leaves this at its initial value of 0.
     */
    public int mRetryCount = 0;


    public String mFileUrl;
    /**
     * Not passed in; the constructor derives it from mFileUrl and mMessageBody.
     */
    public int mContentType;
    public int mOrientation;

    //For Link Preview
    public String mPreviewUrl;
    public String mMetaUrl;
    public String mWebsiteUrl;
    public String mSiteName;
    public String mDescription;


    /**
     * Copies its arguments one to one into fields, except that mSuffix is stored as mFileName and
     * mImageOrientation as mOrientation. id, mIsDeleted and mRetryCount keep their defaults, and
     * mContentType is computed at the end.
     */
    public MessagesData(String mMessageReferenceStr, String mConversationId, String mLineId, String mMessageId, int mMessageType, int mMessageStatus, int mMessageError, String mMessageBody, long mMessageTime, String mMessageSubject, String mCorrespondentPhoneNumber, String mCorrespondentName, String mCorrespondentStatus, String mSuffix, long mFileSize, int mFileType, String mFileThumbUrl, String mFileUrl, int mDeliveryStatus, String mAcountUri, String mReceipients, int mReadStatus, long mThreadId, String mResourceUrl, String mPreviewUrl, String mMetaUrl, String mWebsiteUrl, String mSiteName, String mDescription, int mImageOrientation) {
        this.mMessageReferenceStr = mMessageReferenceStr;
        this.mConversationId = mConversationId;
        this.mLineId = mLineId;
        this.mMessageId = mMessageId;
        this.mMessageType = mMessageType;
        this.mMessageStatus = mMessageStatus;
        this.mMessageError = mMessageError;
        this.mMessageBody = mMessageBody;
        this.mMessageTime = mMessageTime;
        this.mMessageSubject = mMessageSubject;
        this.mCorrespondentPhoneNumber = mCorrespondentPhoneNumber;
        this.mCorrespondentName = mCorrespondentName;
        this.mCorrespondentStatus = mCorrespondentStatus;
        this.mFileName = mSuffix;
        this.mFileSize = mFileSize;
        this.mFileType = mFileType;
        this.mFileThumbUrl = mFileThumbUrl;
        this.mFileUrl = mFileUrl;
        this.mDeliveryStatus = mDeliveryStatus;
        this.mAcountUri = mAcountUri;
        this.mReceipients = mReceipients;
        this.mReadStatus = mReadStatus;
        this.mThreadId = mThreadId;
        this.mResourceUrl = mResourceUrl;

        //Preview Parameters
        this.mPreviewUrl = mPreviewUrl;
        this.mMetaUrl = mMetaUrl;
        this.mWebsiteUrl = mWebsiteUrl;
        this.mSiteName = mSiteName;
        this.mDescription = mDescription;
        this.mOrientation = mImageOrientation;


        if (TextUtils.isEmpty(mFileUrl) && !TextUtils.isEmpty(mMessageBody)) {
            this.mContentType = CONTENT_TYPE_TEXT_PLAIN;
        } else if (!TextUtils.isEmpty(mFileUrl) && !mFileUrl.toLowerCase().contains("http")) {
            // A new repository object is built on UCCMainApp.getInstance() for each such message,
            // so this branch needs the application instance to be available when the message is
            // constructed.
            MessagesRepositoryInterface messagesRepositoryInterface = new MessagesRepositoryInterface(UCCMainApp.getInstance());
            this.mContentType = messagesRepositoryInterface.getContentType(mFileUrl);
        } else {
            this.mContentType = CONTENT_TYPE_UNKNOWN;
        }
    }

    /**
     * A null or empty extension returns 0 without entering the switch, and the default case
     * returns CONTENT_TYPE_MESSAGE, which is also 0, so callers see 0 in both cases. Matching uses
     * the lowercased text with no leading dot, so "JPG" gives 22 while ".jpg" falls to the
     * default.
     */
    public static int mapContentTypeFromExtension(String extension) {
        int contentType = 0;

        if (!TextUtils.isEmpty(extension)) {
            switch (extension.toLowerCase()) {
                case "png":
                // "apng" shares the PNG code, 20.
                case "apng":
                    contentType = CONTENT_TYPE_IMAGE_PNG;
                    break;

                // "jpeg" and "jpg" get separate codes, 21 and 22.
                case "jpeg":
                    contentType = CONTENT_TYPE_IMAGE_JPEG;
                    break;
                case "jpg":
                    contentType = CONTENT_TYPE_IMAGE_JPG;
                    break;

                case "gif":
                    contentType = CONTENT_TYPE_IMAGE_GIF;
                    break;
                case "bmp":
                    contentType = CONTENT_TYPE_IMAGE_BMP;
                    break;
                case "webp":
                    contentType = CONTENT_TYPE_IMAGE_WEBP;
                    break;
                case "heic":
                    contentType = CONTENT_TYPE_IMAGE_HEIC;
                    break;
                case "heif":
                    contentType = CONTENT_TYPE_IMAGE_HEIF;
                    break;
                case "wbmp":
                    contentType = CONTENT_TYPE_IMAGE_WBMP;
                    break;

                // "mp4" always maps to the video code 30; the audio MP4 code is never produced
                // here.
                case "mp4":
                    contentType = CONTENT_TYPE_VIDEO_MP4;
                    break;
                case "mov":
                    contentType = CONTENT_TYPE_VIDEO_MOV;
                    break;
                case "3gp":
                    contentType = CONTENT_TYPE_VIDEO_3GP;
                    break;
                case "3gpp":
                    contentType = CONTENT_TYPE_VIDEO_3GPP;
                    break;
                case "mkv":
                    contentType = CONTENT_TYPE_VIDEO_MKV;
                    break;
                case "wmv":
                    contentType = CONTENT_TYPE_VIDEO_WMV;
                    break;
                case "webm":
                    contentType = CONTENT_TYPE_VIDEO_WEBM;
                    break;
                case "avi":
                    contentType = CONTENT_TYPE_VIDEO_AVI;
                    break;
                case "flv":
                    contentType = CONTENT_TYPE_VIDEO_FLV;
                    break;

                case "mp3":
                    contentType = CONTENT_TYPE_AUDIO_MP3;
                    break;
                case "m4a":
                    contentType = CONTENT_TYPE_AUDIO_M4A;
                    break;
                case "amr":
                // "amr-wb" maps to the AMR code 42, while "awb" has its own code, 43.
                case "amr-wb":
                    contentType = CONTENT_TYPE_AUDIO_AMR;
                    break;
                case "awb":
                    contentType = CONTENT_TYPE_AUDIO_AWB;
                    break;
                case "wav":
                    contentType = CONTENT_TYPE_AUDIO_WAV;
                    break;
                case "wma":
                    contentType = CONTENT_TYPE_AUDIO_WMA;
                    break;
                // "mpeg" maps to the audio code 48, not to a video code.
                case "mpeg":
                    contentType = CONTENT_TYPE_AUDIO_MPEG;
                    break;
                case "aiff":
                    contentType = CONTENT_TYPE_AUDIO_AIFF;
                    break;

                case "opus":
                    contentType = CONTENT_TYPE_AUDIO_OPUS;
                    break;

                // "aac" gives 401 and "acc" gives 45; the two are different codes.
                case "aac":
                    contentType = CONTENT_TYPE_AUDIO_AAC;
                    break;
                case "acc":
                    contentType = CONTENT_TYPE_AUDIO_ACC;
                    break;

                // "vcs" gives 50, and "vcf" gives the contact-card code, 60.
                case "vcs":
                    contentType = CONTENT_TYPE_VCS;
                    break;

                case "vcf":
                    contentType = CONTENT_TYPE_VCF;
                    break;

                case "ppt":
                    contentType = CONTENT_TYPE_DOCUMENT_PPT;
                    break;

                case "pptx":
                    contentType = CONTENT_TYPE_DOCUMENT_PPTX;
                    break;

                case "xls":
                    contentType = CONTENT_TYPE_DOCUMENT_XLS;
                    break;

                case "xlsx":
                    contentType = CONTENT_TYPE_DOCUMENT_XLSX;
                    break;

                case "csv":
                    contentType = CONTENT_TYPE_DOCUMENT_CSV;
                    break;

                case "doc":
                    contentType = CONTENT_TYPE_DOCUMENT_DOC;
                    break;

                case "docx":
                    contentType = CONTENT_TYPE_DOCUMENT_DOCX;
                    break;

                case "pdf":
                    contentType = CONTENT_TYPE_DOCUMENT_PDF;
                    break;

                case "zip":
                    contentType = CONTENT_TYPE_DOCUMENT_ZIP;
                    break;

                case "7z":
                    contentType = CONTENT_TYPE_DOCUMENT_7Z;
                    break;

                // "txt" gives 801, outside the 80s document block.
                case "txt":
                    contentType = CONTENT_TYPE_DOCUMENT_TXT;
                    break;

                // An extension not listed above, such as "rar", gives CONTENT_TYPE_MESSAGE (0).
                default:
                    contentType = CONTENT_TYPE_MESSAGE;
                    break;
            }
        }

        return contentType;
    }

    @Override
    public String toString() {
        // Prints a header and then one field per line. mMessageReferenceStr appears as IMDNId, and
        // the correspondent name and status, the link-preview fields and mOrientation are not
        // printed.
        return "MessagesData : \n"
                + " id : " + this.id
                + "\n IMDNId : " + this.mMessageReferenceStr
                + "\n mConversationId " + this.mConversationId
                + "\n mLineId : " + this.mLineId
                + "\n mMessageId : " + this.mMessageId
                + "\n mMessageType : " + this.mMessageType
                + "\n mMessageStatus : " + this.mMessageStatus
                + "\n mMessageBody : " + this.mMessageBody
                + "\n mMessageTime : " + this.mMessageTime
                + "\n mMessageSubject : " + this.mMessageSubject
                + "\n mCorrespondentPhoneNumber : " + this.mCorrespondentPhoneNumber
                + "\n mContentType : " + this.mContentType
                + "\n mFileName : " + this.mFileName
                + "\n mFileUrl : " + this.mFileUrl
                + "\n mFileSize : " + this.mFileSize
                + "\n mFileType : " + this.mFileType
                + "\n mFileThumbUrl : " + this.mFileThumbUrl
                + "\n mDeliveryStatus : " + this.mDeliveryStatus
                + "\n mAcountUri : " + this.mAcountUri
                + "\n mReceipients : " + this.mReceipients
                + "\n mReadStatus : " + this.mReadStatus
                + "\n mIsDeleted : " + this.mIsDeleted
                + "\n mThreadId : " + this.mThreadId
                + "\n mResourceUrl : " + this.mResourceUrl
                + "\n mMessageError : " + this.mMessageError
                + "\n mRetryCount : " + this.mRetryCount;
    }
}
