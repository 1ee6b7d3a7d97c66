/*
 * Expands push payloads whose "message" object carries Base64, zlib-compressed data.
 * getUncompressedPayload parses the JSON and maps the inner object to PnsCompressedMessage with
 * Gson. When the transfer encoding is base64, it passes the encoded data to decompressUsingZLIB
 * and puts the resulting JSON object in place of the compressed one. Any other case, or any
 * failure, returns the payload as given.
 */
package com.valsaro.digits.gcm;

import android.text.TextUtils;
import android.util.Base64;

import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONObject;

public class PushUtil {
    public static String TAG = PushUtil.class.getCanonicalName();

    /**
     * Base64-decodes, zlib-inflates (Inflater default, so a zlib header is expected) and reads the
     * result as UTF-8, in 8192-byte steps until the stream ends. Bad Base64 throws
     * IllegalArgumentException; bad zlib data throws DataFormatException.
     */
    public static String decompressUsingZLIB(String encodedData) throws UnsupportedEncodingException, DataFormatException {
        byte[] data = Base64.decode(encodedData.getBytes(), Base64.DEFAULT);

        Inflater decompresser = new Inflater();
        try {
            decompresser.setInput(data);
            // Output is collected in 8192-byte passes; a 20000-byte result takes three passes of
            // 8192, 8192 and 3616 bytes.
            byte[] result = new byte[8192];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while (!decompresser.finished()) {
                int resultLength = decompresser.inflate(result);
                // When inflate produces nothing because the stream is truncated or needs a preset
                // dictionary, finished() never becomes true, so this break prevents an endless
                // loop and returns whatever was inflated so far.
                if (resultLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) break;
                output.write(result, 0, resultLength);
            }
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // end() releases the Inflater's native memory even when inflate throws.
            decompresser.end();
        }
    }

    /**
     * Returns the input unchanged in these cases: null or empty input, no "message" key, any of
     * the three fields null, a transfer encoding other than base64 (case-insensitive, so "BASE64"
     * passes), empty decoded text, or any exception, which is logged. getContentEncoding must be
     * non-null, but its value is never checked.
     */
    public static String getUncompressedPayload(String payload) {
        if(TextUtils.isEmpty(payload)){
            return payload;
        }
        try {
            JSONObject messageObject = new JSONObject(payload);
            if (messageObject.has(PushConstants.MESSAGE)) {
                // getJSONObject throws, rather than returning null, when "message" is not an
                // object; the catch below handles that case.
                JSONObject message = messageObject.getJSONObject(PushConstants.MESSAGE);
                if (message != null) {
                    PnsCompressedMessage pnsCompressedMessage = GsonUtils.getGsonInstance().fromJson(message.toString(), PnsCompressedMessage.class);
                    if (pnsCompressedMessage != null && pnsCompressedMessage.getContentTransferEncoding() != null && pnsCompressedMessage.getContentEncoding() != null && pnsCompressedMessage.getEncodedData() != null
                        && pnsCompressedMessage.getContentTransferEncoding().equalsIgnoreCase("base64")) {
                        String decodedData = decompressUsingZLIB(pnsCompressedMessage.getEncodedData());
                        if (!TextUtils.isEmpty(decodedData)) {
                            // The decoded text must form a JSON object; an array or plain text
                            // throws JSONException and leaves payload as it was.
                            messageObject.put(PushConstants.MESSAGE, new JSONObject(decodedData));
                            payload = messageObject.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getUncompressedPayload Exception:"+e.getMessage());
        }
        return payload;
    }
}
