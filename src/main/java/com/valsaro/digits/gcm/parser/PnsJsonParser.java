/*
 * Turns a push notification string into a PushMessage by one of two routes, chosen from the
 * top-level JSON. A payload with an "nsMsg" key is unwrapped through nsMsg.content.push-message,
 * and that inner object is read with the shared Gson from GsonUtils. Any other payload is read
 * whole with a Gson built by createGson, which lets Instance and RegInfo lists arrive as either
 * arrays or single objects. Callers get null instead of an exception when parsing fails.
 */
package com.valsaro.digits.gcm.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valsaro.digits.gcm.parser.adapter.CustomTypeAdapter;
import com.valsaro.digits.gcm.parser.model.Instance;
import com.valsaro.digits.gcm.parser.model.PushMessage;
import com.valsaro.digits.gcm.parser.model.RegInfo;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class PnsJsonParser {
    /**
     * Created lazily on the first getInstance call and reused after that; the parser keeps no
     * other state.
     */
    private static PnsJsonParser sInstance;
    private static final String TAG = PnsJsonParser.class.getSimpleName();

    private PnsJsonParser() {}

    public static PnsJsonParser getInstance() {
        if (sInstance == null) {
            sInstance = new PnsJsonParser();
        }
        return sInstance;
    }

    /**
     * Parses a PNS payload, either a live PNS or a GCM PNS.
     * Returns null if the payload can't be parsed.
     */
    public PushMessage parse(String msg) {
        PushMessage pushMessage = null;
        try {
            FileLogUtils.d(TAG, "PNS: " + msg);
            // A string that is not a JSON object throws here and ends in the catch, so parse
            // returns null.
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("nsMsg")) {
                // parse json->push message->notification object
                FileLogUtils.d(TAG, "Live PNS");
                JSONObject nsJsonObject = jsonObject.getJSONObject("nsMsg");
                // Missing content or push-message keys are not errors: pushMessage stays null and
                // is returned as such.
                if (nsJsonObject.has("content")) {
                    JSONObject contentJsonObject = nsJsonObject.getJSONObject("content");
                    if (contentJsonObject.has("push-message")) {
                        JSONObject pushMessageJsonObject = contentJsonObject.getJSONObject("push-message");
                        pushMessage = GsonUtils.getGsonInstance().fromJson(pushMessageJsonObject.toString(),
                                PushMessage.class);
                    }
                }
            } else {
                // parse json->pushmessage
                FileLogUtils.d(TAG, "GCM PNS");
                // A new Gson is built on every GCM call; nothing caches it.
                Gson gson = createGson();
                pushMessage = gson.fromJson(jsonObject.toString(), PushMessage.class);
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "parse(): " + e);
        }
        return pushMessage;
    }

    private Gson createGson() {
        // The anonymous TypeToken subclasses capture the full generic types, so the adapters apply
        // only to fields declared exactly as List<Instance> or List<RegInfo>, not to other lists.
        Type instanceSuperType = new TypeToken<List<Instance>>() {
        }.getType();
        Type regInfoSuperType = new TypeToken<List<RegInfo>>() {
        }.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(instanceSuperType, new CustomTypeAdapter<>(Instance.class))
                .registerTypeAdapter(regInfoSuperType, new CustomTypeAdapter<>(RegInfo.class)).create();
        return gson;
    }
}
