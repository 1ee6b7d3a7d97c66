/*
 * Unpacks a MIME multipart string into files under the app's external files folder and returns a
 * list describing each saved part. It also has helpers that read the first lines or a short prefix
 * of a text file and that map a content type to a file extension. unpackMultipart feeds the string
 * to a mime4j MimeStreamParser whose handler gets, for each part, a startHeader call, one field
 * call per header, and then a body call. The header callbacks keep the part's Content-Type and
 * Content-Disposition, and body uses them to pick a file name before it decodes and writes the
 * content. The finished list is kept on the instance, so getFileInfoList returns the result of the
 * last unpack, or null before any unpack.
 */
package com.valsaro.digits.util;

import android.text.TextUtils;

import com.valsaro.digits.domain.dataaccess.httpft.FileInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.codec.Base64InputStream;
import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.dom.field.ContentDispositionField;
import org.apache.james.mime4j.dom.field.ContentTypeField;
import org.apache.james.mime4j.dom.field.ParsedField;
import org.apache.james.mime4j.field.DefaultFieldParser;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

public class MultipartUtils {
    /**
     * Set from the handler's part list when unpackMultipart returns; each call replaces it rather
     * than adding to it.
     */
    private ArrayList<FileInfo> mPartsFileInfo = null;
    private static final String TAG = "MultipartUtils";
    final boolean DEBUG = true;
    /**
     * Bounds the numbered-copy search in getPartFileName: suffixes (1) through (9) are tried, then
     * a timestamped (10) name.
     */
    final int MAX_FILE_WITH_SAME_NAME = 10;
    /**
     * Returns the first rowCount lines of a text file, each followed by a newline; for rowCount 3
     * on a five-line file the result is those three lines. If the count passes 10000 before it
     * reaches rowCount, null is returned, so a zero, negative or very large rowCount on a long
     * file gives null, while a shorter file gives all its lines. On a read error the lines read so
     * far are returned, which is empty if the file could not be opened.
     */
    public static String getPartText(String filename, int rowCount) {
        File file = new File(filename);
        StringBuilder contentBuilder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))){
            String sCurrentLine;
            int count = 0;
            while ((sCurrentLine = br.readLine()) != null){
                contentBuilder.append(sCurrentLine).append("\n");
                if(++count == rowCount){
                    return contentBuilder.toString();
                }else if(count > 10000){
                    return null;
                }
            }
        } catch (IOException e) {
            FileLogUtils.e(TAG, "getPartText() " + e);
        }
        return contentBuilder.toString();
    }

    /**
     * Maps a MIME type to an extension, with "tmp" meaning none is known. Media types use their
     * subtype, so "image/jpeg" gives "jpeg" and "video/mp4" gives "mp4". Text types match on the
     * ending, so "text/plain" gives "txt" and "text/x-vcalendar" gives "vcs". Null, any type
     * ending in "*", and anything not listed give "tmp".
     */
    public static String getFileExtensionFromContentTypeString(String contentType) {
        if (contentType == null || contentType.endsWith("*")) {
            return "tmp";
        }
        int index = contentType.lastIndexOf("/");
        if (contentType.startsWith("image") || contentType.startsWith("audio") || contentType.startsWith("video")) {
            return contentType.substring(index + 1, contentType.length());
        }
        if (contentType.startsWith("application/pdf")) {
            return "pdf";
        }
        if (contentType.startsWith("application/zip")) {
            return "zip";
        }
        if (contentType.startsWith("text")) {
            if (contentType.endsWith("plain")) {
                return "txt";
            }
            if (contentType.endsWith("vcard")) {
                return "vcf";
            }
            if (contentType.endsWith("vcalendar") || contentType.endsWith("calendar")) {
                return "vcs";
            }
        }
        return "tmp";
    }

    /**
     * Parses the whole string in memory as UTF-8 and writes each accepted part to a file. A parse
     * failure propagates as MimeException or IOException after the stream is closed.
     * MultipartHandler decides which parts are kept and how they are named.
     */
    public ArrayList<FileInfo> unpackMultipart(String multipartContent)
            throws MimeException, IOException {
        if(DEBUG) FileLogUtils.d(TAG, "unpackMultipart " + multipartContent);
        // A leading "{", "[" or "(" is taken as a wrapper: the first and the last character are
        // both dropped, whatever the last one is.
        if(multipartContent.startsWith("{") || multipartContent.startsWith("[") || multipartContent.startsWith("(")) {
            multipartContent = multipartContent.substring(1, multipartContent.length()-1);
        }
        if(DEBUG) FileLogUtils.d(TAG, "unpackMultipart 1 " + multipartContent);

        // A new handler is made for each call, so part lists and header state never carry over
        // from one unpack to the next.
        MultipartHandler handler = new MultipartHandler(FileUtils.getExternalFilesDir());

        MimeConfig config = MimeConfig.DEFAULT;
        MimeStreamParser parser =  new MimeStreamParser(config);
        parser.setContentHandler(handler);

        InputStream contentStream = new ByteArrayInputStream(multipartContent.getBytes(StandardCharsets.UTF_8.name()));
        try {
            parser.parse(contentStream);
        } finally {
            try {
                contentStream.close();
            } catch (Exception e) {
                if(DEBUG) FileLogUtils.e(TAG, "unpackMultipart", e);
            }
        }
        // If parsing threw, files written before the failure stay on disk, this line is not
        // reached and the previous list is kept.
        mPartsFileInfo = handler.mParts;
        return mPartsFileInfo;
    }

    public ArrayList<FileInfo> getFileInfoList() {
        return mPartsFileInfo;
    }

    /**
     * Collects one FileInfo per saved part in mParts, in the order the parser reports the bodies;
     * mCtf and mCdf describe only the part being parsed now.
     */
    private class MultipartHandler extends AbstractContentHandler {
        public ArrayList<FileInfo> mParts = new ArrayList<>();
        private File mFolder = null;
        private ContentTypeField mCtf = null;
        private ContentDispositionField mCdf = null;

        public MultipartHandler(File folder) {
            mFolder = folder;
        }

        @Override
        public void startHeader() throws MimeException {
            if(DEBUG) FileLogUtils.d(TAG,"MultipartHandler: startHeader");
            // Cleared at each header block so that a part without these headers does not inherit
            // the previous part's values.
            mCtf = null;
            mCdf = null;
        }

        @Override
        public void field(Field rawField) throws MimeException {
            if(DEBUG) FileLogUtils.d(TAG,"MultipartHandler: field: " + rawField);
            // Each raw header is parsed again into a typed field. Only Content-Type and
            // Content-Disposition are kept, and a repeated header of either kind replaces the
            // earlier one.
            ParsedField f = DefaultFieldParser.parse(rawField.getRaw(), null);
            if (f instanceof ContentTypeField) {
                mCtf = (ContentTypeField) f;
            } else if (f instanceof ContentDispositionField) {
                mCdf = (ContentDispositionField) f;
            }
        }
        /**
         * Chooses the output name for the current part, or null to skip it. The
         * Content-Disposition filename wins over the Content-Type name parameter, and a name that
         * already carries an extension is returned as is, with no check for an existing file.
         * Otherwise the content type must map to a known extension. With no name, one like
         * File_<millis>_<index>.jpg is made, and a bare name gets the extension added. With no
         * Content-Type header at all, the bare name, possibly null, is returned.
         */
        private String getPartFileName() {
            String filename = null;
            if (mCdf != null) {
                filename = mCdf.getFilename();
            }
            if (filename == null && mCtf != null) {
                filename = mCtf.getParameter("name");
            }
            filename = getBaseName(filename);

            String extension = FileUtils.getExtensionFromFileUrl(filename);
            if(DEBUG) FileLogUtils.d(TAG, " getpartFileName " + filename + " extension : " + extension);
            if(filename == null || TextUtils.isEmpty(extension)) {
                if(mCtf != null) {
                    String multipartExt = getFileExtensionFromContentTypeString(mCtf.getMimeType());
                    if (DEBUG) FileLogUtils.d(TAG, " getFileExtensionFromContentTypeString " + multipartExt);
                    // A "tmp" mapping means the type gives no usable extension, so the part is
                    // skipped by returning null.
                    if (multipartExt != null && !multipartExt.equals("tmp")) {
                        if (TextUtils.isEmpty(filename)) {
                            filename = "File_" + System.currentTimeMillis() + "_" + mParts.size() + "." + multipartExt;
                        } else if (TextUtils.isEmpty(extension)) {
                            filename = filename + "." + multipartExt;
                        }

                        if (DEBUG) FileLogUtils.d(TAG, "Filename = " + filename);

                        File sameNameFile = new File(mFolder, filename);
                        if (sameNameFile.exists()) {
                            if (!TextUtils.isEmpty(filename)) {

                                int filenameDotIndex = filename.lastIndexOf(".");
                                if (filenameDotIndex != -1) {
                                    String filenameWithoutExt = filename.substring(0, filenameDotIndex);
                                    String filenameExt = filename.substring(filenameDotIndex + 1);
                                    // Example: with photo.jpg and photo(1).jpg already present,
                                    // the loop returns photo(2).jpg.
                                    int i = 1;
                                    for (i = 1; i < MAX_FILE_WITH_SAME_NAME; i++) {
                                        File tmpFile = new File(mFolder,
                                                filenameWithoutExt + "(" + i + ")." + filenameExt);
                                        if (!tmpFile.exists()) {
                                            return filenameWithoutExt + "(" + i + ")." + filenameExt;
                                        }
                                    }
                                    // i equals the limit here only when every numbered name from
                                    // (1) to (9) was taken.
                                    if (i == MAX_FILE_WITH_SAME_NAME) {
                                        return (filenameWithoutExt + "(" + i + ")_" + System.currentTimeMillis() + "." + filenameExt);
                                    }
                                }
                            }
                        } else {
                            return filename;
                        }
                    } else {
                        return null;
                    }
                }
            } else {
                return filename;
            }
            return filename;
        }

        /**
         * Keeps the text after the last '/' or '\\', so "dir/sub/a.png" gives "a.png". A result of
         * "." or ".." becomes null, and getPartFileName then treats the part as unnamed.
         */
        private String getBaseName(String name) {
            if (name == null) {
                return null;
            }
            String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            if (base.equals(".") || base.equals("..")) {
                return null;
            }
            return base;
        }

        @Override
        public void body(BodyDescriptor bd, InputStream is) throws MimeException, IOException {
            if(DEBUG) FileLogUtils.d(TAG,"MultipartHandler: body: " + bd);
            InputStream input = is;
            String mt = bd.getMimeType();
            // SMIL parts are dropped before any name is chosen, so they never appear in mParts.
            if (mt != null && mt.startsWith("application/smil")) {
                return;
            }

            String filename = getPartFileName();
            // Null or empty means getPartFileName rejected the part.
            if (TextUtils.isEmpty(filename)) {
                return;
            }

            File outputFile = new File(mFolder, filename);

            if(DEBUG) FileLogUtils.d(TAG,"MultipartHandler: body: fname" + filename + " mFolder : " + mFolder);

            // Only base64 and quoted-printable are decoded; any other encoding is copied byte for
            // byte.
            String contentTransferEncoding = bd.getTransferEncoding();
            if ("base64".equals(contentTransferEncoding)) {
                input = new Base64InputStream(is);
            } else if ("quoted-printable".equals(contentTransferEncoding)) {
                input = new QuotedPrintableInputStream(is);
            }

            // FileOutputStream truncates a file of the same name, which can happen when the part's
            // own name already had an extension.
            OutputStream output = new FileOutputStream(outputFile);
            try {
                copyStream(input, output);
            } finally {
                try {
                    output.close();
                } catch (Exception ex) {
                    FileLogUtils.e(TAG,"MultipartHandler: body: ", ex);
                }
                try {
                    input.close();
                } catch (Exception ex) {
                    FileLogUtils.e(TAG,"MultipartHandler: body: ", ex);
                }
            }
            // The metadata is read after both streams are closed, so the recorded size is the
            // length of the written file, stored as a decimal string.
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileName(filename);
            fileInfo.setFileURI(outputFile.getAbsolutePath());
            fileInfo.setFileContentType(bd.getMimeType());
            fileInfo.setFileSize(String.valueOf(outputFile.length()));
            mParts.add(fileInfo);
        }

        /**
         * Copies in 1 KB chunks until the end of the stream; neither stream is closed here.
         */
        public void copyStream(InputStream in, OutputStream out) throws IOException {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }
    /**
     * Returns the file's text only when a single read of up to 1301 chars gets fewer than 1301. A
     * full buffer counts as too long and gives null, as do an empty file and any IOException. An
     * unknown charset name also ends in the IOException branch.
     */
    public String getSmallTextFromFile(String path, String charset) {
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(new FileInputStream(path), charset);
            char[] buf = new char[1301];
            int len = in.read(buf);
            if(len > -1 && len < 1301){
                return new String(buf, 0, len);
            } else {
                return null;
            }
        } catch (IOException e) {
            FileLogUtils.e(TAG,"getSmallTextFromFile", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    FileLogUtils.e(TAG,"getSmallTextFromFile",ignored);
                }
            }
        }
    }

    private void MultiPartUtil() {}
}
