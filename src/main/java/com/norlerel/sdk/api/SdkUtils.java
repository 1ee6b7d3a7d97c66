package com.norlerel.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.norlerel.sdk.logger.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONObject;

public class SdkUtils {

    private static final String TAG = SdkUtils.class.getSimpleName();

    /**
     * Used to replace back slash with forward slash
     * @param value{String}
     * @return
     */
    public static String replaceBSFSWithFS(String value) {

        if (value != null) {
            value = value.replace("\\/", "/");
        }

        return value;
    }

    /**
     * Used to get the value of specified key from Json object
     * @param jsonObj
     * @param key
     * @return
     */
    public static String getString(JSONObject jsonObj,String key){
        // Returns "" when the key is absent, the object is null, or lookup fails; never null.
        String value = "";
        try{
            if(jsonObj.has(key)){
                String tempValue = jsonObj.getString(key);
                if(tempValue != null)
                    value = tempValue;
            }
        }catch (Exception e){
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
        }
        return value;
    }

    /**
     * Used to get the current time in GMT
     * @return
     */
    public static String getGMT() {
        String gmt = "";
        try {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            Calendar c = Calendar.getInstance(tz);
            //Ex: 2016-02-12T13:56:50.351Z
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The formatter's zone, not the Calendar's, decides what is printed. Without this line
            // local time would be printed with a literal 'Z' suffix. A new SimpleDateFormat is
            // built on each call because that class is not thread-safe.
            df.setTimeZone(tz);
            gmt = df.format(c.getTime());
        }catch (Exception e){
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
        }
        return gmt;
    }

    /**
     * Used to decode a Base64 formatted String
     * @param str
     * @return
     */
    public static String base64Decode(String str) {
        // Returns "" for null, empty or malformed input; never null.
        String value = "";
        try {
            if(!TextUtils.isEmpty(str)){
                byte[] data = Base64.decode(str, Base64.DEFAULT);
                 value = new String(data);
            }
        } catch (Exception e) {
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
        }
        return value;
    }

    /**
     * Used to get text in Json format
     * @param jsonKey
     * @param alPairs
     * @return
     */
    public static String getJsonFormat(String jsonKey, final List<Pair<String, String>> alPairs) {
        // Keys and values are inserted verbatim with no escaping, so callers must not pass quotes
        // or backslashes. A null key appends the value raw, which lets a caller insert a prebuilt
        // fragment. Example: jsonKey "a" with ("x","1") and (null,"\"y\":2") gives
        // {"a":{"x":"1","y":2}}. A null list is caught and yields "".
        String strJson = "";

        try{
            StringBuffer strBuff = new StringBuffer();

            for (int i = 0; i < alPairs.size(); i++) {
                String key = alPairs.get(i).first;
                String val = alPairs.get(i).second;

                if(key != null){
                    strBuff.append("\"");
                    strBuff.append(key);
                    strBuff.append("\":\"");
                    strBuff.append(val);
                    strBuff.append("\"");
                }else{
                    strBuff.append(val);
                }

                strBuff.append(",");
            }
            if (strBuff.length() != 0) {
                // Drops the trailing comma added after the last pair.
                strBuff.deleteCharAt(strBuff.length() - 1);
                strBuff.insert(0, "{");
                strBuff.append("}");
            }

            if (!TextUtils.isEmpty(jsonKey)) {
                strBuff.insert(0, "{\"" + jsonKey + "\":");
                strBuff.append("}");
            }

            strJson = strBuff.toString();

        }catch (Exception e){
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
        }

        return strJson;
    }

    /**
     * Used to extract the Domain value from No.
     * @param str{String}
     * @return
     */
    public static String extractDomain(String str) {

        if(str == null) {
            return null;
        }

        int start_pos = str.indexOf("@");
        if (start_pos > -1) {
            String domain = str.substring(start_pos+1);
            // Drop any parameters following the domain
            int end_pos = domain.indexOf(";");
            return end_pos > 0 ? domain.substring(0, end_pos) : domain;
        }
        return null;
    }

    public static boolean isEmailAddress(String uri) {
        String schemaDomain = extractDomain(uri);
        // A domain without a dot, such as "localhost", does not count.
        return schemaDomain != null && !TextUtils.isEmpty(schemaDomain) && schemaDomain.indexOf('.') != -1;
    }

