/*
 * Moves files between the device and the message store over HTTP: every request is built with
 * Retrofit on a background executor, and results are posted to the listener set earlier. Uploads
 * send one multipart request with a tid, an optional thumbnail and the file. Downloads first check
 * whether the body is a CPIM wrapper and, if so, unpack it. The static in-progress set is shared
 * by every instance and brackets both initiateFileDownload overloads. \Seen updates build one flag
 * request per stored object and are skipped when no flag client is available.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.data.source.FileType;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messagelog_parser.ObjectList;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.DefaultExecutorSupplier;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * HTTP file transfer of the message store: uploads a file (with its thumbnail) to the file
 * server, downloads files, thumbnails, stored CPIM messages and multipart messages, and sets the
 * \Seen flag of stored objects. Work runs off the main thread; listeners are called on the main
 * thread. Download listener arguments: remoteUri, lineId, transactionId and messageId as given,
 * then the file's name, its local path and the thumbnail, a status, the direction and the synced
 * flag.
 */
public class HTTPFTSession implements HTTPSession {

    private static final String TAG = "HTTPFTSession";
    private static final String STATUS_SUCCESS = "success";
    private static final String CONTENT_TYPE_CPIM = "message/cpim";
    private static final String CONTENT_TYPE_FT_HTTP = "application/vnd.gsma.rcs-ft-http+xml";
    /** Accept header of file and message downloads. */
    private static final String ACCEPT_ALL = "*/*";

    /** Downloads running now, keyed "messageId|lineId" (what isFileDownloadInProgress is asked with). */
    private static final Set<String> sDownloadsInProgress = Collections.synchronizedSet(new HashSet<String>());

    /**
     * May be null. Every use checks it first, so a missing listener silences callbacks but never
     * stops the transfer.
     */
    private HTTPFTUploadListener mHTTPFTUploadListener;
    private HTTPFTDownloadListener mHTTPFTDownloadListener;
    /**
     * Tied to the main looper, so every runnable posted here, including upload progress and all
     * download callbacks, runs on the main thread whatever thread posts it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** A stored message's file waiting to be downloaded (MessageRealTimeEventHandler's queue). */
    public static class FileDownloadData {
        public String uri;
        public String lineId;
        public String messageId;
        public String transactionId;
        public String fileName;
        public String fileUri;
        public String thumbnail;
        public String direction;
        public String contentEncoding;
        public boolean isSyncedMsg;
        /**
         * Not set by the constructor; it stays null until assigned directly.
         */
        public List<ObjectList.PayloadParts> payloadParts;

        public FileDownloadData(String uri, String lineId, String messageId, String transactionId, String fileName,
                                String fileUri, String thumbnail, String direction, String contentEncoding,
                                boolean isSyncedMsg) {
            this.uri = uri;
            this.lineId = lineId;
            this.messageId = messageId;
            this.transactionId = transactionId;
            this.fileName = fileName;
            this.fileUri = fileUri;
            this.thumbnail = thumbnail;
            this.direction = direction;
            this.contentEncoding = contentEncoding;
            this.isSyncedMsg = isSyncedMsg;
        }
    }

    public void setFTUploadListener(HTTPFTUploadListener ftUploadListener) {
        mHTTPFTUploadListener = ftUploadListener;
    }

    @Override
    public void setFTDownloadListener(HTTPFTDownloadListener ftDownloadListener) {
        mHTTPFTDownloadListener = ftDownloadListener;
    }

    /**
     * Uses the same key format the two initiateFileDownload overloads add and remove.
     * downloadPlain never touches the set, so thumbnail and icon downloads are not reported here.
     */
    public boolean isFileDownloadInProgress(String messageId, String lineId) {
        return sDownloadsInProgress.contains(messageId + "|" + lineId);
    }

    // Upload.

