/*
 * Unpacks a multipart MIME payload held in a string, writes each non-JSON body part to its own
 * file in the app directory, and reports the results. unpackMultipart feeds the payload to a
 * mime4j MimeStreamParser. Its MultipartHandler decodes each leaf body, stores it and records it
 * as an FTObject. The list of parts is then sent to FTManager as a fileNotification event,
 * together with the FTObject given to the constructor.
 */
package com.norlerel.sdk.ft;

import android.os.Bundle;
import android.util.Base64;
import android.util.Base64InputStream;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.FTManager;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.logger.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

public class MultipartUnpacker implements Runnable{
    private static final String TAG = MultipartUnpacker.class.getSimpleName();

    private String content = null;

    /**
     * Filled with the parsed parts only after the event has been sent.
     */
    private ArrayList<FTObject> mPartsFileInfo = null;

    private FTObject ftObject = null;

    private Account account = null;

    MultipartUnpacker(Account account,FTObject ftObj, String content) {
        this.account = account;
        this.ftObject = ftObj;
        this.content = content;
    }

    /**
     * Errors are logged, not rethrown, so a failed parse sends no event.
     */
    @Override
    public void run() {
        try {
            unpackMultipart();
        } catch (IOException e) {
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
        } catch (MimeException e) {
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
        }
    }

    public void unpackMultipart() throws MimeException, IOException {

        Log.d(TAG, "unpackMultipart " + content);

        // Drops one character at each end when the text starts with {, [ or (, so "[abc]" becomes
        // "abc". The last character is removed whatever it is.
        if (content.startsWith("{") || content.startsWith("[") || content.startsWith("(")) {
            content = content.substring(1, content.length() - 1);
        }
        Log.d(TAG, "unpackMultipart 1 " + content);


        MultipartHandler multipartHandler = new MultipartHandler(FTUtils.getAppDir());
        MimeConfig mimeConfig = MimeConfig.DEFAULT;
        MimeStreamParser mimeStreamParser = new MimeStreamParser(mimeConfig);
        mimeStreamParser.setContentHandler(multipartHandler);

        // The parser reads the UTF-8 bytes of the string. The stream is closed even when parse
        // throws, and a failure to close is only logged.
        InputStream inputStream = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8.name()));
        try  {
            mimeStreamParser.parse(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (Exception ex) {
                Log.e(TAG, "unpackMultipart", ex);
            }

        }

        // parts carries the ArrayList as a Serializable, and fileObject carries the constructor's
        // FTObject as a Parcelable.
        Bundle data = new Bundle();
        data.putSerializable("parts", multipartHandler.mParts);
        data.putParcelable("fileObject",ftObject);

        FTManager.getInstance().handleWebSocketEvent(account, "fileNotification", data);

        mPartsFileInfo = multipartHandler.mParts;
    }

    /**
     * Receives mime4j parse callbacks. The header callbacks only log; body writes each part out
     * and collects it in mParts.
     */
    private class MultipartHandler extends AbstractContentHandler {

        private File mFolder = null;
        public ArrayList<FTObject> mParts = new ArrayList<FTObject>();

        public MultipartHandler(File folder) {
            mFolder = folder;
        }

        @Override
        public void startHeader() throws MimeException {
            Log.d(TAG, "MultipartHandler: startHeader: ");
        }

        @Override
        public void field(Field field) throws MimeException {
            Log.d(TAG, "MultipartHandler: field: " + field);
        }


        @Override
        public void body(BodyDescriptor bd, InputStream is) throws MimeException, IOException {

            Log.d(TAG, "MultipartHandler: body: " + bd);

            if (bd.getMimeType() != null && bd.getMimeType().startsWith("application/json")) {
                Log.d("==>>", "mimetype  ignored" + bd.getMimeType());
                return;
            }


            String filename = FTUtils.getPartFileName(mFolder, bd.getMimeType());

            Log.d("==>>", "mimetype " + bd.getMimeType());
            Log.d("==>>", "filename " + filename);

            File file = new File(mFolder, filename);

            InputStream inputStream = is;
            String transferEncoding = bd.getTransferEncoding();

            if ("base64".equalsIgnoreCase(transferEncoding)) {
                inputStream = new Base64InputStream(inputStream, Base64.DEFAULT);
            } else if ("quoted-printable".equalsIgnoreCase(transferEncoding)) {
               inputStream = new QuotedPrintableInputStream(inputStream);
            }

            OutputStream outputStream = new FileOutputStream(file);
            try  {
                copyStream(inputStream, outputStream);
            } finally {
                try {
                    outputStream.close();
                } catch (Exception ex) {
                    Log.e(TAG, "MultipartHandler: body: ", ex);
                }

                try {
                    inputStream.close();
                } catch (Exception ex) {
                    Log.e(TAG, "MultipartHandler: body: ", ex);
                }
            }

            FTObject ftObject  = new FTObject(file.getAbsolutePath(), filename,bd.getMimeType(),
                    String.valueOf(file.length()));
            mParts.add(ftObject);
        }

        /**
         * Copies in 1024-byte blocks until read returns -1. The caller closes both streams.
         */
        public void copyStream(InputStream input, OutputStream output) throws IOException
        {
            byte[] buf = new byte[1024];

            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        }

    }
}