    public static String extractNumberFromEmail(String uri) {

        Log.i(TAG, "Before ==>> extractNumberFromEmail: " + uri);
        String extractedUri = extractEmailFromUri(uri);
        
        // Only when the domain has a dot is the part before '@' kept; otherwise the cleaned URI is
        // returned with its host.
        if (isEmailAddress(uri)){
            extractedUri = extractedUri.substring(0, extractedUri.indexOf("@"));
        }

        Log.i(TAG, "After ==>> extractNumberFromEmail: " + extractedUri);

        return extractedUri;
    }

    public static String extractEmailFromUri(String number) {
        try {
            Log.i(TAG, "Before ==>> extractEmailFromUri: " + number);
            // Checked before cleaning, because the replaceAll below removes every '-' and would
            // turn the hyphenated host name into its unhyphenated form.
            boolean isTmobile = number.contains("t-mobile");
            String mailBox = number.replaceAll("[\\s()-]", "").replaceAll("\"", "");

            if (mailBox.startsWith("sip:")) {
                mailBox = mailBox.substring("sip:".length());
            } else if(mailBox.startsWith("<sip:")){
                mailBox = mailBox.substring("<sip:".length());
            } else if (mailBox.startsWith("tel:")) {
                mailBox = mailBox.substring("tel:".length());
            } else if(mailBox.startsWith("<tel:")){
                mailBox = mailBox.substring("<tel:".length());
            }

            mailBox = mailBox.trim();

            //Assume that we have +1777777777;user=phone
            int pos = mailBox.indexOf(";");
            if(pos > -1) {
                mailBox = mailBox.substring(0, pos);
            }

            if (mailBox.endsWith(">")) {
                mailBox = mailBox.substring(0, mailBox.length() - 1);
            }

            // Puts back the hyphen that the cleaning step removed from the host name, but only
            // when the raw input carried the hyphenated form.
            if (isTmobile && mailBox.contains("tmobile")) {
                mailBox = mailBox.replace("tmobile", "t-mobile");
            }

            Log.i(TAG, "After ==>> extractEmailFromUri: " + mailBox);

            return mailBox;
        }catch (Exception e){
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
        }
        // Reached on any exception, for example null input, which is returned unchanged.
        return number;
    }

