/*
 * Holds the media picker's data model: MediaFileData describes one picked file by name, path,
 * thumbnail path, date, content URI, size and a numeric type. Entries travel between components as
 * Parcelables, written by writeToParcel and rebuilt through CREATOR and the Parcel constructor in
 * the same field order. getFileType derives the type code from a file name's extension. equals and
 * hashCode treat entries with the same path, or with no path and the same content URI, as one
 * file.
 */
package com.valsaro.digits.ui.customviews;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

/**
 * Models of the media picker.
 */
public class Model {

    /**
     * A media file picked for sending. fileType is 1 for an image, 0 for a video, 2 for audio,
     * 3 for a vCard and 4 for anything else.
     */
    public static class MediaFileData implements Parcelable {
        public String fileName;
        public String filePath;
        public String thumbnailPath;
        public String fileDate;
        public Uri contentUri;
        public int fileSize;
        public int fileType;

        public MediaFileData(String fileName, String filePath, String thumbnailPath, String fileDate,
                             Uri contentUri, int fileSize, int fileType) {
            this.fileName = fileName;
            this.filePath = filePath;
            this.thumbnailPath = thumbnailPath;
            this.fileDate = fileDate;
            this.contentUri = contentUri;
            this.fileSize = fileSize;
            this.fileType = fileType;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
         * reordering a field on one side only shifts every later value.
         */
        protected MediaFileData(Parcel in) {
            fileName = in.readString();
            filePath = in.readString();
            thumbnailPath = in.readString();
            fileDate = in.readString();
            contentUri = in.readParcelable(Uri.class.getClassLoader());
            fileSize = in.readInt();
            fileType = in.readInt();
        }

        /**
         * Android looks up this static CREATOR field to rebuild entries from a Parcel, and arrays
         * of them through newArray.
         */
        public static final Creator<MediaFileData> CREATOR = new Creator<MediaFileData>() {
            @Override
            public MediaFileData createFromParcel(Parcel in) {
                return new MediaFileData(in);
            }

            @Override
            public MediaFileData[] newArray(int size) {
                return new MediaFileData[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero, since no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fileName);
            dest.writeString(filePath);
            dest.writeString(thumbnailPath);
            dest.writeString(fileDate);
            dest.writeParcelable(contentUri, flags);
            dest.writeInt(fileSize);
            dest.writeInt(fileType);
        }

        /**
         * The file type from the name's extension.
         */
        public static int getFileType(String fileName) {
            // A null name, or one with no dot, has no extension and counts as other (4).
            if (fileName == null || fileName.lastIndexOf('.') < 0) {
                return 4;
            }
            // Takes the text after the last dot in lower case, so "Photo.JPG" gives "jpg", which
            // the platform maps to image/jpeg and so to 1.
            String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
            // vCards are matched by extension before the MIME lookup and get their own code, 3.
            if (extension.equals("vcf")) {
                return 3;
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                return 4;
            } else if (mimeType.startsWith("image/")) {
                return 1;
            } else if (mimeType.startsWith("video/")) {
                return 0;
            } else if (mimeType.startsWith("audio/")) {
                return 2;
            }
            return 4;
        }

        /**
         * Two entries are the same file when their paths match (or both content URIs, without a path).
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MediaFileData)) return false;
            MediaFileData other = (MediaFileData) o;
            // If either side has a path, only equal non-null paths match; two entries without a
            // path compare content URIs, and two with neither are never equal to each other.
            if (filePath != null || other.filePath != null) {
                return filePath != null && filePath.equals(other.filePath);
            }
            return contentUri != null && contentUri.equals(other.contentUri);
        }

        @Override
        public int hashCode() {
            // Hashes the field that equals compares, path first and then URI, so equal entries
            // share a hash; an entry with neither hashes to 0.
            return filePath != null ? filePath.hashCode() : (contentUri != null ? contentUri.hashCode() : 0);
        }

        @NonNull
        @Override
        public String toString() {
            return "MediaFileData{fileName=" + fileName + ", filePath=" + filePath + ", contentUri=" + contentUri
                    + ", fileSize=" + fileSize + ", fileType=" + fileType + "}";
        }
    }
}
