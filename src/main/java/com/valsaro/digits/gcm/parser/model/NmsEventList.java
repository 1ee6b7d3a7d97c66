/*
 * Top-level wrapper that Gson maps from a JSON object whose "nmsEvent" key holds an array, giving
 * a list of NmsEvent in array order.
 */
package com.valsaro.digits.gcm.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class NmsEventList {
    /**
     * The JSON key is singular while the field name is plural. If the key is absent the list is
     * null rather than empty, so check it before iterating.
     */
    @SerializedName("nmsEvent")
    @Expose
    private List<NmsEvent> nmsEvents;

    public List<NmsEvent> getNmsEvents() {
        return nmsEvents;
    }

    public void setNmsEvents(List<NmsEvent> nmsEvents) {
        this.nmsEvents = nmsEvents;
    }

    @Override
    public String toString() {
        return "NmsEventList{" +
                "nmsEvents=" + getNmsEvents() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NmsEventList that = (NmsEventList) o;
        // List equality, so two wrappers match only when they hold equal events in the same order.
        return Objects.equals(getNmsEvents(), that.getNmsEvents());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getNmsEvents());
    }
}
