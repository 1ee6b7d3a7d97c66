/*
 * Streams a file as an OkHttp request body, either as raw bytes or as Base64 text, one chunk at a
 * time. contentType picks the media type from the file name through FTUtils. writeTo reads the
 * file in fixed-size chunks and writes each chunk to the sink as soon as it is read.
 */
package com.norlerel.sdk.ft;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class HTTPFileUploadRequest extends RequestBody {

    private static final String TAG = HTTPFileUploadRequest.class.getSimpleName();
    /**
     * 11400 is a multiple of 3 (3800 groups of three bytes), so a chunk read at full size encodes
     * to whole Base64 groups.
     */
    private static final int    DEFAULT_BUFFER_SIZE = 11400;

    private File mFile;
    private String mPath;
    private long mEncodedContentLength;
    private boolean mIsUploadWithBase64 = false;

    public HTTPFileUploadRequest(File file, long envelopeLength, boolean isUploadWithBase64) {
        mFile  = file;
        mEncodedContentLength = envelopeLength;
        mIsUploadWithBase64 = isUploadWithBase64;
    }

    @Override
    public MediaType contentType() {
        if (mFile != null) {
            String mimeType = FTUtils.getMimeType(mFile.getName());
            Log.d(TAG, "HTTPFileUploadRequest => MimeType: " + mimeType);
            if (mimeType != null) {
                return MediaType.parse(mimeType);
            }

        }
        // Used when there is no file or FTUtils finds no MIME type for its name.
        return MediaType.parse("image/jpeg");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        long uploaded = 0;

        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        FileInputStream in = new FileInputStream(mFile);
        try {
            new Handler(Looper.getMainLooper());
            int read;

            // With Base64 on, each chunk is encoded separately with Base64.NO_PADDING. The body is
            // therefore the concatenation of the per-chunk encodings, not one encoding of the
            // whole file.
            while ((read = in.read(buffer)) != -1) {
                if (mIsUploadWithBase64) {
                    byte[] decodedbuf = Base64.encode(buffer, 0, read, Base64.NO_PADDING);
                    uploaded += read;
                    sink.write(decodedbuf);
                }
                else {
                    Log.d(TAG, "file Length " + fileLength + " uploaded " + uploaded);
                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            }
        } finally {
            in.close();
        }
    }
}
