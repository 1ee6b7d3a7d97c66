/*
 * Parses one part of a MIME multipart body from a line reader and writes its decoded content to a
 * file on the device. The caller passes the part's Content-Type header line to parseContentInfo.
 * That method reads the remaining header lines up to the blank line, collects body lines up to the
 * next boundary and hands the body to saveToFile. saveToFile calls getFilePath to pick a free file
 * name, decodes base64 or quoted-printable data, writes the file and fills text, contentLength and
 * fileType. All parsed headers and results live in the instance fields, so each part needs its own
 * instance, and getFilePath and saveToFile expect contentType to be set beforehand.
 */
package com.valsaro.digits.messages.parser;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.QuotedPrintable;
import com.valsaro.digits.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;

public class PayloadPart
{
    /**
     * Codes stored in fileType; getFileTypeCodeFromContentTypeString never returns TIFF or
     * GEOLOCATION_PUSH, so those two only appear if other code assigns them.
     */
    public static final int FGIMC_FILE_TYPE_IMAGE = 0;
    public static final int FGIMC_FILE_TYPE_AUDIO = 1;
    public static final int FGIMC_FILE_TYPE_VIDEO = 2;
    public static final int FGIMC_FILE_TYPE_TXT = 3;
    public static final int FGIMC_FILE_TYPE_PDF = 4;
    public static final int FGIMC_FILE_TYPE_ZIP = 5;
    public static final int FGIMC_FILE_TYPE_VCARD = 6;
    public static final int FGIMC_FILE_TYPE_GEOLOCATION_PUSH = 7;
    public static final int FGIMC_FILE_TYPE_MULTIPART_MIXED = 8;
    public static final int FGIMC_FILE_TYPE_OTHER = 9;
    public static final int FGIMC_FILE_TYPE_TIFF = 10;

    /**
     * Decoded body of text/ parts, set by saveToFile; it stays null for other content types and
     * for html parts, which are never saved.
     */
    public String text;
    public String fileExtn;
    public String filePath;
    public String contentType;
    public String charset;
    public String encoding;
    /**
     * Copied from the parseContentInfo argument and only used in the saveToFile log line.
     */
    public String messageContext;
    public String fileName;
    public String partUrl;
    public String contentId;
    public int fileType;
    /**
     * Set by saveToFile: the decoded byte count for base64 and successful quoted-printable, the
     * character count for plain text, and untouched for other unencoded data.
     */
    public String contentLength;
    public int partIndex;
    /**
     * A nonzero uid selects the name-based or "DIGITS(uid)" naming in getFilePath; zero falls back
     * to "DIGITSU" random names.
     */
    public int uid;
    public boolean containsPayloadData = false;
    public boolean partToBeFetched = false;
    private static final String TAG = "[rest sync] PayloadPart";

    /**
     * Returns the trimmed, unquoted text after the key up to the first ';', or null when neither
     * key occurs. For example, with key1 "Name=" and key2 "name=", the line `Content-Type:
     * image/png; name="a.png"` misses key1, finds key2, skips 5 characters and yields `"a.png"`,
     * then a.png.
     */
    public static String getFieldFromContentLine(String line, String key1,String key2)
    {
        int idx = -1;

        // key2 is tried only when key1 is null or absent. Both lookups are case-sensitive, which
        // is why callers pass two spellings of the same key.
        if(key1 == null || (idx = line.indexOf(key1)) == -1)
        {
            if(key2 == null)
                return null;

            idx = line.indexOf(key2);

            if(idx == -1)
                return null;
        }

        // the value offset is always based on the length of the first key
        String subString = line.substring(idx + (key1 != null ? key1.length() : 0));

        // The cut at ';' happens before quotes are removed, so a ';' inside a quoted value also
        // ends the value.
        int semicolonIdx = subString.indexOf(";");
        if(semicolonIdx != -1)
        {
            subString = subString.substring(0, semicolonIdx);
        }

        String value = subString;

        if(subString.contains("\""))
        {
            value = subString.replace("\"" , "");
        }

        return value.trim();
    }

