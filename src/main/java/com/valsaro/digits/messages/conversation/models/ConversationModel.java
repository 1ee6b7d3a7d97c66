/*
 * Carries one conversation row for the list adapter: fromMessagesData copies a stored message into
 * the fields, the setters add what the screen works out itself (headers, map flags, photo,
 * progress, selection), and getMessageType turns the stored type and content type into the
 * adapter's view type. equals compares the fields the row shows so changed rows can be told apart,
 * and TimeStampComparator orders rows by time.
 */
package com.valsaro.digits.messages.conversation.models;

import android.text.TextUtils;

import com.valsaro.digits.messages.data.source.MessagesData;

import java.util.Comparator;
import java.util.Objects;

/**
 * One row of the conversation screen: a stored message (text, file, location or group
 * notification) or a date/time header. getMessageType gives the adapter's view type
 * (0 header, 1 text sent, 2 text received, 3 file sent, 4 file received, 6 map sent,
 * 7 map received, 8 group notification); getDBMessageType the stored MessagesData type.
 */
public class ConversationModel {

    /**
     * Fields without a setter here (readStatus, messageSubject, sender, lineInfo, threadType,
     * fileName, fileThumbUrl, imageOrientation) are assigned only in fromMessagesData.
     */
    private long id;
    private int readStatus;
    private String messageId;
    private int dbMessageType;
    private ConversationStatus status;
    private String message;
    private String messageSubject;
    private long timestamp;
    private String sender;
    private String name;
    private String photo;
    private String lineInfo;
    private int threadType;
    private int contentType;
    private String fileName;
    private String fileUrl;
    private String fileThumbUrl;
    private String resourceUrl;
    private int imageOrientation;
    /**
     * Starts at -1 rather than 0 until setProgressPercent is called; fromMessagesData leaves it
     * alone, and because equals compares it, each progress update makes the row differ from its
     * previous copy.
     */
    private int progressPercent = -1;
    private int audioSeekBarProgress;
    private boolean checked;
    private boolean isHeader;
    private String headerText;
    private String date;
    private String dateDay;
    /**
     * Set only through setters, never from stored data; when true, getMessageType returns a map
     * view type whatever the stored type, 6 if googleMapSent is also true, else 7.
     */
    private boolean googleMapImage;
    private boolean googleMapSent;
    private String latitude;
    private String longitude;
    private String imageUrl;
    private String previewURL;
    private String metaURL;
    private String websiteURL;
    private String siteName;
    private String title;
    private String description;

    /** Fills this row from a stored message of a thread of the given type. */
    public void fromMessagesData(MessagesData data, int threadType) {
        // Copies the stored fields one to one; photo, header fields, date fields, map fields,
        // latitude, longitude, imageUrl, title, progress and selection are not touched, so reusing
        // a model keeps their old values.
        this.id = data.id;
        this.messageId = data.mMessageId;
        this.readStatus = data.mReadStatus;
        this.dbMessageType = data.mMessageType;
        this.status = ConversationStatus.get(data.mMessageStatus);
        this.message = data.mMessageBody;
        this.messageSubject = data.mMessageSubject;
        this.timestamp = data.mMessageTime;
        // The correspondent's number is stored as sender for both incoming and outgoing messages
        // alike.
        this.sender = data.mCorrespondentPhoneNumber;
        this.name = data.mCorrespondentName;
        this.lineInfo = data.mLineId;
        // The thread type comes from the caller, not from the stored message.
        this.threadType = threadType;
        this.contentType = data.mContentType;
        this.fileName = data.mFileName;
        this.fileUrl = data.mFileUrl;
        this.fileThumbUrl = data.mFileThumbUrl;
        this.resourceUrl = data.mResourceUrl;
        this.imageOrientation = data.mOrientation;
        this.previewURL = data.mPreviewUrl;
        this.metaURL = data.mMetaUrl;
        this.websiteURL = data.mWebsiteUrl;
        this.siteName = data.mSiteName;
        this.description = data.mDescription;
    }