    /** Uploads fileUri (and thumbTempUrl when given), Base64-encoded, as the upload session does. */
    public void initiateFileTransfer(final String remoteUri, String tuid, final String lineId, final String fileUri,
                                     final String thumbTempUrl, final String transactionIdTemp, FileType type) {
        final Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(lineId);
        final File actualFile = fileUri != null ? new File(fileUri) : null;
        // Checked on the caller's thread before any work starts. A missing line is reported as
        // "no_line" even when the file is missing too; otherwise the reason is "no_file".
        if (line == null || actualFile == null || !actualFile.exists()) {
            FileLogUtils.e(TAG, "initiateFileTransfer: no line or file, lineId: " + lineId + " file: " + fileUri);
            if (mHTTPFTUploadListener != null) {
                mHTTPFTUploadListener.fileTranferStartFail(transactionIdTemp, line == null ? "no_line" : "no_file");
            }
            return;
        }
        if (mHTTPFTUploadListener != null) {
            // Called directly on the caller's thread rather than posted, so it reaches the
            // listener before any progress or result.
            mHTTPFTUploadListener.fileTransferStart(transactionIdTemp);
        }
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            MultipartBody.Part tid = MultipartBody.Part.createFormData("tid", null,
                    RequestBody.create(transactionIdTemp, MediaType.parse("text/plain")));
            MultipartBody.Part thumbPart = null;
            // The thumbnail is added only when a path is given and the file exists. Otherwise
            // thumbPart stays null, and Retrofit leaves a null part out of the request.
            if (!TextUtils.isEmpty(thumbTempUrl) && new File(thumbTempUrl).exists()) {
                File thumbFile = new File(thumbTempUrl);
                RequestBody thumbnail = RequestBody.create(createEncodedThumbnailData(thumbFile, true), MediaType.parse("image/jpeg"));
                thumbPart = createFormData("Thumbnail", "th_" + thumbFile.getName(), thumbnail, true);
            }
            // Passed to the request body as the size it will report, because the file is sent
            // Base64-encoded rather than raw.
            long encodedSize = encodedLength(actualFile.length());
            HTTPFileUploadRequest fileBody = new HTTPFileUploadRequest(actualFile, (total, uploaded) -> {
                if (mHTTPFTUploadListener != null && total > 0) {
                    // 500 bytes uploaded of 2000 gives 25. The total > 0 guard avoids dividing by
                    // zero when the size is unknown.
                    int percent = (int) (uploaded * 100 / total);
                    mMainHandler.post(() -> mHTTPFTUploadListener.fileTransferInProgress(transactionIdTemp, lineId, percent,
                            String.valueOf(total), String.valueOf(uploaded)));
                }
            }, encodedSize, true);
            MultipartBody.Part filePart = createFormData("File", actualFile.getName(), fileBody, true);
            HTTPFTFileUploadReqApi api = HTTPRetroClient.getUploadRequestClient().create(HTTPFTFileUploadReqApi.class);
            // The service instance token is sent as "SIT <token>", and the user agent gets a "
            // SIT" suffix.
            api.uploadImage("SIT " + line.serviceInstanceToken, ACCEPT_ALL,
                    UCCMainApp.getInstance().generateUserAgent() + " SIT", tid, thumbPart, filePart)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            FileLogUtils.i(TAG, "initiateFileTransfer onResponse: " + response.code());
                            if (mHTTPFTUploadListener == null) {
                                return;
                            }
                            String body = null;
                            // The body is read only for a 200 with a body. A 201 or 204 leaves
                            // body null and ends in fileTransferError with "201" or "204".
                            if (response.code() == 200 && response.body() != null) {
                                try {
                                    body = response.body().string();
                                } catch (IOException e) {
                                    FileLogUtils.e(TAG, "initiateFileTransfer body: " + e.getMessage());
                                }
                            }
                            // An empty body is treated as an error even after a 200. A non-empty
                            // one is parsed as the file-info XML and handed to
                            // fileTransferCompleted.
                            if (!TextUtils.isEmpty(body)) {
                                FileDetail fileDetail = HTTPFTXmlParser.parseUploadedFileContent(body);
                                mHTTPFTUploadListener.fileTransferCompleted(remoteUri, lineId, transactionIdTemp, fileDetail, null);
                            } else {
                                mHTTPFTUploadListener.fileTransferError(transactionIdTemp, Integer.toString(response.code()));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            FileLogUtils.e(TAG, "initiateFileTransfer onFailure: " + t.getMessage());
                            if (mHTTPFTUploadListener != null) {
                                // Every transport failure is reported with the reason "timeout",
                                // whatever the throwable was.
                                mHTTPFTUploadListener.fileTransferError(transactionIdTemp, "timeout");
                            }
                        }
                    });
        });
    }

    /** Base64 length of n bytes read in 11400-byte chunks (a multiple of 3: no padding until the end). */
    private static long encodedLength(long n) {
        // Rounds up to whole 4-character groups, so the padded final group is counted: 9 bytes
        // give 12 and 10 bytes give (12 / 3) * 4 = 16.
        return ((n + 2) / 3) * 4;
    }

    /** The thumbnail's bytes, Base64-encoded when base64 is true. */
    public static byte[] createEncodedThumbnailData(File thumbnail, boolean base64) {
        // readFile returns an empty array when reading fails, so an unreadable thumbnail is sent
        // as an empty part rather than stopping the upload.
        byte[] data = readFile(thumbnail);
        return base64 ? Base64.encode(data, Base64.NO_WRAP) : data;
    }

    /** A form-data part; an encoded part says Content-Transfer-Encoding: base64. */
    public static MultipartBody.Part createFormData(String name, String fileName, RequestBody body, boolean base64) {
        // For name "File" and fileName "a.jpg" this builds form-data; name="File";
        // filename="a.jpg". A null fileName leaves out the filename attribute.
        StringBuilder disposition = new StringBuilder("form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            disposition.append("; filename=\"").append(fileName).append('"');
        }
        // addUnsafeNonAscii lets file names with non-ASCII characters through; Headers.Builder.add
        // would throw on them.
        Headers.Builder headers = new Headers.Builder().addUnsafeNonAscii("Content-Disposition", disposition.toString());
        if (base64) {
            headers.add("Content-Transfer-Encoding", "base64");
        }
        return MultipartBody.Part.create(headers.build(), body);
    }

    private static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            FileLogUtils.e(TAG, "readFile: " + e.getMessage());
            return new byte[0];
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops when read returns -1 at the end of the stream. The whole stream is held in memory.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // Downloads.

    private Call<ResponseBody> downloadCall(String url) {
        PersistenceManager pm = PersistenceManager.getInstance();
        HTTPFTFileDownloadReqApi api = HTTPRetroClient.getDownloadRequestClient().create(HTTPFTFileDownloadReqApi.class);
        // Each download carries the session and client ids from PersistenceManager plus the
        // network-info and client-version headers. The second argument is passed as null.
        return api.downloadFile(url, null, ACCEPT_ALL, UCCMainApp.getInstance().generateUserAgent(),
                pm.getUCCSessionId(), pm.getUCCClientId(), UCCMainApp.getInstance().getNetworkInfoHeader(),
                UCCMainApp.getInstance().getClientVersionHeader());
    }

    /** path itself when absolute, else a file of that name (or of the URL's last segment) in the app's files dir. */
    private static File localFile(String path, String url) {
        // An absolute path is used unchanged. Otherwise the name is the path itself, or the last
        // URL segment when the path is empty: a URL ending in /b.jpg gives b.jpg in the external
        // files dir. A value with no '/' is used whole, because lastIndexOf returns -1.
        if (!TextUtils.isEmpty(path) && path.startsWith(File.separator)) {
            return new File(path);
        }
        String name = !TextUtils.isEmpty(path) ? path : url.substring(url.lastIndexOf('/') + 1);
        return new File(FileUtils.getExternalFilesDir(), name);
    }

    private static String contentType(ResponseBody body) {
        MediaType type = body.contentType();
        // Drops parameters and lower-cases the type, so "Message/CPIM; charset=utf-8" becomes
        // "message/cpim" and matches CONTENT_TYPE_CPIM. A body without a type gives "".
        return type != null ? (type.type() + "/" + type.subtype()).toLowerCase(Locale.US) : "";
    }

    /** Writes the body to target (Base64-decoded when asked), reporting the percentage done. */
    private void save(ResponseBody body, File target, boolean base64, ProgressReport progress) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // contentLength is -1 when the server sends no length. The streaming loop then reports no
        // progress at all.
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            // Base64 bodies are read whole into memory and decoded in one step, so progress jumps
            // straight to 100 with one report.
            if (base64) {
                out.write(Base64.decode(readAll(in), Base64.DEFAULT));
                progress.report(100);
                return;
            }
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // With a total of 20000 bytes and 8192-byte reads, the reports are 40, 81 and
                    // 100. lastPercent suppresses repeats when several reads round to the same
                    // value.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.report(percent);
                    }
                }
            }
        }
    }

    private interface ProgressReport {
        void report(int percent);
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private void fail(String remoteUri, String messageId, String reason, String direction, String lineId) {
        FileLogUtils.e(TAG, "download failed: " + messageId + " " + reason);
        // Always posted, even when called on the caller's thread for a missing URL, so error
        // callbacks always arrive on the main thread.
        if (mHTTPFTDownloadListener != null) {
            post(() -> mHTTPFTDownloadListener.fileDownloadError(remoteUri, messageId, reason, direction, lineId));
        }
    }

    /**
     * Downloads url (a file, or a stored CPIM message) to fileName: a plain file ends in
     * fileDownloadCompleted, a CPIM text in cpimTextResponseHandling and a CPIM file in
     * cpimResponseHandling. contentEncoding "base64" means the body is Base64.
     */
    @Override
    public boolean initiateFileDownload(final String remoteUri, final String lineId, final String transactionId,
                                        final String messageId, final String fileName, final String url,
                                        final String thumbnail, final String direction,
                                        final String contentEncoding, final boolean isSyncedMsg) {
        // An empty URL fails without a start callback and without entering the in-progress set,
        // and the method returns false.
        if (TextUtils.isEmpty(url)) {
            fail(remoteUri, messageId, "no_url", direction, lineId);
            return false;
        }
        final String key = messageId + "|" + lineId;
        // Added before the background task starts, so isFileDownloadInProgress is true at once.
        // The finally block removes it on every path, including the early failure returns.
        sDownloadsInProgress.add(key);
        if (mHTTPFTDownloadListener != null) {
            post(() -> mHTTPFTDownloadListener.fileDownloadStart(transactionId));
        }
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try {
                Response<ResponseBody> response = downloadCall(url).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    fail(remoteUri, messageId, String.valueOf(response.code()), direction, lineId);
                    return;
                }
                // A CPIM body is read whole with bytes() and unpacked by handleCpim. In this
                // branch fileName only names the file the wrapper points to or contains.
                if (CONTENT_TYPE_CPIM.equals(contentType(body))) {
                    handleCpim(body.bytes(), remoteUri, lineId, transactionId, messageId, fileName, direction, isSyncedMsg);
                    return;
                }
                final File target = localFile(fileName, url);
                save(body, target, "base64".equalsIgnoreCase(contentEncoding), percent -> {
                    if (mHTTPFTDownloadListener != null) {
                        post(() -> mHTTPFTDownloadListener.fileDownloadProgress(remoteUri, lineId, percent, messageId, target.getName()));
                    }
                });
                if (mHTTPFTDownloadListener != null) {
                    post(() -> mHTTPFTDownloadListener.fileDownloadCompleted(remoteUri, lineId, transactionId, messageId,
                            target.getName(), target.getAbsolutePath(), thumbnail, STATUS_SUCCESS, direction, isSyncedMsg));
                }
            } catch (IOException | RuntimeException e) {
                // Runtime exceptions are caught as well, so a parse or decode error reaches the
                // listener as fileDownloadError with the exception's message, which may be null.
                fail(remoteUri, messageId, e.getMessage(), direction, lineId);
            } finally {
                sDownloadsInProgress.remove(key);
            }
        });
        return true;
    }

    /**
     * A stored message in CPIM form: message headers, a blank line, MIME headers, a blank line,
     * the content. Text content goes to cpimTextResponseHandling; a file-transfer descriptor is
     * followed to its file, and inline data is saved, both ending in cpimResponseHandling.
     */
    private void handleCpim(byte[] data, String remoteUri, String lineId, String transactionId, String messageId,
                            String fileName, String direction, boolean isSyncedMsg) throws IOException {
        // In "From: a\n\nContent-Type: text/plain\n\nhi", mimeStart is 9, just past the first
        // blank line, and contentStart is 35, just before "hi".
        int mimeStart = endOfHeaders(data, 0);
        int contentStart = mimeStart < 0 ? -1 : endOfHeaders(data, mimeStart);
        // A body with fewer than two blank lines cannot be split into its three sections, so it
        // fails with "bad_cpim".
        if (contentStart < 0) {
            fail(remoteUri, messageId, "bad_cpim", direction, lineId);
            return;
        }
        String mimeHeaders = new String(data, mimeStart, contentStart - mimeStart, StandardCharsets.UTF_8);
        String type = headerValue(mimeHeaders, "Content-Type").toLowerCase(Locale.US);
        boolean base64 = "base64".equalsIgnoreCase(headerValue(mimeHeaders, "Content-Transfer-Encoding"));
        // The content is everything after the second blank line, including any trailing newline;
        // the text branch trims it.
        byte[] content = java.util.Arrays.copyOfRange(data, contentStart, data.length);
        if (base64) {
            content = Base64.decode(content, Base64.DEFAULT);
        }
        // Matched with startsWith on the lower-cased type, so "Text/Plain; charset=UTF-8" also
        // counts as text. A missing Content-Type gives "" and falls through to the inline-file
        // branch.
        if (type.startsWith("text/plain")) {
            final String text = new String(content, StandardCharsets.UTF_8).trim();
            if (mHTTPFTDownloadListener != null) {
                post(() -> mHTTPFTDownloadListener.cpimTextResponseHandling(remoteUri, lineId, transactionId, messageId,
                        text, STATUS_SUCCESS, direction, isSyncedMsg));
            }
            return;
        }
        File target;
        if (type.startsWith(CONTENT_TYPE_FT_HTTP)) {
            // The descriptor is in the same XML form as an upload response, so the upload parser
            // reads it.
            FileDetail detail = HTTPFTXmlParser.parseUploadedFileContent(new String(content, StandardCharsets.UTF_8));
            FileInfo info = detail != null ? detail.getActualFileInfo() : null;
            if (info == null || TextUtils.isEmpty(info.getFileURI())) {
                fail(remoteUri, messageId, "no_file_info", direction, lineId);
                return;
            }
            // The file is named after the last path segment of the descriptor's file name, else
            // fileName. The file URL's last segment is used only when both are empty.
            target = localFile(!TextUtils.isEmpty(info.getFileName()) ? new File(info.getFileName()).getName() : fileName, info.getFileURI());
            // This second request runs synchronously on the same background thread. Its save
            // reports no progress.
            Response<ResponseBody> response = downloadCall(info.getFileURI()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                fail(remoteUri, messageId, String.valueOf(response.code()), direction, lineId);
                return;
            }
            save(response.body(), target, false, percent -> { });
        } else {
            // messageId stands where a URL would go, so with an empty fileName the file is named
            // after the whole messageId when it has no '/'.
            target = localFile(fileName, messageId);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(content);
            }
        }
        // An effectively final copy, because target is assigned in two branches and cannot be
        // captured by the lambda.
        final File saved = target;
        if (mHTTPFTDownloadListener != null) {
            post(() -> mHTTPFTDownloadListener.cpimResponseHandling(remoteUri, lineId, transactionId, messageId,
                    saved.getName(), saved.getAbsolutePath(), STATUS_SUCCESS, direction, isSyncedMsg));
        }
    }

    /** Index just after the first blank line at or after from, -1 when there is none. */
    private static int endOfHeaders(byte[] data, int from) {
        // Stops one byte early so data[i + 1] stays in range. Only a blank line that follows a
        // '\n' is found, so a body that starts with a blank line does not match at index 0.
        for (int i = from; i < data.length - 1; i++) {
            if (data[i] == '\n' && data[i + 1] == '\n') {
                return i + 2;
            }
            // Covers CRLF line ends: in "a\r\n\r\nb" the match is at i = 2, and the method returns
            // 5, the index of "b".
            if (data[i] == '\n' && data[i + 1] == '\r' && i + 2 < data.length && data[i + 2] == '\n') {
                return i + 3;
            }
        }
        return -1;
    }

    private static String headerValue(String headers, String name) {
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            // colon > 0 skips lines without a colon or with an empty name. The first header with a
            // matching name wins, and a missing header gives "".
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /**
     * Downloads every payload part that has a link, then reports multipartFileDownloadCompleted;
     * the first failure reports fileDownloadError instead.
     */
    @Override
    public boolean initiateFileDownload(final String remoteUri, final String lineId, final String transactionId,
                                        final String messageId, final List<ObjectList.PayloadParts> parts,
                                        final String direction, final String contentEncoding, final boolean isSyncedMsg) {
        // A null or empty list fails at once without a start callback or in-progress tracking.
        if (parts == null || parts.isEmpty()) {
            fail(remoteUri, messageId, "no_parts", direction, lineId);
            return false;
        }
        final String key = messageId + "|" + lineId;
        sDownloadsInProgress.add(key);
        if (mHTTPFTDownloadListener != null) {
            post(() -> mHTTPFTDownloadListener.fileDownloadStart(transactionId));
        }
        // Copied so that changes the caller makes to its list after this method returns do not
        // affect the loop.
        final List<ObjectList.PayloadParts> toFetch = new ArrayList<>(parts);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try {
                for (ObjectList.PayloadParts part : toFetch) {
                    String href = part.getmHref();
                    // Parts without a link are skipped. If no part has one,
                    // multipartFileDownloadCompleted is still reported without any request.
                    if (TextUtils.isEmpty(href)) {
                        continue;
                    }
                    Response<ResponseBody> response = downloadCall(href).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        // The first failed response ends the loop. Parts already saved stay on
                        // disk and no completion is posted.
                        fail(remoteUri, messageId, String.valueOf(response.code()), direction, lineId);
                        return;
                    }
                    // Without a file name, messageId "m1" and content id "c2" give "m1_c2". A
                    // given name keeps only its last path segment.
                    String name = !TextUtils.isEmpty(part.getmFilename()) ? new File(part.getmFilename()).getName()
                            : messageId + "_" + part.getmContentId();
                    // Each part is decoded according to its own content encoding.
                    save(response.body(), localFile(name, href), "base64".equalsIgnoreCase(part.getmContentEncoding()), percent -> { });
                }
                if (mHTTPFTDownloadListener != null) {
                    post(() -> mHTTPFTDownloadListener.multipartFileDownloadCompleted(remoteUri, lineId, transactionId,
                            messageId, direction, isSyncedMsg));
                }
            } catch (IOException | RuntimeException e) {
                fail(remoteUri, messageId, e.getMessage(), direction, lineId);
            } finally {
                sDownloadsInProgress.remove(key);
            }
        });
        return true;
    }

    /** Downloads a thumbnail from thumbUrl to filePath; the thumbnail is the file itself. */
    public void initiateThumbnailFileDownload(String remoteUri, String lineId, String transactionId, String messageId,
                                              String filePath, String thumbUrl) {
        // Passing true makes the completion's thumbnail argument the saved file's own path.
        downloadPlain(remoteUri, lineId, transactionId, messageId, filePath, thumbUrl, true);
    }

    /** Downloads an icon (or its thumbnail) from url into fileName. */
    public void initiateIconDownload(String remoteUri, String lineId, String transactionId, String messageId,
                                     String url, String fileName, String mediaType, String fileSize, boolean isThumbnail) {
        downloadPlain(remoteUri, lineId, transactionId, messageId, fileName, url, isThumbnail);
    }

    private void downloadPlain(String remoteUri, String lineId, String transactionId, String messageId,
                               String filePath, String url, boolean isThumbnail) {
        // Plain downloads have no direction, so failures and completion pass null for it.
        if (TextUtils.isEmpty(url)) {
            fail(remoteUri, messageId, "no_url", null, lineId);
            return;
        }
        // Not added to the in-progress set and with no start callback; only completion or
        // fileDownloadError follows.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try {
                Response<ResponseBody> response = downloadCall(url).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    fail(remoteUri, messageId, String.valueOf(response.code()), null, lineId);
                    return;
                }
                File target = localFile(filePath, url);
                save(response.body(), target, false, percent -> { });
                String path = target.getAbsolutePath();
                if (mHTTPFTDownloadListener != null) {
                    // Completion always reports direction null and synced false. The thumbnail
                    // argument is the saved path only for thumbnails.
                    post(() -> mHTTPFTDownloadListener.fileDownloadCompleted(remoteUri, lineId, transactionId, messageId,
                            target.getName(), path, isThumbnail ? path : null, STATUS_SUCCESS, null, false));
                }
            } catch (IOException | RuntimeException e) {
                fail(remoteUri, messageId, e.getMessage(), null, lineId);
            }
        });
    }

    // \Seen flags.

    private static Call<ResponseBody> seenFlagCall(String resourceUrl) {
        // No flag client means no call, and both callers then send nothing.
        retrofit2.Retrofit client = HTTPRetroClient.getFlagUpdateRequestClientWRG();
        if (client == null) {
            return null;
        }
        PersistenceManager pm = PersistenceManager.getInstance();
        // "%5C" is the percent-encoded backslash, so the request path ends in /flags/\Seen.
        return client.create(HTTPFlagUpdateReqApi.class).updateFlagRequestWRG(resourceUrl + "/flags/%5CSeen",
                "application/json", UCCMainApp.getInstance().generateUserAgent(), pm.getUCCSessionId(),
                pm.getUCCClientId(), UCCMainApp.getInstance().getNetworkInfoHeader(),
                UCCMainApp.getInstance().getClientVersionHeader());
    }

    /** Marks the unread stored messages of a thread seen on the message store. */
    public void initiateReadFlagUpdate(final String threadId, final String lineId) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            List<MessagesData> unread = new MessagesRepositoryInterface(UCCMainApp.getInstance())
                    .getUnreadMessageInThread(Integer.parseInt(threadId));
            if (unread == null) {
                return;
            }
            for (MessagesData message : unread) {
                if (TextUtils.isEmpty(message.mResourceUrl)) {
                    continue;
                }
                Call<ResponseBody> call = seenFlagCall(message.mResourceUrl);
                // A missing client ends the whole loop, so the remaining unread messages are not
                // flagged either.
                if (call == null) {
                    return;
                }
                // A request tracker is started for each flag request and handed to
                // HTTPFlagUpdateCallback together with the resource URL and thread id.
                HttpRequestTracker tracker = Instrumentation.beginHttpRequest(call.request().url().url());
                call.enqueue(new HTTPFlagUpdateCallback(UCCMainApp.getInstance(), message.mResourceUrl, null, threadId,
                        tracker, new ArrayList<Pair<String, String>>()));
            }
        });
    }

    /** Marks a stored voicemail or call-log object (its resource URL) seen on the message store. */
    public void initiateVMReadFlagUpdate(String resourceUrl, String lineId) {
        // An empty resource URL is ignored without any callback or log.
        if (TextUtils.isEmpty(resourceUrl)) {
            return;
        }
        Call<ResponseBody> call = seenFlagCall(resourceUrl);
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The outcome is only logged, and lineId is used only in these log lines.
                FileLogUtils.i(TAG, "initiateVMReadFlagUpdate " + lineId + " response: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FileLogUtils.e(TAG, "initiateVMReadFlagUpdate " + lineId + " failed: " + t.getMessage());
            }
        });
    }
}