    public void printPayloadInfo()
    {
        Log.d(TAG, " uid " + uid + " part # " + partIndex + " content type " + contentType + " encoding " + encoding + " fileExtn " + fileExtn + " content len " + contentLength + " file path " + filePath + " payload url " + partUrl + " content id" + contentId);
    }

    /**
     * Prefix tests on the raw, case-sensitive content type. For example, "image/jpeg" gives IMAGE,
     * "application/octet-stream" gives OTHER and null gives OTHER.
     */
    private static int getFileTypeCodeFromContentTypeString(String contentType)
    {
        if (contentType == null)
        {
            return FGIMC_FILE_TYPE_OTHER;
        }

        int fileTypeCode = FGIMC_FILE_TYPE_OTHER;
        if (contentType.startsWith("image"))
        {
            fileTypeCode = FGIMC_FILE_TYPE_IMAGE;
        }

        else if (contentType.startsWith("audio"))
        {
            fileTypeCode = FGIMC_FILE_TYPE_AUDIO;
        }

        else if (contentType.startsWith("video"))
        {
            fileTypeCode = FGIMC_FILE_TYPE_VIDEO;
        }

        else if (contentType.startsWith("application/pdf"))
        {
            fileTypeCode = FGIMC_FILE_TYPE_PDF;
        }

        else if (contentType.startsWith("application/zip"))
        {
            fileTypeCode = FGIMC_FILE_TYPE_ZIP;
        }

        else if (contentType.startsWith("multipart/"))
        {
            fileTypeCode = FGIMC_FILE_TYPE_MULTIPART_MIXED;
        }

        // This is a separate if rather than part of the chain, which is harmless because a "text"
        // prefix cannot match any earlier branch. Other text subtypes, such as text/calendar, stay
        // OTHER.
        if (contentType.startsWith("text"))
        {
            if (contentType.endsWith("plain") || contentType.endsWith("html"))
            {
                fileTypeCode = FGIMC_FILE_TYPE_TXT;
            }

            else if (contentType.endsWith("vcard") || contentType.endsWith("x-vcard") || contentType.endsWith("x-vCard"))
            {
                fileTypeCode = FGIMC_FILE_TYPE_VCARD;
            }
        }

        return fileTypeCode;
    }

