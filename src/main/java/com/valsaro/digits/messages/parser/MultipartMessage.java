/*
 * Parses a received message body from a text stream into PayloadPart objects kept in
 * mPayloadPartList, with noOfPart counting the filled leading entries. The public entry points
 * choose a path by content type. Single media bodies are base64-decoded straight into a file. CPIM
 * bodies go to parseCPIM, and multipart bodies go to the private parseMultipart, which walks
 * boundary-delimited sections and recurses into nested multipart sections. Header values such as
 * subject, imdnFlag and greetingName are filled in as a side effect of scanning. Set uid,
 * messageContext and folderPath before parsing, since they are copied into parts or decide which
 * branch runs.
 */
package com.valsaro.digits.messages.parser;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.digits.ui.IoUtils;
import com.valsaro.digits.util.FileLogUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.apache.james.mime4j.codec.Base64InputStream;

/**
 * To provide different types of RCS message payload parsing
 */
public class MultipartMessage {

    private static final String TAG = "MultipartMessage";
    public long time;
    public String flag[];
    public String lineID;
    public int uid;
    public String contentType;
    public boolean isGroup;
    public StringBuilder to = new StringBuilder();
    public StringBuilder from = new StringBuilder();
    public String conversationID;
    public String imdnFlag;
    public String subject;
    public String recipients;
    public String imdnMessageID;

    public String xcnsGreetingType;
    public int callDuration;
    public String contributionID;
    public String groupSessionId;

    public int messageType = 2;

    public String groupType;
    public boolean direction;
    public String objectURL;
    public String greetingName;
    public String folderPath;
    public String text;
    public int event;
    public int messageStatus;

    // Holds payload parts of RCS message
    public PayloadPart[] mPayloadPartList = null;
    /**
     * Number of leading slots in mPayloadPartList that hold counted parts. The array can be longer
     * and have null or uncounted slots past this count.
     */
    public int noOfPart = 0;
    /**
     * parseMultipart compares this case-insensitively with "X-RCS-FT" to turn on content-id
     * capture and the final reduction to one part. It is also passed to each part's
     * parseContentInfo.
     */
    public String messageContext = "X-RCS-LM";
    public Context context;

    // To parse the message having CPIM body content
    public void parseCPIM(BufferedReader reader) {
        FileLogUtils.d(TAG, "parseCPIM  uid ");
        String line = null;
        try {
            // One part is prepared up front so that a Content-Type header found among the CPIM
            // headers can be parsed straight into slot 0. If a boundary line comes first,
            // parseMultipart replaces this array.
            mPayloadPartList = new PayloadPart[1];
            mPayloadPartList[0] = new PayloadPart();
            mPayloadPartList[0].uid = uid;
            while ((line = reader.readLine()) != null) {
                // A boundary parameter means the CPIM body wraps a multipart payload. Parsing is
                // handed off and the method returns without setting noOfPart, which parseMultipart
                // sets itself.
                if (line.contains("boundary=")) {
                    FileLogUtils.d(TAG, "parsing CPIM multipart content uid ");
                    parseMultipart(reader, PayloadPart.getFieldFromContentLine(line, "boundary=", null), false, false);
                    return;
                } else {
                    if (subject == null && (line.contains("Subject:") || line.contains("subject:"))) {
                        // substring(8) drops the eight characters of "Subject:", which assumes the
                        // header starts the line. For example, "Subject: Hi" gives "Hi" after
                        // trim.
                        subject = line.substring(8).trim();
                        FileLogUtils.d(TAG, "parsecpim uid " + uid + " subject " + subject);
                    }

                    if (line.contains("imdn.Disposition-Notification:")) {
                        // The header name plus its colon is 30 characters, so
                        // "imdn.Disposition-Notification: positive-delivery" yields
                        // "positive-delivery".
                        imdnFlag = line.substring(30).trim();
                    }

                    if (line.contains("Content-type:") || line.contains("Content-Type:")) {
                        // The first Content-Type header ends the header scan. parseContentInfo
                        // reads the rest of the body into slot 0, and the line it returns is only
                        // logged.
                        line = mPayloadPartList[0].parseContentInfo(line, reader, messageContext, null, null, false);
                        FileLogUtils.d(TAG, "exiting uid " + uid + " last line " + line);
                        noOfPart = 1;
                        return;
                    }
                }
            }
            // Reached when the stream ends with neither a boundary nor a Content-Type line. The
            // single part is still counted, although only its uid was set.
            noOfPart = 1;
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the fields keep whatever values they had
            // reached.
            e.printStackTrace();
        }
        return;
    }