    /** The adapter's view type of this row. */
    public int getMessageType() {
        // Headers are checked first, so a header row is type 0 even if it also carries a stored
        // type or a map flag.
        if (isHeader) {
            return 0;
        }
        if (googleMapImage) {
            return googleMapSent ? 6 : 7;
        }
        // Example: an OUTGOING row with content type CONTENT_TYPE_TEXT_PLAIN gives 1, while any
        // content type outside the four in isFileMessage gives 3; the FILE_ types skip that test
        // and give 3 or 4 directly.
        switch (dbMessageType) {
            case MessagesData.MESSAGE_TYPE_OUTGOING:
                return isFileMessage() ? 3 : 1;
            case MessagesData.MESSAGE_TYPE_FILE_OUTGOING:
                return 3;
            case MessagesData.MESSAGE_TYPE_INCOMING:
                return isFileMessage() ? 4 : 2;
            case MessagesData.MESSAGE_TYPE_FILE_INCOMING:
                return 4;
            case MessagesData.MESSAGE_TYPE_OGC_NOTIFICATION:
            case MessagesData.MESSAGE_TYPE_STATUS_INCOMING:
            case MessagesData.MESSAGE_TYPE_STATUS_OUTGOING:
                return 8;
            // Any stored type not listed falls back to 2, the received-text view.
            default:
                return 2;
        }
    }

    /**
     * Counts a row as a file by exclusion: a content type other than message, plain text, HTML or
     * location is a file, so a location message stored as OUTGOING shows as text (1) unless the
     * map flag is set.
     */
    private boolean isFileMessage() {
        return contentType != MessagesData.CONTENT_TYPE_MESSAGE
                && contentType != MessagesData.CONTENT_TYPE_TEXT_PLAIN
                && contentType != MessagesData.CONTENT_TYPE_TEXT_HTML
                && contentType != MessagesData.CONTENT_TYPE_LOCATION;
    }

    /** Sets the stored MessagesData type. */
    public void setMessageType(int dbMessageType) {
        // Sets the stored type that getMessageType reads, not the view type it returns; setting
        // MESSAGE_TYPE_FILE_INCOMING makes getMessageType return 4 unless the row is a header or a
        // map.
        this.dbMessageType = dbMessageType;
    }

    public int getDBMessageType() {
        return dbMessageType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public ConversationStatus getStatus() {
        return status;
    }

    public void setStatus(ConversationStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The stored read status (MessagesData.READ_STATUS_*). */
    public int getReadStatus() {
        return readStatus;
    }

    public String getMessageSubject() {
        return messageSubject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLineInfo() {
        return lineInfo;
    }

    public int getThreadType() {
        return threadType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileThumbUrl() {
        return fileThumbUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getImageOrientation() {
        return imageOrientation;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public int getAudioSeekBarProgress() {
        return audioSeekBarProgress;
    }

    public void setAudioSeekBarProgress(int audioSeekBarProgress) {
        this.audioSeekBarProgress = audioSeekBarProgress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateDay() {
        return dateDay;
    }

    public void setDateDay(String dateDay) {
        this.dateDay = dateDay;
    }

    public boolean isGoogleMapImage() {
        return googleMapImage;
    }

    public void setGoogleMapImage(boolean googleMapImage) {
        this.googleMapImage = googleMapImage;
    }

    public void setGoogleMapSent(boolean googleMapSent) {
        this.googleMapSent = googleMapSent;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPreviewURL() {
        return previewURL;
    }

    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    public String getMetaURL() {
        return metaURL;
    }

    public void setMetaURL(String metaURL) {
        this.metaURL = metaURL;
    }

    public String geWebsiteURL() {
        return websiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        this.websiteURL = websiteURL;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Rows with the same id and shown content are equal; the adapter rebinds a row that is not. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConversationModel)) return false;
        ConversationModel that = (ConversationModel) o;
        // Compares the id plus each field whose change must redraw the row; status is compared
        // with ==, and strings with TextUtils.equals, which treats two nulls as equal. Fields left
        // out, such as timestamp, title or audio seek progress, can change without the row
        // counting as changed.
        return id == that.id && dbMessageType == that.dbMessageType && status == that.status
                && progressPercent == that.progressPercent && checked == that.checked
                && isHeader == that.isHeader && TextUtils.equals(message, that.message)
                && TextUtils.equals(fileUrl, that.fileUrl) && TextUtils.equals(name, that.name)
                && TextUtils.equals(photo, that.photo) && TextUtils.equals(previewURL, that.previewURL)
                && TextUtils.equals(headerText, that.headerText);
    }

    @Override
    public int hashCode() {
        // Uses four of the fields equals compares, so equal rows always share a hash, while rows
        // that differ only in, say, progress get the same hash.
        return Objects.hash(id, dbMessageType, status, message);
    }

    /** Orders rows oldest first. */
    public static class TimeStampComparator implements Comparator<ConversationModel> {
        @Override
        public int compare(ConversationModel o1, ConversationModel o2) {
            // Long.compare avoids the overflow that subtracting two timestamps and casting to int
            // could cause; rows with equal timestamps compare as 0 and keep their order under a
            // stable sort such as List.sort.
            return Long.compare(o1.getTimestamp(), o2.getTimestamp());
        }
    }
}