    /**
     * Normal extractEmailFromUri api does not work for chat bot
     * So method for chat bot added
     *
     * @param number{String}
     * @return
     */
    public static String extractEmailFromChatbotUri(String number) {
        try{
            // Unlike extractEmailFromUri, '-' is kept and '+' is removed, so "+1 555" becomes
            // "1555".
            String mailBox = number.replaceAll("[\\s()+]", "").replaceAll("\"", "");
            if (mailBox.startsWith("sip:")) {
                mailBox = mailBox.substring("sip:".length());
            } else if(mailBox.startsWith("<sip:")){
                mailBox = mailBox.substring("<sip:".length());
            } else if (mailBox.startsWith("tel:")) {
                mailBox = mailBox.substring("tel:".length());
            } else if(mailBox.startsWith("<tel:")){
                mailBox = mailBox.substring("<tel:".length());
            }
            mailBox = mailBox.trim();

            //Assume that we have +1777777777;user=phone
            int pos = mailBox.indexOf(";");
            if(pos > -1) {
                mailBox = mailBox.substring(0, pos);
            }

            return mailBox;
        }catch (Exception e){
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Used to get the file extension
     * @param filename
     * @return
     */
    public static String getFileExt(String filename){
        String extension = "";
        if(!TextUtils.isEmpty(filename)){
            int start = filename.lastIndexOf(".");
            // start > 0 makes dot-files such as ".profile" give "". A trailing dot also gives "".
            // Example: "a.tar.gz" gives "gz".
            if(start > 0){
                start = start + 1;
                if(start < filename.length()){
                    extension = filename.substring(start, filename.length());
                }
            }
        }
        return extension;
    }

    /**
     * Used to get the mime type from filename
     * @param filename
     * @return
     */
    public static String getMimeType(String filename) {

        String type = "";
        if(!TextUtils.isEmpty(filename)){
            filename = filename.toLowerCase();
            String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
            // getFileExtensionFromUrl can return an empty string for some names, so a plain split
            // after the last dot is the fallback.
            if(TextUtils.isEmpty(extension))
                extension = SdkUtils.getFileExt(filename);

            // These two types take precedence over the platform map.
            if(!TextUtils.isEmpty(extension) && extension.equals("mp3")){
                type = "audio/mp3";
            }else if(!TextUtils.isEmpty(extension) && extension.equals("m4a")){
                type = "audio/m4a";
            }else if(!TextUtils.isEmpty(extension)){
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
            }
        }
        return type != null ? type : "";
    }

    /**
     * Used to encode string into base64 format
     * @param input
     * @param isStringFormat -- true, use only in case of string,
     *                       - do not use this option if input stream is not string
     * @return
     */
    public static byte[] base64Encode(byte[] input, boolean isStringFormat){

        // Base64.DEFAULT inserts line breaks. isStringFormat strips every '\n' so the result is
        // one line.
        byte[] encodeData = Base64.encode(input, Base64.DEFAULT);
        if(isStringFormat){
            String base64Str = new String(encodeData);
            base64Str = base64Str.replace("\n","");
            encodeData = base64Str.getBytes();
        }
        return encodeData;
    }

    /**
     * Used to decode base64 formatted data
     * @param input
     * @return
     */
    public static byte[] base64Decode(byte[] input){
        // Unlike base64Decode(String), malformed input throws IllegalArgumentException to the
        // caller.
        byte[] decodeData = Base64.decode(input, Base64.DEFAULT);
        return decodeData;
    }

    /**
     * Used to compress the string
     * @param stringToCompress
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String compressUsingZLIB(String stringToCompress) throws UnsupportedEncodingException {

        String compressString = "";

        // Characters outside US-ASCII become '?' here. decompressUsingZLIB decodes its output as
        // UTF-8.
        byte[] stringToCompressBytes =stringToCompress.getBytes(StandardCharsets.US_ASCII);
        byte[] result = new byte[8*1024];
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();

        Deflater deflater = new Deflater();
        deflater.setInput(stringToCompressBytes);
        deflater.finish();

        while (!deflater.finished()) {
            int compressLength = deflater.deflate(result);
            compressed.write(result, 0, compressLength);
        }
        deflater.end();

        byte[] encodeByte = SdkUtils.base64Encode(compressed.toByteArray(), true);
        compressString = new String(encodeByte, StandardCharsets.US_ASCII);

        return compressString;
    }

    /**
     * Used to decompress the string
     * @param stringTocompress
     * @return
     * @throws UnsupportedEncodingException
     * @throws DataFormatException
     */
    public static String decompressUsingZLIB(String stringTocompress) throws UnsupportedEncodingException, DataFormatException{
        byte[] base64Byte = SdkUtils.base64Decode(stringTocompress.getBytes());
        Inflater inflater = new Inflater();
        inflater.setInput(base64Byte);

        byte[] result = new byte[8*1024];
        ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
        while (!inflater.finished()) {
            int decompressLength = inflater.inflate(result);
            if (decompressLength == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            decompressed.write(result, 0, decompressLength);
        }
        inflater.end();

        return new String(decompressed.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Used to store Image in base64 format
     * @param strFileName
     * @return
     */
    public static String base64Image(String strFileName) {

        String encodedImage = null;
        File file = new File(strFileName); //Specify the file to read
        // The stream is opened before the exists check, so a missing file throws here and the
        // catch returns null. Null is also returned for an empty file.
        try (FileInputStream fileInputStream = new FileInputStream(file)){
            if (file.exists() && file.length() > 0) {

                // Matching uses contains, not endsWith, so ".jpg" anywhere in the path counts.
                // JPEG and PNG files are decoded and recompressed at quality 100, so the encoded
                // bytes differ from the file. If the file cannot be decoded, decodeFile gives null
                // and the catch returns null.
                boolean isJpeg = strFileName.toLowerCase().contains(".jpg");
                if(isJpeg || strFileName.toLowerCase().contains(".jpeg") || strFileName.toLowerCase().contains(".png")){
                    Bitmap bitmap = BitmapFactory.decodeFile(strFileName);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    if(isJpeg||strFileName.toLowerCase().contains(".jpeg"))
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    else if(strFileName.toLowerCase().contains(".png"))
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

                    byte[] byteArray = byteArrayOutputStream .toByteArray();
                    encodedImage = new String(SdkUtils.base64Encode(byteArray, false));
                }else{
                    //Read file to byte[]
                    byte arrayData[] = new byte[fileInputStream.available()];
                    int nReadSize = fileInputStream.read(arrayData);
                    if(nReadSize>0) {
                        //Convert byte[] to Base64 String
                        encodedImage = new String(SdkUtils.base64Encode(arrayData, false));
                    }
                }
            }

        } catch (Exception e) {
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
            encodedImage = null;
        }
        return encodedImage;
    }

    /**
     * Used to read raw text files such as html, json
     * @param ctx
     * @param resId
     * @return
     */
    public static String readRawTextFile(Context ctx, int resId)
    {
        // An unknown resId throws from openRawResource, outside the try. Every line, including the
        // last, ends with '\n'.
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        StringBuilder text = new StringBuilder();

        try (BufferedReader buffreader = new BufferedReader(inputreader)) {
            String line;
            while (( line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }

    /**
     * Used to get the last sub string from '/'
     * @param url
     * @return
     */
    public static String getSubStringlastIndexOfFS(String url) {

        if (!TextUtils.isEmpty(url)) {
            int lastSlash = url.lastIndexOf("/");
            // "a/b/c.png" gives "c.png"; a trailing slash gives "". Returns null when there is no
            // slash.
            if (lastSlash != -1) {
                return url.substring(lastSlash+1);
            }
        }
        return null;
    }

    /**
     * Used to get the sub string till the specified token
     * @param src
     * @param token
     * @return
     */
    public static String getSubstringTillToken(String src, String token){
        try {
            // Cuts at the last occurrence of token. Example: "a/b/c" with "/" gives "a/b". If
            // token is absent, substring throws and src is returned unchanged.
            return src.substring(0, src.lastIndexOf(token));
        } catch (Exception e) {
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
            return src;
        }
    }

    /**
     * Used to replace the sub string between start and destination text
     * @param src
     * @param replace_val
     * @param srcTag
     * @param destTag
     * @return
     */
    public static String replaceSubStringBetweenSrcAndDest(String src, String replace_val,
                                                                            String srcTag, String destTag) {
        try {
            int start_pos = src.indexOf(srcTag);
            if(TextUtils.isEmpty(destTag)) {
                if (start_pos != -1) {
                    String substring = src.substring(start_pos + srcTag.length());
                    if(!TextUtils.isEmpty(substring)) {
                        // The found text and replace_val are quoted, so they are matched and
                        // inserted literally. The first match anywhere in src is replaced, which
                        // can lie before srcTag.
                        src = src.replaceFirst(Pattern.quote(substring), Matcher.quoteReplacement(replace_val));
                    }
                }
            }else{
                // destTag is searched from the start of src, independent of srcTag. If it lies
                // before srcTag, substring throws and src is returned unchanged. Example:
                // "id=42&x" with "id=", "&" and "7" gives "id=7&x".
                int end_pos = src.indexOf(destTag);
                if (start_pos != -1 && end_pos != -1) {
                    String substring = src.substring(start_pos + srcTag.length(), end_pos);
                    if(!TextUtils.isEmpty(substring)) {
                        src = src.replaceFirst(Pattern.quote(substring), Matcher.quoteReplacement(replace_val));
                    }
                }
            }
        } catch (Exception e) {
            Log.v(TAG,"e.printStackTrace(): "+e.toString());
        }
        return src;
    }

    /**
     * Used to convert list of string into string
     * @param src
     * @param seperator
     * @return
     */
    public static String joinToString(List<String> src, String seperator) {
        StringBuilder strbuil = new StringBuilder();
        for (String data : src) {
            // A separator is added only once the builder holds text. So leading nulls or empty
            // strings add nothing: [null, "a"] gives "a", while ["a", null, "b"] gives "a,,b".
            if (strbuil.length() > 0) {
                strbuil.append(seperator);
            }
            if(data != null) {
                strbuil.append(data);
            }
        }
        return strbuil.toString();
    }

    /**
     * Used to get the minimum match string from input, used to compare
     * @param number
     * @return
     */
    public static String getMinMatch(String number) {
        String number_to_return = getNumberOrUri(number);

        if (number_to_return != null) {
            if (!containsLetters(number_to_return)) {
                number_to_return = PhoneNumberUtils.toCallerIDMinMatch(number_to_return);
            } else {
                number_to_return = number_to_return.replaceAll("@", "");
            }
        }
        return number_to_return;
    }

    /**
     * Used to get number or uri
     * @param number
     * @return
     */
    public static String getNumberOrUri(String number) {
        String number_to_return = stripPrefixes(number);

        if (number_to_return != null) {
            int pos = number_to_return.indexOf(';');
            int atIndex = number_to_return.indexOf('@');

            if (pos > -1 && atIndex > -1) {
                pos = Math.min(pos, atIndex);
            } else if (atIndex > -1) {
                pos = atIndex;
            }

            String numberPart = number_to_return;
            if (pos > -1) numberPart = number_to_return.substring(0, pos);

            // Only plain numbers are normalized; URIs are returned unchanged
            if (!containsLetters(numberPart)) {
                number_to_return = PhoneNumberUtils.normalizeNumber(numberPart);
            }
        }
        return number_to_return;
    }

    /**
     * Used to remove the sub string prefix
     * @param str
     * @return
     */
    public static String stripPrefixes(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Keeps only the text before the first space.
            if (str.startsWith("+") && str.contains(" ")) {
                String[] results = str.split(" ");
                str = results[0];
            }

            // Takes the text between the last '<' and the last '>'. Example: "\"Bob\"
            // <sip:bob@host>" gives "sip:bob@host".
            if (str.contains("<") && str.contains(">")) {
                int last_index = str.lastIndexOf('<');
                int first_index = str.lastIndexOf('>');
                str = str.substring(last_index+1, first_index);
            }

            // replace removes every occurrence of the prefix, not only the leading one. At most
            // one of the three prefixes is handled.
            if (str.startsWith("sip:")) {
                str = str.replace("sip:", "");
            }else if (str.startsWith("tel:")) {
                str = str.replace("tel:", "");
            }else if (str.startsWith("uid:")) {
                str = str.replace("uid:", "");
            }
        }

        return str;
    }

    /**
     * Used to check given string contains letters or not
     * @param str
     * @return
     */
    public static boolean containsLetters(String str) {
        if (str != null) {
            final int size = str.length();
            for (int i=0; i<size; i++) {
                char c = str.charAt(i);
                // ASCII letters only. isAlpha uses Character.isLetter and also matches non-ASCII
                // letters.
                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Used to get display name with network name at the front
     * @param displayName
     * @return
     */
    public static String getDisplayNameWithNetwork(String displayName){
        String currentNetwork = SDKManager.getCurrentNetworkString();
        // A null displayName becomes the text "null". NO_WRAP keeps the result on a single line.
        displayName = currentNetwork + "#" + displayName;
        displayName = Base64.encodeToString(displayName.getBytes(), Base64.NO_WRAP);
        return displayName;
    }

    /**
     * Used to check for Volley error
     * @param error
     * @return true
     */
    public static boolean isVolleyError(VolleyError error) {

        // Subclasses of these five types also count; a plain VolleyError or null gives false.
        if (error instanceof AuthFailureError || error instanceof NetworkError || error instanceof ParseError || error instanceof ServerError || error instanceof TimeoutError){
            return true;
        }

        return false;
    }

    /**
     * Used to get valid number from given number
     * @param rawNum
     * @param domain
     * @return
     */
    public static String getValidNumber(String rawNum, String domain) {

        String validNumber = getNumberOrUri(rawNum);
        Log.d("SDKUtils", "validNumber: " +validNumber+ " domain: " +domain);

        // '@' survives only when the number part contained letters, since digit-only input has its
        // domain cut off by getNumberOrUri. rawNum must not be null: getNumberOrUri then returns
        // null and this line throws.
        if (validNumber.contains("@")) {
            //Adding SIP:
            validNumber = "sip:" +validNumber;
        } else if (!isAlpha(validNumber) && validNumber.length() >= 8) {
            //Adding TEL: +
            String telNumber = extractEmailFromUri(rawNum);
            validNumber = "tel:+" + (telNumber.startsWith("+") ? telNumber.substring(1) : telNumber);
        } else {
            //Adding SIP: and domain
            if(TextUtils.isEmpty(domain))
                validNumber = "sip:" +validNumber;
            else
                validNumber = "sip:" +validNumber+ "@" +domain;
        }

        return validNumber;
    }

    /**
     * Used to check whether the given string contains any letter
     * @param input the string to check
     * @return true if at least one char is a letter
     */
    public static boolean isAlpha(String input) {

        // Returns true if any character is a letter, not only when all are.
        char[] chars = input.toCharArray();

        for (char c : chars) {
            if(Character.isLetter(c)) {
                return true;
            }
        }

        return false;
    }
}
