/*
 * Static factories hand out one builder each. The two profile builders each fill a single
 * JSONObject through the shared put helper. Each setter adds or replaces one top-level key, mostly
 * with a nested object, and returns the builder for chaining. build() turns whatever has been set
 * so far into JSON text. A JSONException raised inside put is turned into an
 * IllegalArgumentException that names the failing key, so callers of the setters need no checked
 * exception handling.
 */
package com.norlerel.sdk.api.builders;

import com.norlerel.sdk.api.AccountBuilder;
import com.norlerel.sdk.api.interfaces.ISDKManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK's builders: the account (AccountBuilder) and the call director's two
 * profiles (ProfileHandler.callDirectorApi). A profile's build() gives it as JSON text, which
 * ProfileUtils puts into the "calldirector" request body; a builder with nothing set gives an
 * empty profile.
 */
public interface IBuild {

    static AccountBuilder accountBuilder(ISDKManager.ACCOUNT_TYPE type) {
        return new AccountBuilder(type);
    }

    static ForwardingProfileBuilder forwardingProfileBuilder(String profileId) {
        return new ForwardingProfileBuilder(profileId);
    }

    static ScreeningProfileBuilder screeningProfileBuilder(String profileId) {
        return new ScreeningProfileBuilder(profileId);
    }

    class ForwardingProfileBuilder {
        /**
         * Starts with only profileId. Each setter overwrites its own top-level key, so calling the
         * same setter twice keeps only the values from the last call.
         */
        private final JSONObject profile = new JSONObject();

        ForwardingProfileBuilder(String profileId) {
            // The constructor is package-private, so code outside this package reaches it only
            // through forwardingProfileBuilder.
            put(profile, "profileId", profileId);
        }

        public ForwardingProfileBuilder setForwardingPolicy(String enabled, ArrayList<String> forwardTargets) {
            JSONObject policy = new JSONObject();
            put(policy, "enabled", enabled);
            put(policy, "forwardTargets", new JSONArray(forwardTargets));
            put(profile, "forwardingPolicy", policy);
            return this;
        }

        public ForwardingProfileBuilder setFwdDetails(String number, String condition, String validFrom, String validTo) {
            JSONObject details = new JSONObject();
            put(details, "forwardTo", number);
            put(details, "condition", condition);
            put(details, "validFrom", validFrom);
            put(details, "validTo", validTo);
            put(profile, "forwardingDetails", details);
            return this;
        }

        public ForwardingProfileBuilder setRoutine(String days, String startTime, String endTime) {
            JSONObject routine = new JSONObject();
            put(routine, "days", days);
            put(routine, "startTime", startTime);
            put(routine, "endTime", endTime);
            put(profile, "routine", routine);
            return this;
        }

        /**
         * Serialises the current state without copying it, so later setter calls change the next
         * build() result. Example: profile "p1" plus setRoutine("Mon", "09:00", "17:00") gives
         * {"profileId":"p1","routine":{"days":"Mon","startTime":"09:00","endTime":"17:00"}}. The
         * order of keys in the text is not fixed by JSONObject.
         */
        public String build() {
            return profile.toString();
        }
    }

    class ScreeningProfileBuilder {
        private final JSONObject profile = new JSONObject();

        ScreeningProfileBuilder(String profileId) {
            put(profile, "profileId", profileId);
        }

        public ScreeningProfileBuilder setPCallScreenPolicy(String media) {
            // Stored as a plain string value under its key, not as a nested object like the other
            // setters' values.
            put(profile, "pCallScreenPolicy", media);
            return this;
        }

        public ScreeningProfileBuilder setCondition(String condition, String enabled) {
            JSONObject conditionObj = new JSONObject();
            put(conditionObj, "condition", condition);
            put(conditionObj, "enabled", enabled);
            put(profile, "condition", conditionObj);
            return this;
        }

        public ScreeningProfileBuilder setService(String service, ArrayList<String> numbers) {
            JSONObject serviceObj = new JSONObject();
            put(serviceObj, "name", service);
            // A null number list becomes an empty JSON array, so once setService is called the
            // "numbers" key is present even with no numbers.
            put(serviceObj, "numbers", new JSONArray(numbers == null ? new ArrayList<String>() : numbers));
            put(profile, "service", serviceObj);
            return this;
        }

        public String build() {
            return profile.toString();
        }
    }

    /**
     * org.json's put declares the checked JSONException, for example for a non-finite double.
     * Wrapping it as IllegalArgumentException keeps the fluent setters free of throws clauses. In
     * org.json a null value removes the key instead of storing it.
     */
    static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
