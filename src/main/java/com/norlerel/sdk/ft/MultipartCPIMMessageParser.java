/*
 * Parses a CPIM message line by line and saves the media and text parts of its multipart body to
 * files in the app directory. parse scans the outer headers, collecting Subject lines and the IMDN
 * disposition, and hands the reader to parseMultipart at a line naming a boundary. parseMultipart
 * walks the parts, calls parseContentInfo for each supported Content-Type and recurses into nested
 * multipart bodies. parseContentInfo reads a part and passes its body to saveCPIMDataToFile. Each
 * saved file becomes a JSON object in jsonArray, which parse creates, so parse must run before any
 * part is saved.
 */
package com.norlerel.sdk.ft;

import android.util.Base64;

import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.logger.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartCPIMMessageParser {

    private final String TAG = MultipartCPIMMessageParser.class.getSimpleName();
    /**
     * Tags come in pairs of two spellings. getFieldFromContentLine tries the first spelling, then
     * the second, and the two in each pair have equal length.
     */
    private final String TAG_BOUNDARY = "boundary=";
    private final String TAG_CONTENT_TYPE = "Content-type:";
    private final String TAG_CONTENT_TYPE1 = "Content-Type:";
    private final String TAG_CHARSET = "charset=";
    private final String TAG_CHARSET1 = "Charset=";
    private final String TAG_FILE_NAME_IN_CONTENT_LINE = "Name=";
    private final String TAG_FILE_NAME_IN_CONTENT_LINE1 = "name=";
    private final String TAG_FILE_NAME = "filename=";
    private final String TAG_FILE_NAME1 = "FileName=";
    private final String TAG_SUBJECT = "Subject:";
    private final String TAG_SUBJECT1 = "subject:";
    /**
     * Set only by parseMultipart, from the first Subject: line it meets. While it stays null,
     * parse appends every line mentioning Subject to mailsubject.
     */
    private String subject;
    private String imdnFlag;

    /**
     * Written ahead of the body of each saved text/ part. parse only ever appends to it.
     */
    private StringBuffer mailsubject = new StringBuffer();

    public void parse(InputStream stream, String messageId, String serviceName) {

        String line = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        // A fresh array on each call. ConsctructJsonResponse appends to it, so the entries from an
        // earlier parse are dropped.
        jsonArray = new JSONArray();
        Log.v(TAG, "parse");
        try {
            while ((line = reader.readLine()) != null) {

                Log.v(TAG, "Line-->" + line);
                if (subject == null && (line.contains("Subject") || line.contains("subject"))) {

                    // Keeps everything after the first seven characters and adds the "Subject"
                    // prefix back. For "Subject: Hi" the trimmed rest is ": Hi", and mailsubject
                    // gains "Subject: Hi", then the line separator, then a newline.
                    String trimsubject = line.substring(7).trim();
                    if (trimsubject.length() >= 1) {
                        mailsubject = mailsubject.append("Subject").append(trimsubject).append(System.getProperty("line.separator")).append("\n");
                    }

                    Log.v(TAG, "==> subject " + subject);
                }

                // IMDN header in the CPIM message
                if (line.contains("imdn" + ".Disposition-Notification:")) {
                    // The value is what follows the tag's length from the start of the line,
                    // trimmed. "imdn.Disposition-Notification: positive-delivery" gives
                    // "positive-delivery".
                    imdnFlag = line.substring(("imdn" + ".Disposition-Notification:").length()).trim();
                    Log.v(TAG, "==> imdnFlag " + imdnFlag);
                }
                // For "Content-Type: multipart/mixed; boundary=\"b1\"" the boundary is b1.
                // parseMultipart consumes the body from the shared reader, and this loop then goes
                // on with whatever lines remain.
                if (line.contains(TAG_BOUNDARY)) {
                    Log.v(TAG, "==> Boundary " + getFieldFromContentLine(line, TAG_BOUNDARY, null));
                    // Check if the message body is multipart
                    parseMultipart(reader, getFieldFromContentLine(line, TAG_BOUNDARY, null), false);
                }
            }
        } catch (IOException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

    }

    private void parseMultipart(BufferedReader reader, String boundary, boolean isInnerMultipart) {
        String line = null;
        Log.v(TAG, "MultipartMessage parseMultipart boundary--->" + boundary);
        // Without a boundary no part can be delimited, so nothing is read from the stream.
        if (boundary == null) { // boundary required
            Log.d(TAG, "can not parse multipart without boundary");
            return;
        }

        try {
            String boundaryStartTag = "--" + boundary;

            // Skips the preamble up to the first line containing --boundary and picks up Subject:
            // on the way. substring(8) drops the eight characters of "Subject:".
            while ((line = reader.readLine()) != null) {
                if (subject == null && (line.contains("Subject:") || line.contains("subject:"))) {
                    subject = line.substring(8).trim();
                    Log.d(TAG, "[restim sync] parseMultipart uid  subject " + subject);
                }
                if (line.contains(boundaryStartTag)) {
                    break; // found boundary start tag
                }
            }
            Log.v(TAG, "boundaryStartTag " + boundaryStartTag + " line " + line);
            String boundaryEndTag = boundaryStartTag + "--";

            // Each pass handles one part. line holds the boundary line that ended the previous
            // part, and the loop stops at the --boundary-- close tag.
            while ((line != null && !line.equalsIgnoreCase(boundaryEndTag))) {

                while ((line = reader.readLine()) != null) {

                    // Only these Content-Type lines start content handling. Other header and body
                    // lines of a part fall through to the boundary check below.
                    if (line.contains(TAG_CONTENT_TYPE) || line.contains(TAG_CONTENT_TYPE1)) {
                        if (line.contains("image/") || line.contains("video/") || line.contains("audio/")
                                || line.contains("text/") || line.contains("application/pdf")
                                || line.contains("application/zip")
                                ) {
                            Log.v(TAG, "Boundary before text parsing-->" + boundary + "Line -->" + line);
                            // parseContentInfo consumes the part and returns the boundary line it
                            // stopped on. It returns null for an html part, at the end of the
                            // stream or on a read error, and reading then resumes with the next
                            // line.
                            line = parseContentInfo(line, reader, boundary);
                            Log.v(TAG, " last line " + line);
                            if (line == null) {
                                continue;
                            }
                            Log.v(TAG, " exiting part ");
                        }
                        // The boundary of a nested multipart is read from its Content-Type line,
                        // or else from the line after it. If neither has "boundary=", the
                        // recursive call returns at once.
                        if (line.contains("multipart/")) {
                            String innerBoundary = getFieldFromContentLine(line, TAG_BOUNDARY, null);
                            if (innerBoundary == null) {
                                line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                innerBoundary = getFieldFromContentLine(line, TAG_BOUNDARY, null);
                            }
                            Log.v(TAG, "Recursive call to parse inner multipart Boundary -->" + innerBoundary);
                            // The nested call reads up to its own close tag. When it returns, the
                            // reader is positioned inside the enclosing part again.
                            parseMultipart(reader, innerBoundary, true);
                        }

                    }
                    // If the line does not match any tag, just skip it
                    if (line != null) {
                        // Boundary lines here are compared whole and ignoring case, unlike the
                        // contains test used to find the first one.
                        if (line.equalsIgnoreCase(boundaryStartTag) || line.equalsIgnoreCase(boundaryEndTag)) {
                            break; // end of current part
                        }
                    }
                }
                // The end of the stream or the close tag ends this multipart level. A start tag
                // leads to another pass for the next part.
                if (line == null || (line != null && line.equalsIgnoreCase(boundaryEndTag))) { // stream finished or end boundary tag found
                    Log.v(TAG, "end boundary tag found, exit uid ");
                    return;
                }
            }
        } catch (IOException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
    }

    /**
     * Results of the last parse: one object per saved part, with fileName, filepath and
     * contenttype. It is null until parse is first called.
     */
    public JSONArray jsonArray;

    /**
     * Reads one part after its Content-Type line: header lines up to the first blank line, then
     * the body up to the next boundary line. It returns that boundary line so parseMultipart can
     * tell whether more parts follow. It returns null without saving for an html part, when the
     * stream ends inside the headers, or on a read error.
     */
    public String parseContentInfo(String contentTypeLine, BufferedReader reader,
                                   String boundary) {

        Log.v(TAG, "==>> parseContentInfo contentTypeLine:->" + contentTypeLine + " Boundary -->" + boundary);


        try {
            String contentType = getFieldFromContentLine(contentTypeLine, TAG_CONTENT_TYPE, TAG_CONTENT_TYPE1);
            if (contentType != null && contentType.contains("html")) {
                return null;
            }
            String charset = getFieldFromContentLine(contentTypeLine, TAG_CHARSET, TAG_CHARSET1);
            String fileName = getFieldFromContentLine(contentTypeLine, TAG_FILE_NAME_IN_CONTENT_LINE,
                    TAG_FILE_NAME_IN_CONTENT_LINE1);
            String line = null;

            String boundaryStartTag = "--" + boundary;
            String boundaryEndTag = boundaryStartTag + "--";
            // Read file info from other lines
            String transferEncodingType = "";
            while ((line = reader.readLine()) != null) {
                if (line != null && line.isEmpty()) {
                    break;
                }
                String ContentTransferEncoding = "Content-Transfer-Encoding:";
                // Set only from the header line that carries the transfer encoding.
                if (line.contains(ContentTransferEncoding)) {
                    transferEncodingType = getFieldFromContentLine(line, ContentTransferEncoding, null);
                }
                if (charset == null) {
                    charset = getFieldFromContentLine(line, TAG_CHARSET, TAG_CHARSET1);
                }

                if (fileName == null) {
                    fileName = getFieldFromContentLine(line, TAG_FILE_NAME, TAG_FILE_NAME1);
                }
                // A boundary line among the headers means the part has no body, so that line is
                // returned without saving anything.
                if (boundary != null) {
                    if (line.equalsIgnoreCase(boundaryStartTag) || line.equalsIgnoreCase(boundaryEndTag)) {
                        return line; // end of current part
                    }
                }
            }

            // Non-null only when the header loop stopped at a blank line. If the stream ended
            // inside the headers, nothing is saved.
            if (line != null) {
                // Get data for the current part
                StringBuilder sb = new StringBuilder();

                int leadingBlankLineCount = 0;
                String data = null;
                // Leading blank lines are counted, not stored. data becomes the first non-blank
                // body line, or null if the stream ends first.
                while ((data = reader.readLine()) != null) {
                    if (data.isEmpty()) {
                        leadingBlankLineCount++;
                        continue;
                    }
                    if (boundary != null && (data.equalsIgnoreCase(boundaryStartTag) || data.equalsIgnoreCase(boundaryEndTag))) {
                        return data; // part has no body
                    }
                    break;
                }

                // Count the blank lines that follow the first data line
                line = reader.readLine();
                int trailingBlankLineCount = 0;
                // Blank lines after data are counted the same way. line is left on the next
                // non-blank line, or null.
                if (line != null && line.isEmpty()) {
                    trailingBlankLineCount++;
                    while ((line = reader.readLine()) != null) {
                        if (line.isEmpty()) {
                            trailingBlankLineCount++;
                            continue;
                        }
                        break;
                    }
                }

                // If the stream ends or a boundary follows, the first data line is the whole part
                if (line == null || (boundary != null && (line.equalsIgnoreCase(boundaryStartTag) || line.equalsIgnoreCase(boundaryEndTag)))) {
                    Log.v(TAG, "parseContentInfo data-->" + data);
                    saveCPIMDataToFile(data, contentType, transferEncodingType);
                    return line;
                }

                // Only text/ parts keep the counted blank lines. For other types they are left
                // out.
                if (contentType != null && contentType.contains("text/")) {
                    for (int i = 0; i < leadingBlankLineCount; i++) {
                        sb.append("");
                        sb.append("\n");
                    }
                }

                if (data != null) {
                    sb.append(data);
                    sb.append("\n");
                }

                if (contentType != null && contentType.contains("text/")) {
                    for (int i = 0; i < trailingBlankLineCount; i++) {
                        sb.append("");
                        sb.append("\n");
                    }
                }

                if (line != null) {
                    sb.append(line);
                    sb.append("\n");
                }
                // Copies the remaining lines up to a boundary line, which is returned to the
                // caller. If the stream ends first, null is returned.
                while ((line = reader.readLine()) != null) {
                    if (line.equalsIgnoreCase(boundaryStartTag) || line.equalsIgnoreCase(boundaryEndTag)) {
                        break; // end of current part
                    }
                    sb.append(line);
                    sb.append("\n");
                }


                // Trace for a text part whose body lines are Hello, an empty line, World and --b1.
                // data is Hello, one trailing blank is counted, and line is World. The saved text
                // is "Hello\n\nWorld\n", and --b1 is returned.
                data = sb.toString();
                saveCPIMDataToFile(data, contentType, transferEncodingType);
                // last line contains boundary, return boundary
                return line;
            }


        } catch (IOException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return null;
    }

    /**
     * Returns the text after the first occurrence of tag, or of alternateTag when tag is absent.
     * The text is cut at the first semicolon, stripped of double quotes and trimmed; the result is
     * null when neither tag occurs. For "Content-Type: image/png; name=\"a.png\"" with
     * Content-type: and Content-Type: the result is image/png. The skip past alternateTag uses
     * tag.length(), which lands correctly because each pair passed in this class has equal length.
     */
    public static String getFieldFromContentLine(String contentLine, String tag, String alternateTag) {
        String fieldStr = null;
        if (tag != null) {
            int valueStartIndex = contentLine.indexOf(tag);
            if (valueStartIndex != -1) {
                fieldStr = contentLine.substring(valueStartIndex + tag.length());
            } else if (alternateTag != null) {
                valueStartIndex = contentLine.indexOf(alternateTag);
                if (valueStartIndex != -1) {
                    fieldStr = contentLine.substring(valueStartIndex + tag.length());
                }
            }
        }
        if (fieldStr != null) {
            int valueEndIndex = fieldStr.indexOf(";");
            if (valueEndIndex != -1) {
                fieldStr = fieldStr.substring(0, valueEndIndex);
            }
            if (fieldStr.contains("\"")) {
                fieldStr = fieldStr.replace("\"", "");
            }

            fieldStr = fieldStr.trim();
        }
        // TAG is an instance field, so this static method logs with the class name written out.
        Log.v("MultipartCPIMMessageParser", "getFieldFromContentLine boundary ==>>" + fieldStr + "--contentLine ==>>" + contentLine);
        return fieldStr;
    }


    /**
     * Writes one part to a new file under FTUtils.getAppDir(), named by FTUtils.getPartFileName
     * from its content type, and records it in jsonArray. Null data and html parts are skipped. A
     * base64 transfer encoding is decoded to bytes. text/ parts go through a US-ASCII writer, with
     * mailsubject written first when it is non-empty.
     */
    public void saveCPIMDataToFile(String data, String contentType, String transferEncodingType) {
        Log.v(TAG, "parseContentInfo saveCPIMDataToFile ==>>" + data + "--ContentType--" + contentType);
        if (data == null) {
            return;
        }
        if (contentType.contains("html")) {
            return;
        }

        // dir is only passed to getPartFileName; the file itself is created under
        // FTUtils.getAppDir().
        File dir = new File(SDKManager.getAppContext().getApplicationInfo().dataDir);
        String fileName = FTUtils.getPartFileName(dir, contentType);
        String contentfilename = FTUtils.getAppDir() + File.separator + fileName;

        Log.d(TAG, "saveMultipart ==>> content filename: " + contentfilename);
        File contentfile = new File(contentfilename);
        String contentfilenameAbsPath = contentfile.getAbsolutePath();
        Log.d(TAG, "saveMultipart ==>> content filename absolute path: " + contentfilenameAbsPath + "--Encoding--" + transferEncodingType);

        // Save the content in a file
        try (FileOutputStream fos = new FileOutputStream(contentfile);) {
            if (transferEncodingType != null && transferEncodingType.equalsIgnoreCase("base64")) {
                byte bytes[] = Base64.decode(data, Base64.DEFAULT);
                fos.write(bytes);
                fos.close();
                ConsctructJsonResponse(contentType, fileName, contentfilenameAbsPath);
            }
            if (contentType.contains("text/")) {
                OutputStreamWriter outStreamWriter = new OutputStreamWriter(fos, "us-ascii");
                BufferedWriter writer = new BufferedWriter(outStreamWriter);
                long contentLen = data.length();
                if (mailsubject.length() >= 1) {
                    writer.write(mailsubject.toString());
                }
                writer.write(data);

                // Closing the writer also closes the wrapped fos. The later close by
                // try-with-resources then has no further effect.
                writer.close();
                outStreamWriter.close();
                ConsctructJsonResponse(contentType, fileName, contentfilenameAbsPath);
            }
        } catch (FileNotFoundException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        } catch (IOException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
    }

    /**
     * Appends {fileName, filepath, contenttype} to jsonArray. A JSONException is only logged, and
     * the part is then missing from the results.
     */
    private void ConsctructJsonResponse(String contentType, String fileName, String contentfilenameAbsPath) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("fileName", fileName);
            obj.put("filepath", contentfilenameAbsPath);
            obj.put("contenttype", contentType);
            jsonArray.put(obj);
        } catch (JSONException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
    }
}