    // To parse the message which has multiple parts
    private void parseMultipart(BufferedReader reader, String boundaryStart, boolean isInnerContent, boolean parseServedByPartInVM) {
        // Holds the last line containing "<cid>" seen while messageContext is X-RCS-FT. Every part
        // created after that line receives it.
        String contentId = null; // Used in case of file transfer
        FileLogUtils.d(TAG, "[restim sync] parseMulutipart boundary " + boundaryStart + " uid " + uid + " isInnerContent " + isInnerContent);
        String line = null;
        // With no boundary nothing is read, and mPayloadPartList keeps its earlier value, which
        // parse() then returns.
        if (boundaryStart == null) {
            FileLogUtils.d(TAG, "can not parse multipart without boundary");
            return;
        }

        try {
            String boundaryStartTag = "--" + boundaryStart;
            // Skips preamble lines up to the first line containing the start tag, picking up a
            // Subject header on the way. If the stream ends first, line is null and the loops
            // below do nothing.
            while ((line = reader.readLine()) != null) {
                if (subject == null && (line.contains("Subject:") || line.contains("subject:"))) {
                    subject = line.substring(8).trim();
                    FileLogUtils.d(TAG, "[restim sync] parseMultipart uid " + uid + " subject " + subject);
                }

                if (line.contains(boundaryStartTag)) {
                    break;
                }
            }
            FileLogUtils.d(TAG, "boundaryStartTag " + boundaryStartTag + " line " + line + " uid " + uid);
            // For example, boundary "abc" gives the start tag "--abc" and the end tag "--abc--".
            String boundaryEndTag = boundaryStartTag + "--";
            // Only the outermost call resets the list to 10 empty slots. Nested calls append to
            // the same array and counter.
            if (!isInnerContent) {
                noOfPart = 0;
                mPayloadPartList = new PayloadPart[10];
            }
            // Each pass reads one section. The inner loop runs until a line equals the start or
            // end tag (ignoring case) or the stream ends.
            while (line != null && !line.equalsIgnoreCase(boundaryEndTag)) {
                /*Get the boundary start tag and check for the boundary tag and Content-Type */
                while ((line = reader.readLine()) != null) {
                    /*1.Check whether the Content-Type of the message received or not, contains the image/, video/, audio/, text   */
                    /*2. check for the application equal to pdf or zip or vnd.openxmlformats-officedocument */
                    /*If its valid file then create the object for PayloadPart for storing the file information */
                    if (messageContext.equalsIgnoreCase("X-RCS-FT")) {
                        if (line.contains("<cid>")) {
                            FileLogUtils.d(TAG, "content iD  " + line + " uid " + uid);
                            contentId = line;
                        }
                    }


                    if (line.contains("Content-type:") || line.contains("Content-Type:")) {
                        FileLogUtils.d(TAG, "Content-type line : " + line + " uid " + uid);
                        // Only Content-Type lines naming one of these types create a part. Other
                        // types are passed over, apart from the multipart check below.
                        if (line.contains("image/") || line.contains("video/") || line.contains("audio/") || line.contains("text/")||
                            line.contains("application/pdf") || line.contains("application/zip") || line.contains("application/vnd.openxmlformats-officedocument")) {
                            // Capacity doubles when full. For example, 10 slots become 20 when the
                            // eleventh part arrives, and earlier entries keep their positions.
                            if (noOfPart >= mPayloadPartList.length) {
                                mPayloadPartList = Arrays.copyOf(mPayloadPartList, mPayloadPartList.length * 2);
                            }
                            mPayloadPartList[noOfPart] = new PayloadPart();
                            mPayloadPartList[noOfPart].uid = uid;
                            // The boundary is passed so the part can stop at its section end. The
                            // returned line replaces line, so the tag checks below test it.
                            line = mPayloadPartList[noOfPart].parseContentInfo(line, reader, messageContext, contentId, boundaryStart, parseServedByPartInVM);
                            FileLogUtils.d(TAG, " last line " + line + " uid " + uid);
                            // A null return means the stream ended inside the part. The continue
                            // re-reads, gets null, and leaves the inner loop without counting this
                            // slot.
                            if (line == null) {
                                continue;
                            }
                            FileLogUtils.d(TAG, " exiting part " + noOfPart + " uid " + uid);
                            noOfPart++;
                        }

                        // After a part has been created, this tests the line returned by
                        // parseContentInfo rather than the original header line.
                        if (line.contains("multipart/")) {
                            FileLogUtils.d(TAG, " uid " + uid + " recursive call to parse inner multipart");
                            String boundaryStr = PayloadPart.getFieldFromContentLine(line, "boundary=", null);
                            // When the boundary parameter is folded onto the following header
                            // line, that next line is read and searched instead.
                            if(TextUtils.isEmpty(boundaryStr)) {
                                FileLogUtils.d(TAG, " Check next line");
                                line = reader.readLine();
                                String line1 = PayloadPart.getFieldFromContentLine(line, "boundary=", null);
                                FileLogUtils.d(TAG, " Check next line " + line1);
                                boundaryStr = line1;
                            }
                            // The nested call adds its parts after those collected so far.
                            parseMultipart(reader, boundaryStr, true, parseServedByPartInVM);
                        }
                    }

                    if (line != null) {
                        if (line.equalsIgnoreCase(boundaryStartTag) || line.equalsIgnoreCase(boundaryEndTag)) {
                            FileLogUtils.d(TAG, "Start/end tag found " + uid);
                            break;
                        }
                    }
                }
                // End of stream or the closing tag ends this level. A start tag starts another
                // pass for the next section.
                if (line == null || (line != null && line.equalsIgnoreCase(boundaryEndTag))) {
                    FileLogUtils.d(TAG, "end boundary tag found, exit uid " + uid);
                    break;
                }
            }
            // For file transfer only the last counted part is kept. For example, parts [A, B, C]
            // become [C, null, null] with noOfPart 1.
            if (!isInnerContent && messageContext.equalsIgnoreCase("X-RCS-FT") && noOfPart > 0) {
                mPayloadPartList[0] = mPayloadPartList[noOfPart - 1];
                for (int i = 1; i < noOfPart; i++) {
                    mPayloadPartList[i] = null;
                }
                noOfPart = 1;
            }
            return;
        } catch (IOException e) {
            // The exception is printed, and the parts collected so far stay in the list.
            e.printStackTrace();
        }
    }