    /**
     * Consumes the reader from just after the Content-Type line to the end of this part. It
     * returns the boundary line that ended the part, or null at end of input or on a read error,
     * so the caller can decide whether another part follows.
     */
    public String parseContentInfo(String line, BufferedReader reader, String messageContext, String contentId, String messageBoundary,boolean isVoiceMail)
    {
        try
        {
            FileLogUtils.d(TAG, "parseContentInfo content line " + line);
            contentType = line;
            contentType = getFieldFromContentLine(line, "Content-type:","Content-Type:");
            String boundary_end = "--" + messageBoundary + "--";
            String boundary = "--" + messageBoundary;

            // Html parts are read and discarded up to the next boundary. Only contentType is set;
            // charset, fileName and the file are left untouched.
            if (contentType != null && contentType.contains("html"))
            {
                while (true)
                {
                    line = reader.readLine();

                    if (line == null)
                        break;

                    if (line.equalsIgnoreCase(boundary))
                    {
                        break;
                    }

                    if (line.equalsIgnoreCase(boundary_end))
                    {
                        break;
                    }
                }

                return line;
            }

            // Charset and name come from the Content-Type line first; later header lines fill them
            // only while they are still null, so the first value found wins.
            charset = getFieldFromContentLine(line, "charset=","Charset=");
            fileName = getFieldFromContentLine(line, "Name=","name=");
            this.messageContext = messageContext;

            // Set when this part's Content-ID is not contained in the caller's contentId string.
            // From then on, further header lines are skipped and the body is read but not saved.
            boolean contentIdSaved = false;

            // this is payload data section so read the headers
            while (true)
            {
                line = reader.readLine();

                if (line == null)
                    break;

                // A blank line ends the headers and leaves line non-null, which is what lets the
                // body reading below run. End of input leaves line null and nothing is saved.
                if (line.isEmpty())
                {
                    break;
                }

                if (contentIdSaved)
                {
                    Log.d(TAG, "this is thubmanail part, ignore uid " + uid);
                    continue;
                }

                if (!contentIdSaved && encoding == null)
                {
                    // key2 is null here, so only the exact spelling "Content-Transfer-Encoding:"
                    // is recognised.
                    encoding = getFieldFromContentLine(line, "Content-Transfer-Encoding:", null);
                }

                if (!contentIdSaved && charset == null)
                {
                    charset = getFieldFromContentLine(line, "charset=", "Charset=");
                }

                if (!contentIdSaved && fileName == null)
                {
                    fileName = getFieldFromContentLine(line, "filename=", "FileName=");
                }

                // substring(11) drops the 11 characters of "Content-ID:", assuming the header
                // starts the line. For example, "Content-ID: <part1>" becomes "part1", which is
                // kept when the caller's contentId is "<part1>".
                if (contentId != null && line.contains("Content-ID:"))
                {
                    String temp = line.substring(11).trim();
                    temp = temp.replace("<", "");
                    temp = temp.replace(">", "");
                    this.contentId = temp;

                    if (!contentId.contains(temp))
                    {
                        contentIdSaved = true;
                    }
                }

                // A boundary among the headers means the part has no body, so it returns without
                // saving anything.
                if (messageBoundary != null && (line.equalsIgnoreCase(boundary) || line.equalsIgnoreCase(boundary_end)))
                {
                    return line;
                }
            }

            String firstLine = null;
            int firstLineEmptyLinesCount = 0;

            if (line != null)
            {

                // Skips blank lines between the headers and the first body line, counting them so
                // text bodies can get them back.
                while (true)
                {
                    line = reader.readLine();

                    if (line == null)
                    {
                        break;
                    }

                    if (!line.isEmpty())
                    {
                        break;
                    }

                    firstLineEmptyLinesCount++;
                }

                firstLine = line;

                // Reads one more line to tell a single-line body, where a boundary or end of input
                // follows, from a multi-line one.
                line = reader.readLine();

                int lastChunkEmptyLines = 0;
                // Counts the blank lines after the first body line, again only so they can be
                // restored for text bodies.
                if (line != null && line.isEmpty())
                {
                    lastChunkEmptyLines++;
                    while (true)
                    {
                        line = reader.readLine();

                        if (line == null)
                        {
                            break;
                        }

                        if (!line.isEmpty())
                        {
                            break;
                        }

                        lastChunkEmptyLines++;
                    }
                }


                if (line != null)
                {
                    // With a null messageBoundary the boundary strings become "--null", so the
                    // line after the first body line is always treated as body.
                    if (messageBoundary == null ||  !line.equalsIgnoreCase(boundary))
                    {
                        if (messageBoundary == null ||  !line.equalsIgnoreCase(boundary_end))
                        {
                            StringBuilder strBuilder = new StringBuilder();

                            // Blank lines are restored only for text/ types. For encoded data they
                            // are dropped, e.g. base64 lines "AAAA", "", "BBBB" are saved as
                            // "AAAA\nBBBB\n".
                            if (!contentIdSaved && contentType.contains("text/"))
                            {
                                for(int i = 0; i < firstLineEmptyLinesCount; i++)
                                {
                                    strBuilder.append("");
                                    strBuilder.append("\n");
                                }
                            }

                            if (!contentIdSaved && firstLine != null)
                            {
                                strBuilder.append(firstLine);
                                strBuilder.append("\n");
                            }

                            if (!contentIdSaved && contentType.contains("text/"))
                            {
                                for(int i = 0; i < lastChunkEmptyLines; i++)
                                {
                                    strBuilder.append("");
                                    strBuilder.append("\n");
                                }
                            }

                            if (!contentIdSaved && line != null)
                            {
                                strBuilder.append(line);
                                strBuilder.append("\n");
                            }

                            // Reads the rest of the body up to the next boundary or end of input.
                            // Each kept line gets "\n", so a multi-line body always ends with a
                            // newline.
                            while (true)
                            {
                                line = reader.readLine();

                                if (line == null)
                                {
                                    break;
                                }

                                if (line.equalsIgnoreCase(boundary))
                                {
                                    break;
                                }

                                if (line.equalsIgnoreCase(boundary_end))
                                {
                                    break;
                                }

                                if (!contentIdSaved)
                                {
                                    strBuilder.append(line);
                                    strBuilder.append("\n");
                                }
                            }

                            if (!contentIdSaved)
                            {
                                Log.d(TAG, "saving multiline data uid " + uid);
                                String data = strBuilder.toString();
                                saveToFile(data,isVoiceMail);
                            }
                        }
                        else
                        {
                            // The line after the first body line closed the whole message, so the
                            // body is just firstLine, and any blank lines counted after it are
                            // dropped.
                            if (!contentIdSaved)
                            {
                                Log.d(TAG, "saving single line data uid " + uid);
                                saveToFile(firstLine,isVoiceMail);
                            }
                        }
                    }
                    else
                    {
                        if (!contentIdSaved)
                        {
                            Log.d(TAG, "saving single line data uid " + uid);
                            saveToFile(firstLine,isVoiceMail);
                        }
                    }

                    // Returns the boundary line that stopped the read, or null when the body ran
                    // to end of input.
                    return line;
                }
                else
                {
                    // End of input right after the body's first line. When firstLine is also null,
                    // saveToFile returns at once.
                    if (!contentIdSaved)
                    {
                        Log.d(TAG, "saving single line data uid " + uid);
                        saveToFile(firstLine,isVoiceMail);
                    }
                }
            }
            return line;
        }
        catch (IOException ex)
        {
            // A read error returns null just like end of input; any fields already parsed keep
            // their values.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a path that does not exist yet, without creating the file. As side effects it
     * replaces fileName with its base name and sets fileExtn. The local filePath shadows the
     * field, which only saveToFile assigns.
     */
    public String getFilePath(boolean isVoviceMail)
    {
        String filePath = null;

        fileName = getBaseFileName(fileName);

        if(fileName != null)
        {
            // The extension starts after the first dot, so "a.tar.gz" gives "tar.gz". Without a
            // dot, the content-type subtype is used, e.g. "image/png" gives "png".
            int idx = fileName.indexOf('.');

            if (idx != -1)
                fileExtn = fileName.substring(idx + 1);
            else
                fileExtn = contentType.substring(contentType.indexOf("/") + 1);

            fileExtn = fileExtn.trim();
        }
        else
        {
            fileExtn = contentType.substring(contentType.indexOf("/") + 1);
            fileExtn = fileExtn.trim();
        }

        // These overrides affect the field and the generated "DIGITS" names only. A kept fileName,
        // such as "notes.md" sent as text/plain, is still used unchanged while fileExtn becomes
        // "txt".
        if(fileExtn.equalsIgnoreCase("x-vCard"))
        {
            fileExtn = "vcf";
        }

        if (fileExtn.equalsIgnoreCase("calendar"))
            fileExtn = "vcs";

        if (contentType.contains("text/plain"))
        {
            fileExtn = "txt";
        }

        String imageDir;
        if(isVoviceMail)
            imageDir = FileUtils.getVoicemailInternalFolders();
        else
             imageDir = FileUtils.getAppImageMediaDirectory();

        // Passing through File.getPath drops a trailing separator, so joining with "/" below does
        // not produce "//".
        File file = new File(imageDir);
        imageDir = file.getPath();

        // Three naming cases: a known file name with nonzero uid, no file name with nonzero uid,
        // and uid 0.
        if (fileName != null && uid != 0)
        {
            String fullPath = imageDir + "/" + fileName;

            file = new File(fullPath);

            if(!file.exists())
            {
                filePath = fullPath;
            }
            else
            {
                Log.d(TAG, " file " + fullPath + " already exist");

                // On a clash, tries "name(1).ext" through "name(9).ext", then uses
                // "name(10)(uid).ext" without checking it. The split is at the last dot of the
                // name, so "a.tar.gz" becomes "a.tar(1).gz"; a name without a dot gets the suffix
                // at its end.
                int idx1 = fullPath.lastIndexOf(".");
                // lastIndexOf returns -1 when there is no dot, which is also below the slash
                // index, so the same test covers both the dotless case and a dot that only occurs
                // in a directory name.
                if (idx1 < fullPath.lastIndexOf('/')) idx1 = fullPath.length();

                String revisedFullPath;
                String appendStr = fullPath.substring(0,idx1);
                String extension = fullPath.substring(idx1);

                for(int i = 1; i < 10; i++)
                {
                    revisedFullPath = appendStr + "(" + i +")" + extension;
                    file = new File(revisedFullPath);

                    if(!file.exists())
                    {
                        filePath = revisedFullPath;
                        break;
                    }
                }

                if(filePath == null)
                {
                    filePath = appendStr + "(10)(" + uid + ")" + extension;
                }
            }
        }
        else if (uid != 0)
        {
            // Tries "DIGITS(uid).ext" first. While that exists, it retries "DIGITS(r)(uid).ext"
            // with a fresh random r from 0 to 999 until a free name comes up.
            String str = imageDir + "/DIGITS(" + uid + ")." + fileExtn;
            file = new File(str);
            while (file.exists())
            {
                Random rn =  new Random();
                int randomInt = rn.nextInt(1000);
                str =   imageDir + "/DIGITS(" + randomInt + ")" + "(" + uid + ")" + "." + fileExtn;
                file = new File(str);
            }
            filePath = str;
        }
        else
        {
            String basePath;

            // With uid 0, a non-empty file name goes through Utils.checkAndRenameFile, and that
            // result is used only when no file exists at it.
            if(!TextUtils.isEmpty(fileName))
            {
                basePath = Utils.checkAndRenameFile(imageDir + "/" + fileName);
                file = new File(basePath);

                if (!file.exists())
                {
                    filePath = basePath;
                }
            }
            else
            {
                basePath = imageDir;
            }

            if (filePath == null) {
                // Otherwise it draws random "DIGITSU(r).ext" names, with r from 0 to 999, until
                // one does not exist.
                String str = imageDir + "/DIGITSU(" + new Random().nextInt(1000) + ")." + fileExtn;
                file = new File(str);
                while (file.exists())
                {
                    Random rn =  new Random();
                    int randomInt = rn.nextInt(1000);
                    str =   imageDir + "/DIGITSU(" + randomInt + ")" + "." + fileExtn;
                    file = new File(str);
                }
                filePath = str;
            }
        }

        return filePath;
    }

    /**
     * Keeps only the last path element, e.g. "a/b/c.jpg" gives "c.jpg", so the name later joined
     * to the directory carries no '/'. It returns null for null, empty, "." and "..", which sends
     * getFilePath to a generated name.
     */
    private static String getBaseFileName(String name)
    {
        if (name == null)
            return null;

        String base = new File(name).getName();

        if (base.isEmpty() || base.equals(".") || base.equals(".."))
            return null;

        return base;
    }

    /**
     * Decodes the body by the part's transfer encoding and writes it to a newly chosen file. It
     * also sets filePath, fileName, fileType, contentLength and, for text/ types, text.
     */
    public void  saveToFile(String decodedString,boolean isVoviceMail)
    {
        // Each image part has some encoding, body and headers like type and name.
        // type and name are already parsed and stored in the respective fields
        // now lets parse the encoding and body

        if (decodedString == null)
            return;

        // Html bodies are never written; parseContentInfo already skips them, and this guard
        // covers direct calls.
        if (contentType.contains("html"))
            return;

        // This must run before the stream is opened, because getFilePath picks a name that does
        // not exist yet.
        filePath = getFilePath(isVoviceMail );

        fileType = getFileTypeCodeFromContentTypeString(contentType);

        FileLogUtils.d(TAG, "saveToFile context " + messageContext + " uid " + uid + " encoding " + encoding + " content type " +contentType + " file path " + filePath + " " + Thread.currentThread().getName()+"isVociemail"+isVoviceMail);

        FileOutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        File file = new File(filePath);

        String name = "";
        int idx = filePath.lastIndexOf('/');
        if (idx != -1)
            name = filePath.substring(idx + 1);

        FileLogUtils.d(TAG, "current filename : " + fileName + " fileNameFromPath " + name);

        // Makes fileName match the file actually written. For example, when "a.png" already
        // exists, the part is saved as "a(1).png" and fileName becomes "a(1).png"; a generated
        // "DIGITS" name also replaces a null fileName.
        if (TextUtils.isEmpty(fileName) || (!TextUtils.isEmpty(name) &&
                                            !TextUtils.isEmpty(fileName) &&
                                            !name.equals(fileName)))
        {
            FileLogUtils.d(TAG, " Correcting filename : " + name);
            fileName = name;
        }

        file.exists();

        try
        {
            // Opening the stream creates or truncates the file, so if decoding below fails the
            // file remains on disk, possibly empty.
            outputStream = new FileOutputStream(filePath);

            // The encoding is compared case-insensitively; any value other than base64 or
            // quoted-printable is treated as unencoded.
            if(encoding != null && encoding.equalsIgnoreCase("base64"))
            {
                // contentLength is the decoded byte count here. For text/ types, text uses the
                // part's charset when it is set and known, else the platform default.
                byte[] decodedBytes = Base64.decode(decodedString, Base64.DEFAULT);
                contentLength = String.valueOf(decodedBytes.length);

                if (contentType.contains("text/"))
                {
                    try { text = new String(decodedBytes, charset); } catch (Exception e) { text = new String(decodedBytes); }
                    Log.d(TAG, "uid " + uid + " text data: " + text);
                }
                outputStream.write(decodedBytes);
                outputStream.close();
            }
            else
            {
                if(encoding != null && encoding.equalsIgnoreCase("quoted-printable"))
                {
                    String qpAddress = "";
                    FileLogUtils.d(TAG, "decode quoted-printable" );
                    try
                    {
                        // Both the input bytes and the decoded text use the platform default
                        // charset; the part's charset is not used on this path.
                        byte[] b = QuotedPrintable.decodeQuotedPrintable(decodedString.getBytes());
                        qpAddress = new String(b);
                        FileLogUtils.d(TAG, " quoted-printable decoded address " + qpAddress);
                        if (contentType.contains("text/"))
                        {
                            text = qpAddress;
                        }
                        contentLength = String.valueOf(b.length);
                        outputStream.write(b);
                        outputStream.close();
                        return;
                    }
                    catch (Exception e)
                    {
                        // When decoding fails, soft line breaks are removed and the data falls
                        // through to the unencoded path below, where only text/ types are written.
                        decodedString = decodedString.replace("=\n", "");
                        decodedString = decodedString.replace("=\r\n", "");
                        FileLogUtils.d(TAG, " quoted-printable Exception " + e.getMessage() + " decoded address " + qpAddress);
                    }
                }

                // data that is not encoded or failed to decode is written as it is
                if (contentType.contains("text/"))
                {
                    String txt = decodedString;

                    if (charset == null)
                    {
                        // The us-ascii default is also stored in the charset field, so later
                        // readers of the field see it.
                        charset = "us-ascii";
                    }

                    outputStreamWriter = new OutputStreamWriter(outputStream, charset);
                    bufferedWriter = new BufferedWriter(outputStreamWriter);

                    Log.d(TAG, "uid " + uid + " text data: " + txt);
                    // Counts characters, not encoded bytes, unlike the base64 and quoted-printable
                    // branches.
                    contentLength = String.valueOf(txt.length());
                    text = txt;
                    bufferedWriter.write(txt);

                    bufferedWriter.close();
                    outputStreamWriter.close();
                    outputStream.close();
                }
                else
                {
                    // Non-text data without base64 or quoted-printable encoding leaves the file
                    // empty.
                    outputStream.close();
                }
            }
        }
        catch (IOException | IllegalArgumentException ex)
        {
            // Catches IllegalArgumentException from Base64.decode on malformed input and
            // UnsupportedEncodingException, an IOException, from an unknown charset. filePath and
            // fileName still point at the created file.
            ex.printStackTrace();

        }
        finally
        {
            // Closes again whatever was opened, so a stream left open by an exception is released;
            // closing an already closed stream has no effect.
            if (bufferedWriter != null)
            {
                try
                {
                    bufferedWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (outputStreamWriter != null)
            {
                try
                {
                    outputStreamWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
