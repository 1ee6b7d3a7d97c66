/*
 * OkHttp request body that continues an interrupted Base64 upload. writeTo reads and encodes the
 * whole file again chunk by chunk. It writes only the encoded bytes at or after mUploadToStartFrom
 * and skips everything before that offset. contentLength reports the same remaining encoded size.
 * Progress snapshots are posted to the main looper, where ProgressUpdater forwards them to the
 * listener.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class HTTPFileResumeUploadReq extends RequestBody {
    private String TAG = "HTTPFileResumeUploadReq";

    private File mFile;
    private HTTPFileUploadRequest.UploadProgressCallbacks mListener;
    /**
     * 11400 is divisible by 3, so every full chunk encodes with no leftover bytes and the
     * per-chunk outputs join into one continuous Base64 stream. Only the last, shorter chunk can
     * end unevenly.
     */
    private static final int DEFAULT_BUFFER_SIZE = 11400;
    /**
     * Total encoded size of the whole file, supplied by the caller; it must match what the
     * encoding loop produces, or contentLength disagrees with the bytes written.
     */
    private long mEncodedContentLength;
    /**
     * Offset into the encoded stream, not into the file, from which bytes are sent.
     */
    private long mUploadToStartFrom;

    public HTTPFileResumeUploadReq(File file, HTTPFileUploadRequest.UploadProgressCallbacks listener,
                               long encodedContentLength, long uploadToStartFrom) {
        mFile = file;
        mListener = listener;
        mEncodedContentLength = encodedContentLength;
        mUploadToStartFrom = uploadToStartFrom;
    }

    @Override
    public MediaType contentType() {
        if (mFile != null) {
            String mimeType;
            String part = mFile.getName();
            mimeType = FileUtils.getMimeType(part);
            FileLogUtils.d(TAG, "HTTPFileUploadRequest => MimeType: " + mimeType);
            if (mimeType != null) {
                return MediaType.parse(mimeType);
            }
        }

        return MediaType.parse("image/jpeg");
    }

    @Override
    public long contentLength() throws IOException {
        // For example, 20000 encoded bytes already sent up to 15000 gives 5000.
        return mEncodedContentLength - mUploadToStartFrom;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Get the total bytes of the file to upload
        long total = mFile.length();
        // Counts raw file bytes and is used only for progress, which therefore covers the whole
        // file, skipped part included.
        long uploaded = 0;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        byte[] encodedBuffer;
        // Running encoded total including the current chunk; its start offset is this value minus
        // the chunk length.
        long encodeUploadedLen = 0;

        FileInputStream in = new FileInputStream(mFile);
        try {
            int read = 0;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {

                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, total));
                encodedBuffer = Base64.encode(buffer, 0, read, Base64.NO_PADDING);
                uploaded += read;

                encodeUploadedLen += encodedBuffer.length;
                FileLogUtils.i("HTTPFileResumeUploadReq", "writeTo encodeUploadedLen :" + encodeUploadedLen);

                // The current chunk starts at or after the resume offset, so all of it is sent.
                if(encodeUploadedLen - encodedBuffer.length >= mUploadToStartFrom) {
                    FileLogUtils.i("HTTPFileResumeUploadReq", "writeTo complete buffer write");
                    sink.write(encodedBuffer);
                } else if(encodeUploadedLen > mUploadToStartFrom) {
                    FileLogUtils.i("HTTPFileResumeUploadReq", "writeTo part of buffer write");
                    // The difference is smaller than the chunk length here, so the int cast cannot
                    // overflow.
                    int dataToSentFrom = (int) (mUploadToStartFrom - (encodeUploadedLen - encodedBuffer.length));
                    FileLogUtils.i("HTTPFileResumeUploadReq", "writeTo part of buffer write dataToSentFrom:" + dataToSentFrom);
                    byte[] crop = Arrays.copyOfRange(encodedBuffer, dataToSentFrom , encodedBuffer.length);
                    sink.write(crop);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Carries a snapshot of the counts taken when posted, so later loop updates don't change what
     * the listener sees. Each post carries the count from before its chunk.
     */
    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }
        @Override
        public void run() {
            if(mListener != null) {
                mListener.onProgressUpdate(mTotal, mUploaded);
            }
        }
    }
}