    /*parse single part received body of content type image, audio, video copy the same to local folder */
    public PayloadPart[] parse(String contentType, String encoding, InputStream inputstream) {
        // Nothing is read through reader on the media branch, so the raw stream is still at its
        // start when it is base64-decoded below.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));

        // Matches a contentType starting with "image/", "video/", "audio/" or "text/". Any other
        // type that is neither CPIM nor multipart leaves mPayloadPartList as it was, which may be
        // null. contentType and encoding must not be null.
        if (contentType.startsWith("image/") || contentType.startsWith("video/") || contentType.startsWith("audio/") || contentType.startsWith("text/")) {
            FileLogUtils.d(TAG, " parse single part received body of content type " + contentType);
            mPayloadPartList = new PayloadPart[1];
            mPayloadPartList[0] = new PayloadPart();
            mPayloadPartList[0].uid = uid;
            mPayloadPartList[0].contentType = contentType;
            mPayloadPartList[0].encoding = encoding;
            mPayloadPartList[0].filePath = mPayloadPartList[0].getFilePath(false);
            // write to file
            if (encoding.equalsIgnoreCase("base64")) {
                InputStream base64InputStream = new Base64InputStream(inputstream);
                FileOutputStream out = null;
                try {
                    // A failure to open, copy or close is printed and does not stop the method, so
                    // the part is still counted as one.
                    out = new FileOutputStream(mPayloadPartList[0].filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    IoUtils.copyStream(base64InputStream, out, null);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mPayloadPartList[0].printPayloadInfo();
            noOfPart = 1;
        } else {
            // CPIM is checked before multipart, so a type containing both words goes to parseCPIM.
            if (contentType.contains("CPIM")) {
                parseCPIM(reader);
            } else if (contentType.contains("multipart")) {
                // The boundary is read from the type header itself, for example "multipart/mixed;
                // boundary=xyz". The two false flags mark an outermost call outside voicemail.
                parseMultipart(reader, PayloadPart.getFieldFromContentLine(contentType, "boundary=", null), false, false);
            }
        }
        return mPayloadPartList;
    }

    /*parse single part received body of content type image, audio, video copy the same to local folder */
    public PayloadPart[] parseMultipart(String contentType, String encoding, InputStream inputstream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));

        // Unlike parse(), audio and text are matched anywhere in contentType, not only at its start.
        if (contentType.startsWith("image/") || contentType.startsWith("video/") || contentType.contains("audio/") || contentType.contains("text/")) {
            FileLogUtils.d(TAG, " parse single part received body of content type " + contentType);
            mPayloadPartList = new PayloadPart[1];
            mPayloadPartList[0] = new PayloadPart();
            mPayloadPartList[0].uid = uid;
            mPayloadPartList[0].contentType = contentType;
            mPayloadPartList[0].encoding = encoding;
            mPayloadPartList[0].filePath = mPayloadPartList[0].getFilePath(false);
            // write to file
            if (encoding.equalsIgnoreCase("base64")) {
                InputStream base64InputStream = new Base64InputStream(inputstream);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(mPayloadPartList[0].filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    IoUtils.copyStream(base64InputStream, out, null);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mPayloadPartList[0].printPayloadInfo();
            noOfPart = 1;
        } else {
            if (contentType.contains("CPIM")) {
                parseCPIM(reader);
            } else if (contentType.contains("multipart")) {
                // The call resolves to the private reader-based overload, not to this method,
                // because of the argument types.
                parseMultipart(reader, PayloadPart.getFieldFromContentLine(contentType, "boundary=", null), false, false);
            }
        }
        return mPayloadPartList;
    }

    /**
     * Takes greetingName from the Content-Disposition when folderPath contains "VV-Mail/Greetings"
     * and subject is "normal-greeting". It then either runs the boundary parser for multipart
     * Inbox bodies or decodes the whole body as base64 into one file.
     */
    public PayloadPart[] parseGreetingsOrVM(String contentType, String encoding, String contentDisposition, InputStream inputstream) {
        FileLogUtils.d(TAG, "[restim sync] parse content type uid " + uid + " content type " + contentType + " encoding " + encoding + "contentDis " + contentDisposition);
        if (folderPath != null && folderPath.contains("VV-Mail/Greetings")) {
            if (subject != null && subject.equalsIgnoreCase("normal-greeting") && contentDisposition != null) {
                // Tokens are split on ";" and trimmed, and the first starting with "name=" or
                // "Name=" is used. For example, attachment; name="gname_Home" yields Home.
                StringTokenizer st = new StringTokenizer(contentDisposition, ";");
                while (st.hasMoreTokens()) {
                    String name = st.nextToken();
                    name = name.trim();
                    if (name.startsWith("name=") || name.startsWith("Name=")) {
                        name = name.substring(5);
                        name = name.replace("\"", "");
                        name = name.trim();
                        // greeting name may carry a "gname_" prefix, skip its first 6 characters
                        if (name.startsWith("gname_")) {
                            name = name.substring(6);
                        }
                        greetingName = name;
                        break;
                    }
                }
                FileLogUtils.d(TAG, " greeting name " + greetingName + " uid " + uid);
            }
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
        // Only multipart bodies in an Inbox folder take the boundary parser. parseServedByPartInVM
        // is true here and is passed down to every nested level.
        if (folderPath != null && folderPath.contains("VV-Mail/Inbox") && contentType.contains("multipart")) {
            parseMultipart(reader, PayloadPart.getFieldFromContentLine(contentType, "boundary=", null), false, true);
        } else {
            mPayloadPartList = new PayloadPart[1];
            mPayloadPartList[0] = new PayloadPart();
            mPayloadPartList[0].contentType = contentType;
            mPayloadPartList[0].encoding = encoding;
            mPayloadPartList[0].uid = uid;
            mPayloadPartList[0].filePath = mPayloadPartList[0].getFilePath(false);
            // This branch decodes as base64 whatever the encoding argument says. The argument is
            // only stored on the part.
            InputStream base64InputStream = new Base64InputStream(inputstream);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mPayloadPartList[0].filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                IoUtils.copyStream(base64InputStream, out, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPayloadPartList[0].printPayloadInfo();
            // One part is counted even when opening or copying the file failed, since those errors
            // are printed and execution carries on.
            noOfPart = 1;
        }
        return mPayloadPartList;
    }
}
