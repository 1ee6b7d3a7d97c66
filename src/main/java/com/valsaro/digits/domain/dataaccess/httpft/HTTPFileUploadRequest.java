/*
 * OkHttp request body that streams a file in fixed-size chunks, either raw or Base64-encoded chunk
 * by chunk. contentLength returns a length supplied by the caller. Progress is posted to the main
 * looper and delivered through ProgressUpdater to the UploadProgressCallbacks interface declared
 * here, which the resume body also uses.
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class HTTPFileUploadRequest extends RequestBody {

    private static final String TAG = HTTPFileUploadRequest.class.getSimpleName();

    private File mFile;
    private UploadProgressCallbacks mListener;
    /**
     * Divisible by 3, so full chunks Base64-encode without leftover bytes and the concatenated
     * output stays one stream.
     */
    private static final int DEFAULT_BUFFER_SIZE = 11400;
    /**
     * Reported to OkHttp as is. The caller must pass the encoded size when Base64 is on and the
     * file size otherwise.
     */
    private long mEncodedContentLength;
    private boolean mIsUploadWithBase64 = false;

    public HTTPFileUploadRequest(File file, UploadProgressCallbacks listener,
                                 long encodedContentLength, boolean isUploadWithBase64) {
        mFile = file;
        mListener = listener;
        mEncodedContentLength = encodedContentLength;
        mIsUploadWithBase64 = isUploadWithBase64;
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
        // Not computed from the file; a wrong value here makes the declared length differ from the
        // bytes written.
        return mEncodedContentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Get the total bytes of the file to upload
        long total = mFile.length();
        long uploaded = 0;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        byte[] encodedBuffer;

        FileInputStream in = new FileInputStream(mFile);
        try {
            int read = 0;
            Handler handler = new Handler(Looper.getMainLooper());
            FileLogUtils.d(TAG, "writeTo: file length: " + mFile.length());
            while ((read = in.read(buffer)) != -1) {

                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, total));
                // Each chunk is encoded separately; with NO_PADDING only the final short chunk can
                // end without '=' characters.
                if (mIsUploadWithBase64) {
                    encodedBuffer = Base64.encode(buffer, 0, read, Base64.NO_PADDING);
                    uploaded += read;
                    sink.write(encodedBuffer);
                } else {
                    uploaded += read;
                    // Writes just the bytes read, because the rest of the buffer still holds data
                    // from the previous chunk.
                    sink.write(buffer, 0, read);
                }
            }
            FileLogUtils.d(TAG, "writeTo: DONE, file size : " + mFile.length() + " uploaded: " + uploaded);
            // In-loop posts report the count before each chunk. This final post reports the full
            // count, e.g. total 30000 and uploaded 30000 for a 30000-byte file.
            handler.post(new ProgressUpdater(uploaded, total));
        } finally {
            in.close();
        }
    }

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

    /**
     * Called on the main thread. total is the raw file length and uploaded the raw bytes read so
     * far, even when the body is Base64.
     */
    public interface UploadProgressCallbacks {
        void onProgressUpdate(long total, long uploaded);
    }
}
